/*
 * Main screen: the bottom bar swaps one of eight fragments into main_content, the search bar shows
 * only on the search tab, and its two buttons run a user or topic search in the current
 * SearchFragment1. When the activity is started with from=PostActivity, it also uploads the draft
 * post saved in xybSetting, signed with the login token, and clears the draft once the server
 * reports success.
 */
package com.ralratec.jiying.ui;

import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.EditText;
import android.widget.Toast;

import com.loopj.android.http.JsonHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.ralratec.jiying.R;
import com.ralratec.jiying.api.ApiHttpClient1;
import com.ralratec.jiying.base.BaseNewActivity;
import com.ralratec.jiying.fragment.FansFragment1;
import com.ralratec.jiying.fragment.FollowersFragment;
import com.ralratec.jiying.fragment.HottestTopicsFragment;
import com.ralratec.jiying.fragment.HottestUsersFragment;
import com.ralratec.jiying.fragment.MySettingFragment;
import com.ralratec.jiying.fragment.NoticesFragment;
import com.ralratec.jiying.fragment.SearchFragment1;
import com.ralratec.jiying.fragment.ShowAllMyPhotos2;
import com.ralratec.jiying.logic.Constant;
import com.ralratec.jiying.logic.IbottomBarClickListener;
import com.ralratec.jiying.logic.Util;
import com.ralratec.jiying.ui.view.MainBottomBar;

import org.apache.http.Header;
import org.json.JSONObject;

import java.io.File;
import java.io.FileNotFoundException;
import java.security.NoSuchAlgorithmException;
import java.util.HashMap;
import java.util.Map;

/**
 * 主界面：底部导航栏切换各页
 */
public class MainActivity extends BaseNewActivity implements IbottomBarClickListener, View.OnClickListener {

    /**
     * Indexed directly by bottom-bar position, so positions 0 to 7 map to these classes in this
     * order; any position outside that range throws ArrayIndexOutOfBoundsException.
     */
    private static final Class<?>[] TABS = { HottestTopicsFragment.class, HottestUsersFragment.class,
            SearchFragment1.class, NoticesFragment.class, FansFragment1.class, FollowersFragment.class,
            ShowAllMyPhotos2.class, MySettingFragment.class };
    /**
     * Must equal the index of SearchFragment1 in TABS, or the search bar shows on the wrong tab.
     */
    private static final int TAB_SEARCH = 2;

    private View mSearchBar;
    private EditText mEtSearch;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        mSearchBar = findViewById(R.id.ll_search);
        mEtSearch = (EditText) findViewById(R.id.et_search);
        findViewById(R.id.bt_search_users).setOnClickListener(this);
        findViewById(R.id.bt_search_topics).setOnClickListener(this);
        ((MainBottomBar) findViewById(R.id.main_bottom_bar)).setCallBack(this);
        // The draft is published only when the launching intent carries from=PostActivity.
        if ("PostActivity".equals(getIntent().getStringExtra("from"))) {
            publishDraft();
        }
    }

    @Override
    public void onClickBottomBar(int position) {
        mSearchBar.setVisibility(position == TAB_SEARCH ? View.VISIBLE : View.GONE);
        // Every tap creates a new fragment instance, even for the tab already showing, so fragment
        // state is not kept between switches.
        Fragment fragment = Fragment.instantiate(this, TABS[position].getName());
        getSupportFragmentManager().beginTransaction().replace(R.id.main_content, fragment).commit();
    }

    @Override
    public void onClick(View v) {
        // The search buttons do nothing unless the current fragment is a SearchFragment1; the
        // users button passes type 1 and the topics button passes type 2.
        Fragment fragment = getSupportFragmentManager().findFragmentById(R.id.main_content);
        if (fragment instanceof SearchFragment1) {
            ((SearchFragment1) fragment).search(mEtSearch.getText().toString(),
                    v.getId() == R.id.bt_search_users ? 1 : 2);
        }
    }

    /**
     * 发布 PostActivity 保存的草稿（图片、标签、备注），成功后清除草稿
     */
    private void publishDraft() {
        final SharedPreferences draft = getSharedPreferences("xybSetting", MODE_PRIVATE);
        SharedPreferences login = getSharedPreferences("LoginMes", MODE_PRIVATE);
        Map<String, String> map = new HashMap<String, String>();
        // Missing values default to empty strings, so the map never holds null.
        map.put("uid", login.getString("uid", ""));
        map.put("tags", draft.getString("tags", ""));
        map.put("remark", draft.getString("remark", ""));
        RequestParams params = new RequestParams(map);
        try {
            // The signature covers only uid, tags and remark, because pic and token are added to
            // params after it is computed; flag 1 uses the login token as the key.
            params.put("signature", Util.sign(map, 1));
            // Throws FileNotFoundException when imageUri is missing, which gives an empty path, or
            // when the file no longer exists; the method then returns before any request is sent.
            params.put("pic", new File(draft.getString("imageUri", "")));
        } catch (NoSuchAlgorithmException | FileNotFoundException e) {
            Toast.makeText(this, "发布失败，图片不存在", Toast.LENGTH_SHORT).show();
            return;
        }
        // The token travels with the request but is not part of the signed map.
        params.put("token", login.getString("token", ""));
        // Only onSuccess with a JSON object is overridden, so HTTP failures get no message here.
        ApiHttpClient1.post(Constant.URI_POSTTIEZI, params, new JsonHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
                // optBoolean returns false when success is missing, which counts as a failure.
                if (response.optBoolean("success")) {
                    // The draft is removed only on a success response, so after a failure it stays
                    // in xybSetting.
                    draft.edit().remove("imageUri").remove("tags").remove("remark").commit();
                    Toast.makeText(MainActivity.this, "发布成功", Toast.LENGTH_SHORT).show();
                } else {
                    Toast.makeText(MainActivity.this, "发布失败，" + response.optString("msg"), Toast.LENGTH_SHORT).show();
                }
            }
        });
    }
}
