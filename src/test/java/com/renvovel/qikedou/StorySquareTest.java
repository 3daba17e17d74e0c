package com.renvovel.qikedou;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.view.MotionEvent;
import android.view.View;
import android.widget.ListAdapter;
import android.widget.TextView;

import com.avos.avoscloud.AVUser;
import com.renvovel.qikedou.activity.LoginActivity;
import com.renvovel.qikedou.activity.PublishActivity;
import com.renvovel.qikedou.activity.StorySquareActivity;
import com.renvovel.qikedou.activity.view.xlistview.XListView;
import com.renvovel.qikedou.model.ListenStoryModel;
import com.renvovel.qikedou.model.subclass.ListenStoryClass;
import com.renvovel.qikedou.utils.CommonFunction;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.List;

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

        View row = TestSupport.row(list, R.id.titleTV, prefix + 20);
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

    @Test
    public void getDataKeepsTypeOwnerAndNewestFirst() throws Exception {
        TestSupport.loginWithChild("圆圆");
        String prefix = "filter" + System.nanoTime() + "-";
        TestSupport.publish(prefix + "published");
        ListenStoryClass other = new ListenStoryClass(); // a story of another type, kept off the square
        other.setType(0);
        other.setTitle(prefix + "other");
        other.setOwner(AVUser.getCurrentUser());
        other.setPublishedAt(new Date());
        TestSupport.save(other);

        assertEquals(Arrays.asList(prefix + "published"), titles(getData(1, true)));
        assertEquals(Arrays.asList(prefix + "other", prefix + "published"), titles(getData(-1, true)));
        List<String> square = titles(getData(1, false));
        assertEquals(prefix + "published", square.get(0));
        assertFalse(square.contains(prefix + "other"));

        TestSupport.loginWithChild("别人"); // another parent owns none of them
        assertTrue(getData(-1, true).isEmpty());
        TestSupport.logout();
        assertTrue(getData(-1, true).isEmpty());
    }

    @Test
    public void passTimeSaysHowLongAgo() {
        long now = System.currentTimeMillis();
        long minute = 60 * 1000L;
        long hour = 60 * minute;
        long day = 24 * hour;
        assertEquals("", CommonFunction.getPassTime(null));
        assertEquals("刚刚", CommonFunction.getPassTime(new Date(now - 30 * 1000L)));
        assertEquals("1分钟前", CommonFunction.getPassTime(new Date(now - 90 * 1000L)));
        assertEquals("59分钟前", CommonFunction.getPassTime(new Date(now - hour + 30 * 1000L)));
        assertEquals("1小时前", CommonFunction.getPassTime(new Date(now - hour - minute)));
        assertEquals("23小时前", CommonFunction.getPassTime(new Date(now - day + minute)));
        assertEquals("1天前", CommonFunction.getPassTime(new Date(now - day - minute)));
        assertEquals("6天前", CommonFunction.getPassTime(new Date(now - 7 * day + minute)));
        Date old = new Date(now - 7 * day - minute);
        assertEquals(new SimpleDateFormat("yyyy-MM-dd").format(old), CommonFunction.getPassTime(old));
    }

    private static ArrayList<ListenStoryClass> getData(int type, boolean mine) throws InterruptedException {
        final List<ArrayList<ListenStoryClass>> result = new ArrayList<>();
        ListenStoryModel.getInstance().getData(false, type, mine, false, 0, (stories, e) -> result.add(stories));
        TestSupport.idleUntil(() -> !result.isEmpty());
        return result.get(0);
    }

    private static List<String> titles(List<ListenStoryClass> stories) {
        List<String> titles = new ArrayList<>();
        for (ListenStoryClass story : stories) {
            titles.add(story.getTitle());
        }
        return titles;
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
}
