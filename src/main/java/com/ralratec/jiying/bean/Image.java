/*
 * Wraps a path string in a public, mutable field.
 */
package com.ralratec.jiying.bean;

/**
 * 手机中的一张图片
 */
public class Image {

	public String path;

	public Image(String path) {
		this.path = path;
	}
}
