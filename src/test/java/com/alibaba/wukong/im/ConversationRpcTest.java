/*
 * Tests ConversationRpc signed in as 1007 against the shared server. A DeviceClient for 1008
 * receives the pushes that show each change reaching other members. The first test takes one
 * conversation from creation through member changes, batched updates, pinning, join codes, an
 * owner change and quitting, and checks each answer against the server's state. The second test
 * expects error codes from bad counts, a bad type, unknown ids and an empty icon.
 */
package com.alibaba.wukong.im;

import android.app.Application;

import com.alibaba.wukong.idl.im.models.BaseMessageModel;
import com.alibaba.wukong.idl.im.models.ConversationNotificationModel;
import com.alibaba.wukong.idl.typing.models.DeliveryTypingModel;
import com.alibaba.wukong.im.ImTests.Answer;
import com.alibaba.wukong.im.context.IMModule;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import imserver.DeviceClient;

import static com.alibaba.wukong.im.ConversationTests.model;
import static com.alibaba.wukong.im.ConversationTests.push;
import static com.alibaba.wukong.im.ConversationTests.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class ConversationRpcTest {

    /**
     * Taken from the module singleton when the test instance is built, before setUp runs.
     */
    private final ConversationRpc rpc = IMModule.getInstance().getConversationRpc();

    @Before
    public void setUp() throws Exception {
        ImTests.start();
        ImTests.signIn(1007);
    }

    @Test
    public void conversationCallsAnswerFromTheServerAndReachTheMembers() throws Exception {
        // Connects as 1008 on the shared port and collects its pushes. It is closed in finally so
        // a failed assertion doesn't leave it open.
        DeviceClient bob = new DeviceClient(ImTests.port, 1008);
        try {
            Answer<ConversationImpl> created = new Answer<ConversationImpl>();
            // Type 2 with two invited members, plus the signed-in creator, gives the 3 members
            // asserted next. "welcome" goes out as the first message.
            rpc.createConversation(model(2, 1008L, 1009L), text(null, "welcome"), created);
            String cid = created.get().conversationId();
            assertEquals(3, created.get().totalMembers());
            // Each push call discards queued pushes of other topics until the named topic arrives.
            assertEquals(cid, ConversationTests.<ConversationNotificationModel>push(bob, "convex").conversationId);
            assertEquals("welcome", ConversationTests.<BaseMessageModel>push(bob, "msg").content.textContent.text);

            Answer<List<ConversationImpl>> newest = new Answer<List<ConversationImpl>>();
            rpc.listNewest(1, newest);
            assertEquals(cid, newest.get().get(0).conversationId());
            assertEquals("welcome", newest.get().get(0).mLastMessage.mText);
            Answer<List<ConversationImpl>> several = new Answer<List<ConversationImpl>>();
            // Only the one real conversation comes back for the two ids asked.
            rpc.getConversations(Arrays.asList(cid, "g0"), several);
            assertEquals(1, several.get().size());
            Answer<List<Long>> removed = new Answer<List<Long>>();
            // The answer lists the ids that were actually removed.
            rpc.removeMembers(cid, Collections.singletonList(1009L), true, null, removed);
            assertEquals(Collections.singletonList(1009L), removed.get());
            Answer<List<Long>> added = new Answer<List<Long>>();
            // 1008 is already a member, so only 1010 is answered as added.
            rpc.addMembers(cid, Arrays.asList(1008L, 1010L), null, added);
            assertEquals(Collections.singletonList(1010L), added.get());
            Answer<List<Member>> members = new Answer<List<Member>>();
            rpc.listMembers(cid, 0, 10, members);
            assertEquals(1010L, members.get().get(2).openId());

            // Every update is issued before any answer is awaited, so the calls are in flight
            // together. The loop then waits up to five seconds on each and fails on the first
            // error code.
            List<Answer<Void>> done = new ArrayList<Answer<Void>>();
            rpc.updateTitle(cid, "new title", null, answer(done));
            rpc.updateTag(cid, 5, answer(done));
            rpc.updateExtension(cid, Collections.singletonMap("k", "v"), answer(done));
            rpc.updateMemberLimit(cid, 10, answer(done));
            rpc.updateSuperGroup(cid, 1, answer(done));
            rpc.updateStatus(Collections.singletonList(cid), 1, answer(done));
            rpc.updateNotificationOff(cid, 1, answer(done));
            rpc.updateNotificationSound(cid, "ding", answer(done));
            rpc.updateIcon(cid, "icon.png", null, answer(done));
            rpc.hideConversations(Collections.singletonList(cid), answer(done));
            rpc.clearConversation(cid, answer(done));
            rpc.hideAndClear(cid, answer(done));
            rpc.updateAuthority(cid, 1, answer(done));
            rpc.sendTyping(cid, Conversation.TypingCommand.TYPING, Conversation.TypingType.TEXT, answer(done));
            for (Answer<Void> a : done) {
                a.get();
            }
            // Reading the conversation again shows the updates took effect. The last message is
            // null after clearConversation and hideAndClear.
            Answer<ConversationImpl> one = new Answer<ConversationImpl>();
            rpc.getConversation(cid, one);
            ConversationImpl c = one.get();
            assertEquals("new title", c.title);
            assertEquals(5, c.mTag);
            assertEquals(10, c.mMemberLimit);
            assertEquals(1, c.mNotificationOff);
            assertEquals(1, c.mAuthority);
            assertEquals(null, c.mLastMessage);
            assertEquals(1, (int) ConversationTests.<DeliveryTypingModel>push(bob, "typing").typingModels.get(0).command);
            Answer<Long> top = new Answer<Long>();
            // Pinning answers a positive number.
            rpc.setTop(cid, true, top);
            assertTrue(top.get() > 0);

            Answer<CodeInfo> code = new Answer<CodeInfo>();
            rpc.getConversationCode(cid, code);
            Answer<ConversationCard> card = new Answer<ConversationCard>();
            // The code from getConversationCode is a JoinCode. Its string opens a card for the
            // same conversation, with the caller already a member.
            rpc.checkConversationCode(((JoinCode) code.get()).code, card);
            assertEquals(cid, card.get().mConversation.conversationId());
            assertTrue(card.get().mIsMember);

            // Once ownership has passed to 1008, disband by 1007 is expected to answer 403. After
            // 1007 quits, reading the conversation answers 403 as well.
            Answer<Void> owner = new Answer<Void>();
            rpc.updateOwner(cid, null, 1008L, owner);
            owner.get();
            Answer<Void> disband = new Answer<Void>();
            rpc.disband(cid, disband);
            assertEquals("403", disband.error());
            Answer<Void> quit = new Answer<Void>();
            rpc.quitSilently(cid, false, null, quit);
            quit.get();
            Answer<ConversationImpl> gone = new Answer<ConversationImpl>();
            rpc.getConversation(cid, gone);
            assertEquals("403", gone.error());
        } finally {
            bob.close();
        }
    }

    @Test
    public void badArgumentsAndUnknownIdsAnswerTheirCodes() throws Exception {
        // A newest-list count of 0 is expected to answer 101002.
        Answer<List<ConversationImpl>> newest = new Answer<List<ConversationImpl>>();
        rpc.listNewest(0, newest);
        assertEquals("101002", newest.error());
        Answer<ConversationImpl> created = new Answer<ConversationImpl>();
        // Type 1 with two other members is expected to answer 101002.
        rpc.createConversation(model(1, 1008L, 1009L), null, created);
        assertEquals("101002", created.error());
        Answer<ConversationImpl> unknown = new Answer<ConversationImpl>();
        rpc.getConversation("g0", unknown);
        assertEquals("404", unknown.error());
        Answer<ConversationCard> card = new Answer<ConversationCard>();
        rpc.checkConversationCode("nocode", card);
        assertEquals("404", card.error());
        Answer<Void> icon = new Answer<Void>();
        rpc.updateIcon("g0", "", null, icon);
        assertEquals("101002", icon.error());
    }

    /**
     * Creates an answer and records it in the list so the caller can await it later.
     */
    private static Answer<Void> answer(List<Answer<Void>> answers) {
        Answer<Void> a = new Answer<Void>();
        answers.add(a);
        return a;
    }
}
