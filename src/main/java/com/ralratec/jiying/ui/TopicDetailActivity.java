/*
 * Shows a web page in a WebView above an emoji input fragment and sends what the user types as a
 * reply to the message named by the message_id extra. onCreate picks the id, initView sets the
 * layout and puts the emoji fragment in the emoji_keyboard container, and initData loads the page
 * with the saved uid and a token. The send callback posts message_id and content through the
 * shared handler, and the flag button swaps the tool fragment into the same container.
 */
package com.ralratec.jiying.ui;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.support.v7.app.ActionBarActivity;
import android.text.Editable;
import android.view.View;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Toast;

import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.JsonHttpResponseHandler;
import com.ralratec.jiying.AppContext;
import com.ralratec.jiying.R;
import com.ralratec.jiying.api.ApiHttpClient;
import com.ralratec.jiying.bean.TagTopic;
import com.ralratec.jiying.emoji.LwjKJEmojiFragment;
import com.ralratec.jiying.emoji.OnSendClickListener;
import com.ralratec.jiying.emoji.ToolbarFragment;
import com.ralratec.jiying.logic.Constant;
import com.ralratec.jiying.logic.Log;
import com.ralratec.jiying.logic.Util;

import java.security.NoSuchAlgorithmException;
import java.util.HashMap;
import java.util.Map;

import org.apache.http.Header;
import org.json.JSONObject;

public class TopicDetailActivity extends ActionBarActivity implements View.OnClickListener, OnSendClickListener {

    WebView webview;
    /**
     * Created with the activity and reused each time the flag button swaps it in.
     */
    public ToolbarFragment toolFragment = new ToolbarFragment();
    /**
     * Built in initView before the layout is set; the response handler calls clean on it.
     */
    public LwjKJEmojiFragment emojiFragment;
    Handler mhander = new Handler();
    /**
     * Sent with every reply; set once in onCreate.
     */
    private String message_id;
    private String pageHost;
    /**
     * One handler is shared by every send; only a successful send clears the input. A response
     * without success shows msg and a failure tells the user, both keeping the text.
     */
    AsyncHttpResponseHandler asyncHttpResponseHandler = new JsonHttpResponseHandler() {
        @Override
        public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
            super.onSuccess(statusCode, headers, response);
            // optBoolean gives false when success is absent and optString gives an empty string
            // when msg is absent, so a response without these keys shows an empty toast.
            if (response.optBoolean("success")) {
                emojiFragment.clean();
            } else {
                Toast.makeText(getApplicationContext(), response.optString("msg"), Toast.LENGTH_SHORT).show();
            }
        }

        @Override
        public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONObject errorResponse) {
            // Routes a JSON failure to the string overload so both paths log and show the same
            // toast; a null body becomes the text null.
            onFailure(statusCode, headers, String.valueOf(errorResponse), throwable);
        }

        @Override
        public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
            super.onFailure(statusCode, headers, responseString, throwable);
            Log.e("result", "onFailure = " + responseString);
            AppContext.showToast(R.string.tip_no_internet);
        }

        @Override
        public void onProgress(long bytesWritten, long totalSize) {
            super.onProgress(bytesWritten, totalSize);
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        message_id = getIntent().getStringExtra("message_id");
        // A missing or empty extra shows a toast and falls back to the id written on the next
        // line.
        if (message_id == null || message_id.isEmpty()) {
            Toast.makeText(this, "检查参数：message_id ", Toast.LENGTH_SHORT).show();
            message_id = "5608e8cc29efe5486b3d69b2";
        }
        // initView must run first, because processLogic, reached through initData, uses the
        // WebView it looks up.
        initView();
        initData();
    }

    protected void processLogic() {
        webview.getSettings().setSupportMultipleWindows(false);//不支持多窗口
        webview.setWebViewClient(new MyWebViewClient());
        // 允许webView对JavaScript的支持
        webview.getSettings().setJavaScriptEnabled(true);
        webview.addJavascriptInterface(this, "Android");

        Map<String, String> params = new HashMap<String, String>();
        SharedPreferences sp = getApplicationContext().getSharedPreferences("LoginMes", MODE_PRIVATE);
        String uid = sp.getString("uid", ""); //获取保存在sp中的数据，若获取不到则返回默认值“”
        // If token creation throws, the initial string is sent as the token and the error is
        // logged.
        String token = "token error";
        try {
            token = Util.getToken(1);
        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
            Log.e("error: ApiHttpCLint", "create token error");
        }
        params.put("uid", uid);
        params.put("token", token);
        String url = ApiHttpClient.get(Constant.URI_SearCherTags, params, this);
        pageHost = Uri.parse(url).getHost();
        webview.loadUrl(url);
    }

    private class MyWebViewClient extends WebViewClient {
        //shouldOverrideUrlLoading方法不是在页面加载至WebView时才触发，而是在每次发生页面跳转时触发，该方法用来控制跳转的进程和行为（比如使用启动自己的Activity或启动浏览器加载指定的Url地址）.
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            // Returns true for every link, so the WebView never navigates on its own: same-host
            // http or https links load here and others go to an ACTION_VIEW intent, with a missing
            // handler only logged.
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
        // Bridge calls arrive on a WebView thread, so setting the result and finishing are posted
        // to the main-thread handler.
        mhander.post(new Runnable() {
                         public void run() {
                             TagTopic tagTopic = new TagTopic();
                             tagTopic.name = name;
                             tagTopic.id = id;
                             TopicDetailActivity.this.setResult(0, TopicDetailActivity.this.getIntent().putExtra("tag", tagTopic));
                             finish();
                         }
                     }
        );
    }

    @Override
    public void onClick(View v) {
        // A view with id iv_camera opens NewCropPhotoActivity; other ids are ignored.
        switch (v.getId()) {
            case R.id.iv_camera:
                Intent intent = new Intent(this, NewCropPhotoActivity.class);
                startActivity(intent);
                break;
        }
    }

    public void initView() {
        emojiFragment = new LwjKJEmojiFragment();
        emojiFragment.isAutoPenKeyboard(false);
        // The layout must be set before findViewById and before the fragment transaction, which
        // needs the emoji_keyboard container.
        this.setContentView(R.layout.activity_topic_detail);
        webview = (WebView) findViewById(R.id.wv_topic);
        //添加表情fragment
        this.getSupportFragmentManager().beginTransaction().replace(R.id.emoji_keyboard, emojiFragment).commit();
        webview.setFocusable(true);
    }

    public void initData() {
        //加载网页内容
        processLogic();
    }

    @Override
    public void onClickSendButton(Editable str) {
        // Sends message_id and the editable's text; the outcome goes to asyncHttpResponseHandler
        // above.
        Map<String, String> map = new HashMap<String, String>();
        map.put("message_id", message_id);
        map.put("content", str.toString());
        ApiHttpClient.post(Constant.URI_SENDREPLY, map, asyncHttpResponseHandler, getApplicationContext());
    }

    @Override
    public void onClickFlagButton() {
        // 点击标签的处理
        Toast.makeText(this, "onClickFlagButton", Toast.LENGTH_SHORT).show();
        // The replace is not added to the back stack, so Back does not bring the emoji fragment
        // back; it swaps out whatever the container holds, with slide animations.
        this.getSupportFragmentManager().beginTransaction().setCustomAnimations(R.anim.footer_menu_slide_in, R.anim.footer_menu_slide_out).replace(R.id.emoji_keyboard, toolFragment).commit();
    }
}
