package com.ralratec.jiying.interf;

/** 
 *<p>描述:点击已选中tab接口  */
public interface OnTabReselectListener {

	/** 点击了已选中的tab*/
	public void onTabReselect();
}
