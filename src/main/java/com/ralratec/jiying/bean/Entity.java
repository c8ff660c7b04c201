/*
 * Serializable base for the XStream-aliased beans, with no fields of its own.
 */
package com.ralratec.jiying.bean;

import java.io.Serializable;

public class Entity implements Serializable {
}
