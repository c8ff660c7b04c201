/*
 * Helpers shared by the conversation and message tests. push reads a named push from a
 * DeviceClient. The other helpers build the create and text-send models. create runs
 * createConversation and blocks on its answer.
 */
package com.alibaba.wukong.im;

import com.alibaba.wukong.idl.im.models.ContentModel;
import com.alibaba.wukong.idl.im.models.CreateConversationModel;
import com.alibaba.wukong.idl.im.models.SendMessageModel;
import com.alibaba.wukong.idl.im.models.TextContentModel;
import com.alibaba.wukong.im.ImTests.Answer;
import com.alibaba.wukong.im.context.IMModule;

import java.util.Arrays;
import java.util.concurrent.TimeUnit;

import imserver.DeviceClient;

import static org.junit.Assert.assertNotNull;

final class ConversationTests {

    @SuppressWarnings("unchecked")
    static <T> T push(DeviceClient device, String topic) throws Exception {
        // All polls share one five-second deadline. Math.max keeps each poll waiting at least a
        // millisecond after the deadline passes. A null poll fails the assertion with the topic's
        // name.
        long end = System.currentTimeMillis() + 5000;
        Object[] push;
        do {
            push = device.pushes.poll(Math.max(1, end - System.currentTimeMillis()), TimeUnit.MILLISECONDS);
            assertNotNull("no " + topic + " push", push);
        } while (!topic.equals(push[0]));
        return (T) push[1];
    }

    static CreateConversationModel model(int type, Long... others) {
        CreateConversationModel model = new CreateConversationModel();
        model.openIds = Arrays.asList(others);
        model.type = type;
        model.title = "trip";
        return model;
    }

    static ConversationImpl create(int type, Long... others) throws Exception {
        Answer<ConversationImpl> created = new Answer<ConversationImpl>();
        // The conversation is created with no first message.
        IMModule.getInstance().getConversationRpc().createConversation(model(type, others), null, created);
        return created.get();
    }

    static SendMessageModel text(String cid, String text) {
        SendMessageModel model = new SendMessageModel();
        model.conversationId = cid;
        model.content = new ContentModel();
        model.content.textContent = new TextContentModel();
        model.content.textContent.text = text;
        return model;
    }
}
