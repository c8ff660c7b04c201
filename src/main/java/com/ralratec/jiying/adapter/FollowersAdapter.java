/*
 * Binds a list of fan entries to list rows, each showing the fan's avatar, name, level and
 * description plus a follow button whose picture shows whether the current user already follows
 * that fan. The constructor loads the saved uid and token and resets two maps keyed by position.
 * getView fills those maps as rows are bound. The follow button's click handler reads them to send
 * a follow or cancel request, and on success it updates the map entry and the list item, and the
 * button picture too if the row still shows that position. Tapping the avatar, name, level or
 * description goes through a per-row OnClick that opens the other user's web page.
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

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.apache.http.Header;
import org.json.JSONObject;

public class FollowersAdapter extends BaseAdapter {
	private LayoutInflater mInflater1 = null;
	private Context context;
	private static RequestParams params;
	private static Map<String, String> mapParams ;	
	/**
	 * Maps each position to a "true"/"false" follow state; it is written on each bind and after
	 * each successful request, and the click handler reads it to choose between follow and cancel.
	 * Because it is static, each new adapter replaces this map for all instances.
	 */
	private static Map<Integer, String> mapwhetherAttention;//每个位置对应一个whetherAttention值	
	/**
	 * Maps each position to the fan's target id, which is sent as the "to" request parameter.
	 */
	private static Map<Integer, String> mapTo;
	/**
	 * Read from the "LoginMes" preferences each time an adapter is constructed, with "" as the
	 * default; both are appended to the other-user page address.
	 */
	private static String  uid,token;
	private static String to;
	private static boolean whetherAttention = false;//是否已经关注了	
	

    public FollowersAdapter(Context context ,ArrayList<tagFansItem> m_FansItemList) {

    	this.context=context;
    	mapwhetherAttention = new HashMap<Integer, String>();
    	mapTo = new HashMap<Integer, String>();
        this.m_FansItemList = m_FansItemList;
		mInflater1 = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);	
		SharedPreferences shareMes = AppContext.getInstance().getSharedPreferences( "LoginMes",Context.MODE_PRIVATE);
		uid = shareMes.getString("uid", "");
		token = shareMes.getString("token", "");
    }
    
    ArrayList<tagFansItem> m_FansItemList;

        @Override
        public int getCount() {
            // A null list and an empty list both give 0 rows, so a null list shows nothing instead
            // of failing.
            return (m_FansItemList != null && m_FansItemList.size() != 0) ? m_FansItemList.size() : 0;
        }

        @Override
        public Object getItem(int position) {
            // Returns the position itself rather than the fan item; code that needs the data reads
            // m_FansItemList directly.
            return position;
        }

        @Override
        public long getItemId(int position) {
            return position;
        }
        
        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {

            ViewHolder holder ;
			final OnClick myClickClass;
            // A freshly inflated row gets one holder and one OnClick, and the OnClick is shared by
            // its four clickable views; both are stored on the row so that recycled rows reuse
            // them.
            if(convertView == null)
            {
				holder = new ViewHolder();	
				myClickClass=new OnClick();
                convertView = mInflater1.inflate(R.layout.list_cell_fans,null);		
    			holder.avatar             = (AvatarView) convertView.findViewById(R.id.iv_avatar11);
                holder.name               = (TextView)convertView.findViewById(R.id.tv_userName11);
                holder.userLever          = (TextView)convertView.findViewById(R.id.tv_userLever11);
                holder.desc               = (TextView)convertView.findViewById(R.id.tv_desc11);
                holder.whetherAttention   = (Button)convertView.findViewById(R.id.bt_whetherAttention);

                holder.avatar.setOnClickListener(myClickClass);
                holder.name.setOnClickListener(myClickClass);
                holder.userLever.setOnClickListener(myClickClass);
                holder.desc.setOnClickListener(myClickClass);
    			convertView.setTag(holder);
    			// The OnClick is stored as a keyed tag under the avatar's resource id, apart from
    			// the holder kept in the plain tag; the else branch reads it back with the same
    			// key.
    			convertView.setTag(holder.avatar.getId(), myClickClass);
            }
            else
            {
            	holder=(ViewHolder)convertView.getTag();
            	myClickClass=(OnClick)convertView.getTag(holder.avatar.getId());
            }
            // A recycled row keeps its old OnClick, so the position must be reset on every bind,
            // or a tap would open the page of the row's previous occupant.
            myClickClass.setPosition(position); 

            holder.avatar.setAvatarUrl(m_FansItemList.get(position).getAvatar());
            holder.name.setText(m_FansItemList.get(position).getName());
            holder.userLever.setText(m_FansItemList.get(position).getUserLever());
            holder.desc.setText(m_FansItemList.get(position).getDesc());

			// Only the exact string "false" shows the not-followed picture; every other value is
			// treated as followed.
			if (m_FansItemList.get(position).getWhetherAttention().equals("false")) 
			{
				holder.whetherAttention.setBackgroundResource(R.drawable.attention_01);
				mapwhetherAttention.put(position, "false");
				com.ralratec.jiying.logic.Log.i("FollowerAdapter","position"+position+"##false");
            } 
            else 
            {
				holder.whetherAttention.setBackgroundResource(R.drawable.attention_02);
				mapwhetherAttention.put(position, "true");
				com.ralratec.jiying.logic.Log.i("FollowerAdapter","position"+position+"##false");
            }

			to=m_FansItemList.get(position).getTo();
			mapTo.put(position, to);
			com.ralratec.jiying.logic.Log.i("FollowerAdapter","to"+to);
			// The tag records which position the button currently shows. The async callbacks
			// compare against it because the row may have been recycled for another position by
			// the time a response arrives.
			holder.whetherAttention.setTag(position);
            final ViewHolder holderCopy=holder;
            // A new listener is attached on every bind, capturing this bind's final position and
            // holder.
            holder.whetherAttention.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					System.out.println("Click on the whetherAttention on ListItem ");

					mapParams = new HashMap<String, String>();
					mapParams.put("to", mapTo.get(position));
					Log.i("#####FollowerAdapter", "to的值："+to);
					
					// The branch reads the map, which holds the state as last updated. For
					// example, if position 4 maps to "true", the request sends operation=cancel
					// with to=mapTo.get(4).
					if (mapwhetherAttention.get(position).equals("true")) 
					{	
						mapParams.put("operation", "cancel");

	                    // Only onSuccess is overridden, so a request that gets no JSON reply
	                    // leaves the map, the item and the picture unchanged. optBoolean gives
	                    // false when "success" is missing.
	                    ApiHttpClient1.post("api/ixinyingbao/follow.html", mapParams, new JsonHttpResponseHandler(){
	                		 @Override
	                         public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
	                    		 super.onSuccess(statusCode, headers, response);
	                    		 Log.e("result", "onSuccess = " + response.optBoolean("success"));
	                    		 boolean issuccess = response.optBoolean("success");
	                    		 if(issuccess){
	                    			 // Example: the user taps row 3 and then scrolls, so this
	                    			 // button now carries tag 10. The reply for row 3 skips the
	                    			 // picture change but still updates the map and item 3, so row
	                    			 // 3 shows the new state the next time it is bound.
	                    			 if (Integer.valueOf(position).equals(holderCopy.whetherAttention.getTag()))
	                    				 holderCopy.whetherAttention.setBackgroundResource(R.drawable.attention_01);
	                    		     mapwhetherAttention.put(position, "false");
	                    		     m_FansItemList.get(position).setWhetherAttention("false");
	          	    			     Toast.makeText(AppContext.getInstance().getApplicationContext(), "取消关注成功！", Toast.LENGTH_SHORT).show();	                    		 
	                    		 }else {
	          	    				 System.out.println("取消关注失败"+response.toString());
	          	    				 Toast.makeText(AppContext.getInstance().getApplicationContext(), "取消关注失败，请重新尝试！", Toast.LENGTH_SHORT).show();
	                    		   }						
	                    	  }
	                    }, 1);
					}else {
		    			 mapParams.put("operation", "follow");
		    			 // Mirrors the cancel branch: on success the position is marked followed
		    			 // and the followed picture is shown if the button still belongs to it.
		    			 ApiHttpClient1.post("api/ixinyingbao/follow.html", mapParams, new JsonHttpResponseHandler(){
		         			 @Override
		         			 public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
		         				super.onSuccess(statusCode, headers, response);
		         				Log.e("result", "onSuccess = " + response.optBoolean("success"));
		         			    boolean issuccess = response.optBoolean("success");
		         				 if(issuccess){
		         					if (Integer.valueOf(position).equals(holderCopy.whetherAttention.getTag()))
		         						holderCopy.whetherAttention.setBackgroundResource(R.drawable.attention_02);
		                    		mapwhetherAttention.put(position,"true");
		                    		m_FansItemList.get(position).setWhetherAttention("true");
		         					Toast.makeText(AppContext.getInstance().getApplicationContext(), "关注成功！", Toast.LENGTH_SHORT).show();
		         				}else {
		         				    System.out.println("取消关注失败"+response.toString());
		         				    Toast.makeText(AppContext.getInstance().getApplicationContext(), "关注失败，请重新尝试！", Toast.LENGTH_SHORT).show();                    		   
		         				}
		         			}
		         		}, 1);
					}
				}
			});
            
			return convertView;
        }
        //关注Fans
    	private void postFansFollower(String rel, int position)
    	{

            params =new RequestParams();

			params.put("to",  m_FansItemList.get(position).getTo());
			params.put("operation", "follow");			

            ApiHttpClient1.post("api/ixinyingbao/follow.html", params, mMyRelationshipHandler);
    	}
        
		//跳转到其他人界面
        class OnClick implements View.OnClickListener{ 
			int position;
			public void setPosition(int i)
			{
				position=i;
			}
			public OnClick() {
			}
			@Override 
			public void onClick(View v) {

				switch (v.getId()) {
				case R.id.iv_avatar11://头像
				case R.id.tv_userName11:
				case R.id.tv_userLever11:
				case R.id.tv_desc11:
					// Builds the other-user page address, putting oid from the item's to value
					// plus the saved uid and token after '#'. It then passes that address, the
					// avatar and the name to UIHelper.showOtherUserCenter.
					String strVal = "http://api.photoapp.example/api/web/other_user.html"
							+"#?oid="+m_FansItemList.get(position).getTo()
							+"&uid="+uid
							+"&token="+token;	
					UIHelper.showOtherUserCenter(context, strVal, m_FansItemList.get(position).getAvatar(), m_FansItemList.get(position).getName());
					Log.i("FansAdapter", "点击图像:"+position);
			default:
				break;
			}
		} 	
	}	
    	
        /**
         * Caches the row's child views so that rebinding a recycled row skips findViewById.
         */
        class ViewHolder {
        	AvatarView 	avatar;
            TextView    name;
            TextView    userLever;
            TextView    desc;
            Button      whetherAttention;
        }
        
    	/**
    	 * 关注我的人，互相关注回调
    	 */
    	private final AsyncHttpResponseHandler mMyRelationshipHandler =new JsonHttpResponseHandler(){
    		 @Override
    		 public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
    		 super.onSuccess(statusCode, headers, response);
    			
    		 Log.e("result", "onSuccess = " + response.optBoolean("success"));
    		 boolean issuccess = response.optBoolean("success");
    		 if(issuccess){
    			 Toast.makeText(AppContext.getInstance().getApplicationContext(), "取消关注成功！", Toast.LENGTH_SHORT).show();
    		 }else {
    			 Toast.makeText(AppContext.getInstance().getApplicationContext(), "取消关注失败，请重新尝试！", Toast.LENGTH_SHORT).show();	 		 
    	         }
    			
    		 }	 
    	 };  
            
}
