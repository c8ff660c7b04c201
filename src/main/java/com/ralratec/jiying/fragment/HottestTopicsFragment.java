/*
 * Shows a list of the hottest topics fetched from the server. Attaching to an activity starts a
 * POST request when the device is online and shows a spinner that the response handler later
 * dismisses. onCreate binds the adapter to the item list, and the handler appends parsed topics to
 * that list and notifies the adapter. Login uid and token, read in onCreateView, are later joined
 * with the tapped item's id into a detail page URL that is opened on list item clicks.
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
import com.ralratec.jiying.AppContext;
import com.ralratec.jiying.R;
import com.ralratec.jiying.adapter.HottestTopicsAdapter;
import com.ralratec.jiying.api.ApiHttpClient1;
import com.ralratec.jiying.bean.tagHottestTopicsItem;
import com.ralratec.jiying.ui.empty.EmptyLayout;
import com.ralratec.jiying.util.TDevice;
import com.ralratec.jiying.util.UIHelper;

import java.util.ArrayList;

import org.apache.http.Header;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 最火话题
 */
public class HottestTopicsFragment extends ListFragment implements SwipeRefreshLayout.OnRefreshListener,AdapterView.OnItemClickListener {
	/**
	 * Spinner for the pending request; it is replaced on each fetch and dismissed by both the
	 * success and failure paths of the handler.
	 */
	ProgressDialog pd;
	/**
	 * Static, so each instance's onCreate overwrites it, and the handler notifies whichever
	 * adapter was built last.
	 */
	public static HottestTopicsAdapter m_Adapter;
	/**
	 * Backing list of the adapter; the handler only appends to it, so a second fetch adds its
	 * results after those already held.
	 */
	ArrayList<tagHottestTopicsItem> m_HottestTopicsItemList = new ArrayList<tagHottestTopicsItem>();
	/**
	 * Injected in onCreateView; search treats a non-null value as proof that the view exists.
	 */
	@InjectView(R.id.error_layout)      EmptyLayout mErrorLayout;
	private String mSearch;

	/**
	 * Scratch slots written for each parsed element and then copied into the new item; being
	 * static, they are shared by all instances.
	 */
	private static String nick;
	private static String avatar;
	private static String topicNum;
	private static String topicId;



	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		// The request starts here, ahead of onCreate, so the handler relies on m_Adapter having
		// been built by the time the reply arrives; without internet only a toast is shown and
		// nothing is fetched.
		if (TDevice.hasInternet()) {
			getHotThemesList();

		} else {
			AppContext.showToast(R.string.tip_no_internet);
		}
	}
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		m_Adapter = new HottestTopicsAdapter(getActivity(), m_HottestTopicsItemList);
		setListAdapter(m_Adapter);
	}
	public void search(String search) {
		// Stores the term and refetches only once the view is injected; before onCreateView, the
		// call records mSearch and does nothing else.
		mSearch = search;
		if (mErrorLayout != null) {
			mErrorLayout.setErrorType(EmptyLayout.NETWORK_LOADING);
			getHotThemesList();
		}
	}
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fragment_pull_refresh_listview1, container, false);
		ButterKnife.inject(this, view);
		// 初始化数据
		SharedPreferences ic = getActivity().getSharedPreferences("LoginMes", Context.MODE_PRIVATE);
		// Both default to an empty string when the login preferences lack them; they are static
		// and feed the detail URL built on item clicks.
		uid = ic.getString("uid", "");
		token = ic.getString("token", "");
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
	/**
	 * 列表项点击：打开话题详情
	 */
			@Override
			public void onListItemClick(ListView l, View v, int position, long id) {
				super.onListItemClick(l, v, position, id);
				// Positions are offset by one, so list position 1 reads item 0; the string always
				// contains "&token=", so the logging cut below never gets -1 and keeps only the
				// part before the token.
				String strVal = "https://api.appsite.example/api/web/message_detail.html"+"#?tid="+m_HottestTopicsItemList.get(position-1).getId()+"&uid="+uid+"&token="+token;
				// 日志中不输出token
				Log.i("HottestTopicsFragment",strVal.substring(0, strVal.indexOf("&token=")));
				// The clicked item's avatar and name are passed along with the URL for the detail
				// screen.
				UIHelper.showTopicDetail(getActivity(),strVal,m_HottestTopicsItemList.get(position-1).getAvatar(),m_HottestTopicsItemList.get(position-1).getName());
			}
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// Shows a toast with the raw clicked position.
				Toast.makeText(getActivity().getApplicationContext(), "当前点击的页面是" + position, Toast.LENGTH_SHORT).show();
			}
			/**
			 * Static login values read in onCreateView and shared by every instance of this
			 * fragment.
			 */
			private static String uid;
			private static String token;
			@Override
			public void onRefresh() {

			}
	/**
	 * 获取最火话题列表
	 */
	private void getHotThemesList() {


		// A fresh dialog is created on each call; pd keeps only the newest, which is the one the
		// handler dismisses.
		pd = new ProgressDialog(getActivity());
		pd.setProgressStyle(ProgressDialog.STYLE_SPINNER);
		pd.setMessage("数据载入中，请稍候！");
		pd.show();
		// Sends no parameters; the reply is delivered to mGetHotThemeHandler.
		ApiHttpClient1.post("api/iapp/get_hot_theme.html",null, mGetHotThemeHandler,1);
	}
	/**
	 * Created along with the fragment instance, so it exists before onAttach issues the first
	 * request.
	 */
	private final AsyncHttpResponseHandler mGetHotThemeHandler = new JsonHttpResponseHandler() {
		@Override
		public void onSuccess(int statusCode, Header[] headers,JSONObject response) {
			super.onSuccess(statusCode, headers, response);
			Log.e("result", "onSuccess = " + response.optBoolean("success"));
			// optBoolean yields false when the key is missing or not a boolean, so such replies
			// take the failure toast path.
			boolean issuccess = response.optBoolean("success");
			// Dismissed before parsing, so the dialog goes away even if parsing later fails.
			pd.dismiss();
			if (issuccess==true) {
				try {
					// getJSONArray and getString throw JSONException on a missing key. The catch
					// sits outside the loop, so with three elements where the second lacks id, the
					// first item stays in the list, the loop stops and the adapter is not
					// notified.
					JSONArray info = response.getJSONArray("data");
					for (int i = 0; i < info.length(); i++) {
						JSONObject ob = info.getJSONObject(i);
						tagHottestTopicsItem item = new tagHottestTopicsItem();
						nick = ob.getString("pro_name");
						avatar = ob.getString("pro_img_link");
						topicNum=ob.getString("message_count");
						topicId = ob.getString("id");
						item.setName(nick);
						item.setAvatar(avatar);
						item.setNum(topicNum);
						item.setId(topicId);
						m_HottestTopicsItemList.add(item);
					}
					// Reached only after every element has parsed.
					m_Adapter.notifyDataSetChanged();
					Log.e("result", "onSuccess = " + issuccess
							+ m_HottestTopicsItemList.toString());
				} catch (JSONException e) {
					e.printStackTrace();
				}
			} else {
				// Logs the whole reply before telling the user the fetch failed.
				Log.e("result", "onSuccess = " + response.toString());
				Toast.makeText(AppContext.getInstance(), "获取信息失败，请重新获取！", Toast.LENGTH_SHORT).show();
			}
		}

		@Override
		public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONObject errorResponse) {
			// Funnels JSON error bodies into the string overload; String.valueOf turns a null body
			// into the text "null".
			onFailure(statusCode, headers, String.valueOf(errorResponse), throwable);
		}

		@Override
		public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
			super.onFailure(statusCode, headers, responseString, throwable);
			// Every failure ends the spinner and reports a missing connection, whatever the status
			// code.
			pd.dismiss();
			AppContext.showToast(R.string.tip_no_internet);
		}
	};
}
