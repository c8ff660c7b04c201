/*
 * Shows the users the current user follows in a ListFragment whose FollowersAdapter draws
 * m_FansList. When the fragment attaches and there is internet, getFansList reads uid and token
 * from the LoginMes preferences, signs a "follow" relationship query with Util.sign and posts it,
 * and a spinner dialog is shown. The reply handler dismisses the spinner, turns each data entry
 * into a tagFansItem and notifies the adapter, or toasts the server's msg; failures toast the
 * no-internet tip. Request fields, the adapter and parsed values live in static fields shared
 * across instances.
 */
package com.ralratec.jiying.fragment;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v4.app.ListFragment;
import android.support.v4.widget.SwipeRefreshLayout;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.Toast;

import butterknife.ButterKnife;
import butterknife.InjectView;

import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.JsonHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.ralratec.jiying.AppContext;
import com.ralratec.jiying.R;
import com.ralratec.jiying.adapter.FollowersAdapter;
import com.ralratec.jiying.api.ApiHttpClient1;
import com.ralratec.jiying.bean.tagFansItem;
import com.ralratec.jiying.logic.Util;
import com.ralratec.jiying.ui.empty.EmptyLayout;
import com.ralratec.jiying.util.TDevice;

import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.apache.http.Header;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 关注
 */
public class FollowersFragment extends ListFragment implements SwipeRefreshLayout.OnRefreshListener,  AdapterView.OnItemClickListener {
    /**
     * Injected from R.id.error_layout in onCreateView through FollowersFragment$$ViewInjector.
     */
    @InjectView(R.id.error_layout) EmptyLayout mErrorLayout;
    /**
     * Static and reassigned by each onCreate; the handler notifies whatever adapter it holds when
     * the reply lands.
     */
    public static FollowersAdapter m_Adapter;
    ProgressDialog pd;
    private static Map<String, String> map;
    private static int pagNum;
    private static int num;
    private static String avatar;
    private static String uid;
    private static String nick;
    private static String desc;
    private static String userLever;
    private static String whetherAttention;
    private static String fansFollowerId;
    private static String token;
    private static String signMessage;
    private static RequestParams params;
    /**
     * Rows for the adapter; only the reply handler adds to it.
     */
    ArrayList<tagFansItem> m_FansList = new ArrayList<tagFansItem>();
    private static ListView m_list_FansView;

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // With no internet only a toast appears and the list stays empty.
        if (TDevice.hasInternet()) {
            getFansList("follow");
            // pd is created only after the post, and only when there is internet; the handler
            // calls pd.dismiss() with no null check.
            pd = new ProgressDialog(getActivity());
            pd.setProgressStyle(ProgressDialog.STYLE_SPINNER);
            pd.setMessage("数据载入中，请稍候！");
            pd.show();
        } else
            AppContext.showToast(R.string.tip_no_internet);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Built over the still-empty m_FansList, which the handler fills later.
        m_Adapter = new FollowersAdapter(getActivity(),m_FansList);
        setListAdapter(m_Adapter);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_pull_refresh_listview1, container, false);
        ButterKnife.inject(this, view);
        return view;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
    }
    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onListItemClick(ListView l, View v, int position, long id) {
        super.onListItemClick(l, v, position, id);
    }
    @Override
    public void onItemClick(AdapterView<?> parent, View v, int position, long id) {

    }

    /**
     * Returns num, which nothing in this class assigns, so the result is 0.
     */
    private int getFansNum(){
        return num;
    }
    /**
     * Requests page 1 of the relationship named by rel, at most 20 entries with details, for the
     * stored uid passed as both uid and taid.
     */
    private void getFansList(String rel){
        map = new HashMap<String, String>();
        // Absent login values become empty strings and are sent as they are.
        SharedPreferences ic=getActivity().getSharedPreferences("LoginMes", Context.MODE_PRIVATE);
        uid=ic.getString("uid", "");
        token=ic.getString("token", "");
        map.put("uid", uid);
        map.put("rel", rel);
        map.put("taid", uid);
        map.put("page", String.valueOf(1));
        map.put("limit", String.valueOf(20));
        map.put("needDetail", "1");
        try {
            // On NoSuchAlgorithmException the trace is printed and the static signMessage keeps
            // its prior value, null if never set, which is posted anyway.
            signMessage = Util.sign(map, 1);
        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
        }
        // Put into the map after signing, so the signature does not cover itself; the map is not
        // posted.
        map.put("signature",signMessage);
        params = new RequestParams();
        params.put("uid", uid);
        // token travels in params but was not among the signed fields.
        params.put("token", token);
        params.put("signature",signMessage);
        params.put("rel", rel);
        params.put("page", String.valueOf(1));
        params.put("limit", String.valueOf(20));
        params.put("needDetail", "1");
        params.put("taid", uid);
        // Returns at once; the reply reaches mMyRelationshipHandler after onAttach has shown the
        // dialog.
        ApiHttpClient1.post("api/ixinyingbao/myrelationship.html",params, mMyRelationshipHandler);
    }

    @Override
    public void onRefresh() {

    }

    private final AsyncHttpResponseHandler mMyRelationshipHandler = new JsonHttpResponseHandler(){
        @Override
        public void onSuccess(int statusCode, Header[] headers, JSONObject response){
            super.onSuccess(statusCode, headers, response);
            Log.e("result", "onSuccess = " + response.optBoolean("success"));
            // Dismissed before parsing, unlike FansFragment1 where this call sits inside the try;
            // either way it runs before any JSON access.
            pd.dismiss();
            try {
                // optBoolean gives false when success is absent, so that case falls to the else
                // branch.
                boolean issuccess = response.optBoolean("success");
                // A missing total throws JSONException; the catch logs it and refreshes the
                // adapter without new rows.
                String total=response.getString("total");
                if (issuccess && !total.equals("0")) {
                    JSONArray info = response.getJSONArray("data");
                    // With data holding two entries, both are appended; if the second lacks a key,
                    // the first stays in the list.
                    for (int i = 0; i < info.length(); i++) {
                        JSONObject ob = info.getJSONObject(i);
                        tagFansItem item = new tagFansItem();
                        nick = ob.getString("nick");
                        avatar = ob.getString("avatar");
                        // Overwrites the static uid with the entry's _id.$id, which the item does
                        // not keep.
                        uid = ob.getJSONObject("_id").getString("$id");
                        desc = ob.getString("state");
                        userLever = ob.getString("level");
                        whetherAttention = ob.getString("followed");
                        // The follow value goes into the item's to field, where FansFragment1
                        // reads fans.
                        fansFollowerId = ob.getString("follow");
                        item.setName(nick);
                        item.setAvatar(avatar);
                        item.setDesc(desc);
                        item.setUserLever(userLever);
                        item.setWhetherAttention(whetherAttention);
                        item.setTo(fansFollowerId);
                        // Appending without clearing means a repeated reply on one instance lists
                        // its entries twice.
                        m_FansList.add(item);
                    }
                    m_Adapter.notifyDataSetChanged();
                    Log.e("result", "onSuccess = " + issuccess + m_FansList.toString());
                } else {
                    Log.e("result", "onSuccess = " + response.toString());
                    // Also reached when total is "0"; a missing msg throws into the catch.
                    Toast.makeText(AppContext.getInstance(), response.getString("msg"), Toast.LENGTH_SHORT).show();
                }
            } catch (JSONException e) {
                m_Adapter.notifyDataSetChanged();
                e.printStackTrace();
                Log.e("FollowersFragment", "JSONException = "+ e.toString());
            }

        }

        @Override
        public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONObject errorResponse) {
            // The error object becomes text, "null" if absent, so both failure forms share one
            // dismiss-and-toast path.
            onFailure(statusCode, headers, String.valueOf(errorResponse), throwable);
        }

        @Override
        public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
            super.onFailure(statusCode, headers, responseString, throwable);
            // Runs for any failure status and always shows the no-internet tip.
            pd.dismiss();
            AppContext.showToast(R.string.tip_no_internet);
        }
    };
}
