/*
 * Fills a list with 50 identical rows built from the list_cell_fans layout. Each row shows a fixed
 * avatar, name, level and description rather than data from any collection. Views are recycled
 * through a ViewHolder stored in the tag, and the follow button only prints a message when tapped.
 */
package com.ralratec.jiying.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.TextView;

import com.ralratec.jiying.R;
import com.ralratec.jiying.widget.AvatarView;

public class AnimalListAdapter extends BaseAdapter {
	
	private LayoutInflater mInflater = null;
	
	public AnimalListAdapter(Context context) {
		this.mInflater = (LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	}

	@Override
	public int getCount() {
		// The row count is fixed at 50 whatever the caller supplies.
		return 50;
	}

	@Override
	public Object getItem(int position) {
		// No item objects exist, so every position returns null and callers cannot use getItem.
		return null;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		
		final ViewHolder holder;
		if(convertView == null) {
			holder = new ViewHolder();
			convertView = mInflater.inflate(R.layout.list_cell_fans, null);
			holder.avatar = (AvatarView) convertView.findViewById(R.id.iv_avatar11);
			holder.name = (TextView)convertView.findViewById(R.id.tv_userName11);
			holder.userLever = (TextView)convertView.findViewById(R.id.tv_userLever11);
			holder.desc = (TextView)convertView.findViewById(R.id.tv_desc11);
			holder.whetherAttention = (Button)convertView.findViewById(R.id.bt_whetherAttention);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		holder.avatar.setAvatarUrl("http://f.hiphotos.baidu.com/zhidao/pic/item/9345d688d43f879421fb3406d01b0ef41bd53a95.jpg");
		holder.name.setText("xxxxx");
		holder.userLever.setText("Lv.1");
		holder.desc.setText("大盘今日真是太诡异了啊，我的天涯，我没有进去啊！");
		holder.whetherAttention.setBackgroundResource(R.drawable.attention_02);
		// A new listener is attached on every bind, replacing the one a recycled view carried; it
		// writes to standard output and changes no state.
		holder.whetherAttention.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				System.out.println("Click on the whetherAttention on ListItem ");
			}
		});
		return convertView;
	}
	
	class ViewHolder {
		AvatarView avatar;
		TextView name;
		TextView userLever;
		TextView desc;
		Button whetherAttention;
	}
}
