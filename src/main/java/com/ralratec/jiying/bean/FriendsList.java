/*
 * Holds Friend entries that XStream reads from an oschina root element. The same list backs
 * getFriendlist and the ListEntity getList method.
 */
package com.ralratec.jiying.bean;

import com.thoughtworks.xstream.annotations.XStreamAlias;

import java.util.ArrayList;
import java.util.List;


@XStreamAlias("oschina")
public class FriendsList extends Entity implements ListEntity<Friend> {

	public final static int TYPE_FOLLOWER = 1;
	public final static int TYPE_FANS = 0;

	/**
	 * Maps the friends element. The list starts empty, so getList is non-null until a setter
	 * stores null.
	 */
	@XStreamAlias("friends")
	private List<Friend> friendlist = new ArrayList<Friend>();

	public List<Friend> getFriendlist() {
		return friendlist;
	}

	public void setFriendlist(List<Friend> resultlist) {
		this.friendlist = resultlist;
	}

	@Override
	public List<Friend> getList() {
		return friendlist;
	}
}
