/*
 * Tests FollowService against the shared server, each test signing in as its own account and
 * waiting on ImTests.Answer callbacks. Results are checked in three places: the server's store,
 * the SDK's follow cache and what the listener was told. The listener is added in setUp and
 * removed in tearDown, so told holds only changes from the running test. Changes made by another
 * account come from a DeviceClient calling the service paths directly.
 */
package com.alibaba.wukong.im;

import android.app.Application;

import com.alibaba.wukong.auth.AuthService;
import com.alibaba.wukong.im.ImTests.Answer;
import com.alibaba.wukong.im.context.IMModule;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.Collections;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import imserver.DeviceClient;

import static com.alibaba.wukong.im.ImTests.server;
import static com.alibaba.wukong.im.ImTests.signIn;
import static com.alibaba.wukong.im.ImTests.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class FollowServiceTest {

    private final FollowService service = IMEngine.getIMService(FollowService.class);
    /**
     * CopyOnWriteArrayList lets waitFor and the assertions read the list while the listener
     * appends to it.
     */
    private final List<Follow> told = new CopyOnWriteArrayList<Follow>();
    private final FollowListener listener = new FollowListener() {
        @Override
        public void onFollowChanged(List<Follow> follows) {
            told.addAll(follows);
        }
    };

    @Before
    public void setUp() throws Exception {
        ImTests.start();
        service.addFollowListener(listener);
    }

    @After
    public void tearDown() {
        service.removeFollowListener(listener);
    }

    @Test
    public void signInStartsTheAccountAndSignedOutCallsAnswer101004() throws Exception {
        // Signed out first, so follow is expected to answer 101004 before any sign-in.
        AuthService.getInstance().logout();
        assertFalse(ImUtils.checkLogin(null));
        Answer<Follow> out = new Answer<Follow>();
        service.follow(0, 1002, out);
        assertEquals("101004", out.error());

        // Signing in is expected to set up the sync group id and the app-status connection.
        signIn(1001);
        assertTrue(ImUtils.checkLogin(null));
        assertNotNull(com.alibaba.wukong.sync.SyncClient.getInstance().getGroupId());
        assertTrue(AppStatusManager.isConnected());
    }

    @Test
    public void followAndUnfollowReachServerCacheAndListeners() throws Exception {
        signIn(1005);
        Answer<Follow> follow = new Answer<Follow>();
        service.follow(3, 1006, follow);
        assertEquals(Follow.FollowStatus.FOLLOWING, follow.get().status());
        assertNotNull(server.store.relation(1005, 1006));
        assertEquals(1006, told.get(0).openId());
        Answer<List<Follow>> followings = new Answer<List<Follow>>();
        service.listFollowings(0, 0, 10, followings);
        assertEquals(1006, followings.get().get(0).openId());

        Answer<Follow> unfollow = new Answer<Follow>();
        service.unfollow(3, 1006, unfollow);
        assertEquals(Follow.FollowStatus.NONE, unfollow.get().status());
        assertNull(server.store.relation(1005, 1006));
        // One notification for the follow and one for the unfollow.
        assertEquals(2, told.size());
        Answer<Follow> status = new Answer<Follow>();
        service.getStatus(0, 1006, status);
        // With the relation gone, getStatus answers null rather than an entry with status NONE.
        assertNull(status.get());
    }

    @Test
    public void fetchAllRefillsTheCacheThatListsAnswerFrom() throws Exception {
        signIn(1001);
        // Puts an entry for 1099 straight into the cache. After fetchAllFollows, the fan list
        // holds only 1003, so the fetch replaced the cache rather than merging into it.
        FollowEntity dropped = new FollowEntity();
        dropped.mOpenId = 1099;
        dropped.status = Follow.FollowStatus.FOLLOWER;
        IMModule.getInstance().getFollowCache().update(Collections.singletonList(dropped));
        Answer<List<Follow>> all = new Answer<List<Follow>>();
        service.fetchAllFollows(all);
        assertEquals(2, all.get().size());
        Answer<List<Follow>> fans = new Answer<List<Follow>>();
        service.listFollows(0, 0, 10, fans);
        assertEquals(1, fans.get().size());
        assertEquals(1003, fans.get().get(0).openId());
        Answer<Follow> status = new Answer<Follow>();
        service.getStatus(0, 1004, status);
        // The tag for 1004 comes from the server's seed data through the refilled cache.
        assertEquals(7, status.get().tag());
    }

    @Test
    public void badCountAndServerErrorsReachTheCallback() throws Exception {
        signIn(1001);
        Answer<List<Follow>> list = new Answer<List<Follow>>();
        // A count of 0 is expected to answer 101002.
        service.listFollowings(0, 0, 0, list);
        assertEquals("101002", list.error());
        Answer<Follow> self = new Answer<Follow>();
        // Following oneself is also expected to answer 101002, with a reason naming the invalid
        // openId.
        service.follow(0, 1001, self);
        assertEquals("101002", self.error());
        assertTrue(self.reason.contains("invalid openId"));
    }

    @Test
    public void followPushFromAnotherDeviceReachesCacheAndListeners() throws Exception {
        signIn(1007);
        DeviceClient other = new DeviceClient(ImTests.port, 1008);
        // 1008 follows 1007 through the raw service path. The change reaches 1007's SDK as a push,
        // so the test waits until the cache holds 1008.
        other.call("/FollowIService/follow", 0L, 1007L);
        waitFor(() -> IMModule.getInstance().getFollowCache().getStatus(1008) != null);
        assertEquals(1008, told.get(0).openId());
        assertEquals(Follow.FollowStatus.FOLLOWER, told.get(0).status());
        Answer<Follow> status = new Answer<Follow>();
        service.getStatus(0, 1008, status);
        assertEquals(Follow.FollowStatus.FOLLOWER, status.get().status());
        other.close();
    }

    @Test
    public void tooManyChangesWhileAwayFetchAllAgain() throws Exception {
        AuthService.getInstance().logout();
        DeviceClient other = new DeviceClient(ImTests.port, 1010);
        // The <= bound runs SYNC_LIMIT + 1 calls, alternating follow and unfollow and starting
        // with follow. With a limit of 4, that is follow, unfollow, follow, unfollow, follow. All
        // of them happen while 1009 is signed out.
        for (int i = 0; i <= imserver.ImServer.SYNC_LIMIT; i++) {
            other.call(i % 2 == 0 ? "/FollowIService/follow" : "/FollowIService/unfollow", 0L, 1009L);
        }
        signIn(1009);
        // After sign-in, the test expects one notification for 1010 and one fan, not one
        // notification per change.
        waitFor(() -> !told.isEmpty());
        assertEquals(1, told.size());
        assertEquals(1010, told.get(0).openId());
        Answer<List<Follow>> fans = new Answer<List<Follow>>();
        service.listFollows(0, 0, 10, fans);
        assertEquals(1, fans.get().size());
        other.close();
    }
}
