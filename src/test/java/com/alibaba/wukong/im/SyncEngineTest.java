package com.alibaba.wukong.im;

import android.app.Application;

import com.alibaba.wukong.idl.relation.client.FollowIService;
import com.alibaba.wukong.idl.relation.models.FollowModel;
import com.alibaba.wukong.im.ImTests.Answer;
import com.alibaba.wukong.sync.SyncClient;
import com.alibaba.wukong.sync.SyncEngine;
import com.alibaba.wukong.sync.SyncListener;
import com.alibaba.wukong.sync.SyncRequestHandler;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.Arrays;
import java.util.Map;

import static com.alibaba.wukong.im.ImTests.server;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class SyncEngineTest {

    @Test
    public void callKeptOnBrokenNetworkIsSentAgainWhenConnectionReturns() throws Exception {
        ImTests.start();
        ImTests.signIn(1011);
        final Answer<FollowModel> replayed = new Answer<FollowModel>();
        SyncEngine.addSyncListener(FollowIService.class, "follow", new SyncListener<FollowModel>() {
            @Override
            public void onSuccess(FollowModel data, Map<String, String> extras) {
                replayed.onSuccess(data);
            }

            @Override
            public void onException(String code, String reason, Map<String, String> extras) {
                replayed.onException(code, reason);
            }
        });
        server.setOffline(true);
        ImTests.waitFor(() -> !SyncClient.getInstance().isConnected());

        final Answer<Void> failed = new Answer<Void>();
        SyncEngine.get(FollowIService.class).follow(0L, 1012L, new SyncRequestHandler<FollowModel>() {
            @Override
            public void onSuccess(FollowModel data) {
            }

            @Override
            public void onException(String code, String reason) {
                failed.onException(code, reason);
            }
        });
        assertTrue(Arrays.asList("408", "1001").contains(failed.error()));
        assertNull(server.store.relation(1011, 1012));

        server.setOffline(false);
        assertEquals(1, (int) replayed.get().status);
        assertNotNull(server.store.relation(1011, 1012));
    }
}
