/*
 * Shows a tag search page in a WebView and returns the tag the page picks to the caller. The page
 * URL carries the saved uid; same-host http or https links stay in the view and others go to the
 * system. The page calls clickOnAndroid through the bridge named Android, and the work moves to
 * the main thread, where the tag is put on this activity's intent and returned with result code 0.
 */
package com.ralratec.jiying.ui;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Toast;

import com.ralratec.jiying.R;
import com.ralratec.jiying.api.ApiHttpClient;
import com.ralratec.jiying.bean.TagTopic;
import com.ralratec.jiying.logic.Constant;

import java.util.HashMap;
import java.util.Map;

public class SearchTagActivity extends Activity {
    private Context context;
    private String pageHost;
    WebView webview;
    /**
     * Created on the main thread with the activity, so runnables posted from bridge calls, which
     * arrive on another thread, run on the UI thread.
     */
    Handler mhander = new Handler() {
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        context = getApplicationContext();
        // The layout must be set before the WebView is looked up, and the view must exist before
        // processLogic configures it.
        loadViewLayout();
        findViewById();
        setListener();
        processLogic();
    }

    protected void findViewById() {
        webview = (WebView) findViewById(R.id.wv_searchtag);
    }

    protected void loadViewLayout() {
        setContentView(R.layout.activity_searchtag);
    }

    protected void processLogic() {
        webview.getSettings().setSupportMultipleWindows(false);//不支持多窗口
        webview.setWebViewClient(new MyWebViewClient());
        // 允许webView对JavaScript的支持
        webview.getSettings().setJavaScriptEnabled(true);
        webview.addJavascriptInterface(this, "Android");

        Map<String, String> params = new HashMap<String, String>();
        // A missing uid is sent as an empty string.
        SharedPreferences sp = context.getSharedPreferences("LoginMes", Context.MODE_PRIVATE);
        String uid = sp.getString("uid", ""); //获取保存在sp中的数据，若获取不到则返回默认值“”
        params.put("uid", uid);
        String url = ApiHttpClient.get(Constant.URI_SearCherTags, params, this);
        // Kept so the client can tell same-host links from outside ones.
        pageHost = Uri.parse(url).getHost();
        webview.loadUrl(url);
    }

    private class MyWebViewClient extends WebViewClient {
        //shouldOverrideUrlLoading方法不是在页面加载至WebView时才触发，而是在每次发生页面跳转时触发，该方法用来控制跳转的进程和行为（比如使用启动自己的Activity或启动浏览器加载指定的Url地址）.
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            // Always returns true, so the WebView never navigates by itself. A link with a null or
            // different host, or a scheme other than http or https, goes to an ACTION_VIEW intent,
            // and a missing handler is only logged.
            Uri uri = Uri.parse(url);
            String scheme = uri.getScheme();
            if (pageHost != null && pageHost.equalsIgnoreCase(uri.getHost())
                    && ("http".equalsIgnoreCase(scheme) || "https".equalsIgnoreCase(scheme))) {
                view.loadUrl(url); //跳转在本webview中打开
            } else {
                try {
                    startActivity(new Intent(Intent.ACTION_VIEW, uri));
                } catch (ActivityNotFoundException e) {
                    e.printStackTrace();
                }
            }
            return true;
        }
    }

    @JavascriptInterface
    public void clickOnAndroid(final String id, final String name) {
        mhander.post(new Runnable() {
                         public void run() {
                             Toast.makeText(SearchTagActivity.this, "测试调用java 有参", Toast.LENGTH_LONG).show();
                             TagTopic tagTopic = new TagTopic();
                             tagTopic.name = name;
                             tagTopic.id = id;
                             // PostActivity accepts the result only with code 0 and a tag extra,
                             // both supplied here.
                             SearchTagActivity.this.setResult(0, SearchTagActivity.this.getIntent().putExtra("tag", tagTopic));
                             finish();
                         }
                     }
        );
    }

    @JavascriptInterface
    public void clickOnAndroid() {
        mhander.post(new Runnable() {
            public void run() {
                Toast.makeText(SearchTagActivity.this, "测试调用java 无参", Toast.LENGTH_LONG).show();
                String id = "123dddd";
                String name = "testuser";
                TagTopic tagTopic = new TagTopic();
                tagTopic.name = name;
                tagTopic.id = id;
                // Sets result code 0 with no data and does not finish, so PostActivity gets no
                // data from this path and ignores it.
                SearchTagActivity.this.getIntent().putExtra("tag", tagTopic);//activity本身的意图
                SearchTagActivity.this.setResult(0);
            }
        });
    }

    protected void setListener() {
    }
}
