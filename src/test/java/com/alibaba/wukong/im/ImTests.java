/*
 * Support shared by the IM tests: one ImServer per JVM, SDK setup, blocking sign-in, polling, and
 * a latch-backed callback that turns asynchronous answers into values or error codes.
 */
package com.alibaba.wukong.im;

import com.alibaba.wukong.Callback;
import com.alibaba.wukong.WKManager;
import com.alibaba.wukong.auth.AuthService;

import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.util.concurrent.Callable;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import imserver.ImServer;
import imserver.ImStore;

import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

final class ImTests {

    static ImServer server;
    static int port;

    static void start() throws Exception {
        // The server is created once and kept in a static field. Every call re-runs WKManager.init
        // against its port.
        if (server == null) {
            server = new ImServer(ImStore.load(new File("stubs/imserver/seed.txt")));
            port = server.start(0);
        }
        WKManager.init(RuntimeEnvironment.getApplication(), "127.0.0.1:" + port);
    }

    static void signIn(long openId) throws Exception {
        Answer<Long> answer = new Answer<Long>();
        AuthService.getInstance().login(openId, answer);
        answer.get();
    }

    static void waitFor(Callable<Boolean> condition) throws Exception {
        // 250 checks 20 ms apart give about five seconds before the test fails.
        for (int i = 0; i < 250; i++) {
            if (condition.call()) {
                return;
            }
            Thread.sleep(20);
        }
        fail("condition not met");
    }

    /**
     * Whichever of onSuccess and onException comes first opens the latch. Both get and error wait
     * up to five seconds for it.
     */
    static class Answer<T> implements Callback<T> {
        private final CountDownLatch done = new CountDownLatch(1);
        volatile T data;
        volatile String code;
        volatile String reason;

        @Override
        public void onSuccess(T d) {
            data = d;
            done.countDown();
        }

        @Override
        public void onException(String c, String r) {
            code = c;
            reason = r;
            done.countDown();
        }

        @Override
        public void onProgress(T d, int progress) {
        }

        T get() throws Exception {
            assertTrue("no answer", done.await(5, TimeUnit.SECONDS));
            // An error code becomes an AssertionError carrying the code and reason. Tests that
            // expect a failure call error() instead, which returns null on success.
            if (code != null) {
                throw new AssertionError(code + " " + reason);
            }
            return data;
        }

        String error() throws Exception {
            assertTrue("no answer", done.await(5, TimeUnit.SECONDS));
            return code;
        }
    }
}
