/*
 * Public-field data holder for one sticker's id, name, image links and local path.
 */
package com.ralratec.jiying.bean;

public class Sticker {

	public String id;
	public String pro_name;
	public String pro_img_link;
	public String small_img_link;
	public String local_path;

}
