/*
 * Shows the current user's fans in a ListFragment whose FansAdapter draws m_FansList. When the
 * fragment attaches and there is internet, getFansList signs and posts a "fans" relationship
 * query, and a spinner dialog is shown. The reply handler turns each entry of the data array into
 * a tagFansItem and notifies the adapter, or toasts the server's msg; any failure toasts the
 * no-internet tip. The handler needs pd from onAttach and the static m_Adapter from onCreate.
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
import com.ralratec.jiying.adapter.FansAdapter;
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

public class FansFragment1 extends ListFragment implements SwipeRefreshLayout.OnRefreshListener,  AdapterView.OnItemClickListener {
    /**
     * Filled from R.id.error_layout by ButterKnife.inject in onCreateView and cleared by the
     * injector's reset.
     */
    @InjectView(R.id.error_layout) EmptyLayout mErrorLayout;
    /**
     * Static, so the handler notifies whichever adapter the most recent onCreate of any instance
     * assigned.
     */
    public static FansAdapter m_Adapter;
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
     * Given to the adapter in onCreate; the handler appends rows here and then calls
     * notifyDataSetChanged.
     */
    ArrayList<tagFansItem> m_FansList = new ArrayList<tagFansItem>();
    private static ListView m_list_FansView;

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // Without internet no request is posted and only a toast appears, so the list stays empty.
        if (TDevice.hasInternet()) {
            getFansList("fans");
            // The dialog is created after the request is posted, so the reply handler's pd.dismiss()
            // relies on the reply arriving after this method returns; pd stays null when there is
            // no internet.
            pd = new ProgressDialog(getActivity());
            pd.setProgressStyle(ProgressDialog.STYLE_SPINNER);
            pd.setMessage("数据载入中，请稍候！");
            pd.show();
        } else
            AppContext.showToast(R.string.tip_no_internet);
        Log.e("FansFragment1","onAttach11111111111111111");
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Log.e("FansFragment1","onCreate11111111111111111");
        m_Adapter = new FansAdapter(getActivity(),m_FansList);
        setListAdapter(m_Adapter);

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        Log.e("FansFragment1","onCreateView11111111111111111");
        View view = inflater.inflate(R.layout.fragment_pull_refresh_listview1, container, false);
        ButterKnife.inject(this, view);
        return view;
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
     * num is not assigned anywhere in this class, so this returns 0.
     */
    private int getFansNum(){
        return num;
    }
    /**
     * Posts one relationship query selected by rel, always page 1 with up to 20 entries and
     * details, using the stored uid as both uid and taid.
     */
    private void getFansList(String rel){
        map = new HashMap<String, String>();
        // Missing login values fall back to empty strings, which are still signed and sent.
        SharedPreferences ic=getActivity().getSharedPreferences("LoginMes",Context.MODE_PRIVATE);
        uid=ic.getString("uid", "");
        token=ic.getString("token", "");
        map.put("uid", uid);
        map.put("rel", rel);
        map.put("taid", uid);
        map.put("page", String.valueOf(1));
        map.put("limit", String.valueOf(20));
        map.put("needDetail", "1");
        try {
            // If signing throws, the error is only printed and signMessage keeps its earlier
            // static value (null before any successful call), which is then sent.
            signMessage = Util.sign(map, 1);
        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
        }
        // Added after signing, so the signature covers only the six fields above; the map itself
        // is not posted, and the params below add token outside the signature.
        map.put("signature",signMessage);
        params = new RequestParams();
        params.put("uid", uid);
        params.put("token", token);
        params.put("signature",signMessage);
        params.put("rel", rel);
        params.put("page", String.valueOf(1));
        params.put("limit", String.valueOf(20));
        params.put("needDetail", "1");
        params.put("taid", uid);
        // The call is asynchronous: onAttach continues while the request runs, and
        // mMyRelationshipHandler receives the reply.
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
            boolean issuccess = response.optBoolean("success");
            try {
                // The dialog is dismissed before any field is read, so a malformed reply still clears
                // the spinner.
                pd.dismiss();
                // getString throws JSONException when total is missing, and the catch only
                // refreshes the adapter; success with a total of "0" takes the else branch and
                // toasts msg.
                String total=response.getString("total");
                if (issuccess && !total.equals("0")) {
                    JSONArray info = response.getJSONArray("data");
                    // For a data array of three objects, three items are appended; a missing key
                    // throws midway and keeps the items already added, which the catch then
                    // displays.
                    for (int i = 0; i < info.length(); i++) {
                        JSONObject ob = info.getJSONObject(i);
                        tagFansItem item = new tagFansItem();
                        nick = ob.getString("nick");
                        avatar = ob.getString("avatar");
                        // The static uid is overwritten with each entry's _id.$id but never put
                        // into the item; getFansList reloads it from preferences.
                        uid = ob.getJSONObject("_id").getString("$id");
                        desc = ob.getString("state");
                        userLever = ob.getString("level");
                        whetherAttention = ob.getString("followed");
                        fansFollowerId = ob.getString("fans");
                        item.setName(nick);
                        item.setAvatar(avatar);
                        item.setDesc(desc);
                        item.setUserLever(userLever);
                        item.setWhetherAttention(whetherAttention);
                        item.setTo(fansFollowerId);
                        // Rows are appended, not replaced, so a second reply to the same instance
                        // adds its entries again.
                        m_FansList.add(item);
                    }
                    m_Adapter.notifyDataSetChanged();
                    Log.e("result", "onSuccess = " + issuccess + m_FansList.toString());
                } else {
                    Log.e("result", "onSuccess = " + response.toString());
                    Toast.makeText(AppContext.getInstance(), response.getString("msg"), Toast.LENGTH_SHORT).show();
                }
            } catch (JSONException e) {
                m_Adapter.notifyDataSetChanged();
                e.printStackTrace();
            }
        }

        @Override
        public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONObject errorResponse) {
            // Forwards to the string overload with the error object as text, "null" when there is
            // none, so this path also dismisses the dialog and toasts.
            onFailure(statusCode, headers, String.valueOf(errorResponse), throwable);
        }

        @Override
        public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
            super.onFailure(statusCode, headers, responseString, throwable);
            // Every failure, whatever the status code, shows the no-internet tip.
            pd.dismiss();
            AppContext.showToast(R.string.tip_no_internet);
        }
    };
}
