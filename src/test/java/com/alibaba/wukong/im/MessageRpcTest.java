/*
 * Tests MessageRpc signed in as 1007 against the shared server, with a DeviceClient for 1008 that
 * receives pushes and makes raw calls. The first test takes one message through send, read
 * receipt, extension and tag updates, forwarding, recall, a reply from 1008, marking read and
 * removal. It checks both the SDK's answers and 1008's pushes. A MessageDispatcher listener
 * catches the read change and is removed in finally. The second test checks the error codes for
 * bad ids and arguments.
 */
package com.alibaba.wukong.im;

import android.app.Application;

import com.alibaba.wukong.idl.im.models.BaseMessageModel;
import com.alibaba.wukong.idl.im.models.DeliveryMessageStatusModel;
import com.alibaba.wukong.idl.im.models.MessageNoticeModel;
import com.alibaba.wukong.idl.im.models.MessageTagNoticeModel;
import com.alibaba.wukong.idl.im.models.SendResultModel;
import com.alibaba.wukong.im.ImTests.Answer;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.Collections;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import imserver.DeviceClient;

import static com.alibaba.wukong.im.ConversationTests.create;
import static com.alibaba.wukong.im.ConversationTests.push;
import static com.alibaba.wukong.im.ConversationTests.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class MessageRpcTest {

    private final MessageRpc messages = new MessageRpc();

    @Before
    public void setUp() throws Exception {
        ImTests.start();
        ImTests.signIn(1007);
    }

    @Test
    public void sendReadAndChangeMessagesThroughTheServer() throws Exception {
        DeviceClient bob = new DeviceClient(ImTests.port, 1008);
        // Thread-safe so that waitFor can read the list while the listener appends to it.
        final List<Message> changed = new CopyOnWriteArrayList<Message>();
        MessageListener listener = new MessageListener() {
            @Override
            public void onAdded(List<Message> added, DataType type) {
            }

            @Override
            public void onChanged(List<Message> list) {
                changed.addAll(list);
            }
        };
        MessageDispatcher.addListener(listener);
        try {
            ConversationImpl conversation = create(1, 1008L);
            final ChatMessage msg = ChatMessage.newInstance();
            msg.mConversation = conversation;
            msg.mText = "hi";
            Answer<ChatMessage> sent = new Answer<ChatMessage>();
            messages.sendMessage(msg, sent);
            // The answer is the same ChatMessage, filled in place with a positive id, SENT status,
            // and unread 1 of total 2 for the one-to-one chat.
            assertSame(msg, sent.get());
            assertTrue(msg.mMid > 0);
            assertEquals(Message.MessageStatus.SENT, msg.mMessageStatus);
            assertEquals(1, msg.mUnreadCount);
            assertEquals(2, msg.mTotalCount);
            BaseMessageModel got = push(bob, "msg");
            assertEquals(msg.mMid, (long) got.messageId);
            assertEquals("hi", got.content.textContent.text);

            // 1008 marks the message read through the raw path. The test waits until the first
            // changed message seen by the listener shows no unread members.
            bob.call("/IDLMessageStatusService/updateToRead", Collections.singletonList(msg.mMid));
            ImTests.waitFor(() -> !changed.isEmpty() && ((ChatMessage) changed.get(0)).mUnreadCount == 0);
            assertEquals(msg.mMid, changed.get(0).messageId());
            Answer<List<MessageReceiver>> statuses = new Answer<List<MessageReceiver>>();
            // Receiver status lists 1008 with status 1, and no member is left unread.
            messages.listMemberStatusByMessageId(null, msg.mMid, statuses);
            assertEquals(1008L, statuses.get().get(0).mOpenId);
            assertEquals(1, statuses.get().get(0).mStatus);
            Answer<List<MessageReceiver>> unread = new Answer<List<MessageReceiver>>();
            messages.listUnreadMembers(msg.mMid, unread);
            assertTrue(unread.get().isEmpty());

            Answer<Void> extension = new Answer<Void>();
            // Each update is checked twice: by 1008's push on the matching topic, and by reading
            // the message back.
            messages.updateExtension(msg.mMid, Collections.singletonMap("k", "v"), extension);
            extension.get();
            assertEquals("v", ConversationTests.<MessageNoticeModel>push(bob, "msgInfo").extension.get("k"));
            Answer<Void> tag = new Answer<Void>();
            messages.updateMemberTag(msg.mMid, 4, Collections.singletonList(1008L), tag);
            tag.get();
            assertEquals(4L, (long) ConversationTests.<MessageTagNoticeModel>push(bob, "msgTag").memberTag);
            Answer<ChatMessage> one = new Answer<ChatMessage>();
            messages.getMessageById(msg.mMid, conversation.id, one);
            assertEquals("v", one.get().mExtension.get("k"));
            assertEquals(4, one.get().mMemberTag);

            ConversationImpl group = create(2, 1008L, 1009L);
            Answer<ChatMessage> forwarded = new Answer<ChatMessage>();
            // Forwarding makes a new message with its own id. The next msg push to 1008 must
            // belong to the group.
            messages.forwardMessage(msg, group.id, forwarded);
            assertNotEquals(msg.mMid, forwarded.get().mMid);
            assertEquals(group.id, ConversationTests.<BaseMessageModel>push(bob, "msg").conversationId);
            Answer<Void> recall = new Answer<Void>();
            // The recall reaches 1008 as a msgInfo push with recallStatus 1.
            messages.recallMessage(msg.mMid, recall);
            recall.get();
            assertEquals(1, (int) ConversationTests.<MessageNoticeModel>push(bob, "msgInfo").recallStatus);

            // 1008 replies through the raw send path, and the reply's id is used to mark it read
            // below.
            SendResultModel yo = (SendResultModel) bob.call("/IDLSendService/send", text(conversation.id, "yo"));
            Answer<List<ChatMessage>> page = new Answer<List<ChatMessage>>();
            messages.listMessages(conversation.id, null, false, 10, page);
            // The test expects the reply at index 1 of the page, still unread on this side.
            assertEquals("yo", page.get().get(1).mText);
            assertFalse(page.get().get(1).mIsRead);
            Answer<Void> read = new Answer<Void>();
            messages.updateToRead(null, Collections.singletonList(yo.messageId), read);
            read.get();
            // Marking the reply read reaches 1008 as a status push with unReadCount 0.
            assertEquals(0, (int) ConversationTests.<DeliveryMessageStatusModel>push(bob, "status").status.unReadCount);

            Answer<Void> removed = new Answer<Void>();
            // Once "hi" is removed, only the reply is listed.
            messages.removeMessages(Collections.singletonList(msg.mMid), removed);
            removed.get();
            Answer<List<ChatMessage>> after = new Answer<List<ChatMessage>>();
            messages.listMessages(conversation.id, null, true, 10, after);
            assertEquals(1, after.get().size());
            assertEquals((long) yo.messageId, after.get().get(0).mMid);
        } finally {
            MessageDispatcher.removeListener(listener);
            bob.close();
        }
    }

    @Test
    public void badArgumentsAnswer101002AndUnknownMessages404() throws Exception {
        Answer<ChatMessage> none = new Answer<ChatMessage>();
        // Message id 0 is expected to answer 101002, while an unknown id such as Long.MAX_VALUE
        // answers 404.
        messages.getMessageById(0, "s0", none);
        assertEquals("101002", none.error());
        Answer<ChatMessage> unknown = new Answer<ChatMessage>();
        messages.getMessageById(Long.MAX_VALUE, "s0", unknown);
        assertEquals("404", unknown.error());
        Answer<Void> read = new Answer<Void>();
        // An empty id list and a null member list are each expected to answer 101002.
        messages.updateToRead(null, Collections.<Long>emptyList(), read);
        assertEquals("101002", read.error());
        Answer<Void> tag = new Answer<Void>();
        messages.updateMemberTag(1, 1, null, tag);
        assertEquals("101002", tag.error());
    }
}
