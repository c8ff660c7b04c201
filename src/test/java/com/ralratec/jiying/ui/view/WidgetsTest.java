/*
 * Tests custom views on a plain activity by driving their public methods and touch events, then
 * reading their state. OutterScrollView scrolls a target to near the top and restores the earlier
 * position on resume. CheckImageView shows a photo with its check box or the camera tile, and
 * UnfoldTextView folds long text to a set number of lines and toggles on click. ViewFlow pages on
 * a swipe and reports to its FlowIndicator; AnimalListAdapter's rows are checked for count, level
 * text and button background. idle lets 100 ms of main-looper time pass, so layouts and posted
 * work run before each check.
 */
package com.ralratec.jiying.ui.view;

import android.app.Activity;
import android.os.SystemClock;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.ralratec.jiying.R;
import com.ralratec.jiying.TestApi;
import com.ralratec.jiying.TestServer;
import com.ralratec.jiying.adapter.AnimalListAdapter;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class WidgetsTest {
    private Activity activity;

    @Before
    public void setUp() {
        activity = Robolectric.buildActivity(Activity.class).setup().get();
    }

    private void idle() {
        shadowOf(activity.getMainLooper()).idleFor(Duration.ofMillis(100));
    }

    /**
     * Fixed heights make child offsets known: here, the target spans y 1000 to 1100.
     */
    private static View sized(View view, int height) {
        view.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, height));
        return view;
    }

    @Test
    public void outerScrollViewBringsTargetNearTheTopThenGoesBack() {
        OutterScrollView scroll = new OutterScrollView(activity, null);
        LinearLayout column = new LinearLayout(activity);
        column.setOrientation(LinearLayout.VERTICAL);
        View target = new View(activity);
        column.addView(sized(new View(activity), 1000));
        column.addView(sized(target, 100));
        column.addView(sized(new View(activity), 2000));
        scroll.addView(column);
        activity.setContentView(scroll);
        idle();
        // 200 is the position that resume should later restore.
        scroll.scrollTo(0, 200);

        scroll.scrollTo(target);
        idle();
        // A further second lets the smooth scroll finish, and computeScroll applies its final
        // offset.
        shadowOf(activity.getMainLooper()).idleFor(Duration.ofSeconds(1));
        scroll.computeScroll();
        // The target's top at 1000 ends 10 pixels below the top edge: 1000 − 10 = 990.
        assertEquals(990, scroll.getScrollY());

        scroll.resume();
        assertEquals(200, scroll.getScrollY());
    }

    @Test
    public void checkImageViewShowsPictureWithItsCheckOrTheCameraTile() throws Exception {
        // Writes a picture into the cache directory for the cell to load.
        File photo = TestServer.photo(new File(activity.getCacheDir(), "pick.png"));
        CheckImageView cell = (CheckImageView) LayoutInflater.from(activity).inflate(R.layout.item_check_image, null);
        final ImageView image = (ImageView) cell.findViewById(R.id.iv_image);
        CheckBox cb = (CheckBox) cell.findViewById(R.id.cb);

        cell.setValue(photo.getPath(), true);
        assertTrue(cb.isChecked());
        // The check state is set at once; the picture loads asynchronously.
        TestApi.until(() -> image.getDrawable() != null);

        cell.setCameraimage();
        // The camera tile hides the check box and shows ic_camera_white.
        assertEquals(View.INVISIBLE, cb.getVisibility());
        assertEquals(R.drawable.ic_camera_white, shadowOf(image.getDrawable()).getCreatedFromResId());
    }

    @Test
    public void unfoldTextViewFoldsLongTextAndUnfoldsOnClick() {
        UnfoldTextView view = (UnfoldTextView) LayoutInflater.from(activity).inflate(R.layout.view_unfold_text, null);
        activity.setContentView(view);
        idle();
        TextView content = (TextView) view.findViewById(R.id.tv_content);
        View arrow = view.findViewById(R.id.iv_arrow);

        view.setText("short");
        idle();
        // One short line needs no folding, so the arrow stays hidden and no click listener is set.
        assertEquals(View.INVISIBLE, arrow.getVisibility());
        assertFalse(view.hasOnClickListeners());

        // Five lines exceed the default of 3, so the arrow shows and the view becomes clickable.
        view.setText("one\ntwo\nthree\nfour\nfive");
        idle();
        assertEquals(View.VISIBLE, arrow.getVisibility());
        view.performClick();
        // The first click unfolds to the full line count; the second folds back to 3.
        assertEquals(content.getLineCount(), content.getMaxLines());
        view.performClick();
        assertEquals(3, content.getMaxLines());
        view.setDefaultLines(2);
        // setDefaultLines takes effect immediately, even while the text is folded.
        assertEquals(2, content.getMaxLines());

        // Text set before the view is attached still gets a click listener once it is laid out.
        UnfoldTextView early = (UnfoldTextView) LayoutInflater.from(activity).inflate(R.layout.view_unfold_text, null);
        early.setText("one\ntwo\nthree\nfour\nfive");
        activity.setContentView(early);
        idle();
        assertTrue(early.hasOnClickListeners());
    }

    @Test
    public void viewFlowPagesOnSwipeAndTellsItsIndicator() {
        ViewFlow flow = new ViewFlow(activity, null);
        flow.setAdapter(new ArrayAdapter<String>(activity, android.R.layout.simple_list_item_1, Arrays.asList("a", "b", "c")));
        final List<String> told = new ArrayList<String>();
        flow.setFlowIndicator(new FlowIndicator() {
            @Override
            public void setViewFlow(ViewFlow view) {
                told.add("flow");
            }

            @Override
            public void onScrolled(int h, int v, int oldh, int oldv) {
                told.add("scrolled " + h);
            }

            @Override
            public void onSwitched(View view, int position) {
                told.add("switched " + position + " " + ((TextView) view).getText());
            }
        });
        activity.setContentView(flow);
        idle();
        // The width is read after layout and is used both for the touch coordinates and as one
        // page's scroll offset.
        int width = flow.getWidth();
        long now = SystemClock.uptimeMillis();

        // A drag from 10 px inside the right edge to a third of the width moves left by about two
        // thirds of a page, which flips to page 1.
        flow.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, width - 10, 50, 0));
        flow.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_MOVE, width / 3, 50, 0));
        flow.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_UP, width / 3, 50, 0));

        // Page 1 lies one width to the right, so scrollX equals the width.
        assertEquals(width, flow.getScrollX());
        // setViewFlow is the first call the indicator receives when it is attached.
        assertEquals("flow", told.get(0));
        assertTrue(told.contains("scrolled " + width));
        // The last call reports the switch to position 1, whose view shows "b".
        assertEquals("switched 1 b", told.get(told.size() - 1));
    }

    @Test
    public void animalListShowsItsRows() {
        ListView list = new ListView(activity);
        list.setAdapter(new AnimalListAdapter(activity));
        activity.setContentView(list);
        idle();
        View row = list.getChildAt(0);
        // The adapter reports 50 rows; row 0 shows "Lv.1" and the attention_02 button background.
        assertEquals(50, list.getCount());
        assertEquals("Lv.1", ((TextView) row.findViewById(R.id.tv_userLever11)).getText().toString());
        assertEquals(R.drawable.attention_02,
                shadowOf(((Button) row.findViewById(R.id.bt_whetherAttention)).getBackground()).getCreatedFromResId());
    }
}
