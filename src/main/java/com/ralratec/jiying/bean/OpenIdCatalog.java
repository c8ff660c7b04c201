/*
 * Holds string keys naming four open-id catalogs: github, qq, wechat and weibo.
 */
package com.ralratec.jiying.bean;

public class OpenIdCatalog {
	public final static String GITHUB = "github";
	public final static String QQ = "qq";
	public final static String WECHAT = "wechat";
	public final static String WEIBO = "weibo";
}
