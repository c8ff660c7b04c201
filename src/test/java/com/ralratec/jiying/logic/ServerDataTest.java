/*
 * Checks that BaseActivity.getDataFromServer parses a server reply and passes it to a
 * DataCallback. It also checks that error codes, an unreachable host and a missing network each
 * end in processFail. A local HTTP server answers POSTs on /nick with a GBK body chosen from the
 * decoded form. The request helpers block until a callback has appended one line to results, so
 * the i-th request's outcome is always results.get(i). The tests also read net_error's visibility
 * to tell a network failure from a server-side error.
 */
package com.ralratec.jiying.logic;

import android.content.Context;
import android.net.ConnectivityManager;
import android.view.View;

import com.ralratec.jiying.TestApi;
import com.ralratec.jiying.TestServer;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.io.IOException;
import java.net.URLDecoder;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Scanner;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class ServerDataTest {
    private HttpServer server;
    private HostActivity activity;
    /**
     * Each callback appends exactly one line, and request waits for that line before returning.
     */
    private final List<String> results = new ArrayList<String>();

    /** A screen built on logic.BaseActivity, as PostActivity and TopicActivity are. */
    public static class HostActivity extends BaseActivity {
        /**
         * net_error must exist, because the tests read its visibility after a failure; a bare View
         * serves as the whole layout.
         */
        @Override
        protected void loadViewLayout() {
            net_error = new View(this);
            setContentView(net_error);
        }

        /**
         * Left empty, since the tests call getDataFromServer directly and need no widgets or
         * listeners.
         */
        @Override
        protected void findViewById() {
        }

        @Override
        protected void setListener() {
        }

        @Override
        protected void processLogic() {
        }
    }

    @Before
    public void setUp() throws Exception {
        // No static files are served; the request log passed here is never read, because /nick is
        // registered separately so its reply can depend on the body.
        server = TestServer.start(new HashMap<String, byte[]>(), Collections.synchronizedList(new ArrayList<String>()));
        server.createContext("/nick", new HttpHandler() {
            @Override
            public void handle(HttpExchange exchange) throws IOException {
                // The \A delimiter matches only at the start of input, so next() returns the whole
                // body; decoding yields e.g. "uid=7".
                String form = URLDecoder.decode(new Scanner(exchange.getRequestBody(), "UTF-8").useDelimiter("\\A").next(), "UTF-8");
                // uid=7 gets code "000" with a nick, uid=9 gets "E1", and anything else (uid=8)
                // gets "101".
                String body = form.equals("uid=7") ? "{\"code\":\"000\",\"nick\":\"小明\"}" : form.equals("uid=9") ? "{\"code\":\"E1\"}" : "{\"code\":\"101\"}";
                // The first test expects 小明 back, so this checks that a GBK-encoded reply still
                // arrives intact.
                byte[] bytes = body.getBytes("GBK");
                exchange.sendResponseHeaders(200, bytes.length);
                exchange.getResponseBody().write(bytes);
                exchange.close();
            }
        });
        // setup() runs the lifecycle, so loadViewLayout has created net_error before the next line
        // uses it.
        activity = Robolectric.buildActivity(HostActivity.class).setup().get();
        // Starting invisible lets a test see whether a failure made it visible.
        activity.net_error.setVisibility(View.INVISIBLE);
    }

    @After
    public void tearDown() {
        server.stop(0);
    }

    private void request(String uid) throws Exception {
        request(TestServer.url(server, "/nick"), uid);
    }

    /**
     * Taking a full URL lets a test aim at a host where nothing answers.
     */
    private void request(String url, String uid) throws Exception {
        RequestVo vo = new RequestVo();
        vo.requestURL = url;
        vo.requestDataMap.put("uid", uid);
        vo.jsonParser = new BaseParser<String>() {
            @Override
            public String parseJSON(String json) throws org.json.JSONException {
                // getString throws when "nick" is absent, as in the bodies for codes "E1" and
                // "101".
                return new JSONObject(json).getString("nick");
            }
        };
        // The size is taken before the call, so the wait below works whichever callback fires.
        final int before = results.size();
        activity.getDataFromServer(vo, new DataCallback<String>() {
            @Override
            public void processData(String nick, boolean ok, int code) {
                results.add("data " + nick + " " + code);
            }

            @Override
            public void processFail(String nick, boolean ok) {
                results.add("fail " + nick);
            }
        });
        // Callbacks arrive asynchronously; without this wait, the assertions would read results
        // too early.
        TestApi.until(() -> results.size() > before);
    }

    @Test
    public void dataReachesTheCallbackAndServerErrorsFail() throws Exception {
        request("7");
        // uid 7 → code "000" → parsed nick 小明, and the code is delivered as the int 0.
        assertEquals("data 小明 0", results.get(0));

        request("8");
        assertEquals("fail null", results.get(1));
        // A server error code fails the request but leaves the network error hidden.
        assertEquals(View.INVISIBLE, activity.net_error.getVisibility());

        request("9");
        assertEquals("fail null", results.get(2));
        // No listener is expected on this loopback port, so the connection fails, and only this
        // failure shows net_error.
        request("http://127.0.0.1:9/nick", "7");
        assertEquals("fail null", results.get(3));
        assertEquals(View.VISIBLE, activity.net_error.getVisibility());
    }

    @Test
    public void noNetworkFailsAndShowsTheNetworkError() throws Exception {
        // With no active network, the request fails and the network error view is shown.
        shadowOf((ConnectivityManager) activity.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        request("7");
        assertEquals("fail null", results.get(0));
        assertEquals(View.VISIBLE, activity.net_error.getVisibility());
    }
}
