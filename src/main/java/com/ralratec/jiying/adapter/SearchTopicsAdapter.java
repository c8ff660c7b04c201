/*
 * Binds a list of search-result topics to list rows showing an avatar, a name, and a count
 * followed by a localized suffix. Rows are reused through the SearchtopicsItem holder kept in each
 * view's tag. postFansFollower posts an "operation=follow" request through ApiHttpClient1, and
 * mMyRelationshipHandler turns the reply's JSON "success" flag into a toast.
 */
package com.ralratec.jiying.adapter;

import android.content.Context;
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
import com.ralratec.jiying.bean.tagSearchTopicsItem;
import com.ralratec.jiying.logic.Util;
import com.ralratec.jiying.widget.SquareAvatarView;

import java.util.ArrayList;
import java.util.Map;

import org.apache.http.Header;
import org.json.JSONObject;

public class SearchTopicsAdapter extends BaseAdapter {

    private LayoutInflater mInflater1 = null;
    ArrayList <tagSearchTopicsItem> m_SearchTopicsItemList;

    /**
     * These static fields are shared by every adapter instance, and params is replaced on each
     * postFansFollower call.
     */
    private static Map<String,String> mapParams;
    private static RequestParams params;
    private static String messageID;

    public SearchTopicsAdapter (Context context, ArrayList <tagSearchTopicsItem> searchTopicsItems){
        m_SearchTopicsItemList = searchTopicsItems;
        mInflater1 = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }
    @Override
    public int getCount() {
        // A null or empty list is reported as zero rows instead of throwing.
        if (m_SearchTopicsItemList != null && m_SearchTopicsItemList.size() != 0) {
            return m_SearchTopicsItemList.size();
        }
        return 0;
    }

    @Override
    public Object getItem(int position) {
        // Returns the position itself, boxed, not the topic object.
        return position;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        SearchtopicsItem itemview;
        // Inflates and looks up child views only for a new row. A recycled row gets its holder
        // back from the tag.
        if(convertView ==null){
            itemview = new SearchtopicsItem();
            convertView = mInflater1.inflate(R.layout.list_cell_hottesttopics,null);

            itemview.avatar = (SquareAvatarView)convertView.findViewById(R.id.iv_hottest_topics_avatar);
            itemview.name = (TextView)convertView.findViewById(R.id.tv_hottest_topics_name);
            itemview.num = (TextView)convertView.findViewById(R.id.tv_hottest_topics_num);
            convertView.setTag(itemview);
        }else {
            itemview = (SearchtopicsItem)convertView.getTag();
        }
        m_SearchTopicsItemList.get(position).getAvatar();
        Util.returnBitMap("http://api.photoapp.example/api/photoapp/get_img.html?img_id=55fbe4bb29efe50e053d69df");
        itemview.avatar.setAvatarUrl(m_SearchTopicsItemList.get(position).getAvatar());
        itemview.name.setText(m_SearchTopicsItemList.get(position).getName());
        // The count is concatenated with the string resource str_search_topics_Num, read through
        // the application context.
        itemview.num.setText(m_SearchTopicsItemList.get(position).getNum() + AppContext.getInstance().getString(R.string.str_search_topics_Num));
        return convertView;
    }

    class SearchtopicsItem{
        SquareAvatarView avatar;
        TextView name;
        TextView num;
    }

    private void postFansFollower(String rel, int position){
        params = new RequestParams();

        params.put("operation", "follow");

        // The post returns at once, and the reply is handled asynchronously by
        // mMyRelationshipHandler.
        ApiHttpClient1.post("api/ixinyingbao/follow.html", params, mMyRelationshipHandler);
    }

    /**
     * One handler is shared by every follow post from this adapter. optBoolean yields false when
     * "success" is missing or not a boolean, and that case shows the failure toast.
     */
    private final AsyncHttpResponseHandler mMyRelationshipHandler = new JsonHttpResponseHandler(){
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
