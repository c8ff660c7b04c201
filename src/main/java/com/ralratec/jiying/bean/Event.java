/*
 * An empty Entity that XStream maps to the event element.
 */
package com.ralratec.jiying.bean;

import com.thoughtworks.xstream.annotations.XStreamAlias;

@XStreamAlias("event")
public class Event extends Entity {
}
