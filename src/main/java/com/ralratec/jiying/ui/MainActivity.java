package com.ralratec.jiying.ui;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.EditText;

import com.ralratec.jiying.R;
import com.ralratec.jiying.base.BaseNewActivity;
import com.ralratec.jiying.fragment.FansFragment1;
import com.ralratec.jiying.fragment.FollowersFragment;
import com.ralratec.jiying.fragment.HottestTopicsFragment;
import com.ralratec.jiying.fragment.HottestUsersFragment;
import com.ralratec.jiying.fragment.MySettingFragment;
import com.ralratec.jiying.fragment.NoticesFragment;
import com.ralratec.jiying.fragment.SearchFragment1;
import com.ralratec.jiying.fragment.ShowAllMyPhotos2;
import com.ralratec.jiying.logic.IbottomBarClickListener;
import com.ralratec.jiying.ui.view.MainBottomBar;

/**
 * 主界面：底部导航栏切换各页
 */
public class MainActivity extends BaseNewActivity implements IbottomBarClickListener, View.OnClickListener {

	private static final Class<?>[] TABS = { HottestTopicsFragment.class, HottestUsersFragment.class,
			SearchFragment1.class, NoticesFragment.class, FansFragment1.class, FollowersFragment.class,
			ShowAllMyPhotos2.class, MySettingFragment.class };
	private static final int TAB_SEARCH = 2;

	private View mSearchBar;
	private EditText mEtSearch;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_main);
		mSearchBar = findViewById(R.id.ll_search);
		mEtSearch = (EditText) findViewById(R.id.et_search);
		findViewById(R.id.bt_search_users).setOnClickListener(this);
		findViewById(R.id.bt_search_topics).setOnClickListener(this);
		((MainBottomBar) findViewById(R.id.main_bottom_bar)).setCallBack(this);
	}

	@Override
	public void onClickBottomBar(int position) {
		mSearchBar.setVisibility(position == TAB_SEARCH ? View.VISIBLE : View.GONE);
		Fragment fragment = Fragment.instantiate(this, TABS[position].getName());
		getSupportFragmentManager().beginTransaction().replace(R.id.main_content, fragment).commit();
	}

	@Override
	public void onClick(View v) {
		Fragment fragment = getSupportFragmentManager().findFragmentById(R.id.main_content);
		if (fragment instanceof SearchFragment1) {
			((SearchFragment1) fragment).search(mEtSearch.getText().toString(),
					v.getId() == R.id.bt_search_users ? 1 : 2);
		}
	}
}
