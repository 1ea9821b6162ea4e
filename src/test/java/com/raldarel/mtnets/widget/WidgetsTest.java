/*
 * Runs the app's custom views under Robolectric with a real Activity as context, drives them with
 * made-up touches and clicks, and counts listener calls. The tests cover the letter index bar, the
 * switch, the pull-to-refresh list with its load-more footer, and the bottom tabs inflated from
 * activity_main. They also cover smiley paging and code-to-image replacement, and check that every
 * layout resource inflates.
 */
package com.raldarel.mtnets.widget;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Context;
import android.os.SystemClock;
import android.text.SpannableString;
import android.text.style.ImageSpan;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ListAdapter;
import android.widget.TextView;

import com.raldarel.mtnets.R;
import com.raldarel.mtnets.data.enumeration.FaceTypes;
import com.raldarel.mtnets.widget.listener.OnSwitchListener;
import com.raldarel.mtnets.widget.tabbottom.BottomMenu;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class WidgetsTest {

    /**
     * JUnit makes a new test instance per method, so each test gets its own started Activity.
     */
    private final Activity activity = Robolectric.buildActivity(Activity.class).setup().get();

    /**
     * Only y varies; x stays at 5 and the down time at 0, since these views react to vertical
     * position.
     */
    private static MotionEvent touch(int action, float y) {
        return MotionEvent.obtain(0, SystemClock.uptimeMillis(), action, 5, y, 0);
    }

    @Test
    public void indexBarReportsTheTouchedLetterOnceAndTheRelease() {
        IndexView index = new IndexView(activity, null);
        index.layout(0, 0, 24, 280); // 28 entries, 10 px each: ☆ A..Z #
        final StringBuilder letters = new StringBuilder();
        // One-element arrays let the anonymous listener change a count, since captured locals must
        // be effectively final.
        final int[] ups = {0};
        index.setOnIndexTouchListener(new IndexView.OnIndexTouchListener() {
            @Override
            public void onIndexTouchUp() {
                ups[0]++;
            }

            @Override
            public void onIndexTouchMove(char c) {
                letters.append(c);
            }
        });
        // y = 5 falls in the first 10 px slot, so ☆ is reported on the press.
        index.onTouchEvent(touch(MotionEvent.ACTION_DOWN, 5));
        index.onTouchEvent(touch(MotionEvent.ACTION_MOVE, 15));
        // 18 is still in A's slot (10 to 19), so A is not reported a second time.
        index.onTouchEvent(touch(MotionEvent.ACTION_MOVE, 18));
        // 35 lies in the fourth slot, C, so B is skipped without being reported.
        index.onTouchEvent(touch(MotionEvent.ACTION_MOVE, 35));
        // 500 is far past the 280 px bar, yet the expected letters end with #, the last entry.
        index.onTouchEvent(touch(MotionEvent.ACTION_MOVE, 500));
        assertEquals(0, ups[0]);
        index.onTouchEvent(touch(MotionEvent.ACTION_UP, 500));
        assertEquals("☆AC#", letters.toString());
        assertEquals(1, ups[0]);
    }

    @Test
    public void switchTellsItsListenerOnlyWhenTheUserToggles() {
        WiperSwitch wiper = new WiperSwitch(activity, null);
        final int[] changes = {0};
        wiper.setOnSwitchListener(new OnSwitchListener() {
            @Override
            public void onSwitchChange() {
                changes[0]++;
            }
        });
        // Setting the state from code must not call the listener.
        wiper.setStatus(true);
        assertEquals(0, changes[0]);
        // Each user click toggles the state and calls back once, so two clicks give 2.
        wiper.performClick();
        wiper.performClick();
        assertEquals(2, changes[0]);
    }

    @Test
    public void pullToRefreshShiftsRowsByItsHeaderAndCallsBack() {
        PullToRefreshListView list = new PullToRefreshListView(activity, null);
        list.setAdapter(new ArrayAdapter<>(activity, android.R.layout.simple_list_item_1, Arrays.asList("a", "b")));
        // The refresh header takes position 0, so the adapter's first item is at position 1.
        assertEquals(1, list.getHeaderViewsCount());
        assertEquals("a", list.getItemAtPosition(1));
        final int[] calls = {0, 0};
        list.setPullToRefreshListViewListener(new PullToRefreshListView.PullToRefreshListViewListener() {
            @Override
            public void onRefresh() {
                calls[0]++;
            }

            @Override
            public void onLoadMore() {
                calls[1]++;
            }
        });
        // a short pull springs back without refreshing
        list.onTouchEvent(touch(MotionEvent.ACTION_DOWN, 10));
        // A 30 px pull is too short to start a refresh.
        list.onTouchEvent(touch(MotionEvent.ACTION_MOVE, 40));
        list.onTouchEvent(touch(MotionEvent.ACTION_UP, 40));
        assertEquals(0, calls[0]);
        // a long pull refreshes once, and not again until stopRefresh
        for (int round = 0; round < 2; round++) {
            // The second round comes while the first refresh is still running, so onRefresh must
            // not fire again.
            list.onTouchEvent(touch(MotionEvent.ACTION_DOWN, 10));
            list.onTouchEvent(touch(MotionEvent.ACTION_MOVE, 100));
            list.onTouchEvent(touch(MotionEvent.ACTION_MOVE, 300));
            list.onTouchEvent(touch(MotionEvent.ACTION_UP, 300));
        }
        assertEquals(1, calls[0]);
        // stopRefresh ends the running refresh, so the next long pull fires onRefresh again.
        list.stopRefresh();
        list.onTouchEvent(touch(MotionEvent.ACTION_DOWN, 10));
        list.onTouchEvent(touch(MotionEvent.ACTION_MOVE, 300));
        list.onTouchEvent(touch(MotionEvent.ACTION_UP, 300));
        assertEquals(2, calls[0]);

        // the built-in footer loads more when enabled, once until stopLoadMore
        ListAdapter adapter = list.getAdapter();
        // The last row of the wrapped adapter is the footer, and its first child is the text that
        // starts loading more.
        TextView more = (TextView) ((ViewGroup) adapter.getView(adapter.getCount() - 1, null, list)).getChildAt(0);
        assertEquals(View.GONE, more.getVisibility());
        list.setPullLoadEnable(true);
        // The second click comes while loading, so it adds no call. The click after stopLoadMore
        // adds the second.
        more.performClick();
        more.performClick();
        list.stopLoadMore();
        more.performClick();
        assertEquals(2, calls[1]);
    }

    @Test
    public void bottomMenusSwitchTabsAndShowTheirCount() {
        // With a null parent the layout is inflated unattached; the two tabs are looked up by id.
        View main = LayoutInflater.from(activity).inflate(R.layout.activity_main, null);
        BottomMenu home = main.findViewById(R.id.bottom_home);
        BottomMenu msg = main.findViewById(R.id.bottom_msg);
        home.selected();
        // MainActivity's switch: select the tapped tab, unselect the last one
        assertFalse(msg.isSelect());
        msg.selected();
        home.unSelect();
        // selected and unSelect keep both the menu's own flag and the View selected state in step.
        assertTrue(msg.isSelect() && msg.isSelected());
        assertFalse(home.isSelect() || home.isSelected());

        TextView count = msg.getTv_msg_count();
        // The unread count starts hidden and is a direct child of the menu.
        assertEquals(View.GONE, count.getVisibility());
        assertTrue(count.getParent() == msg);
        List<String> texts = new ArrayList<>();
        // Every child is cast to TextView, so a child of another type fails the test.
        for (int i = 0; i < msg.getChildCount(); i++) {
            texts.add(((TextView) msg.getChildAt(i)).getText().toString());
        }
        assertTrue(texts.contains("消息"));
    }

    @Test
    public void smileysPageByThirtyTwoAndTurnCodesIntoImages() {
        // getInstance returns a shared manager, so the current type set here stays set for later
        // callers.
        SmilesManager smiles = SmilesManager.getInstance(activity);
        // Pages hold 32 smileys: 32 fit on one page and 33 need two.
        assertEquals(1, smiles.getFaceTypePage(32));
        assertEquals(2, smiles.getFaceTypePage(33));
        smiles.setCurrenttype(FaceTypes.FACE);
        String[] faces = smiles.getCurrentFace();
        assertEquals(faces.length, smiles.getCurrentResources().length);
        // The page count for FACE matches that of its code list's length.
        assertEquals(smiles.getFaceTypePage(faces.length), smiles.getFacePage(FaceTypes.FACE));

        // Three codes appear, the last two side by side, plus a bracketed text that is not in the
        // list and must get no image.
        String text = "好" + faces[0] + "的" + faces[0] + faces[faces.length - 1] + "[不是表情]";
        SpannableString formatted = smiles.formatSmilesSpannableString(new SpannableString(text));
        ImageSpan[] spans = formatted.getSpans(0, formatted.length(), ImageSpan.class);
        assertEquals(3, spans.length);
        for (ImageSpan span : spans) {
            // Span offsets are looked up in the original text, which only works if formatting
            // keeps the text and only adds spans.
            String code = text.substring(formatted.getSpanStart(span), formatted.getSpanEnd(span));
            assertTrue(code.equals(faces[0]) || code.equals(faces[faces.length - 1]));
        }
    }

    @Test
    public void everyLayoutInflates() throws Exception {
        Context context = activity;
        // R.layout holds only static int fields, so getInt(null) yields each layout id.
        for (Field field : R.layout.class.getFields()) {
            // A parent is passed with attachToRoot false so root layout parameters resolve without
            // attaching the view.
            View view = LayoutInflater.from(context).inflate(field.getInt(null), new android.widget.FrameLayout(context), false);
            assertTrue(field.getName(), view != null);
        }
    }
}
