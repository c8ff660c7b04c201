/*
 * Binds notification entries to rows showing the sender's avatar and name, the send time, a
 * content area chosen by notice type, and either the sender's image or the current user's avatar.
 * A recycled row view is reused only when it was built for the same position; otherwise a new one
 * is inflated. setdata swaps in a new list and refreshes the view.
 */
package com.ralratec.jiying.adapter;

import android.content.Context;
import android.content.SharedPreferences;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.loopj.android.http.RequestParams;
import com.ralratec.jiying.AppContext;
import com.ralratec.jiying.R;
import com.ralratec.jiying.bean.tagNoticesItem;
import com.ralratec.jiying.emoji.InputHelper;
import com.ralratec.jiying.logic.Util;
import com.ralratec.jiying.widget.AvatarView;
import com.ralratec.jiying.widget.SquareAvatarView;

import java.util.ArrayList;
import java.util.Map;

public class NoticesAdapter extends BaseAdapter {
	private static RequestParams params;
	private static Map<String, String> mapParams ;
	/**
	 * Overwritten on each bind with the message id of the row just bound.
	 */
	private static String  messageId;
	private LayoutInflater mInflater1 = null;


    public NoticesAdapter(Context context ,ArrayList<tagNoticesItem> m_NoticeItemList) {

        this.m_NoticeItemList = m_NoticeItemList;
		mInflater1 = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);	
    }
    
    ArrayList<tagNoticesItem> m_NoticeItemList;

    /**
     * Replaces the list reference and triggers a redraw; passing null gives zero rows through
     * getCount.
     */
    public void setdata(ArrayList<tagNoticesItem> data) {
        m_NoticeItemList = data;
        notifyDataSetChanged();
    }

        @Override
        public int getCount() {
            // A null list and an empty list both give 0 rows.
            return (m_NoticeItemList != null && m_NoticeItemList.size() != 0) ? m_NoticeItemList.size() : 0;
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

			NoticesItem itemview;
            // A recycled view is used only if its holder's flag equals this position. For example,
            // a view built for row 2 that is offered for row 7 is discarded and a fresh one is
            // inflated, so a row never shows another row's images. The cast relies on the
            // NoticesItem tag that every view inflated here carries.
            if(convertView != null && ((NoticesItem)convertView.getTag()).flag == position)
            {
            	itemview = (NoticesItem)convertView.getTag();
            }
            else
            {
                itemview = new NoticesItem();
                itemview.flag = position;
                convertView = mInflater1.inflate(R.layout.list_cell_notices,null);
                itemview.avatar = (AvatarView) convertView.findViewById(R.id.iv_avatar12);
                itemview.name   = (TextView)convertView.findViewById(R.id.tv_userName12);
                itemview.sendTime    = (TextView) convertView.findViewById(R.id.tv_noticesendtime);
                itemview.content = (TextView) convertView.findViewById(R.id.tv_content);
                itemview.toavatar= (AvatarView) convertView.findViewById(R.id.iv_to_senduser);
                itemview.sendUser= (SquareAvatarView) convertView.findViewById(R.id.iv_senduser);
                convertView.setTag(itemview);
            }
            
			// The current user's avatar and nick are read again from "LoginMes" on every bind; the
			// avatar is shown for type 2 notices.
			SharedPreferences shareMes = AppContext.getInstance().getApplicationContext().getSharedPreferences( "LoginMes",Context.MODE_PRIVATE);
			String toUserImag = shareMes.getString("avatar", "");
			String toUserNickName=shareMes.getString("nick", "");

			String str = m_NoticeItemList.get(position).getAvatar();
			Util.returnBitMap("http://api.photoapp.example/api/xinyingbaoapp/get_img.html?img_id="+"55fbe4bb29efe50e053d69df");
         itemview.avatar.setAvatarUrl(m_NoticeItemList.get(position).getAvatar());
         itemview.name.setText(m_NoticeItemList.get(position).getName());
         itemview.sendTime.setText(m_NoticeItemList.get(position).getSendTime());
         // Type 0 shows text with emoji rendered. A non-empty reply target adds a prefix first;
         // for example, target X and content hi give 回复X: followed by hi.
         if (m_NoticeItemList.get(position).getType() == 0) {
        	 if (m_NoticeItemList.get(position).getReply_to_user_name().isEmpty()) {
       		     itemview.content.setText(InputHelper.displayEmoji(itemview.content.getResources(),
       		    		 m_NoticeItemList.get(position).getContent()));
			}else {
           		itemview.content.setText("回复" + m_NoticeItemList.get(position).getReply_to_user_name()+":");
    			itemview.content.append(InputHelper.displayEmoji(itemview.content.getResources(),
    	 				m_NoticeItemList.get(position).getContent())); 

			}
         } else if ( m_NoticeItemList.get(position).getType() == 1) {
        	 // Type 1 shows the like picture as the content background and sets no text.
        	 itemview.content.setBackgroundResource(R.drawable.like);
         }else {
        	 // Every type other than 0 and 1 shows the fixed followed-you text.
        	 itemview.content.setText("关注了你");
         }

 		itemview.toavatar.setTag(toUserImag);
         // Type 2 shows the current user's avatar in place of the sender image, and every other
         // type shows the item's sender image. Both visibilities are set each time, so the two
         // image views never show at once.
         if (m_NoticeItemList.get(position).getType() == 2) {
           	itemview.toavatar.setVisibility(View.VISIBLE);
           	itemview.sendUser.setVisibility(View.GONE);
         	itemview.toavatar.setAvatarUrl(toUserImag);
         }else {
           	itemview.sendUser.setVisibility(View.VISIBLE);
           	itemview.toavatar.setVisibility(View.GONE);
           itemview.sendUser.setAvatarUrl(m_NoticeItemList.get(position).getSendUserImag());
		}
         
         messageId=m_NoticeItemList.get(position).getMessageId();

			return convertView;
        }

        /**
         * Holder kept in each row's tag; flag records the position the row was inflated for.
         */
        class NoticesItem {
            int         flag;       //避免ListView刷新时图片等资源混乱
            AvatarView 	avatar;
            AvatarView 	toavatar;
            SquareAvatarView sendUser;
            TextView    name;
            TextView    sendTime;
            TextView    content;
        }
}
