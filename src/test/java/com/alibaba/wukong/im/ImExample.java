/*
 * Runs the SDK's main paths as one printed walkthrough, each step blocking on an ImTests.Answer
 * before printing what came back. The server address comes from the im.server system property.
 * Without it, an ImServer is loaded from the seed file and started on a free port. A DeviceClient
 * for 1002 connects to the same port, and its pushes are read with ConversationTests.push. The
 * file upload reports through its own listener and a latch, and read status is seen through a
 * MessageDispatcher listener.
 */
package com.alibaba.wukong.im;

import android.app.Application;

import com.alibaba.wukong.WKManager;
import com.alibaba.wukong.auth.AuthService;
import com.alibaba.wukong.idl.im.models.BaseMessageModel;
import com.alibaba.wukong.idl.relation.models.FollowModel;
import com.alibaba.wukong.im.ImTests.Answer;
import com.laiwang.protocol.upload.UploaderExtra;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.io.File;
import java.io.FileOutputStream;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import imserver.DeviceClient;
import imserver.ImServer;
import imserver.ImStore;

/**
 * The SDK's example: alice (1001) uploads a file, follows bob (1002) and lists whom she follows; bob's
 * device gets the follow push. Then she starts a conversation with bob and sends him a message; bob's device
 * gets it and marks it read, and the read status comes back to her. The IM server is -Dim.server=host:port,
 * or a stand-in started here.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class ImExample {

    @Test
    public void run() throws Exception {
        String address = System.getProperty("im.server");
        if (address == null) {
            // start(0) binds a free port and returns its number.
            int port = new ImServer(ImStore.load(new File("stubs/imserver/seed.txt"))).start(0);
            address = "127.0.0.1:" + port;
            System.out.println("IM server stand-in on " + address);
        }
        WKManager.init(RuntimeEnvironment.getApplication(), address);
        Answer<Long> login = new Answer<Long>();
        AuthService.getInstance().login(1001, login);
        System.out.println("signed in as " + login.get());
        upload();
        DeviceClient bob = new DeviceClient(Integer.parseInt(address.substring(address.lastIndexOf(':') + 1)), 1002);

        FollowService follows = IMEngine.getIMService(FollowService.class);
        follows.addFollowListener(new FollowListener() {
            @Override
            public void onFollowChanged(List<Follow> changed) {
                System.out.println("follow listener: " + show(changed));
            }
        });
        Answer<List<Follow>> all = new Answer<List<Follow>>();
        follows.fetchAllFollows(all);
        System.out.println("all follows from the server: " + show(all.get()));
        Answer<Follow> follow = new Answer<Follow>();
        follows.follow(0, 1002, follow);
        System.out.println("follow 1002: " + show(Collections.singletonList(follow.get())));
        Answer<List<Follow>> followings = new Answer<List<Follow>>();
        follows.listFollowings(0, 0, 20, followings);
        System.out.println("followings: " + show(followings.get()));

        // The sync push body is a map holding the topic and a data list. The first data entry is
        // the follow change.
        Map<?, ?> body = ConversationTests.push(bob, "sync");
        FollowModel change = (FollowModel) ((List<?>) body.get("data")).get(0);
        System.out.println("bob's device got push sync topic " + body.get("topic")
                + ": openId=" + change.openId + " status=" + change.status);

        final List<Message> reads = new CopyOnWriteArrayList<Message>();
        // Only onChanged does anything here: the read status is printed from the changed message.
        MessageDispatcher.addListener(new MessageListener() {
            @Override
            public void onAdded(List<Message> messages, DataType type) {
            }

            @Override
            public void onChanged(List<Message> messages) {
                ChatMessage m = (ChatMessage) messages.get(0);
                // Prints mTotalCount - 1, so a one-to-one chat with a total of 2 prints "of 1".
                System.out.println("read status came back: message " + m.mMid + " unread " + m.mUnreadCount
                        + " of " + (m.mTotalCount - 1));
                reads.addAll(messages);
            }
        });
        ConversationImpl chat = ConversationTests.create(1, 1002L);
        System.out.println("conversation with 1002: " + chat.conversationId());
        ChatMessage hello = ChatMessage.newInstance();
        hello.mConversation = chat;
        hello.mText = "hello bob";
        Answer<ChatMessage> sent = new Answer<ChatMessage>();
        // sendMessage fills mMid, mUnreadCount and mTotalCount on hello itself, so they are read
        // from it once the answer arrives.
        new MessageRpc().sendMessage(hello, sent);
        System.out.println("sent message " + sent.get().mMid + ", unread " + hello.mUnreadCount + " of "
                + (hello.mTotalCount - 1));
        BaseMessageModel got = ConversationTests.push(bob, "msg");
        System.out.println("bob's device got push msg: message " + got.messageId + " from " + got.openIdEx.openId
                + " in " + got.conversationId + ": " + got.content.textContent.text);
        // bob's device marks the message read by its id. waitFor then blocks, for up to five
        // seconds, until the listener has recorded the change.
        bob.call("/IDLMessageStatusService/updateToRead", Collections.singletonList(got.messageId));
        ImTests.waitFor(() -> !reads.isEmpty());
        bob.close();
    }

    /**
     * Formats entries as "[openId status tag n, ...]". The empty-builder check leaves the comma
     * off the first entry, and an empty list gives "[]".
     */
    private static String show(List<Follow> follows) {
        StringBuilder sb = new StringBuilder();
        for (Follow f : follows) {
            sb.append(sb.length() == 0 ? "" : ", ").append(f.openId()).append(' ').append(f.status())
                    .append(" tag ").append(f.tag());
        }
        return "[" + sb + "]";
    }

    private static void upload() throws Exception {
        // A 50 KiB file of zero bytes, deleted when the JVM exits.
        File photo = File.createTempFile("photo", ".jpg");
        photo.deleteOnExit();
        try (FileOutputStream out = new FileOutputStream(photo)) {
            out.write(new byte[50 * 1024]);
        }
        // Counted down on success or failure, so the wait ends on either. After ten seconds
        // without either, the example goes on.
        final CountDownLatch done = new CountDownLatch(1);
        FileUploadTask task = new FileUploadTask("upload-1", new UploaderExtra(photo.getPath()));
        task.setObserver(new UploadListener() {
            @Override
            public void onSuccess(String requestId, String mediaId) {
                System.out.println("upload " + requestId + ": media id " + mediaId);
                done.countDown();
            }

            @Override
            public void onFailed(String requestId, int code, String reason) {
                System.out.println("upload " + requestId + " failed: " + code + " " + reason);
                done.countDown();
            }

            @Override
            public void onProgress(String requestId, int total, int sent, int percent) {
                System.out.println("upload " + requestId + ": " + sent + "/" + total + " bytes, " + percent + "%");
            }
        });
        task.start();
        done.await(10, TimeUnit.SECONDS);
    }
}
