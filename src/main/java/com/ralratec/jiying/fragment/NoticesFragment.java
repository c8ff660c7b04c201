/*
 * Lists the user's notifications in a pull-to-refresh list with paging. onViewCreated requests
 * page 1 and shows a progress dialog. Pulling down resets to page 1, and pulling up requests the
 * next page. mGetMyMessagesHandler parses each JSON row into a tagNoticesItem in m_NoticesList,
 * hands the list to the adapter and advances pageslip. Tapping a row opens either another user's
 * page or a topic detail page, depending on the row type, with uid and token added as URL
 * parameters.
 */
package com.ralratec.jiying.fragment;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.Toast;

import butterknife.ButterKnife;
import butterknife.InjectView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.JsonHttpResponseHandler;
import com.ralratec.jiying.AppContext;
import com.ralratec.jiying.R;
import com.ralratec.jiying.adapter.NoticesAdapter;
import com.ralratec.jiying.api.ApiHttpClient1;
import com.ralratec.jiying.bean.tagNoticesItem;
import com.ralratec.jiying.ui.empty.EmptyLayout;
import com.ralratec.jiying.util.UIHelper;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.apache.http.Header;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class NoticesFragment extends Fragment implements AdapterView.OnItemClickListener{

    /**
     * Static, so it is shared by all instances and replaced each time onCreate runs.
     */
    public static NoticesAdapter m_Adapter;   //adapter
    PullToRefreshListView m_list_FansView;
    /**
     * The backing list for the adapter; page 1 clears it and each later page appends to it.
     */
    ArrayList<tagNoticesItem> m_NoticesList = new ArrayList<tagNoticesItem>();

    /**
     * Static and read from the "LoginMes" preferences in onCreateView; a missing entry becomes an
     * empty string.
     */
    private static String uid;
    private static String token;

    @InjectView(R.id.error_layout)
    EmptyLayout mErrorLayout;

    private ProgressDialog pd;

    /**
     * The next page to request: it starts at 1, is reset to 1 on pull-down, and is incremented
     * only after a page parses without error.
     */
    private int pageslip = 1;   //刷新页码

    /**
     * Static scratch fields that are overwritten for each parsed row and then copied into a new
     * tagNoticesItem, so they only hold the values of the last row.
     */
    private static String nick;
    private static String avatar;
    private static String content;
    private static String sendTime;
    private static String sendUserImag;
    private static String messageId;
    private static int type;
    private static String reply_to_user_name;
    private static String reply_to_user_avatar;
    private static String small_message_img;
    private static String user_id;


    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Created here so onViewCreated can attach it before the first response arrives.
        m_Adapter = new NoticesAdapter(getActivity(), m_NoticesList);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_pull_refresh_listview1,container,false);
        ButterKnife.inject(this, view);

        m_list_FansView = (PullToRefreshListView)view.findViewById(R.id.list_views);

        SharedPreferences prefs=getActivity().getSharedPreferences("LoginMes", Context.MODE_PRIVATE);
        uid = prefs.getString("uid", "");
        token = prefs.getString("token", "");
        return view;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // The adapter is attached before the request so rows can appear as soon as the handler
        // calls setdata.
        m_list_FansView.setAdapter(m_Adapter);

        //请求我的通知列表网络数据
        getMyMessagesList(pageslip);
        // The dialog is created after the request is sent; both handler paths dismiss it.
        pd = new ProgressDialog(getActivity());
        pd.setProgressStyle(ProgressDialog.STYLE_SPINNER);
        pd.setMessage("数据载入中，请稍候！");
        pd.show();

        //设置上拉加载更多
        m_list_FansView.setMode(PullToRefreshBase.Mode.BOTH);
        //设置点击事件监听器
        m_list_FansView.getRefreshableView().setOnItemClickListener(this);
        //设置PullRefreshListView 下拉Lable
        m_list_FansView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
                // Mode BOTH is restored because a failed or empty page switches to
                // PULL_FROM_START, which turns off pull-up.
                m_list_FansView.setMode(PullToRefreshBase.Mode.BOTH);
                pageslip = 1;
                getMyMessagesList(pageslip);
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
                // pageslip already points past the last loaded page, so a pull-up after loading
                // page 1 requests page 2.
                getMyMessagesList(pageslip);
            }
        });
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
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

        //type为2时跳转至对应用户的个人中心
        if(m_NoticesList.get(position - 1).getType() == 2){
            // Each parameter is URL-encoded, so a value such as "a b&c" becomes "a+b%26c" and
            // cannot break the fragment query.
            final String otherUserCenterURL = "http://api.appserver.example/api/web/other_user.html#?oid="
                    + encodeParam(m_NoticesList.get(position-1).getUser_id()) + "&uid="
                    + encodeParam(uid) + "&token=" + encodeParam(token);
            UIHelper.showOtherUserCenter(getActivity(),
                    otherUserCenterURL,
                    m_NoticesList.get(position-1).getSendUserImag(),
                    m_NoticesList.get(position-1).getName());
        //其他类型跳转到对应话题内容
        }else {
            final String showImageDetailURL = "http://api.appserver.example/api/web/theme_detail.html#?tid="
                    + encodeParam(m_NoticesList.get(position-1).getMessageId()) + "&uid=" + encodeParam(uid)
                    + "&token=" + encodeParam(token);
            UIHelper.showImageDetail(getActivity(),
                    showImageDetailURL,
                    m_NoticesList.get(position - 1).getSendUserImag());
        }
    }

    /**
     * String.valueOf turns a null value into the text "null". UTF-8 is always available, so the
     * catch returning the raw text is only a fallback.
     */
    private static String encodeParam(String value) {
        String text = String.valueOf(value);
        try {
            return URLEncoder.encode(text, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            return text;
        }
    }

    /**
     * 获取消息通知列表
     */
    private void getMyMessagesList(int page) {
        //获取请求参数
        Map<String, String> params = new HashMap<String, String>();
        // Only the page number is sent in the parameter map.
        params.put("p",String.valueOf(page));
        ApiHttpClient1.post("api/ixinyingbao/get_msq_list.html", params, mGetMyMessagesHandler, 1);
    }

    //获取消息通知响应
    private final AsyncHttpResponseHandler mGetMyMessagesHandler = new JsonHttpResponseHandler() {
        @Override
        public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
            super.onSuccess(statusCode, headers,response);
            // Dismisses the dialog on every success response, including failed-flag and empty
            // cases.
            pd.dismiss();
            Log.e("result","onSuccess = " + response.optBoolean("success"));

            boolean issuccess = response.optBoolean("success");
            if (issuccess == true) {
                // Only the first page replaces the list, so a pull-down refresh drops the rows
                // loaded earlier; later pages append.
                if(pageslip == 1){
                    m_NoticesList.clear();
                }
                try {
                    // A missing or non-array "data" throws JSONException. The catch then ends the
                    // refresh, leaves pageslip unchanged and does not call setdata.
                    JSONArray getinfo = response.getJSONArray("data");
                    int i;
                    for(i = 0 ; i < getinfo.length(); i++){
                        JSONObject ob = getinfo.getJSONObject(i);
                        tagNoticesItem tempItem = new tagNoticesItem();
                        nick = ob.getString("user_name");         //昵称
                        avatar = ob.getString("avatar");        //头像
                        content = ob.getString("content");        //内容
                        sendTime = ob.getString("creation_date");  //发表时间
                        sendUserImag = "";
                        // The image is optional and defaults to an empty string when absent.
                        if (ob.has("small_message_img")){
                            sendUserImag = ob.getString("small_message_img");
                        }
                        user_id = ob.getString("user_id");
                        messageId = ob.getString("message_id");      //帖子id
                        // Each of these getters throws on a missing key, which aborts the whole
                        // page into the catch below.
                        type = ob.getInt("type");
                        // If any of the three reply fields is missing, all three fall back to
                        // empty strings, even ones that were present.
                        try {
                            reply_to_user_name = ob.getString("reply_to_user_name");
                            reply_to_user_avatar = ob.getString("reply_to_user_avatar");
                            small_message_img = ob.getString("small_message_img");
                        }catch (Exception e){
                            reply_to_user_name = "";
                            reply_to_user_avatar = "";
                            small_message_img = "";
                        }

                        tempItem.setName(nick);
                        tempItem.setAvatar(avatar);
                        tempItem.setContent(content);
                        tempItem.setSendTime(sendTime);
                        tempItem.setSendUserImag(sendUserImag);
                        tempItem.setMessageId(messageId);
                        tempItem.setType(type);
                        tempItem.setUser_id(user_id);
                        tempItem.setReply_to_user_avatar(reply_to_user_avatar);
                        tempItem.setReply_to_user_name(reply_to_user_name);
                        tempItem.setSmall_message_img(small_message_img);

                        m_NoticesList.add(tempItem);
                    }
                    // setdata receives the full list, with this page appended, before pageslip
                    // advances.
                    m_Adapter.setdata(m_NoticesList);
                    pageslip++;
                    m_list_FansView.onRefreshComplete();

                    Log.e("result","onSuccess = " + issuccess  + m_NoticesList.toString());

                } catch (JSONException e) {
                    m_list_FansView.onRefreshComplete();
                    Toast.makeText(AppContext.getInstance(),"没有更多的数据了",Toast.LENGTH_SHORT).show();
                    e.printStackTrace();
                }
            } else {
                // A false success flag disables pull-up until the next pull-down. The message
                // toast is shown only on page 1; later pages report that there is no more data.
                m_list_FansView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
                m_list_FansView.onRefreshComplete();
                Log.e("result", "onSuccess = " + response.toString());
                if (pageslip == 1) {
                    try {
                        Toast.makeText(AppContext.getInstance(), response.optString("msg"), Toast.LENGTH_SHORT).show();
                    } catch (Exception e) {
                    }
                } else {
                    Toast.makeText(AppContext.getInstance(), "没有更多的数据了", Toast.LENGTH_SHORT).show();
                }
            }
        }

        @Override
        public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONObject errorResponse) {
            // Routes the JSON failure to the string variant, so both failure kinds share one
            // cleanup path, with null error bodies becoming "null".
            onFailure(statusCode, headers, String.valueOf(errorResponse), throwable);
        }

        @Override
        public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
            super.onFailure(statusCode, headers, responseString, throwable);
            // Dismisses the dialog and ends the refresh so the list does not stay in its loading
            // state after a network error.
            pd.dismiss();
            m_list_FansView.onRefreshComplete();
            AppContext.showToast(R.string.tip_no_internet);
        }
    };
}
