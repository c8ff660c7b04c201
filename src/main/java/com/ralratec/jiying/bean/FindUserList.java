/*
 * Holds User entries that XStream reads from an oschina root element. It exposes them through
 * ListEntity, and getList returns the same list as getFriendlist.
 */
package com.ralratec.jiying.bean;

import com.thoughtworks.xstream.annotations.XStreamAlias;

import java.util.ArrayList;
import java.util.List;


@XStreamAlias("oschina")
public class FindUserList extends Entity implements ListEntity<User> {

	public final static int TYPE_FOLLOWER = 1;
	public final static int TYPE_FANS = 0;

	/**
	 * Maps the users element. The list starts empty and is replaced by reference in setFriendlist.
	 */
	@XStreamAlias("users")
	private List<User> friendlist = new ArrayList<User>();

	public List<User> getFriendlist() {
		return friendlist;
	}

	public void setFriendlist(List<User> resultlist) {
		this.friendlist = resultlist;
	}


	@Override
	public List<User> getList() {
		return friendlist;
	}
}
