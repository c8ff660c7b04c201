/*
 * Listener receiving the index of a clicked bottom navigation item.
 */
package com.ralratec.jiying.logic;

/** 
 *<p>描述:底部导航栏点击接口 */
public interface IbottomBarClickListener {
	public void onClickBottomBar(int position);
}
