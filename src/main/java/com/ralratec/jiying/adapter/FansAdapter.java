/*
 * Shows tagFansItem rows with avatar, name, level, description and a follow button, and sends
 * follow or cancel requests through ApiHttpClient1. As rows are bound, getView records each
 * position's follow state and target id in static maps. The button's listener reads these maps to
 * choose the operation, and on a successful JSON reply it updates the map, the item and, if the
 * row still shows that position, the button image. Taps on the avatar, name, level or description
 * go to an OnClick that opens the other user's page with the uid and token read at construction.
 */
package com.ralratec.jiying.adapter;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.JsonHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.ralratec.jiying.AppContext;
import com.ralratec.jiying.R;
import com.ralratec.jiying.api.ApiHttpClient1;
import com.ralratec.jiying.bean.tagFansItem;
import com.ralratec.jiying.util.UIHelper;
import com.ralratec.jiying.widget.AvatarView;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.apache.http.Header;
import org.json.JSONObject;

public class FansAdapter extends BaseAdapter{
	
	private LayoutInflater mInflater1 = null;
	private static String TAG = "FansAdapter";
	private static int currentPosition = -1;
	private Context context;
	/**
	 * The static fields are shared by every FansAdapter instance. Each constructor replaces the
	 * two maps and rereads uid and token, so the most recently constructed adapter determines
	 * their contents.
	 */
	private static Map<String , String> mapParams;
	private static boolean whetherAttention;
	private static Map<Integer , String> mapwhetherAttention;
	
	private static String uid,token;
	
	private static RequestParams params;
	
	private static Map<Integer , String> mapTo;
	private static String to;
	
	ArrayList<tagFansItem> m_FansItemList;

	
	
	public FansAdapter(Context context, ArrayList<tagFansItem> fansItemList) {
		this.context = context;
		FansAdapter.mapwhetherAttention = new HashMap<Integer , String>();
		FansAdapter.mapTo = new HashMap<Integer , String>();
		
		m_FansItemList = fansItemList;
		this.mInflater1 = (LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		// uid and token come from the LoginMes preferences and default to empty strings when
		// absent. They are read only here, so a later login is not picked up until another
		// FansAdapter is constructed.
		SharedPreferences sp = AppContext.getInstance().getSharedPreferences("LoginMes", Context.MODE_PRIVATE);
		uid= sp.getString("uid", "");		
		token = sp.getString("token", "");
	}

	@Override
	public int getCount() {
		
		// A null list and an empty list both count as zero rows, so the list can be shown before
		// data arrives.
		int i = 0;
		if(m_FansItemList == null || m_FansItemList.size() == 0 ) {
			i = 0;
		}else{
			com.ralratec.jiying.logic.Log.i(TAG, "m_FansItemList.size():" + m_FansItemList.size());
			i = m_FansItemList.size();
		}
		return i;
	}

	@Override
	public Object getItem(int position) {
		return position;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {		
		
		final ViewHolder holder;
		OnClick listener;
		currentPosition = position;

		// One OnClick is created per inflated view and stored under the avatar's id as a tag key,
		// next to the holder in the plain tag. setTag with a key needs a resource id, which the
		// avatar's id is.
		if(convertView == null) {
			holder = new ViewHolder();
			listener = new OnClick();
			convertView = mInflater1.inflate(R.layout.list_cell_fans, null);

			holder.avatar = (AvatarView) convertView.findViewById(R.id.iv_avatar11);
			holder.name = (TextView)convertView.findViewById(R.id.tv_userName11);
			holder.userLever = (TextView)convertView.findViewById(R.id.tv_userLever11);
			holder.desc = (TextView)convertView.findViewById(R.id.tv_desc11);
			holder.whetherAttention = (Button) convertView.findViewById(R.id.bt_whetherAttention);
			//添加对图像事件的监听
			holder.avatar.setOnClickListener(listener);
			//添加对用户名事件的监听
			holder.name.setOnClickListener(listener);
			//添加对用户等级事件的监听
			holder.userLever.setOnClickListener(listener);
			//添加对用户描述事件的监听
			holder.desc.setOnClickListener(listener);         
			
			convertView.setTag(holder);   
			//绑定一个特殊的ID
			convertView.setTag(holder.avatar.getId() , listener);
		} else {
			holder = (ViewHolder) convertView.getTag();
			//得到对应的监听器 
			listener = (OnClick) convertView.getTag(holder.avatar.getId());
		}
		//设置position
		listener.setPosition(position);
		Log.d(TAG,"position is " + position + " listener is " + listener.toString());
		holder.avatar.setAvatarUrl(m_FansItemList.get(position).getAvatar());
		holder.name.setText(m_FansItemList.get(position).getName());
		holder.userLever.setText(m_FansItemList.get(position).getUserLever());
		holder.desc.setText(m_FansItemList.get(position).getDesc());
		// Only the exact string "false" counts as not followed; any other value, including "" or
		// "TRUE", shows attention_02 and records "true". getWhetherAttention must not return null
		// here.
		if( m_FansItemList.get(position).getWhetherAttention().equals("false")){
			holder.whetherAttention.setBackgroundResource(R.drawable.attention_01);
			mapwhetherAttention.put(position, "false");
		}else {
			holder.whetherAttention.setBackgroundResource(R.drawable.attention_02);
			mapwhetherAttention.put(position, "true");
		}
		to= m_FansItemList.get(position).getTo();
		mapTo.put(position, to);
		Log.i("#####FansAdapter", "to的值："+to);
		// The button's tag records which position the row currently shows, so the reply handlers
		// can check it later.
		holder.whetherAttention.setTag(position);
		
		holder.whetherAttention.setOnClickListener(new View.OnClickListener(){
			@Override   
			public void onClick(View v) {
				System.out.println("Click on the whetherAttention on ListItem ");
				// Each bind installs a new listener that captures that bind's position and holder.
				// The operation is chosen from mapwhetherAttention rather than from the item, and
				// both are updated together on success.
				mapParams = new HashMap<String, String>();
				mapParams.put("to", mapTo.get(position));
				if (mapwhetherAttention.get(position).equals("false")) {
					mapParams.put("operation", "follow");
					//调用接口关注
					ApiHttpClient1.post("api/ixinyingbao/follow.html",mapParams,new JsonHttpResponseHandler(){
				                   @Override
				                   public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
				                           super.onSuccess(statusCode, headers, response);
				                           Log.e("result", "onSuccess = " + response.optBoolean("success") );           
				                           // optBoolean returns false when the key is missing or
				                           // not a boolean, so such replies get the failure toast.
				                           // Only onSuccess is overridden, so no toast appears
				                           // when no JSON object arrives.
				                           boolean issuccess = response.optBoolean("success");
				                           if( issuccess){
				                        	   // The image changes only if the view still shows the
				                        	   // clicked position. For example, if row 3 sends a
				                        	   // request and the view is rebound to row 10 before
				                        	   // the reply, the tag is 10, so the image is left
				                        	   // alone while the map and item for 3 are still
				                        	   // updated.
				                        	   if (Integer.valueOf(position).equals(holder.whetherAttention.getTag()))
				                        		   holder.whetherAttention.setBackgroundResource(R.drawable.attention_02);
				        					   mapwhetherAttention.put(position, "true");
				        					   m_FansItemList.get(position).setWhetherAttention("true");
				        					   Toast.makeText(AppContext.getInstance().getApplicationContext(), "关注成功！", Toast.LENGTH_SHORT).show();
				                           }else {
				                        	   Toast.makeText(AppContext.getInstance().getApplicationContext(), "关注失败，请重新尝试！", Toast.LENGTH_SHORT).show();
				                           }
					                       	
				                              }				                 
				                  },1);
					} else {
						mapParams.put("operation", "cancel");
						//取消关注接口调用				
						ApiHttpClient1.post("api/ixinyingbao/follow.html",mapParams, new  JsonHttpResponseHandler(){
					                   @Override
					                   public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
					                           super.onSuccess(statusCode, headers, response);
					                           Log.e("result", "onSuccess = " + response.optBoolean("success") );	
					                           boolean issuccess = response.optBoolean("success");
					                           if( issuccess){
					                        	   if (Integer.valueOf(position).equals(holder.whetherAttention.getTag()))
					                        		   holder.whetherAttention.setBackgroundResource(R.drawable.attention_01);
			                        			   mapwhetherAttention.put(position, "false");
			                        			   m_FansItemList.get(position).setWhetherAttention("false");
			                        			   Toast.makeText(AppContext.getInstance().getApplicationContext(), "取消关注成功！", Toast.LENGTH_SHORT).show();
		                            	   }else {
		                            		   Toast.makeText(AppContext.getInstance().getApplicationContext(), "取消关注失败，请重新尝试！", Toast.LENGTH_SHORT).show();
		                            	   }
					                       	
					                  	}					                 
					                  },1);
					}								
			}				
		});

		return convertView;
	}
	//关注指定位置的粉丝
	private void postFansFollower(String to , int position) {
		// Sends the target id read from the item at position with operation follow. The reply goes
		// to mMyRelationshipHandler, which only shows a toast and changes no row state.
		params = new RequestParams();
		params.put("to" , m_FansItemList.get(position).getTo());
		params.put("operation", "follow");
		ApiHttpClient1.post("api/ixinyingbao/follow.html",params,mMyRelationshipHandler);	
		
	}
		
			
	private final AsyncHttpResponseHandler mMyRelationshipHandler =
            new JsonHttpResponseHandler() {
                   @Override
                   public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
                           super.onSuccess(statusCode, headers, response);
                           Log.e("result", "onSuccess = " + response.optBoolean("success") );           
                           boolean issuccess = response.optBoolean("success");
                           if( issuccess){
                        	   Toast.makeText(AppContext.getInstance().getApplicationContext(), "关注/取消成功！", Toast.LENGTH_SHORT).show();
                           }else {
                        	   Toast.makeText(AppContext.getInstance().getApplicationContext(), "关注/取消失败，请重新尝试！", Toast.LENGTH_SHORT).show();
                           }
 
                   	}
                  
                  };
	
	class ViewHolder {
		AvatarView avatar;
		TextView name;
		TextView userLever;
		TextView desc;
		Button whetherAttention;
	}
	
	/**
	 * Null becomes an empty string, and other values are form-encoded in UTF-8, so "a b&c" becomes
	 * "a+b%26c". Every Java platform must support UTF-8, so the catch branch is not expected to
	 * run.
	 */
	private static String encodeParam(String value) {
		if (value == null) {
			return "";
		}
		try {
			return URLEncoder.encode(value, "UTF-8");
		} catch (UnsupportedEncodingException e) {
			return "";
		}
	}
	
	/**
	 * Handles taps on the four row views of one recycled view, reading the item at the position
	 * last set by getView.
	 */
	class OnClick implements View.OnClickListener {
		//记录位置
		int position;
		/**
		 * 设置需要监听的位置
		 *
		 * @param position the position of the item which is clicked.
		 */
		public void setPosition(int position) {
			this.position = position;
		}
		@Override
        public void onClick(View v) {
			int id = v.getId();
			switch (id) {
			case R.id.iv_avatar11:
			case R.id.tv_userName11:
			case R.id.tv_userLever11:
			// All four ids share one branch: the target id, uid and token are encoded into the
			// page address, which is passed with the item's avatar and name to
			// UIHelper.showOtherUserCenter. Taps on any other view are ignored.
			case R.id.tv_desc11:																
					// 传递登录的用户的ID信息和用户token和用户关注
					String strVal = "https://api.photoapp.example/api/web/other_user.html#?oid="
							+ encodeParam(m_FansItemList.get(position).getTo())
							+ "&uid=" + encodeParam(uid)
							+ "&token=" + encodeParam(token);
					UIHelper.showOtherUserCenter(context, strVal , m_FansItemList.get(position).getAvatar(),m_FansItemList.get(position).getName());
					Log.i("FansAdapter", "点击图像:" + position);

					break;
			default:
				break;
			}
		}
}
}
