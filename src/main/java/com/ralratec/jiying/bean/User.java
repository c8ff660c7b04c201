/*
 * An empty Entity that XStream maps to the user element.
 */
package com.ralratec.jiying.bean;

import com.thoughtworks.xstream.annotations.XStreamAlias;

@XStreamAlias("user")
public class User extends Entity {
}
