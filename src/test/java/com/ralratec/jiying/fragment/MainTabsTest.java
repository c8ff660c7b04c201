/*
 * Exercises MainActivity's bottom-bar tabs against the seeded ApiServer while signed in as u1.
 * start() builds the activity and waits for the hottest-topics load, tab() clicks a bar child and
 * returns the fragment in main_content, and rows are built from the fragments' static adapters so
 * their text and follow buttons can be read. The bar positions used here are 0 hottest topics, 1
 * hottest users, 2 search, 3 notices, 4 fans, 5 follows, 6 my images and 7 settings. Opened
 * screens are read from the next started intent, which getNextStartedActivity consumes, so each
 * check sees the intent from the click just before it.
 */
package com.ralratec.jiying.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.support.v4.app.Fragment;
import android.text.Spanned;
import android.text.style.ImageSpan;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.ralratec.jiying.AppContext;
import com.ralratec.jiying.AppManager;
import com.ralratec.jiying.R;
import com.ralratec.jiying.TestApi;
import com.ralratec.jiying.logic.Constant;
import com.ralratec.jiying.ui.AccountSafeActivity;
import com.ralratec.jiying.ui.MainActivity;
import com.ralratec.jiying.ui.login.loginActivity1;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.lang.reflect.Field;
import java.util.HashMap;
import java.util.Map;

import apiserver.ApiServer;
import apiserver.Follow;
import apiserver.Message;
import apiserver.Reply;

@RunWith(RobolectricTestRunner.class)
public class MainTabsTest {

    @Rule
    public final TestApi api = new TestApi();
    private ApiServer server;
    private MainActivity main;

    @Before
    public void setUp() {
        server = api.server;
        // Stores a phone sign-in for u1 with the seeded token so that MainActivity's requests are
        // accepted.
        TestApi.login("u1", server.store.user("u1").token, "4", "nick", "小鹿");
    }

    private void start() throws Exception {
        main = Robolectric.buildActivity(MainActivity.class).setup().get();
        final HottestTopicsFragment hot = (HottestTopicsFragment) main.getSupportFragmentManager().findFragmentById(R.id.main_content);
        // Waits until the hottest-topics fragment has no pd or its pd has closed, meaning its
        // first load has ended either way.
        TestApi.until(() -> hot.pd == null || !hot.pd.isShowing());
    }

    private Fragment tab(int position) {
        TestApi.tab(main, position);
        return main.getSupportFragmentManager().findFragmentById(R.id.main_content);
    }

    private static View row(BaseAdapter adapter, int position) {
        // A null convertView makes the adapter inflate a new row on every call, so a row must be
        // rebuilt to show state that changed in the adapter's data.
        return adapter.getView(position, null, null);
    }

    private static String text(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    private String screen(String idKey) {
        Intent intent = shadowOf(main).getNextStartedActivity();
        // The greedy pattern drops everything up to the last dot:
        // com.ralratec.jiying.ui.TopicActivity with tid t1 gives "TopicActivity t1". If no intent
        // was started, this throws.
        return intent.getComponent().getClassName().replaceAll(".*\\.", "") + " " + intent.getStringExtra(idKey);
    }

    private String opened() {
        Intent intent = shadowOf(main).getNextStartedActivity();
        // Web pages are opened by intents that carry data but no component, so those intents are
        // returned as their data string.
        return intent.getComponent() != null ? intent.getComponent().getClassName() : intent.getDataString();
    }

    private Object shown(View v) {
        // Drawables loaded from the same resource share a ConstantState, so comparing states tells
        // which attention drawable the button shows.
        return v.getBackground().getConstantState();
    }

    private Object attention(int id) {
        return main.getResources().getDrawable(id).getConstantState();
    }

    /** Opens the tab and leaves it for the settings tab before its reply is handled. */
    private void leaveBeforeReply(int position) throws Exception {
        // Counts toasts before switching tabs so the wait below needs a new one.
        final int shown = ShadowToast.shownToastCount();
        ViewGroup bar = (ViewGroup) main.findViewById(R.id.main_bottom_bar);
        bar.getChildAt(position).performClick();
        main.getSupportFragmentManager().executePendingTransactions();
        // The search tab loads nothing until a search starts, so a user search is fired to put a
        // request in flight.
        if (position == 2) {
            main.findViewById(R.id.bt_search_users).performClick();
        }
        // Switches to settings before the reply arrives; the wait passes once that late reply has
        // raised a toast.
        bar.getChildAt(7).performClick();
        main.getSupportFragmentManager().executePendingTransactions();
        TestApi.until(() -> ShadowToast.shownToastCount() > shown);
    }

    private static void pull(View ptr, boolean up) throws Exception {
        // The listener is private in PullToRefreshBase, so reflection reads it. onPullUpToRefresh
        // asks for the next page and onPullDownToRefresh reloads from the start, both without a
        // real gesture.
        Field f = PullToRefreshBase.class.getDeclaredField("mOnRefreshListener2");
        f.setAccessible(true);
        PullToRefreshBase.OnRefreshListener2<?> l = (PullToRefreshBase.OnRefreshListener2<?>) f.get(ptr);
        if (up) {
            l.onPullUpToRefresh(null);
        } else {
            l.onPullDownToRefresh(null);
        }
    }

    @Test
    public void hotTopicsByCountOpenTheTopic() throws Exception {
        start();
        assertSame(main, AppManager.getActivity(MainActivity.class));
        assertTrue(main.getSupportFragmentManager().findFragmentById(R.id.main_content) instanceof HottestTopicsFragment);
        // The seed holds four topics; row 0 shows a count of two and row 3 a count of one.
        TestApi.until(() -> HottestTopicsFragment.m_Adapter.getCount() == 4);
        View first = row(HottestTopicsFragment.m_Adapter, 0);
        assertEquals("城市夜景", text(first, R.id.tv_hottest_topics_name));
        assertEquals("2条内容", text(first, R.id.tv_hottest_topics_num));
        assertEquals("1条内容", text(row(HottestTopicsFragment.m_Adapter, 3), R.id.tv_hottest_topics_num));
        // Row 0's avatar opens topic t1, while an item click at list position 2 opens t2.
        first.findViewById(R.id.iv_hottest_topics_avatar).performClick();
        assertEquals("TopicActivity t1", screen("tid"));
        HottestTopicsFragment f = (HottestTopicsFragment) main.getSupportFragmentManager().findFragmentById(R.id.main_content);
        f.getListView().performItemClick(first, 2, 2);
        assertEquals("TopicActivity t2", screen("tid"));
    }

    @Test
    public void hotUsersFollowAndUnfollow() throws Exception {
        start();
        tab(1);
        TestApi.until(() -> HottestUsersFragment.m_Adapter.getCount() == 4);
        View u2 = row(HottestUsersFragment.m_Adapter, 0);
        assertEquals("山风", text(u2, R.id.tv_userName11));
        Button button = (Button) u2.findViewById(R.id.bt_whetherAttention);
        // u1 follows u2 in the seed, so the button first shows attention_02; one click unfollows
        // and shows attention_01, and a second click follows again.
        assertEquals(attention(R.drawable.attention_02), shown(button));
        button.performClick();
        TestApi.toast("取消关注成功！");
        assertFalse(server.store.follows("u1", "u2"));
        assertEquals(attention(R.drawable.attention_01), shown(button));
        button.performClick();
        TestApi.toast("关注成功！");
        assertTrue(server.store.follows("u1", "u2"));
        Map<String, String> follow = new HashMap<String, String>();
        follow.put("from", "u1");
        follow.put("to", "u3");
        // The u1-to-u3 follow is put straight into the store while row 2's button still shows not
        // followed, so the follow request fails and the button keeps attention_01.
        server.store.follows.add(new Follow(follow));
        Button u3 = (Button) row(HottestUsersFragment.m_Adapter, 2).findViewById(R.id.bt_whetherAttention);
        u3.performClick();
        TestApi.toast("关注失败，请重新尝试！");
        assertEquals(attention(R.drawable.attention_01), shown(u3));
        u2.findViewById(R.id.tv_userName11).performClick();
        // Tapping the name opens the other_user.html page with u2 as oid and the signed-in u1 as
        // uid.
        assertTrue(opened().contains("other_user.html#?oid=u2&uid=u1"));
    }

    @Test
    public void fansFollowBackAndFollowsUnfollow() throws Exception {
        start();
        tab(4);
        TestApi.until(() -> FansFragment1.m_Adapter.getCount() == 3);
        // Row 1 of the three fans is u3; following back must reach the store, and a rebuilt row
        // then shows attention_02.
        View u3 = row(FansFragment1.m_Adapter, 1);
        assertEquals("阿橙", text(u3, R.id.tv_userName11));
        u3.findViewById(R.id.bt_whetherAttention).performClick();
        TestApi.toast("关注成功！");
        assertTrue(server.store.follows("u1", "u3"));
        assertEquals(attention(R.drawable.attention_02), shown(row(FansFragment1.m_Adapter, 1).findViewById(R.id.bt_whetherAttention)));

        tab(5);
        TestApi.until(() -> FollowersFragment.m_Adapter.getCount() == 3);
        // On the follows tab u4 is row 0; unfollowing switches it to attention_01, and its avatar
        // opens u4's page.
        View u4 = row(FollowersFragment.m_Adapter, 0);
        assertEquals("北岛", text(u4, R.id.tv_userName11));
        u4.findViewById(R.id.bt_whetherAttention).performClick();
        TestApi.toast("取消关注成功！");
        assertFalse(server.store.follows("u1", "u4"));
        assertEquals(attention(R.drawable.attention_01), shown(row(FollowersFragment.m_Adapter, 0).findViewById(R.id.bt_whetherAttention)));
        u4.findViewById(R.id.iv_avatar11).performClick();
        assertTrue(opened().contains("oid=u4"));
    }

    @Test
    public void noticesPageAndOpen() throws Exception {
        // Adds eight replies to message m1 from u2 through u5 in turn (i % 4), each containing a
        // [smiley_0] token, so the notices span more than one page.
        for (int i = 0; i < 8; i++) {
            Map<String, String> r = new HashMap<String, String>();
            r.put("message", "m1");
            r.put("user", "u" + (2 + i % 4));
            r.put("content", "第" + i + "条[smiley_0]");
            r.put("creation_date", "2026-10-0" + (i + 1) + " 10:00:00");
            server.store.replies.add(new Reply(r));
        }
        start();
        final NoticesFragment f = (NoticesFragment) tab(3);
        // The first page holds ten notices; row 0 is a reply-type notice and row 2 a follow notice
        // whose sender image is empty.
        TestApi.until(() -> f.m_NoticesList.size() == 10);
        assertEquals("小满", f.m_NoticesList.get(0).getName());
        assertEquals(0, f.m_NoticesList.get(0).getType());
        assertEquals("", f.m_NoticesList.get(2).getSendUserImag());
        assertEquals("好可爱", text(row(NoticesFragment.m_Adapter, 0), R.id.tv_content));
        assertEquals("关注了你", text(row(NoticesFragment.m_Adapter, 2), R.id.tv_content));
        Spanned emoji = (Spanned) ((TextView) row(NoticesFragment.m_Adapter, 5).findViewById(R.id.tv_content)).getText();
        assertEquals("第7条[smiley_0]", emoji.toString());
        // The [smiley_0] token stays in the text but carries one ImageSpan.
        assertEquals(1, emoji.getSpans(0, emoji.length(), ImageSpan.class).length);
        // A pull-up appends the next page for a total of 13, a further pull-up finds nothing and
        // toasts, and a pull-down reloads the first ten.
        pull(f.m_list_FansView, true);
        TestApi.until(() -> f.m_NoticesList.size() == 13);
        pull(f.m_list_FansView, true);
        TestApi.toast("没有更多的数据了");
        pull(f.m_list_FansView, false);
        TestApi.until(() -> f.m_NoticesList.size() == 10);
        // Item position 1 opens message m5's detail, and position 3 opens u5's user page.
        f.m_list_FansView.getRefreshableView().performItemClick(null, 1, 1);
        assertEquals("TopicDetailActivity m5", screen("message_id"));
        f.m_list_FansView.getRefreshableView().performItemClick(null, 3, 3);
        assertTrue(opened().contains("other_user.html#?oid=u5"));
    }

    @Test
    public void searchUsersAndTopics() throws Exception {
        start();
        tab(2);
        assertEquals(View.VISIBLE, main.findViewById(R.id.ll_search).getVisibility());
        EditText box = (EditText) main.findViewById(R.id.et_search);
        box.setText("小");
        main.findViewById(R.id.bt_search_users).performClick();
        // Searching for 小 returns one user, u5, whom u1 then follows; a rebuilt row shows
        // attention_02.
        TestApi.until(() -> SearchFragment1.m_Adapter.getCount() == 1);
        View u5 = row(SearchFragment1.m_Adapter, 0);
        assertEquals("小满", text(u5, R.id.tv_userName11));
        u5.findViewById(R.id.bt_whetherAttention).performClick();
        TestApi.toast("关注成功！");
        assertTrue(server.store.follows("u1", "u5"));
        assertEquals(attention(R.drawable.attention_02), shown(row(SearchFragment1.m_Adapter, 0).findViewById(R.id.bt_whetherAttention)));

        box.setText("城市");
        main.findViewById(R.id.bt_search_topics).performClick();
        // The topic search fills the separate static m_Adapter1, and item position 1 opens t1.
        TestApi.until(() -> SearchFragment1.m_Adapter1.getCount() == 1);
        SearchFragment1 f = (SearchFragment1) main.getSupportFragmentManager().findFragmentById(R.id.main_content);
        f.getListView().performItemClick(null, 1, 1);
        assertEquals("TopicActivity t1", screen("tid"));
        // A second MainActivity runs its own user search, which refills the static m_Adapter; the
        // first activity's topic list must still open t1 afterwards.
        MainActivity other = Robolectric.buildActivity(MainActivity.class).setup().get();
        TestApi.tab(other, 2);
        ((EditText) other.findViewById(R.id.et_search)).setText("小");
        other.findViewById(R.id.bt_search_users).performClick();
        TestApi.until(() -> SearchFragment1.m_Adapter.getCount() == 1);
        f.getListView().performItemClick(null, 1, 1);
        assertEquals("TopicActivity t1", screen("tid"));

        box.setText("没有这个人");
        main.findViewById(R.id.bt_search_users).performClick();
        // A search with no match ends in the no-user-found toast.
        TestApi.toast("没有找到相关用户");
    }

    @Test
    public void myImagesPageAndOpen() throws Exception {
        // Adds ten messages, x0 to x9, by u1 in t1 alongside the seeded ones, so the my-images
        // list spans more than one page.
        for (int i = 0; i < 10; i++) {
            Map<String, String> m = new HashMap<String, String>();
            m.put("id", "x" + i);
            m.put("user", "u1");
            m.put("topic", "t1");
            m.put("creation_date", "2026-11-0" + i + " 08:00:00");
            server.store.messages.put("x" + i, new Message(m));
        }
        start();
        final ShowAllMyPhotos2 f = (ShowAllMyPhotos2) tab(6);
        TestApi.until(() -> f.m_MyImagesList.size() == 10);
        // The first page holds ten items headed by seeded m5, and a pull-up brings the total to
        // 12.
        assertEquals("m5", f.m_MyImagesList.get(0).getId());
        pull(f.allphotoes, true);
        TestApi.until(() -> f.m_MyImagesList.size() == 12);
        f.allphotoes.getRefreshableView().performItemClick(null, 1, 1);
        assertEquals("TopicDetailActivity m1", screen("message_id"));
        // Detaching and reattaching the fragment rebuilds its view and reloads the list to its
        // first ten.
        main.getSupportFragmentManager().beginTransaction().detach(f).commit();
        main.getSupportFragmentManager().executePendingTransactions();
        main.getSupportFragmentManager().beginTransaction().attach(f).commit();
        TestApi.until(() -> f.m_MyImagesList.size() == 10);
    }

    @Test
    public void settingsCacheVersionAccountEditLogout() throws Exception {
        File cached = new File(Constant.croppedCachePath, "a.jpg");
        FileOutputStream out = new FileOutputStream(cached);
        // 3072 bytes in the crop cache show as 3KB (3072 / 1024 = 3); clearing the cache deletes
        // the file and shows 0KB.
        out.write(new byte[3072]);
        out.close();
        // Called before start so the version line already has its text when the settings view is
        // built.
        AppContext.getInstance().GetUpdateVersion();
        start();
        View settings = tab(7).getView();
        assertEquals("3KB", text(settings, R.id.tv_img_cache_size));
        assertEquals("(1.0)1.0", text(settings, R.id.tv_check_version));
        settings.findViewById(R.id.rl_my_settings_clear).performClick();
        assertFalse(cached.exists());
        assertEquals("0KB", text(settings, R.id.tv_img_cache_size));
        settings.findViewById(R.id.rl_my_settings_update).performClick();
        // There is no wait here, because the up-to-date toast is already shown when the click
        // returns.
        assertEquals("已经是最新版本！", ShadowToast.getTextOfLatestToast());
        settings.findViewById(R.id.rl_my_settings_account).performClick();
        assertEquals(AccountSafeActivity.class.getName(), opened());
        settings.findViewById(R.id.rl_my_settings_edit).performClick();
        assertTrue(opened().contains("other_user.html#?oid=u1&uid=u1"));
        // Logout opens the entry screen, drops the token and finishes MainActivity.
        settings.findViewById(R.id.my_settings_bt_logout).performClick();
        assertEquals(loginActivity1.class.getName(), opened());
        assertFalse(AppContext.getInstance().hasIcToken());
        assertTrue(main.isFinishing());
        settings.findViewById(R.id.error_layout1).performClick();
        assertEquals(loginActivity1.class.getName(), opened());
    }

    @Test
    public void unreachableListsStopLoading() throws Exception {
        // Set before start so every request goes to the dead port; the next test's rule points the
        // property back at its own server.
        System.setProperty("jiying.api.url", "http://127.0.0.1:9/");
        start();
        // For each listed tab, a new toast with the no-internet text must appear and the latest
        // dialog must be closed.
        for (int position : new int[] {1, 3, 4, 5, 6}) {
            final int shown = ShadowToast.shownToastCount();
            tab(position);
            TestApi.until(() -> ShadowToast.shownToastCount() > shown);
            assertEquals(main.getString(R.string.tip_no_internet), ShadowToast.getTextOfLatestToast());
            assertFalse(ShadowDialog.getLatestDialog().isShowing());
        }
    }

    @Test
    public void refusedAndOfflineListsShowWhy() throws Exception {
        // A stale token makes the server refuse requests, so the first load, run during start, has
        // already shown a failure toast.
        TestApi.login("u1", "stale", "4", "nick", "小鹿");
        start();
        assertEquals("获取信息失败，请重新获取！", ShadowToast.getTextOfLatestToast());
        tab(4);
        TestApi.toast("登录已失效，请重新登录");
        tab(3);
        TestApi.toast("登录已失效，请重新登录");
        // Each tab is left for settings before its reply arrives, and the loop ends on tab 0.
        for (int position : new int[] {1, 2, 3, 4, 5, 6, 0}) {
            leaveBeforeReply(position);
        }
        ConnectivityManager cm = (ConnectivityManager) AppContext.getInstance().getSystemService(Context.CONNECTIVITY_SERVICE);
        // With no active network reported, the no-internet toast is already shown when tab(1)
        // returns, so it is checked without a wait.
        shadowOf(cm).setActiveNetworkInfo(null);
        tab(1);
        assertEquals(main.getString(R.string.tip_no_internet), ShadowToast.getTextOfLatestToast());
    }
}
