/*
 * An empty Entity that XStream maps to the friend element.
 */
package com.ralratec.jiying.bean;

import com.thoughtworks.xstream.annotations.XStreamAlias;

@XStreamAlias("friend")
public class Friend extends Entity {
}
