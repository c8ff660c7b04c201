/*
 * Public-field holder for a sticker package, whose type defaults to 0 when unassigned.
 */
package com.ralratec.jiying.bean;

public class StickerPackage {

	public String id;
	public String pro_name;
	public String pro_img_link;
	public String small_img_link;
	public int type = 0;
	public String remark;

}
