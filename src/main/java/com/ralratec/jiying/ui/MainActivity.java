package com.ralratec.jiying.ui;

import android.content.SharedPreferences;
import android.os.Bundle;
import android.widget.Toast;

import com.loopj.android.http.JsonHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.ralratec.jiying.R;
import com.ralratec.jiying.api.ApiHttpClient1;
import com.ralratec.jiying.base.BaseNewActivity;
import com.ralratec.jiying.logic.Constant;
import com.ralratec.jiying.logic.Util;

import org.apache.http.Header;
import org.json.JSONObject;

import java.io.File;
import java.io.FileNotFoundException;
import java.security.NoSuchAlgorithmException;
import java.util.HashMap;
import java.util.Map;

/**
 * 主界面
 */
public class MainActivity extends BaseNewActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_main);
		if ("PostActivity".equals(getIntent().getStringExtra("from"))) {
			publishDraft();
		}
	}

	/**
	 * 发布 PostActivity 保存的草稿（图片、标签、备注），成功后清除草稿
	 */
	private void publishDraft() {
		final SharedPreferences draft = getSharedPreferences("xybSetting", MODE_PRIVATE);
		SharedPreferences login = getSharedPreferences("LoginMes", 0);
		Map<String, String> map = new HashMap<String, String>();
		map.put("uid", login.getString("uid", ""));
		map.put("tags", draft.getString("tags", ""));
		map.put("remark", draft.getString("remark", ""));
		RequestParams params = new RequestParams(map);
		try {
			params.put("signature", Util.sign(map, 1));
			params.put("pic", new File(draft.getString("imageUri", "")));
		} catch (NoSuchAlgorithmException | FileNotFoundException e) {
			Toast.makeText(this, "发布失败，图片不存在", Toast.LENGTH_SHORT).show();
			return;
		}
		params.put("token", login.getString("token", ""));
		ApiHttpClient1.post(Constant.URI_POSTTIEZI, params, new JsonHttpResponseHandler() {
			@Override
			public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
				if (response.optBoolean("success")) {
					draft.edit().remove("imageUri").remove("tags").remove("remark").commit();
					Toast.makeText(MainActivity.this, "发布成功", Toast.LENGTH_SHORT).show();
				} else {
					Toast.makeText(MainActivity.this, "发布失败，" + response.optString("msg"), Toast.LENGTH_SHORT).show();
				}
			}
		});
	}
}
