/*
 * Checks that pushes from a local IM server reach the client's caches and listeners. Each test
 * starts the server through ImTests, signs user 1012 in and registers a MessageListener, which
 * copies every added or changed message into a thread-safe list. It also opens a second device
 * connection as user 1010 (bob), which creates conversations and sends messages. Tests then use
 * waitFor to poll those lists or the cached objects until the pushed state shows up, because
 * delivery runs asynchronously. tearDown unregisters the listener and closes bob, so later tests
 * start without stale callbacks.
 */
package com.alibaba.wukong.im;

import android.app.Application;

import com.alibaba.wukong.auth.AuthService;
import com.alibaba.wukong.idl.im.models.BaseMessageModel;
import com.alibaba.wukong.idl.im.models.SendResultModel;
import com.alibaba.wukong.idl.typing.models.TypingModel;
import com.alibaba.wukong.im.context.IMModule;
import com.alibaba.wukong.settings.CloudSettingPref;
import com.laiwang.idl.client.push.ReceiverMessageHandler;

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

import static com.alibaba.wukong.im.ConversationTests.model;
import static com.alibaba.wukong.im.ConversationTests.text;
import static com.alibaba.wukong.im.ImTests.server;
import static com.alibaba.wukong.im.ImTests.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class PushHandlerTest {

    /**
     * CopyOnWriteArrayList lets the push threads append while the test thread polls in waitFor,
     * without a ConcurrentModificationException.
     */
    private final List<Message> added = new CopyOnWriteArrayList<Message>();
    /**
     * Holds one DataType per onAdded batch, in the same order as the batches, so types.get(0) is
     * the kind of the first delivery.
     */
    private final List<MessageListener.DataType> types = new CopyOnWriteArrayList<MessageListener.DataType>();
    private final List<Message> changed = new CopyOnWriteArrayList<Message>();
    private final MessageListener listener = new MessageListener() {
        @Override
        public void onAdded(List<Message> messages, DataType type) {
            added.addAll(messages);
            types.add(type);
        }

        @Override
        public void onChanged(List<Message> messages) {
            changed.addAll(messages);
        }
    };
    /**
     * A separate device signed in as user 1010, so messages it sends reach 1012 as pushes rather
     * than as local sends.
     */
    private DeviceClient bob;

    @Before
    public void setUp() throws Exception {
        ImTests.start();
        ImTests.signIn(1012);
        // Registered after sign-in and removed in tearDown, so each test sees only its own
        // deliveries.
        MessageDispatcher.addListener(listener);
        bob = new DeviceClient(ImTests.port, 1010);
    }

    @After
    public void tearDown() throws Exception {
        MessageDispatcher.removeListener(listener);
        bob.close();
    }

    @Test
    public void pushesFromTheServerReachTheCachesAndListeners() throws Exception {
        // Typing, device-status and second-device hooks are local to this test and removed in the
        // finally block, so a failed assertion cannot leave them registered.
        final List<String> typing = new CopyOnWriteArrayList<String>();
        TypingDispatcher.TypingListener typingListener = (cid, command, type) -> typing.add(cid);
        TypingDispatcher.addListener(typingListener);
        final List<DeviceStatus> devices = new CopyOnWriteArrayList<DeviceStatus>();
        DeviceStatusListener deviceListener = devices::addAll;
        DeviceStatusListener.LISTENERS.add(deviceListener);
        // A second connection for 1012 itself; actions it takes (set top, mark read, switch app
        // status) come back to this client as sync pushes.
        DeviceClient mine = new DeviceClient(ImTests.port, 1012);
        try {
            final String cid = (String) bob.call("/IDLConversationService/create", model(1, 1012L), null);
            final SendResultModel hello = (SendResultModel) bob.call("/IDLSendService/send", text(cid, "hello"));
            waitFor(() -> added.size() == 1);
            assertEquals(MessageListener.DataType.NORMAL, types.get(0));
            assertEquals(cid, added.get(0).conversation().conversationId());
            final ConversationImpl conversation = IMModule.getInstance().getConversationCache().getConversation(cid);
            assertNotNull(conversation);
            bob.call("/IDLSendService/send", text(cid, "again"));
            // The cached conversation must keep the very same Message object that the listener got
            // as its last message, which is why this checks identity with == and not equals.
            waitFor(() -> added.size() == 2 && conversation.mLastMessage == added.get(1));

            TypingModel t = new TypingModel();
            t.conversationId = cid;
            t.type = 1;
            t.command = 1;
            bob.call("/TypingService/send", t);
            bob.call("/IDLConversationService/updateTitle", cid, "renamed", null);
            mine.call("/IDLConversationService/setTop", cid, true);
            mine.call("/IDLMessageStatusService/updateToRead", Collections.singletonList(hello.messageId));
            bob.call("/IDLMessageService/recallMessage", hello.messageId);
            bob.call("/IDLMessageService/updateMemberTag", Collections.singletonList(1012L), hello.messageId, 9L);
            mine.call("/AppStatusService/switchTo", 1);
            // All of the following pushes touch either the conversation or this first message, and
            // the single waitFor below polls their combined effect.
            final ChatMessage first = (ChatMessage) added.get(0);
            // Polls every effect at once because the pushes may arrive in any order. For example,
            // mIsRead comes from mine's updateToRead, mRecallStatus 1 from bob's recall, and
            // mMemberTag 9 from updateMemberTag.
            waitFor(() -> typing.contains(cid) && "renamed".equals(conversation.title) && conversation.mSort > 0
                    && first.mIsRead && first.mRecallStatus == 1 && first.mMemberTag == 9 && devices.size() == 1);
            assertEquals(1, devices.get(0).mStatus);
            // The first onChanged delivery must be the first message, which the read, recall and
            // tag pushes update.
            assertEquals(first, changed.get(0));
        } finally {
            TypingDispatcher.removeListener(typingListener);
            DeviceStatusListener.LISTENERS.remove(deviceListener);
            mine.close();
        }
    }

    @Test
    public void backlogArrivesOnReconnectAndSettingsMergeOnlyOnANewVersion() throws Exception {
        AuthService.getInstance().logout();
        // Logging out is not instant on the server side, so the test waits until it reports 1012
        // offline before sending.
        waitFor(() -> !server.online(1012));
        String cid = (String) bob.call("/IDLConversationService/create", model(2, 1012L, 1011L), null);
        SendResultModel offline = (SendResultModel) bob.call("/IDLSendService/send", text(cid, "while away"));
        // The value changes but the version stays at 1, so the first sign-in below must keep the
        // old value "2".
        server.store.settings.put("im message.recallMinutes", "5");
        try {
            ImTests.signIn(1012);
            waitFor(() -> added.size() == 1);
            assertEquals(MessageListener.DataType.RECONNECT, types.get(0));
            assertEquals((long) offline.messageId, added.get(0).messageId());
            assertNotNull(IMModule.getInstance().getConversationCache().getConversation(cid));
            assertEquals("2", CloudSettingPref.getInstance().getValue("im.message.recallMinutes"));

            // Raising the version to 2 is what makes the next sign-in fetch and merge the new
            // value "5".
            server.store.settingsVersion = 2;
            ImTests.signIn(1012);
            waitFor(() -> "5".equals(CloudSettingPref.getInstance().getValue("im.message.recallMinutes")));
            assertEquals(2, CloudSettingPref.getInstance().getVersion());
        } finally {
            // Puts the shared server store back to value "2" and version 1 so other tests see the
            // starting settings.
            server.store.settings.put("im message.recallMinutes", "2");
            server.store.settingsVersion = 1;
        }
    }

    @Test
    public void aPushIsAckedAsSavedOrAsFailedWhenItCannotBeSaved() throws Exception {
        final List<String> acks = new CopyOnWriteArrayList<String>();
        ReceiverMessageHandler.AckCallback ack = new ReceiverMessageHandler.AckCallback() {
            @Override
            public String getMid() {
                return "m1";
            }

            @Override
            public void success() {
                acks.add("success");
            }

            @Override
            public void failed(String reason) {
                acks.add("failed");
            }
        };
        // The first push has a conversation id but no messageId, and it must be acked as failed.
        BaseMessageModel push = new BaseMessageModel();
        push.conversationId = "s0";
        new MessagePushHandler().onReceived(push, ack);
        // The same model, now carrying a messageId, must be acked as success; the expected list
        // fixes the order failed then success.
        push.messageId = 1L;
        new MessagePushHandler().onReceived(push, ack);
        waitFor(() -> acks.size() == 2);
        assertEquals(java.util.Arrays.asList("failed", "success"), acks);
    }
}
