/*
 * Serializable topic with an id and a name.
 */
package com.ralratec.jiying.bean;

import java.io.Serializable;

@SuppressWarnings("serial")
public class TagTopic implements Serializable {

    public String id;
    public String name;

    public String toStringWithTagFlag() {
        // A null or empty name gives "", and "art" gives "art ".
        if (name != null && !name.isEmpty()) {
            return name + " ";
        }
        return "";
    }
}
