/*
 * Shows a list of the hottest users fetched from the server, each rendered by the fans adapter.
 * Attaching to an activity sends a POST request when the device is online and shows a spinner that
 * the response handler later dismisses. onCreate binds the adapter to the user list, and the
 * handler appends parsed users to that list and notifies the adapter. List item clicks here only
 * pass through to the base class.
 */
package com.ralratec.jiying.fragment;

import android.app.Activity;
import android.app.ProgressDialog;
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
import com.ralratec.jiying.adapter.FansAdapter;
import com.ralratec.jiying.api.ApiHttpClient1;
import com.ralratec.jiying.bean.tagFansItem;
import com.ralratec.jiying.ui.empty.EmptyLayout;
import com.ralratec.jiying.util.TDevice;

import java.util.ArrayList;

import org.apache.http.Header;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 最火用户
 */
public class HottestUsersFragment extends ListFragment implements SwipeRefreshLayout.OnRefreshListener,AdapterView.OnItemClickListener {
	/**
	 * Spinner for the current request, closed by the handler on success or failure.
	 */
	ProgressDialog pd;
	/**
	 * Static and reassigned by each instance's onCreate; the handler notifies this shared
	 * reference.
	 */
	public static FansAdapter m_Adapter;
	/**
	 * Only appended to by the handler and never cleared in this class, so repeated fetches
	 * accumulate.
	 */
	ArrayList<tagFansItem> m_FansList = new ArrayList<tagFansItem>();
	@InjectView(R.id.error_layout)      EmptyLayout mErrorLayout;
	/**
	 * Per-element scratch values, static and shared across instances, copied into each new item.
	 */
	private static String nick;
	private static String  userLever;
	private static String avatar;
	private static String desc;
	private static String fansFollowerId;
	private static String whetherAttention;


	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		// The request may start before onCreate builds m_Adapter, and the handler depends on it
		// existing when the reply lands; offline, only a toast appears.
		if (TDevice.hasInternet()) {
			getHotUsersList();
		} else {
			AppContext.showToast(R.string.tip_no_internet);
		}
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		m_Adapter = new FansAdapter(getActivity(), m_FansList);
		setListAdapter(m_Adapter);
	}
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,Bundle savedInstanceState) {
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
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// Toasts the clicked position.
		Toast.makeText(getActivity().getApplicationContext(), "当前点击的页面是" + position, Toast.LENGTH_SHORT).show();
	}
	@Override
	public void onRefresh() {

	}
	/**
	 * 获取最火用户列表
	 */
	private void getHotUsersList() {

		// Each call makes a new dialog, and pd then refers to that one alone.
		pd = new ProgressDialog(getActivity());
		pd.setProgressStyle(ProgressDialog.STYLE_SPINNER);
		pd.setMessage("数据载入中，请稍候！");
		pd.show();
		// Posts without parameters to the hot-user endpoint; mGetHotUsersHandler receives the
		// reply.
		ApiHttpClient1.post("api/iapp/get_hot_user.html",null, mGetHotUsersHandler,1);
	}
	private final AsyncHttpResponseHandler mGetHotUsersHandler = new JsonHttpResponseHandler() {
		@Override
		public void onSuccess(int statusCode, Header[] headers,JSONObject response) {
			super.onSuccess(statusCode, headers, response);
			Log.e("result", "onSuccess = " + response.optBoolean("success"));
			// A missing or non-boolean success key reads as false and leads to the failure toast.
			boolean issuccess = response.optBoolean("success");
			// Dismissed before parsing, so the dialog goes away even if parsing later fails.
			pd.dismiss();
			if (issuccess==true) {
				try {
					// A missing field throws out of the loop at that element. Users parsed before
					// it remain in m_FansList, but notifyDataSetChanged is skipped; for five
					// entries where the fourth lacks avatar, three are added without a refresh.
					JSONArray info = response.getJSONArray("data");
					for (int i = 0; i < info.length(); i++) {
						JSONObject ob = info.getJSONObject(i);
						tagFansItem item = new tagFansItem();
						nick = ob.getString("name");
						userLever = ob.getString("user_level");
						avatar = ob.getString("avatar");
						desc = ob.getString("state");
						// my_focus is kept as a string and passed to the item unchanged, and id
						// likewise goes in through setTo.
						whetherAttention = ob.getString("my_focus");
						fansFollowerId = ob.getString("id");
						item.setName(nick);
						item.setUserLever(userLever);
						item.setAvatar(avatar);
						item.setDesc(desc);
						item.setWhetherAttention(whetherAttention);
						item.setTo(fansFollowerId);
						m_FansList.add(item);
					}
					// Reached only when every element has parsed.
					m_Adapter.notifyDataSetChanged();
					Log.e("result", "onSuccess = " + issuccess
							+ m_FansList.toString());
				} catch (JSONException e) {
					e.printStackTrace();
				}
			} else {
				Log.e("result", "onSuccess = " + response.toString());
				Toast.makeText(AppContext.getInstance(), "获取信息失败，请重新获取！", Toast.LENGTH_SHORT).show();
			}
		}

		@Override
		public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONObject errorResponse) {
			// Converts the JSON error body to text, with null becoming the string "null", and
			// reuses the string overload.
			onFailure(statusCode, headers, String.valueOf(errorResponse), throwable);
		}

		@Override
		public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
			super.onFailure(statusCode, headers, responseString, throwable);
			// Any failure closes the spinner and shows the no-internet tip, regardless of status
			// code.
			pd.dismiss();
			AppContext.showToast(R.string.tip_no_internet);
		}
	};
}
