/*
 * Shows the user's images page by page in a pull-to-refresh grid. onCreateView binds the grid,
 * requests page 1 and attaches an adapter over m_MyImagesList. Pulling down resets pageslip to 1
 * and reloads, while pulling up requests the page held in pageslip. mMyImagesHandler parses each
 * reply into that shared list, hands it to the adapter, advances pageslip, and stops the refresh
 * indicator. Tapping an item opens a detail page whose address carries the item id plus the uid
 * and token saved under "LoginMes".
 */
package com.ralratec.jiying.fragment;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Toast;

import butterknife.ButterKnife;
import butterknife.InjectView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshGridView;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.JsonHttpResponseHandler;
import com.ralratec.jiying.AppContext;
import com.ralratec.jiying.R;
import com.ralratec.jiying.adapter.AllMyImagesAdapter;
import com.ralratec.jiying.api.ApiHttpClient1;
import com.ralratec.jiying.bean.tagMyImagesItem;
import com.ralratec.jiying.util.UIHelper;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.apache.http.Header;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ShowAllMyPhotos2 extends Fragment {
    @InjectView(R.id.gd_showallmyphotoes)
    PullToRefreshGridView allphotoes;
    /**
     * Backs the adapter and is mutated by the handler, while item taps index into it by grid
     * position, so its order must match the grid's.
     */
    ArrayList<tagMyImagesItem> m_MyImagesList = new ArrayList<tagMyImagesItem>();
    public static AllMyImagesAdapter myGalleryAdapter;
    private static String small_img_url,img_url,id;
    /**
     * Next page to request: it starts at 1, grows after each successful page and is reset by
     * pull-down; after pages 1 and 2 load it is 3, so a pull-up sends p=3.
     */
    private int pageslip = 1;
    /**
     * The reply arrives asynchronously in mMyImagesHandler, which decides on clearing by pageslip
     * rather than by p.
     */
    private void getImagsList(int p) {
        Map<String, String> params = new HashMap<String, String>();
        params.put("p", String.valueOf(p));
        ApiHttpClient1.post("api/ixinyingbao/get_my_message.html", params, mMyImagesHandler,1);
    }

    private final AsyncHttpResponseHandler mMyImagesHandler = new JsonHttpResponseHandler() {
        @Override
        public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
            super.onSuccess(statusCode, headers, response);
            try {
                Log.e("result", "onSuccess = " + response.optBoolean("success"));
                boolean issuccess = response.optBoolean("success");
                if (issuccess) {
                    // A first-page reply replaces the contents instead of appending, so a
                    // pull-down refresh does not duplicate items.
                    if (pageslip == 1) {
                        m_MyImagesList.clear();
                    }
                    Log.e("result1","response = "+response.toString());
                    // A missing "data" array or item field throws JSONException, which the catch
                    // below handles.
                    JSONArray info = response.getJSONArray("data");
                    ArrayList<ArrayList> listRootArray = new ArrayList<ArrayList>();
                    for (int i = 0;i < info.length();i++) {
                        JSONObject ob = info.getJSONObject(i);
                        tagMyImagesItem item = new tagMyImagesItem();
                        id = ob.getString("id");
                        img_url = ob.getString("img_url");
                        small_img_url= ob.getString("small_img_url");
                        item.setID(id);
                        item.setImgUrl(img_url);
                        item.setSmallImgUrl(small_img_url);
                        m_MyImagesList.add(item);
                    }
                    // The whole accumulated list goes to the adapter, and pageslip then moves on
                    // so the next pull-up fetches the following page.
                    myGalleryAdapter.setdata(m_MyImagesList);
                    pageslip++;
                    allphotoes.onRefreshComplete();
                } else {
                    Log.e("result", "onSuccess = " + response.toString());
                    // An unsuccessful reply is treated as the end of the data: pull-up stays
                    // disabled until onPullDownToRefresh restores BOTH mode.
                    allphotoes.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
                    allphotoes.onRefreshComplete();
                    // On the first page the server's "msg" is shown beside a smiley, and on later
                    // pages a fixed no-more-data text is shown.
                    if (pageslip == 1) {
                        Toast toast = Toast.makeText(AppContext.getInstance(), response.getString("msg"), Toast.LENGTH_SHORT);
                        toast.setGravity(Gravity.CENTER, 0, 0);
                        ImageView imageView = new ImageView(AppContext.getInstance());
                        imageView.setImageResource(R.drawable.smiley_0);
                        LinearLayout toastView = (LinearLayout) toast.getView();
                        // Toast.getView can return null, in which case the plain toast is shown
                        // without the image.
                        if (toastView != null) {
                            toastView.setOrientation(LinearLayout.HORIZONTAL);   //这里如果设置水平，图片就在左边，文字就在右边。
                            toastView.addView(imageView, 0); // 0表示放置在第一位，也就是左边。
                        }
                        toast.show();
                    }
                    else{
                        Toast.makeText(AppContext.getInstance(),"没有更多的数据了",Toast.LENGTH_SHORT).show();
                    }

                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

        @Override
        public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONObject errorResponse) {
            // Routes JSON error bodies to the string overload, so both failure forms stop the
            // spinner and show the no-internet tip; a null body becomes the text "null".
            onFailure(statusCode, headers, String.valueOf(errorResponse), throwable);
        }

        @Override
        public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
            super.onFailure(statusCode, headers, responseString, throwable);
            allphotoes.onRefreshComplete();
            AppContext.showToast(R.string.tip_no_internet);
        }
    };


    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_show_myphotos2,container,false);
        ButterKnife.inject(this,view);
        // Starts paging from page 1 each time the view is created.
        pageslip = 1;
        getImagsList(1);
        myGalleryAdapter = new AllMyImagesAdapter(getActivity().getApplicationContext(),m_MyImagesList);
        allphotoes.setAdapter(myGalleryAdapter);
        // The selection starts at the first item, and item taps move it to the tapped position.
        myGalleryAdapter.setSelecttion(0);
        allphotoes.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<GridView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<GridView> refreshView) {
                // Re-enables pull-up in case an earlier unsuccessful reply switched the grid to
                // PULL_FROM_START.
                allphotoes.setMode(PullToRefreshBase.Mode.BOTH);
                pageslip = 1;
                getImagsList(pageslip);
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<GridView> refreshView) {
                getImagsList(pageslip);
            }
        });
        allphotoes.setMode(PullToRefreshBase.Mode.BOTH);
        // The uid and token are read once here and default to empty strings; the click listener
        // uses these captured values.
        SharedPreferences SP = getActivity().getSharedPreferences("LoginMes",Context.MODE_PRIVATE);
        final String uid = SP.getString("uid","");
        final String token = SP.getString("token","");
        allphotoes.getRefreshableView().setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                myGalleryAdapter.setSelecttion(position);
                myGalleryAdapter.notifyDataSetChanged();
                // The tid comes from the list item at the tapped position, and the URL passes tid,
                // uid and token as a query after '#'.
                String tid = m_MyImagesList.get(position).getId();
                final String strVal = "http://api.photoapp.example/api/web/theme_detail.html#?tid="+tid+"&uid="+uid+"&token="+token;
                // Passes the detail URL together with the item's small image URL.
                UIHelper.showImageDetail(getActivity(),strVal,m_MyImagesList.get(position).getSmallImgUrl());
            }
        });
        return view;
    }
}
