/*
 * Runs a keyword search for either users (type 1) or topics (any other type, stored as 2) and
 * shows the results in this list fragment. search() records the type and installs the matching
 * adapter first, then posts the query through getSearchList(). mSearchHandler reads the type field
 * again when the response arrives and refills the list that adapter wraps. onCreateView() loads
 * uid and token from the "LoginMes" preferences. Tapping a topic row uses them to open that
 * topic's detail page. So onCreateView() and search() must both have run before row taps give
 * useful results.
 */
package com.ralratec.jiying.fragment;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v4.app.ListFragment;
import android.support.v4.widget.SwipeRefreshLayout;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.Toast;

import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.JsonHttpResponseHandler;
import com.ralratec.jiying.AppContext;
import com.ralratec.jiying.R;
import com.ralratec.jiying.adapter.SearchTopicsAdapter;
import com.ralratec.jiying.adapter.SearchUsersAdapter;
import com.ralratec.jiying.api.ApiHttpClient1;
import com.ralratec.jiying.bean.tagSearchTopicsItem;
import com.ralratec.jiying.bean.tagSearchUsersItem;
import com.ralratec.jiying.util.TDevice;
import com.ralratec.jiying.util.UIHelper;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.apache.http.Header;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SearchFragment1 extends ListFragment implements SwipeRefreshLayout.OnRefreshListener, AdapterView.OnItemClickListener {
    protected final static String TAG = SearchFragment1.class.getSimpleName();


    private static String userId;
    private static String nick;
    private static String userLever,avatar,desc;
    /**
     * Result kind of the current search: 1 for users, 2 for topics. The response handler and
     * onListItemClick() both branch on it, so it must be set before the request goes out.
     */
    private int type;
    private static String uid,token;
    private static String topicId;
    private static String num;
    /**
     * The adapters wrap these same list objects. The handler clears and refills them in place and
     * then notifies the adapter, so the lists must never be replaced by new instances.
     */
    ArrayList<tagSearchUsersItem>   m_SearchUsersList = new ArrayList<tagSearchUsersItem>();
    ArrayList<tagSearchTopicsItem>  m_SearchTopicsList = new ArrayList<tagSearchTopicsItem>();

    /**
     * Both adapters are static, so every instance shares them. Each call to search() builds a
     * fresh one over this fragment's own list.
     */
    public static SearchUsersAdapter m_Adapter;
    public static SearchTopicsAdapter m_Adapter1;
    private String mSearch;
    private static String whetherAttention;

    private static int pagNum;

    /**
     * Rebuilt from scratch by getSearchList() on every request, so no key carries over from an
     * earlier search.
     */
    private static Map<String, String> params;
    @Override
    public void onAttach(Activity activity)
    {
        super.onAttach(activity);
    }

    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        // Keeps the keyboard hidden when the screen opens and pans the window rather than resizing
        // it when the keyboard appears.
        this.getActivity().getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN|WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);

    }

    @Override
    public void onRefresh()
    {
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position,
                            long id) {
        Log.i("SearchFragment1", "onItemClick");
    }

    /**
     * Any type1 other than 1 is stored as 2. For example, search("abc", 3) shows topics, but
     * getSearchList() still receives the raw 3. The adapter is swapped before the network check,
     * so it shows whatever the list already holds even if no request is sent.
     */
    public void search(String search, int type1){

        type = type1;
        if (type == 1) {
            m_Adapter = new SearchUsersAdapter(this.getActivity(), m_SearchUsersList);
            this.setListAdapter(m_Adapter);
        } else {
            type = 2;
            m_Adapter1 = new SearchTopicsAdapter(this.getActivity(), m_SearchTopicsList);
            this.setListAdapter(m_Adapter1);
        }
        mSearch = search;
        // Without a connection only a toast appears, and the list keeps the results of the
        // previous search of that type.
        if (TDevice.hasInternet()) {
            getSearchList(search, type1);
        } else {
            AppContext.showToast(R.string.tip_no_internet);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        View view = inflater.inflate(R.layout.fragment_pull_refresh_listview1, container,false);

        // Missing keys come back as empty strings, so uid and token are never null, though they
        // can be empty in the detail URL.
        SharedPreferences ShaLogin = this.getActivity().getSharedPreferences(
                "LoginMes", Context.MODE_PRIVATE);
        uid = ShaLogin.getString("uid", "");
        token = ShaLogin.getString("token", "");

        return view;
    }

    @Override
    public void onListItemClick(ListView l, View v, int position, long id){
        super.onListItemClick(l, v, position, id);

        // Position minus one indexes the topic list, so the row at position 1 opens topic 0. A tap
        // at position 0 would ask for index -1. Taps on user results do nothing here.
        if(type ==2&&m_SearchTopicsList!=null){
            // The detail URL carries the topic id plus the stored uid and token as query
            // parameters.
            String strVal = "http://api.example/api/web/message_detail.html#?tid=" + m_SearchTopicsList.get(position-1).getTopicsId() + "&uid=" + uid + "&token=" + token;
            Log.i("SearchFragment1", "strVal的值：position的值：" + position);
            UIHelper.showTopicDetail(getActivity(), strVal, m_SearchTopicsList.get(position - 1).getAvatar(), m_SearchTopicsList.get(position - 1).getName());
        }
    }

    private String getFansNum(){
        return num;
    }
    /**
     * Handles every search reply. A JSON body whose "success" is true replaces the results of the
     * current type. Any other body shows the server's "msg" as a toast. A failed request is only
     * logged.
     */
    private final AsyncHttpResponseHandler mSearchHandler = new JsonHttpResponseHandler() {

        @Override
        public void onSuccess(int statusCode, Header[] headers,
                              JSONObject response) {
            super.onSuccess(statusCode, headers, response);
            try {
                Log.e("result","onSuccess = "+response.optBoolean("success"));
                // optBoolean gives false when "success" is absent, so such a reply takes the error
                // branch.
                boolean issuccess = response.optBoolean("success");
                if (issuccess) {

                    Log.e("result1", "response = " + response.toString());
                    if (type == 1) {
                        // The list is cleared before parsing, so a reply with an empty "data"
                        // array shows an empty list.
                        m_SearchUsersList.clear();
                        JSONArray info = response.getJSONArray("data");
                        for (int i = 0; i < info.length(); i++) {

                            JSONObject ob = info.getJSONObject(i);
                            tagSearchUsersItem item = new tagSearchUsersItem();

                            // getString throws on a missing key. The loop then stops in the catch
                            // below, leaving only the items parsed so far and skipping
                            // notifyDataSetChanged.
                            userId = ob.getString("user_id");
                            nick = ob.getString("user_name");
                            userLever = ob.getString("user_level");
                            avatar = ob.getString("avatar");
                            desc = ob.getString("state");
                            whetherAttention = ob.getString("my_focus");

                            item.setUserId(userId);
                            item.setName(nick);
                            item.setUserLever(userLever);
                            item.setAvatar(avatar);
                            item.setDesc(desc);
                            item.setWhetherAttention(whetherAttention);
                            m_SearchUsersList.add(item);
                        }
                        // The adapter is told only after the whole array is read, so the view
                        // redraws once per reply.
                        m_Adapter.notifyDataSetChanged();
                        Log.e("result", "onSuccess = " + issuccess + m_SearchUsersList.toString());
                    } else {
                        Log.e("result","onSuccess = " + issuccess + response.toString());
                        m_SearchTopicsList.clear();

                        JSONArray info = response.getJSONArray("data");

                        for (int i = 0; i < info.length(); i++) {
                            JSONObject ob = info.getJSONObject(i);
                            tagSearchTopicsItem item = new tagSearchTopicsItem();

                            topicId = ob.getString("id");
                            nick = ob.getString("pro_name");
                            avatar = ob.getString("pro_img_link");
                            num = ob.getString("message_count");

                            item.setTopicsId(topicId);
                            item.setName(nick);
                            item.setAvatar(avatar);
                            item.setNum(num);
                            m_SearchTopicsList.add(item);
                        }
                        m_Adapter1.notifyDataSetChanged();
                        Log.e("result", "onSuccess = " + issuccess + m_SearchTopicsList.toString());
                    }
                } else {
                    // A failed reply that also lacks "msg" throws inside getString and ends up in
                    // the catch below, so no toast appears.
                    Log.e("result","onSuccess = "+response.toString());
                    Toast.makeText(AppContext.getInstance(),response.getString("msg"),Toast.LENGTH_SHORT).show();
                }
            } catch (JSONException e) {
                // A JSONException is only printed, leaving the list in whatever state parsing had
                // reached.
                e.printStackTrace();
            }

        }

        // The failure callbacks log the error body, or the raw text when the reply is not JSON,
        // and then defer to the base handler.
        @Override
        public void onFailure(int statusCode, Header[] headers,
                              Throwable throwable, JSONObject errorResponse) {

            Log.e("onFailure", String.valueOf(errorResponse));
            super.onFailure(statusCode, headers, throwable, errorResponse);
        }

        @Override
        public void onFailure(int statusCode, Header[] headers,
                              String responseString, Throwable throwable) {

            Log.e("onFailure", String.valueOf(responseString));
            super.onFailure(statusCode, headers, responseString, throwable);
        }

    };
    /**
     * Sends the search text as "search_name" and the type as a decimal string in "type". The reply
     * arrives through mSearchHandler.
     */
    private void getSearchList(String content,int type) {
        params = new HashMap<>();
        params.put("search_name", content);
        params.put("type", String.valueOf(type));
        ApiHttpClient1.post("api/ixinyingbao/search.html", params, mSearchHandler, 1);
    }
}
