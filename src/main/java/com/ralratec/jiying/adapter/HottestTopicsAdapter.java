/*
 * Binds a list of hot topics to rows, each showing a square cover image, the topic name and a
 * count followed by a localized suffix. The constructor loads the saved uid and token. getView
 * reuses rows through a cached holder and attaches a click listener to the cover that opens the
 * topic's detail web page with those credentials. postFansFollower and its handler send a follow
 * request and report the result with a toast.
 */
package com.ralratec.jiying.adapter;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;
import android.widget.Toast;

import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.JsonHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.ralratec.jiying.AppContext;
import com.ralratec.jiying.R;
import com.ralratec.jiying.api.ApiHttpClient1;
import com.ralratec.jiying.bean.tagHottestTopicsItem;
import com.ralratec.jiying.logic.Util;
import com.ralratec.jiying.util.UIHelper;
import com.ralratec.jiying.widget.SquareAvatarView;

import java.util.ArrayList;
import java.util.Map;

import org.apache.http.Header;
import org.json.JSONObject;

public class HottestTopicsAdapter extends BaseAdapter {
	private LayoutInflater mInflater1 = null;
	private Context context;
	private static RequestParams params;
	private static Map<String, String> mapParams ;
	/**
	 * Loaded from "LoginMes" when the adapter is constructed, with "" as the default; because they
	 * are static, the most recently built adapter's values apply to all instances.
	 */
	private static String  uid,token;
	private static String  messageId;


    public HottestTopicsAdapter(Context context ,ArrayList<tagHottestTopicsItem> m_HottestTopicsItemList) {

    	this.context=context;

        this.m_HottestTopicsItemList = m_HottestTopicsItemList;
		mInflater1 = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);	
		SharedPreferences shareMes = AppContext.getInstance().getSharedPreferences( "LoginMes",Context.MODE_PRIVATE);
		uid = shareMes.getString("uid", "");
		token = shareMes.getString("token", "");
    }
    
    ArrayList<tagHottestTopicsItem> m_HottestTopicsItemList;

        @Override
        public int getCount() {
            // A null list and an empty list both give 0 rows.
            return (m_HottestTopicsItemList != null && m_HottestTopicsItemList.size() != 0) ? m_HottestTopicsItemList.size() : 0;
        }

        @Override
        public Object getItem(int position) {
            // Returns the position, not the topic item.
            return position;
        }

        @Override
        public long getItemId(int position) {
            return position;
        }
            
        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {

			HottestTopicsItem itemview;
            // Only a null convertView causes inflation; otherwise the holder from the view's tag
            // is reused, so every field below must be set on each bind.
            if(convertView == null)
            {

                itemview = new HottestTopicsItem();
                convertView = mInflater1.inflate(R.layout.list_cell_hottesttopics,null);
                itemview.avatar = (SquareAvatarView) convertView.findViewById(R.id.iv_hottest_topics_avatar);
                itemview.name   = (TextView)convertView.findViewById(R.id.tv_hottest_topics_name);
                itemview.num    = (TextView) convertView.findViewById(R.id.tv_hottest_topics_num);
                convertView.setTag(itemview);
            }
            else
            {
                itemview = (HottestTopicsItem)convertView.getTag();
            }

            String str = m_HottestTopicsItemList.get(position).getAvatar();
			Util.returnBitMap("http://api.photoapp.example/api/xinyingbaoapp/get_img.html?img_id="+"55fbe4bb29efe50e053d69df");
			itemview.avatar.setAvatarUrl(m_HottestTopicsItemList.get(position).getAvatar());
			itemview.name.setText(m_HottestTopicsItemList.get(position).getName());
			// The count is concatenated with a string resource; for example, a count of 12 is
			// shown as 12 followed by the suffix text.
			itemview.num.setText(m_HottestTopicsItemList.get(position).getNum()+AppContext.getInstance().getString(R.string.str_search_topics_Num));

			// A new listener is set on every bind, so a recycled row always opens the topic at its
			// current position.
			itemview.avatar.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View view) {
					// The detail address carries tid from the item's id plus the saved uid and
					// token after '#'. UIHelper.showTopicDetail also receives the cover and the
					// name.
					String StrSend="http://api.photoapp.example/api/web/message_detail.html"
							+"#?tid="+m_HottestTopicsItemList.get(position).getId()
							+"&uid="+uid
							+"&token="+token;
					Log.i("HottestTopicsFragment","tid="+m_HottestTopicsItemList.get(position).getId());
					
					UIHelper.showTopicDetail(context, StrSend, m_HottestTopicsItemList.get(position).getAvatar(), m_HottestTopicsItemList.get(position).getName());
				}
			});
			
			return convertView;
        }

    	/**
    	 * Posts only operation=follow, with no target parameter, through mMyRelationshipHandler;
    	 * the rows are not changed.
    	 */
    	private void postFansFollower(String rel, int position)
    	{

           
            params =new RequestParams();

			params.put("operation", "follow");			

            ApiHttpClient1.post("api/ixinyingbao/follow.html", params, mMyRelationshipHandler);
    	}

        /**
         * Holder cached in each row's tag.
         */
        class HottestTopicsItem {
            SquareAvatarView 	avatar;
            TextView    name;
            TextView    num;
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
