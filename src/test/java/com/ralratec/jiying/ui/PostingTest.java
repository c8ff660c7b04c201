/*
 * Runs the app's screens against the ApiServer held by the TestApi rule, and checks results both
 * in the views and in the server's store. signIn puts u1's token into AppContext before each test,
 * so every request is made as that user. A post draft travels through the "xybSetting"
 * preferences: PostActivity writes imageUri, tags and remark, and MainActivity opened with
 * from=PostActivity publishes the draft, removing imageUri only on success. Photos stands in for
 * the media library, so the crop screen lists one known photo.
 */
package com.ralratec.jiying.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.provider.MediaStore;
import android.support.v7.widget.RecyclerView;
import android.text.style.DynamicDrawableSpan;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.ralratec.jiying.AppContext;
import com.ralratec.jiying.R;
import com.ralratec.jiying.TestApi;
import com.ralratec.jiying.TestServer;
import com.ralratec.jiying.bean.tagMyImagesItem;
import com.ralratec.jiying.emoji.ToolbarFragment;
import com.ralratec.jiying.fragment.HottestTopicsFragment;
import com.ralratec.jiying.fragment.NoticesFragment;
import com.ralratec.jiying.fragment.ShowAllMyPhotos2;
import com.ralratec.jiying.logic.Constant;
import com.sun.net.httpserver.HttpServer;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.awt.image.BufferedImage;
import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import javax.imageio.ImageIO;

import apiserver.ApiServer;
import apiserver.Message;
import apiserver.Reply;

/** Topic page, reply, pick and crop, post draft with tags, and publishing the draft. */
@RunWith(RobolectricTestRunner.class)
public class PostingTest {

	/**
	 * The rule's server is in place before signIn runs, and signIn reads tokens from its store.
	 */
	@Rule
	public final TestApi api = new TestApi();
	ApiServer server;
	Activity host;

	@Before
	public void signIn() {
		server = api.server;
		// Signs in as u1 with nick 小鹿; that nick later appears as the author of the reply in u5's
		// notices.
		AppContext.getInstance().addIcToken("u1", server.store.user("u1").token, "小鹿", null, null, "4",
				null, null, null, null, null, null, null);
		host = Robolectric.buildActivity(Activity.class).setup().get();
	}

	@Test
	public void topicPageLoadsTheIdOfItsRowAndReturnsTheTag() throws Exception {
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		// The topics adapter is a static field, filled once the server's four topics have loaded.
		TestApi.until(() -> HottestTopicsFragment.m_Adapter.getCount() == 4);
		// Row 1's avatar opens its topic, which is t2 in the server's data.
		HottestTopicsFragment.m_Adapter.getView(1, null, null).findViewById(R.id.iv_hottest_topics_avatar).performClick();
		TopicActivity topic = TestApi.next(main, TopicActivity.class).get();
		Uri url = Uri.parse(shadowOf(topic.webview).getLastLoadedUrl());
		// The query is cleared first, so the path and each parameter can be checked separately.
		assertEquals(server.getUrl() + "api/web/theme_detail.html", url.buildUpon().clearQuery().toString());
		assertEquals("t2", url.getQueryParameter("tid"));
		assertEquals(server.store.user("u1").token, url.getQueryParameter("token"));

		topic.iv_camera.performClick();
		assertEquals(NewCropPhotoActivity.class.getName(), shadowOf(topic).getNextStartedActivity().getComponent().getClassName());
		// Called directly, as the page's script would, to pick t2; the screen finishes with result
		// code 0 and t2 as the "tag" extra.
		topic.clickOnAndroid("t2", "萌宠日常");
		TestApi.until(() -> topic.isFinishing());
		assertEquals(0, shadowOf(topic).getResultCode());
		assertEquals("t2", ((com.ralratec.jiying.bean.TagTopic) shadowOf(topic).getResultIntent().getSerializableExtra("tag")).id);
	}

	/** Opens the notices tab and, from its first notice, the reply screen of that notice's message. */
	static TopicDetailActivity replyFromFirstNotice() throws Exception {
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		TestApi.tab(main, 3);
		TestApi.until(() -> NoticesFragment.m_Adapter.getCount() > 0);
		((PullToRefreshListView) main.findViewById(R.id.list_views)).getRefreshableView().performItemClick(null, 1, 1);
		return TestApi.next(main, TopicDetailActivity.class).get();
	}

	@Test
	public void replySendsClearsAndFlagShowsToolbar() throws Exception {
		// A reply from u5 to u1 on m3 makes that message the first notice u1 sees, so the reply
		// below goes to m3.
		Map<String, String> r = new HashMap<String, String>();
		r.put("message", "m3");
		r.put("user", "u5");
		r.put("reply_to", "u1");
		r.put("content", "来玩");
		r.put("creation_date", "2026-12-10 10:00:00");
		server.store.replies.add(new Reply(r));
		TopicDetailActivity detail = replyFromFirstNotice();
		assertTrue(shadowOf(detail.webview).getLastLoadedUrl().startsWith(server.getUrl() + "api/web/rec_theme_list.html?"));
		EditText input = (EditText) detail.findViewById(R.id.et_emoji_input);
		input.setText("想抱抱");
		detail.findViewById(R.id.btn_emoji_send).performClick();
		// The input is cleared only after the send succeeds, so an empty field marks completion.
		TestApi.until(() -> input.length() == 0);
		// The newest stored reply is the one just sent: it is on m3 and its user is u1.
		Reply reply = server.store.replies.get(server.store.replies.size() - 1);
		assertEquals("m3 u1 想抱抱", reply.message + " " + reply.user + " " + reply.content);
		// The session switches to u5, whose notices should now show 小鹿's reply.
		AppContext.getInstance().addIcToken("u5", server.store.user("u5").token, null, null, null, null, null,
				null, null, null, null, null, null);
		TestApi.tab(Robolectric.buildActivity(MainActivity.class).setup().get(), 3);
		TestApi.until(() -> NoticesFragment.m_Adapter.getCount() > 0);
		View notice = NoticesFragment.m_Adapter.getView(0, null, null);
		assertEquals("小鹿 想抱抱", ((TextView) notice.findViewById(R.id.tv_userName12)).getText() + " "
				+ ((TextView) notice.findViewById(R.id.tv_content)).getText());

		// The flag button swaps the emoji keyboard container to ToolbarFragment, whose camera
		// button opens the crop screen.
		detail.findViewById(R.id.iv_emoji_flag).performClick();
		TestApi.until(() -> detail.getSupportFragmentManager().findFragmentById(R.id.emoji_keyboard) instanceof ToolbarFragment);
		detail.findViewById(R.id.iv_camera).performClick();
		assertEquals(NewCropPhotoActivity.class.getName(), shadowOf(detail).getNextStartedActivity().getComponent().getClassName());
	}

	@Test
	public void replyToADeletedMessageShowsMsgAndKeepsText() throws Exception {
		TopicDetailActivity detail = replyFromFirstNotice();
		// m5 is removed after the screen has opened, so the send reaches a message the server no
		// longer has.
		server.store.messages.remove("m5");
		EditText input = (EditText) detail.findViewById(R.id.et_emoji_input);
		input.setText("在吗");
		detail.findViewById(R.id.btn_emoji_send).performClick();
		TestApi.toast("留言不存在");
		assertEquals("在吗", input.getText().toString());
		// A server without the API routes, installed through the jiying.api.url property, makes
		// the next send end in the no-internet tip.
		HttpServer down = TestServer.start(new HashMap<String, byte[]>(), new ArrayList<String>());
		System.setProperty("jiying.api.url", TestServer.url(down, "/"));
		detail.findViewById(R.id.btn_emoji_send).performClick();
		TestApi.toast(detail.getString(R.string.tip_no_internet));
		assertEquals("在吗", input.getText().toString());
		down.stop(0);
	}

	@Test
	public void pickAndCropOpensPostWithASquare() throws Exception {
		// Set before the provider is registered, because query returns this path as the library's
		// only photo.
		Photos.path = photo("DCIM-1.jpg", 300, 200).getPath();
		Robolectric.setupContentProvider(Photos.class, "media");
		NewCropPhotoActivity crop = Robolectric.buildActivity(NewCropPhotoActivity.class).setup().get();
		RecyclerView list = (RecyclerView) crop.findViewById(R.id.rv_images);
		// Two cells: the camera tile and the one library photo.
		assertEquals(2, list.getChildCount());

		list.getChildAt(0).performClick();
		Intent camera = shadowOf(crop).getNextStartedActivityForResult().intent;
		assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.getAction());
		Uri output = camera.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
		// The test writes a 120×160 picture where the camera would have saved its shot, then
		// delivers RESULT_OK.
		photo(output.getPath(), 120, 160);
		shadowOf(crop).receiveResult(camera, Activity.RESULT_OK, null);
		// A 120×160 shot crops to a 120 square, the length of its shorter side.
		assertSquare(shadowOf(crop).getNextStartedActivity(), 120);

		list.getChildAt(1).performClick();
		// The 300×200 library photo crops to a 200 square.
		assertSquare(shadowOf(crop).getNextStartedActivity(), 200);
	}

	@Test
	public void postDraftTakesTagAndSavesForMain() throws Exception {
		PostActivity post = Robolectric.buildActivity(PostActivity.class,
				new Intent().putExtra("imageUri", photo("post.jpg", 50, 50).getPath())).setup().get();
		// iv_at starts SearchTagActivity for a result; the same intent is used to build that
		// screen.
		post.iv_at.performClick();
		Intent pick = shadowOf(post).getNextStartedActivityForResult().intent;
		SearchTagActivity search = Robolectric.buildActivity(SearchTagActivity.class, pick).setup().get();
		assertEquals("u1", Uri.parse(shadowOf(search.webview).getLastLoadedUrl()).getQueryParameter("uid"));
		search.clickOnAndroid("t2", "萌宠日常");
		TestApi.until(() -> search.isFinishing());
		// The search screen's result is handed back to the post, as the framework would do.
		shadowOf(post).receiveResult(pick, shadowOf(search).getResultCode(), shadowOf(search).getResultIntent());
		// The tag goes in as " 萌宠日常 ", six characters wide, drawn by one DynamicDrawableSpan over
		// 0..6.
		assertEquals(" 萌宠日常 ", post.et_content.getText().toString());
		assertEquals(1, post.et_content.getText().getSpans(0, 6, DynamicDrawableSpan.class).length);

		post.et_content.append("真可爱");
		post.findViewById(R.id.title_right_btn).performClick();
		SharedPreferences draft = post.getSharedPreferences("xybSetting", 0);
		// tags holds each tag id followed by "@"; remark is the text without the tag, so " 萌宠日常
		// 真可爱" leaves " 真可爱".
		assertEquals("t2@| 真可爱", draft.getString("tags", "") + "|" + draft.getString("remark", ""));
		Intent main = shadowOf(post).getNextStartedActivity();
		assertEquals(MainActivity.class.getName(), main.getComponent().getClassName());
		// This extra is what makes MainActivity publish the draft, as the next test shows.
		assertEquals("PostActivity", main.getStringExtra("from"));
	}

	@Test
	public void mainPublishesTheDraftThenClearsIt() throws Exception {
		int before = server.store.messages.size();
		SharedPreferences draft = draft("t2@t1@");
		MainActivity main = Robolectric.buildActivity(MainActivity.class, new Intent().putExtra("from", "PostActivity")).setup().get();
		// imageUri disappears from the draft once publishing has finished.
		TestApi.until(() -> !draft.contains("imageUri"));
		// One message is stored for each tag, so "t2@t1@" adds two.
		assertEquals(before + 2, server.store.messages.size());
		// The key set is indexed by insertion position, so before + 1 is the second new message,
		// the one posted to t1.
		Message m = server.store.messages.get(server.store.messages.keySet().toArray()[before + 1]);
		assertEquals("u1 t1 晚霞", m.user + " " + m.topic + " " + m.content);
		// The stored small image URL serves a picture that can be decoded.
		assertNotNull(ImageIO.read(new java.net.URL(m.small_img_url)));

		TestApi.tab(main, 6);
		// The gallery tab lists the new picture first.
		TestApi.until(() -> ShowAllMyPhotos2.myGalleryAdapter.getCount() == 4);
		assertEquals(m.small_img_url, ((tagMyImagesItem) ShowAllMyPhotos2.myGalleryAdapter.getItem(0)).getSmallImgUrl());
		TestApi.tab(main, 0);
		TestApi.until(() -> HottestTopicsFragment.m_Adapter.getCount() == 4);
		View t2 = HottestTopicsFragment.m_Adapter.getView(1, null, null);
		// t2's count includes the message just published.
		assertEquals("萌宠日常 3条内容", ((TextView) t2.findViewById(R.id.tv_hottest_topics_name)).getText() + " "
				+ ((TextView) t2.findViewById(R.id.tv_hottest_topics_num)).getText());
	}

	@Test
	public void refusedPublishKeepsTheDraft() throws Exception {
		// An unknown topic makes the server refuse the post; the toast says so, and imageUri stays
		// in the draft.
		SharedPreferences draft = draft("t404@");
		Robolectric.buildActivity(MainActivity.class, new Intent().putExtra("from", "PostActivity")).setup();
		TestApi.until(() -> ShadowToast.getTextOfLatestToast() != null);
		assertEquals("发布失败，话题不存在", ShadowToast.getTextOfLatestToast());
		assertTrue(draft.contains("imageUri"));
	}

	/**
	 * Writes what PostActivity leaves for MainActivity: imageUri, the tags string and the remark
	 * 晚霞.
	 */
	SharedPreferences draft(String tags) throws Exception {
		SharedPreferences draft = host.getSharedPreferences("xybSetting", 0);
		draft.edit().putString("imageUri", photo("draft.jpg", 40, 40).getPath()).putString("tags", tags)
				.putString("remark", "晚霞").commit();
		return draft;
	}

	static File photo(String name, int w, int h) throws Exception {
		// Absolute names, such as the camera's output path, are used as given; other names go into
		// the cache directory.
		File file = new File(name.startsWith("/") ? name : host().getCacheDir() + "/" + name);
		file.getParentFile().mkdirs();
		// Writes an all-black JPEG of w×h pixels.
		ImageIO.write(new BufferedImage(w, h, BufferedImage.TYPE_INT_RGB), "jpg", file);
		return file;
	}

	static Context host() {
		return AppContext.getInstance();
	}

	static void assertSquare(Intent post, int side) {
		assertEquals(PostActivity.class.getName(), post.getComponent().getClassName());
		String path = post.getStringExtra("imageUri");
		assertTrue(path.startsWith(Constant.croppedCachePath));
		BitmapFactory.Options opts = new BitmapFactory.Options();
		opts.inJustDecodeBounds = true;
		// inJustDecodeBounds reads only the size from the file's header; no bitmap is built.
		BitmapFactory.decodeFile(path, opts);
		assertEquals(side + "x" + side, opts.outWidth + "x" + opts.outHeight);
	}

	/** The phone's photo library: one photo; a scanned file keeps its own Uri. */
	public static class Photos extends ContentProvider {
		/**
		 * Static because Robolectric creates the provider instance itself.
		 */
		static String path;

		@Override
		public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
			// Every query returns the same single row, so the projection must have exactly one
			// column or addRow throws.
			MatrixCursor cursor = new MatrixCursor(projection);
			cursor.addRow(new Object[] { path });
			return cursor;
		}

		@Override
		public android.os.Bundle call(String method, String arg, android.os.Bundle extras) {
			// The method name is ignored; arg is taken as a file path and returned as a file Uri
			// under EXTRA_STREAM.
			android.os.Bundle out = new android.os.Bundle();
			out.putParcelable(Intent.EXTRA_STREAM, Uri.fromFile(new File(arg)));
			return out;
		}

		/**
		 * Nothing to set up; the remaining operations report no type, no insert and zero affected
		 * rows.
		 */
		@Override
		public boolean onCreate() {
			return true;
		}

		@Override
		public String getType(Uri uri) {
			return null;
		}

		@Override
		public Uri insert(Uri uri, ContentValues values) {
			return null;
		}

		@Override
		public int delete(Uri uri, String selection, String[] args) {
			return 0;
		}

		@Override
		public int update(Uri uri, ContentValues values, String selection, String[] args) {
			return 0;
		}
	}
}
