/*
 * Checks that a mark-read request made while the connection is down is kept by SyncEngine and sent
 * again once the connection returns. User 1007 creates a conversation with 1009, and 1009 sends a
 * message into it from its own device connection. A SyncListener on
 * IDLMessageStatusService.updateToRead then captures the replay, and listUnreadMembers confirms
 * that the server recorded the read.
 */
package com.alibaba.wukong.im;

import android.app.Application;

import com.alibaba.wukong.idl.im.client.IDLMessageStatusService;
import com.alibaba.wukong.idl.im.models.SendResultModel;
import com.alibaba.wukong.im.ImTests.Answer;
import com.alibaba.wukong.sync.SyncClient;
import com.alibaba.wukong.sync.SyncEngine;
import com.alibaba.wukong.sync.SyncListener;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.Collections;
import java.util.List;
import java.util.Map;

import imserver.DeviceClient;

import static com.alibaba.wukong.im.ImTests.server;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class SyncEngineTest {

    @Test
    public void markReadKeptOnBrokenNetworkIsSentAgainWhenConnectionReturns() throws Exception {
        ImTests.start();
        ImTests.signIn(1007);
        ConversationImpl conversation = ConversationTests.create(1, 1009L);
        DeviceClient other = new DeviceClient(ImTests.port, 1009);
        SendResultModel ping = (SendResultModel) other.call("/IDLSendService/send",
                ConversationTests.text(conversation.id, "ping"));
        other.close();
        // Collects the outcome of the replayed updateToRead, either its extras or its error code
        // and reason.
        final Answer<Map<String, String>> replayed = new Answer<Map<String, String>>();
        SyncEngine.addSyncListener(IDLMessageStatusService.class, "updateToRead", new SyncListener<Void>() {
            @Override
            public void onSuccess(Void data, Map<String, String> extras) {
                replayed.onSuccess(extras);
            }

            @Override
            public void onException(String code, String reason, Map<String, String> extras) {
                replayed.onException(code, reason);
            }
        });
        // Takes the server offline and waits until SyncClient itself reports disconnected, so the
        // updateToRead call below is made on a broken connection.
        server.setOffline(true);
        ImTests.waitFor(() -> !SyncClient.getInstance().isConnected());
        MessageRpc messages = new MessageRpc();
        // Extras {"k": "v"} travel with the request and come back in the replay's onSuccess. That
        // is how the replay is told apart from some other updateToRead. A null callback means only
        // the SyncListener sees the result.
        messages.updateToRead(Collections.singletonMap("k", "v"), Collections.singletonList(ping.messageId), null);

        server.setOffline(false);
        // Getting "v" back proves that the kept request was sent again after reconnecting,
        // carrying its original extras.
        assertEquals("v", replayed.get().get("k"));
        Answer<List<MessageReceiver>> unread = new Answer<List<MessageReceiver>>();
        messages.listUnreadMembers(ping.messageId, unread);
        // An empty unread-member list shows that the server applied the read for ping's message.
        assertTrue(unread.get().isEmpty());
    }
}
