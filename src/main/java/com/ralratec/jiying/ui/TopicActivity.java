/*
 * Shows a topic page, chosen by the tid extra, in a WebView with a token, and opens
 * NewCropPhotoActivity from the camera button. Same-host http or https links stay in the view and
 * others go to the system. A page call to clickOnAndroid returns the tag to the caller with result
 * code 0 and closes the screen.
 */
package com.ralratec.jiying.ui;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Handler;
import android.view.View;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;

import butterknife.InjectView;

import com.ralratec.jiying.R;
import com.ralratec.jiying.api.ApiHttpClient;
import com.ralratec.jiying.bean.TagTopic;
import com.ralratec.jiying.logic.BaseActivity;
import com.ralratec.jiying.logic.Constant;
import com.ralratec.jiying.logic.Log;
import com.ralratec.jiying.logic.Util;

import java.security.NoSuchAlgorithmException;
import java.util.HashMap;
import java.util.Map;

public class TopicActivity extends BaseActivity {
    @InjectView(R.id.wv_topic)
    WebView webview;
    @InjectView(R.id.iv_camera)
    ImageView iv_camera; //相机

    private String pageHost;

    Handler mhander = new Handler() {
    };


    @Override
    protected void findViewById() {

    }

    @Override
    protected void loadViewLayout() {
        setContentView(R.layout.activity_topic);
    }

    @Override
    protected void processLogic() {
        webview.getSettings().setSupportMultipleWindows(false);//不支持多窗口
        webview.setWebViewClient(new MyWebViewClient());
        // 允许webView对JavaScript的支持
        webview.getSettings().setJavaScriptEnabled(true);
        webview.addJavascriptInterface(this, "Android");

        Map<String, String> params = new HashMap<String, String>();
        SharedPreferences sp = context.getSharedPreferences("LoginMes", MODE_PRIVATE);
        String uid = sp.getString("uid", ""); //获取保存在sp中的数据，若获取不到则返回默认值“”
        String token = "token error";
        // If creating the token throws NoSuchAlgorithmException, the request goes out with the
        // initial string as token and the error is logged.
        try {
            token = Util.getToken(1);
        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
            Log.e("error: ApiHttpCLint", "create token error");
        }
        // A missing tid extra puts null into the params.
        params.put("tid", getIntent().getStringExtra("tid"));
        params.put("token", token);
        String url = ApiHttpClient.get(Constant.URI_Theme, params, this);
        pageHost = Uri.parse(url).getHost();
        webview.loadUrl(url);
    }

    private class MyWebViewClient extends WebViewClient {
        //shouldOverrideUrlLoading方法不是在页面加载至WebView时才触发，而是在每次发生页面跳转时触发，该方法用来控制跳转的进程和行为（比如使用启动自己的Activity或启动浏览器加载指定的Url地址）.
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            // Uri.getHost can be null for schemes such as mailto, which fails the host comparison
            // and sends the link out.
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
        // Bridge calls arrive off the main thread, so setting the result and finishing are posted
        // to the handler.
        mhander.post(new Runnable() {
                         public void run() {
                             TagTopic tagTopic = new TagTopic();
                             tagTopic.name = name;
                             tagTopic.id = id;
                             TopicActivity.this.setResult(0, TopicActivity.this.getIntent().putExtra("tag", tagTopic));
                             finish();
                         }
                     }
        );
    }

    @Override
    public void onClick(View v) {
        // super runs first so any click handling in BaseActivity still applies.
        super.onClick(v);
        switch (v.getId()) {
            case R.id.iv_camera:
                Intent intent = new Intent(this, NewCropPhotoActivity.class);
                startActivity(intent);
                break;
        }
    }

    @Override
    protected void setListener() {
        // The activity is the listener, so taps reach onClick above.
        iv_camera.setOnClickListener(this);
    }

}
