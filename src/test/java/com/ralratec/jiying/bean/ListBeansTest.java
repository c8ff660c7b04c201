/*
 * Checks that XStream, set up from each list bean's annotations, turns an oschina-rooted XML list
 * into a bean whose list holds one element of the right type per child tag.
 */
package com.ralratec.jiying.bean;

import com.thoughtworks.xstream.XStream;

import org.junit.Test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

public class ListBeansTest {

    private static Object parse(Class<?> type, String xml) {
        XStream xstream = new XStream();
        // XStream refuses to build types it has not been allowed, so this opens the whole bean
        // package.
        xstream.allowTypesByWildcard(new String[]{"com.ralratec.jiying.bean.*"});
        // Aliases come from the annotations on the given class, which is how the root oschina tag
        // maps onto that bean.
        xstream.processAnnotations(type);
        return xstream.fromXML(xml);
    }

    @Test
    public void listResponsesMapOntoTheirBeans() {
        EventList events = (EventList) parse(EventList.class, "<oschina><events><event/><event/></events></oschina>");
        FindUserList users = (FindUserList) parse(FindUserList.class, "<oschina><users><user/></users></oschina>");
        FriendsList friends = (FriendsList) parse(FriendsList.class, "<oschina><friends><friend/><friend/><friend/></friends></oschina>");

        // Two empty event tags give two Event objects; in the same way, one user tag gives one
        // User and three friend tags give three Friend entries.
        assertEquals(2, events.getList().size());
        assertTrue(events.getList().get(0) instanceof Event);
        assertEquals(1, users.getList().size());
        assertTrue(users.getList().get(0) instanceof User);
        assertEquals(3, friends.getFriendlist().size());
        assertTrue(friends.getList().get(2) instanceof Friend);
    }
}
