/*
 * Shows the user's settings screen with entries for editing the profile, account security,
 * clearing the image cache, checking for updates, feedback and logging out. onCreateView inflates
 * the layout, reads the update and installed version strings, binds the views, then calls
 * initView. initView wires every row to the fragment's onClick, which dispatches on the view id.
 * The version strings live in static fields, so all instances share them, and WhetherIsLatest
 * compares the two.
 */
package com.ralratec.jiying.fragment;

import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.InjectView;

import com.umeng.update.UmengUpdateAgent;
import com.ralratec.jiying.AppContext;
import com.ralratec.jiying.R;
import com.ralratec.jiying.base.BaseFragment;
import com.ralratec.jiying.bean.User;
import com.ralratec.jiying.cache.CacheManager;
import com.ralratec.jiying.ui.AccountSafeActivity;
import com.ralratec.jiying.ui.empty.EmptyLayout;
import com.ralratec.jiying.util.TDevice;
import com.ralratec.jiying.util.UIHelper;

import java.io.Serializable;
import java.lang.ref.WeakReference;

/**
 * 我的设置中心
 */
public class MySettingFragment extends BaseFragment{

    /**
     * These fields stay null until ButterKnife.inject runs in onCreateView, so no method may touch
     * them before that.
     */
    @InjectView(R.id.my_settings_img_edit)
    ImageView mIvEdit;
    @InjectView(R.id.my_settings_img_account)
    ImageView mIvAccount;
    @InjectView(R.id.my_settings_img_clear)
    ImageView mIvClear;
    @InjectView(R.id.my_settings_img_update)
    ImageView mIvUpdate;
    @InjectView(R.id.my_settings_img_feedback)
    ImageView mIvFeedback;
    @InjectView(R.id.my_settings_bt_logout)
    Button mBtLogout;
    @InjectView(R.id.tv_check_version)
    TextView mTvCheckVersion;
    @InjectView(R.id.tv_img_cache_size)
    TextView mTvCacheSize;
    @InjectView(R.id.error_layout1)
    EmptyLayout mErrorLayout;
    @InjectView(R.id.rootview1)
    LinearLayout rootView;

    /**
     * Static, so the last WhetherIsLatest result is shared by every instance and survives the
     * fragment itself.
     */
    public static boolean  whetherIsLatest = false;
    public static String updateVersion = "";
    public static String nativeVersion = "";

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_my_setting,container,false);

        //获取可更新版本信息、当前版本信息
        updateVersion = AppContext.getInstance().GetUpdateVersionValue();
        // Both version strings must be set before initView, because initView builds the version
        // label from them.
        nativeVersion = TDevice.getVersionName();
        // Must come before initView, which dereferences mErrorLayout, mTvCheckVersion and
        // mTvCacheSize.
        ButterKnife.inject(this,view);
        initView(view);
        return view;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
    }

    @Override
    public void initView(View view) {

        // The layout starts hidden; its click listener only redirects to login when the user has
        // neither a token nor a mobile login.
        mErrorLayout.setErrorType(EmptyLayout.HIDE_LAYOUT);
        mErrorLayout.setOnLayoutClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //是否已经登录
                boolean is_login = AppContext.getInstance().hasIcToken();
                boolean isMobile = AppContext.getInstance().whetherIsMobile();
                // Login is shown only when both checks fail; either a token or a mobile login
                // suppresses it.
                if (!is_login && !isMobile){
                    UIHelper.showLoginActivity(getActivity());
                }
            }
        });
        //加载控件点击事件
        view.findViewById(R.id.rl_my_settings_edit).setOnClickListener(this);
        view.findViewById(R.id.rl_my_settings_account).setOnClickListener(this);
        view.findViewById(R.id.rl_my_settings_clear).setOnClickListener(this);
        view.findViewById(R.id.rl_my_settings_update).setOnClickListener(this);
        view.findViewById(R.id.rl_my_settings_feedback).setOnClickListener(this);
        view.findViewById(R.id.my_settings_bt_logout).setOnClickListener(this);

        //版本号拼接
        mTvCheckVersion.setText("(" + nativeVersion + ")" + updateVersion);

        //显示缓存
        mTvCacheSize.setText(AppContext.getInstance().GetCalculateCacheSize("xyb/croppedCache",null));

    }

    @Override
    public void initData() {

    }

    /**
     * Concatenates a fixed prefix with the login uid, so uid 42 gives the key "my_information42".
     */
    private String getCacheKey(){
        return "my_information" + AppContext.getInstance().getLoginUid();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            //编辑个人详情信息跳转
            case R.id.rl_my_settings_edit:
                UIHelper.showMyInformationEditDetail(getActivity());
                break;
            //安全设置跳转
            case R.id.rl_my_settings_account:
                startActivity(new Intent(getActivity(), AccountSafeActivity.class));
                break;

           //清除图片缓存
            case R.id.rl_my_settings_clear:
                // The label is set to "0KB" directly rather than recalculated, so it assumes the
                // clean removed everything under that directory.
                AppContext.getInstance().cleanImageCache("xyb/croppedCache");
                AppContext.showToast("缓存清理成功！");
                mTvCacheSize.setText("0KB");
                break;

            //友盟自动升级检测
            case R.id.rl_my_settings_update:
                // On an equal version the label is rebuilt from the same stored strings, so it
                // does not change; otherwise the update library checks and prompts.
                if(WhetherIsLatest()){
                    AppContext.showToast("已经是最新版本！");
                    mTvCheckVersion.setText("(" + nativeVersion + ")" + updateVersion);
                }else{
                    UmengUpdateAgent.update(getActivity());
                }
                break;
            //退出
            case R.id.my_settings_bt_logout:
                // Only a successful token clear opens login, shows the tip and finishes the host
                // activity; on false nothing visible happens.
                boolean cleared = AppContext.getInstance().clearIcToken();
                if(cleared == true){
                    UIHelper.showLoginActivity(getActivity());
                    AppContext.showToastShort(R.string.tip_logout_success);
                    getActivity().finish();
                }
                break;
        }
    }

    //可更新版本与当前版本一致时返回true
    public boolean WhetherIsLatest()
    {
        boolean bWhetherLatest = false;

        // Plain string equality, not a version comparison: "1.2" against "1.2" gives true, "1.3"
        // against "1.2" false, and a null update version is false.
        if(updateVersion != null && updateVersion.equals(nativeVersion)){
            bWhetherLatest = true;
        }else{
            bWhetherLatest = false;
        }

        whetherIsLatest = bWhetherLatest;

        return whetherIsLatest;
    }

    /**
     * Reads a cached User from CacheManager by key in the background; onPostExecute adds nothing
     * beyond the base call.
     */
    private class CacheTask extends AsyncTask<String, Void, User>{

        /**
         * Held weakly so the task does not keep the context alive; get() returns null once it is
         * collected.
         */
        private final WeakReference<Context> mContext;

        private CacheTask(Context context){
            mContext = new WeakReference<Context>(context);
        }

        @Override
        protected User doInBackground(String... params) {
            Serializable seri = CacheManager.readObject(mContext.get(), params[0]);
            if (seri == null){
                return null;
            }else{
                // A non-null cached object that is not a User throws ClassCastException here.
                return (User) seri;
            }
        }

        @Override
        protected void onPostExecute(User info) {
            super.onPostExecute(info);
        }
    }

}
