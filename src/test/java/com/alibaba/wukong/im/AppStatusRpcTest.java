/*
 * Robolectric tests of how app status reaches the server and how an unanswered request ends. The
 * first test drives an activity through stop and resume on the main looper's clock and polls the
 * server's store for account 1002. The second test points the SDK at a local socket that accepts a
 * connection but never replies, checks the headers of the first frame, and expects the callback to
 * answer "408" after a second of main-looper time. It then reconnects to the shared server so
 * later tests keep working.
 */
package com.alibaba.wukong.im;

import android.app.Activity;
import android.app.Application;

import com.alibaba.wukong.WKManager;
import com.alibaba.wukong.idl.trace.client.AppStatusService;
import com.alibaba.wukong.im.ImTests.Answer;
import com.laiwang.idl.MarshalCodec;
import com.laiwang.idl.client.ServiceFactory;
import com.laiwang.protocol.android.LWP;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;

import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.time.Duration;
import java.util.Map;

import static android.os.Looper.getMainLooper;
import static com.alibaba.wukong.im.ImTests.server;
import static com.alibaba.wukong.im.ImTests.waitFor;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class AppStatusRpcTest {

    @Before
    public void setUp() throws Exception {
        ImTests.start();
    }

    @Test
    public void reportsSilentThreeMinutesAfterLastStopAndActiveOnResume() throws Exception {
        ImTests.signIn(1002);
        ActivityController<Activity> activity = Robolectric.buildActivity(Activity.class).setup();
        // Runs the main-looper tasks posted during activity setup.
        shadowOf(getMainLooper()).idleFor(Duration.ofMillis(200));
        activity.pause().stop();
        // Moves the main looper's clock ahead three minutes so delayed tasks due in that window
        // run. The server sees the report later over the socket, hence the waitFor.
        shadowOf(getMainLooper()).idleFor(Duration.ofMinutes(3));
        waitFor(() -> server.store.account(1002).appStatus == 1);

        activity.start().resume();
        shadowOf(getMainLooper()).idleFor(Duration.ofMillis(200));
        waitFor(() -> server.store.account(1002).appStatus == 0);
    }

    @Test
    public void requestCarriesDefaultsAndLocalTimeoutAnswers408() throws Exception {
        // Port 0 lets the system pick a free loopback port, with a backlog of one connection.
        ServerSocket silent = new ServerSocket(0, 1, InetAddress.getLoopbackAddress());
        // Drops the current connection so that init connects to the silent socket instead.
        LWP.disconnect();
        WKManager.init(RuntimeEnvironment.getApplication(), "127.0.0.1:" + silent.getLocalPort());
        // Blocks until the SDK connects.
        Socket device = silent.accept();
        try {
            Answer<Void> answer = new Answer<Void>();
            RpcRequestHandler<Void, Void> handler = new RpcRequestHandler<Void, Void>(answer, 1000) {
                @Override
                public Void convertDo(Void aVoid) {
                    return null;
                }
            };
            String mid = handler.getMid();
            ServiceFactory.get(AppStatusService.class).switchTo(0, handler);
            // Reads the first frame the SDK sends and takes its header map under the key "h".
            Map<?, ?> headers = (Map<?, ?>) ((Map<?, ?>) MarshalCodec.readFrame(device.getInputStream())).get("h");
            assertEquals("p", headers.get("dt"));
            assertEquals(mid, headers.get("mid"));

            shadowOf(getMainLooper()).idleFor(Duration.ofSeconds(1));
            assertEquals("408", answer.error());
            // A reply that comes after the 408 is expected to leave the answer unchanged.
            handler.onException("500", "late");
            assertEquals("408", answer.error());
        } finally {
            LWP.disconnect();
            silent.close();
            // start keeps the shared server, so this re-initialises the SDK against it for the
            // tests that follow.
            ImTests.start();
        }
    }
}
