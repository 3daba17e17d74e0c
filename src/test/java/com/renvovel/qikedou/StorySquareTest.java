package com.renvovel.qikedou;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.view.MotionEvent;
import android.view.View;
import android.widget.ListAdapter;
import android.widget.TextView;

import com.renvovel.qikedou.activity.LoginActivity;
import com.renvovel.qikedou.activity.PublishActivity;
import com.renvovel.qikedou.activity.StorySquareActivity;
import com.renvovel.qikedou.activity.view.xlistview.XListView;
import com.renvovel.qikedou.model.ListenStoryModel;
import com.renvovel.qikedou.model.subclass.ListenStoryClass;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;

@RunWith(RobolectricTestRunner.class)
public class StorySquareTest {
    @Test
    public void squareListsNewestFirstRefreshesLoadsMoreAndPublishes() throws Exception {
        TestSupport.logout();
        StorySquareActivity activity = Robolectric.buildActivity(StorySquareActivity.class).setup().get();
        activity.findViewById(R.id.publishImageView).performClick();
        assertEquals(LoginActivity.class.getName(),
                shadowOf(activity).getNextStartedActivity().getComponent().getClassName());

        TestSupport.loginWithChild("方方");
        String prefix = "square" + System.nanoTime() + "-";
        for (int i = 0; i <= 20; i++) {
            TestSupport.publish(prefix + i);
        }
        XListView list = activity.findViewById(R.id.xlistview);
        pull(list);
        ListAdapter stories = list.getAdapter();
        TestSupport.idleUntil(() -> title(stories, 0).equals(prefix + 20));
        assertEquals(20 + 2, stories.getCount()); // a page of 20 between the pull header and the load-more footer
        assertEquals(prefix + 19, title(stories, 1));

        View row = rowOf(list, prefix + 20);
        assertEquals("方方", ((TextView) row.findViewById(R.id.babyNameTV)).getText().toString());
        assertEquals("刚刚", ((TextView) row.findViewById(R.id.timeTV)).getText().toString());
        assertEquals(View.GONE, row.findViewById(R.id.hudongLayout).getVisibility()); // no reads, likes or comments yet

        list.findViewById(R.id.xlistview_footer_content).performClick();
        TestSupport.idleUntil(() -> stories.getCount() > 22);
        assertEquals(prefix + 0, title(stories, 20));

        activity.findViewById(R.id.publishImageView).performClick();
        assertEquals(PublishActivity.class.getName(),
                shadowOf(activity).getNextStartedActivity().getComponent().getClassName());

        activity.onBackPressed();
        assertEquals("再按一次退出奇克豆", ShadowToast.getTextOfLatestToast());
        assertFalse(activity.isFinishing());
        activity.onBackPressed();
        assertTrue(activity.isFinishing());
    }

    // The finger pulls the list down from its top and lets go.
    private static void pull(XListView list) {
        list.onTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 10, 0, 0));
        list.onTouchEvent(MotionEvent.obtain(0, 10, MotionEvent.ACTION_MOVE, 10, 400, 0));
        list.onTouchEvent(MotionEvent.obtain(0, 20, MotionEvent.ACTION_UP, 10, 400, 0));
    }

    // position counts stories only (the list's own header comes first)
    private static String title(ListAdapter adapter, int position) {
        Object item = adapter.getItem(position + 1);
        return item == null ? "" : ((ListenStoryClass) item).getTitle();
    }

    static View rowOf(XListView list, String title) {
        list.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 480, 4000);
        for (int i = 0; i < list.getChildCount(); i++) {
            TextView titleView = list.getChildAt(i).findViewById(R.id.titleTV);
            if (titleView != null && title.equals(titleView.getText().toString())) {
                return list.getChildAt(i);
            }
        }
        throw new AssertionError("no row " + title);
    }
}
