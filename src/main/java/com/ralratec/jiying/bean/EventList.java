/*
 * Holds the Event entries that XStream reads from an oschina root element. getList and
 * getFriendlist return the same list object, so ListEntity callers see what the setter stored.
 */
package com.ralratec.jiying.bean;

import com.thoughtworks.xstream.annotations.XStreamAlias;

import java.util.ArrayList;
import java.util.List;


@XStreamAlias("oschina")
public class EventList extends Entity implements ListEntity<Event> {

	public final static int EVENT_LIST_TYPE_NEW_EVENT = 0x00;
	public final static int EVENT_LIST_TYPE_MY_EVENT = 0x01;

	/**
	 * Maps the events element. The list starts empty, so getList returns non-null unless
	 * setFriendlist stores null.
	 */
	@XStreamAlias("events")
	private List<Event> friendlist = new ArrayList<Event>();

	public List<Event> getFriendlist() {
		return friendlist;
	}

	public void setFriendlist(List<Event> resultlist) {
		this.friendlist = resultlist;
	}


	@Override
	public List<Event> getList() {
		return friendlist;
	}
}
