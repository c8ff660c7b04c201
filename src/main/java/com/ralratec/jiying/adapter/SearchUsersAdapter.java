/*
 * Binds user search results to rows with an avatar, name, level, description and a follow button,
 * and lets the user follow or unfollow each one. As rows are bound, each position's follow state
 * ("true" or "false") and target user id are mirrored into two static maps. The button's click
 * handler reads those maps to choose the "follow" or "cancel" operation it posts through
 * ApiHttpClient1. On a successful reply the handler updates the map and the list item, and
 * repaints the button if it still shows that position. Taps on the avatar, name, level or
 * description open the other user's page with the uid and token read at construction.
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

import com.loopj.android.http.JsonHttpResponseHandler;
import com.ralratec.jiying.AppContext;
import com.ralratec.jiying.R;
import com.ralratec.jiying.api.ApiHttpClient1;
import com.ralratec.jiying.bean.tagSearchUsersItem;
import com.ralratec.jiying.util.UIHelper;
import com.ralratec.jiying.widget.AvatarView;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.apache.http.Header;
import org.json.JSONObject;

public class SearchUsersAdapter extends BaseAdapter {

    private LayoutInflater mInflater1 = null;
    ArrayList<tagSearchUsersItem> m_SearchUsersItemList;

    /**
     * uid and token are static, so constructing any instance reloads them from the "LoginMes"
     * preferences for all instances. Missing keys give empty strings.
     */
    private static String uid;
    private static String token;
    private Context context;
    private static Map<String,String> mapParams;
    private static boolean whetherAttention;
    /**
     * Position-keyed maps filled in getView. They are static and replaced by each constructor, so
     * live instances share whichever maps were created last.
     */
    private static Map<Integer,String> mapwhetherAttention;
    private static Map<Integer,String> mapTo;
    private static String userId;

    public SearchUsersAdapter (Context context, ArrayList<tagSearchUsersItem> m_SearchUsersItemList){
        this.context=context;
        mapwhetherAttention = new HashMap<Integer, String>();
        mapTo = new HashMap<Integer, String>();
        this.m_SearchUsersItemList = m_SearchUsersItemList;
        mInflater1 = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        SharedPreferences sp = AppContext.getInstance().getSharedPreferences("LoginMes", Context.MODE_PRIVATE);
        uid = sp.getString("uid", "");
        token = sp.getString("token", "");
    }

    @Override
    public int getCount() {
        if (m_SearchUsersItemList != null && m_SearchUsersItemList.size() != 0) {
            return m_SearchUsersItemList.size();
        } else {
            return 0;
        }
    }

    @Override
    public Object getItem(int position) {
        // Returns the position, boxed, not the user item.
        return position;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        OnClick listener;
        // A new row gets both a holder and an OnClick listener. The listener is kept in a keyed
        // tag under the avatar's id, so a recycled row reuses the same listener.
        if (convertView == null) {
            holder = new ViewHolder();
            listener = new OnClick();

            convertView = mInflater1.inflate(R.layout.list_cell_fans,null);

            holder.avatar = (AvatarView)convertView.findViewById(R.id.iv_avatar11);
            holder.name = (TextView)convertView.findViewById(R.id.tv_userName11);
            holder.userLever = (TextView)convertView.findViewById(R.id.tv_userLever11);
            holder.desc = (TextView)convertView.findViewById(R.id.tv_desc11);
            holder.whetherAttention = (Button)convertView.findViewById(R.id.bt_whetherAttention);

            holder.avatar.setOnClickListener(listener);
            holder.name.setOnClickListener(listener);
            holder.userLever.setOnClickListener(listener);
            holder.desc.setOnClickListener(listener);

            convertView.setTag(holder);
            // setTag with a key needs an id resource as the key, and the avatar's view id serves
            // as that key.
            convertView.setTag(holder.avatar.getId(), listener);
        }else{
            holder = (ViewHolder)convertView.getTag();
            listener = (OnClick)convertView.getTag(holder.avatar.getId());
        }
        // The row may be recycled from another position, so the shared listener must be given the
        // current position on every bind.
        listener.setPosition(position);
        holder.avatar.setAvatarUrl(m_SearchUsersItemList.get(position).getAvatar());
        holder.name.setText(m_SearchUsersItemList.get(position).getName());
        holder.userLever.setText(m_SearchUsersItemList.get(position).getUserLever());
        holder.desc.setText(m_SearchUsersItemList.get(position).getDesc());
        // Only the exact string "false" counts as not followed. Any other value is stored as
        // followed.
        if (m_SearchUsersItemList.get(position).getWhetherAttention().equals("false")) {
            holder.whetherAttention.setBackgroundResource(R.drawable.attention_01);
            mapwhetherAttention.put(position, "false");
        }else{
            holder.whetherAttention.setBackgroundResource(R.drawable.attention_02);
            mapwhetherAttention.put(position, "true");
        }

        userId = m_SearchUsersItemList.get(position).getUserId();
        mapTo.put(position,userId);
        // Tagging the button with its position lets the asynchronous reply check that the button
        // still belongs to this row before repainting it.
        holder.whetherAttention.setTag(position);

        final ViewHolder holder1 = holder;
        //增加关注的监听
        holder.whetherAttention.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                System.out.println("Click on the whetherAttention on ListItem ");

                // mapParams is static and rebuilt on each click. "to" carries the user id mapped
                // to this position.
                mapParams = new HashMap<String, String>();
                mapParams.put("to", mapTo.get(position));
                //true则已经关注
                if ((mapwhetherAttention.get(position)).equals("true")) {
                    mapParams.put("operation", "cancel");
                    ApiHttpClient1.post("api/ixinyingbao/follow.html", mapParams,new JsonHttpResponseHandler(){
                        @Override
                        public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
                            super.onSuccess(statusCode, headers, response);
                            Log.e("result", "onSuccess = " + response.optBoolean("success"));
                            boolean issuccess = response.optBoolean("success");
                            if (issuccess) {
                                // The button may have been rebound to another position while the
                                // request was in flight. Its background changes only when its tag
                                // still equals this position, but the map and the item are updated
                                // either way.
                                if (Integer.valueOf(position).equals(holder1.whetherAttention.getTag()))
                                    holder1.whetherAttention.setBackgroundResource(R.drawable.attention_01);
                                mapwhetherAttention.put(position,"false");
                                m_SearchUsersItemList.get(position).setWhetherAttention("false");
                                Toast.makeText(AppContext.getInstance().getApplicationContext(), "取消关注成功！", Toast.LENGTH_SHORT).show();
                            } else {
                                Toast.makeText(AppContext.getInstance().getApplicationContext(), "取消关注失败，请重新尝试！", Toast.LENGTH_SHORT).show();
                            }
                        }
                    }, 1);

                }
                //false则还未关注
                else{
                    mapParams.put("operation", "follow");
                    ApiHttpClient1.post("api/ixinyingbao/follow.html", mapParams,new JsonHttpResponseHandler(){
                        @Override
                        public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
                            super.onSuccess(statusCode, headers, response);
                            Log.e("result", "onSuccess = " + response.optBoolean("success"));
                            boolean issuccess = response.optBoolean("success");
                            if(issuccess){
                                // Same tag check as the cancel branch, painting attention_02 for
                                // the followed state.
                                if (Integer.valueOf(position).equals(holder1.whetherAttention.getTag()))
                                    holder1.whetherAttention.setBackgroundResource(R.drawable.attention_02);
                                mapwhetherAttention.put(position,"true");
                                m_SearchUsersItemList.get(position).setWhetherAttention("true");
                                Toast.makeText(AppContext.getInstance().getApplicationContext(), "关注成功！", Toast.LENGTH_SHORT).show();
                            }else {
                                Toast.makeText(AppContext.getInstance().getApplicationContext(), "关注失败，请重新尝试！", Toast.LENGTH_SHORT).show();
                            }
                        }
                    }, 1);

                }

            }
        });

        return convertView;
    }

    /**
     * Percent-encodes a value as UTF-8 form data: for example, "a b&c" becomes "a+b%26c". A null
     * value becomes the four-character string "null". If UTF-8 is unavailable, the value is
     * returned unchanged.
     */
    private static String encodeParam(String value) {
        if (value == null) {
            return String.valueOf(value);
        }
        try {
            return URLEncoder.encode(value, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            return value;
        }
    }

    class ViewHolder {
        AvatarView avatar;
        TextView name;
        TextView userLever;
        TextView desc;
        Button whetherAttention;
    }

    /**
     * One instance per row, shared by its avatar, name, level and description views and pointed at
     * the current row by setPosition.
     */
    class OnClick implements View.OnClickListener{
        int position;
        public void setPosition(int p) {
            position = p;
        }

        @Override
        public void onClick(View v) {
            int id = v.getId();
            // All four ids lead to the same action, and any other view id does nothing.
            switch(id){
                case R.id.iv_avatar11:
                case R.id.tv_userName11:
                case R.id.tv_userLever11:
                case R.id.tv_desc11:
                    //进入相关用户信息界面
                    String strVal = "http://api.photoapp.example/api/web/other_user.html#?oid=" + encodeParam(m_SearchUsersItemList.get(position).getUserId()) + "&uid=" + uid + "&token=" + token;

                    // Only the other user's id is URL-encoded; uid and token are appended exactly
                    // as read from preferences. The built URL, avatar and name are handed to
                    // UIHelper.showOtherUserCenter.
                    UIHelper.showOtherUserCenter(context, strVal, m_SearchUsersItemList.get(position).getAvatar(), m_SearchUsersItemList.get(position).getName());
                    Log.i("SearchUsersAdapter", "点击图像");
                    break;
            }
        }
    }

}
