/*
 * Stand-in for the Umeng socialize SDK's SHARE_MEDIA: the sign-in platforms.
 */
package com.umeng.socialize.bean;

public enum SHARE_MEDIA {
	QQ, WEIXIN, SINA
}
