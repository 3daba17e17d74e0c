package com.renvovel.qikedou;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.ScrollView;
import android.widget.TextView;

import com.avos.avoscloud.AVUser;
import com.renvovel.qikedou.activity.LoginActivity;
import com.renvovel.qikedou.activity.MyStoryActivity;
import com.renvovel.qikedou.activity.MyStoryDetailActivity;
import com.renvovel.qikedou.model.ListenStoryModel;
import com.renvovel.qikedou.model.subclass.ListenStoryClass;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class MyStoryTest {
    @Test
    public void myStoriesNeedAChildThenListTheOwnByDayAndFollowPublishAndLogout() throws Exception {
        TestSupport.logout();
        MyStoryActivity activity = Robolectric.buildActivity(MyStoryActivity.class).setup().get();
        View login = activity.findViewById(R.id.login_container);
        View stories = activity.findViewById(R.id.listView_container);
        assertEquals(View.VISIBLE, login.getVisibility());
        assertEquals(View.GONE, stories.getVisibility());
        activity.findViewById(R.id.login_textView).performClick();
        assertEquals(LoginActivity.class.getName(),
                shadowOf(activity).getNextStartedActivity().getComponent().getClassName());

        TestSupport.loginWithChild("我我");
        TextView tip = activity.findViewById(R.id.empty_text);
        TestSupport.idleUntil(() -> tip.isShown());
        assertEquals("这里还没有故事", tip.getText().toString());
        assertEquals(View.GONE, login.getVisibility());

        String prefix = "mine" + System.nanoTime() + "-";
        ListenStoryClass chosen = new ListenStoryClass(); // an older story of another type, chosen by the editors
        chosen.setType(0);
        chosen.setTitle(prefix + "chosen");
        chosen.setOwner(AVUser.getCurrentUser());
        chosen.setPublishedAt(new Date(System.currentTimeMillis() - 1000));
        chosen.setEditedAudioUrl("http://cdn.example/" + prefix + "chosen.aac");
        TestSupport.save(chosen);
        TestSupport.publish(prefix + "new"); // ACTION_PUBLISH_NEW refreshes the list
        ListView list = activity.findViewById(R.id.xlistview);
        View newRow = TestSupport.row(list, R.id.titleTV, prefix + "new");
        View chosenRow = TestSupport.row(list, R.id.titleTV, prefix + "chosen");
        assertEquals(1 + 3 + 1, list.getCount()); // the child's header and two stories, between pull header and footer
        assertEquals("我我", text(list.getChildAt(1), R.id.nicknameTextView));
        assertEquals(newRow, list.getChildAt(2));
        assertEquals("今天", text(newRow, R.id.dayTextView));
        assertEquals(View.GONE, newRow.findViewById(R.id.monthTextView).getVisibility());
        assertEquals("未入选", text(newRow, R.id.publishStateTV));
        assertEquals(View.GONE, chosenRow.findViewById(R.id.dateContainer).getVisibility()); // same day
        assertEquals("已入选", text(chosenRow, R.id.publishStateTV));
        assertFalse(tip.isShown());

        chosenRow.performClick();
        Intent detail = shadowOf(activity).getNextStartedActivity();
        assertEquals(MyStoryDetailActivity.class.getName(), detail.getComponent().getClassName());
        assertEquals(chosen.getObjectId(), detail.getStringExtra("STORY_ID"));

        TestSupport.logout();
        TestSupport.idleUntil(() -> login.getVisibility() == View.VISIBLE);
        assertEquals(View.GONE, stories.getVisibility());
    }

    @Test
    public void detailShowsTheStoryWithLikesAndCommentsElseErrorAndCloses() throws Exception {
        TestSupport.loginWithChild("细细");
        String title = "detail" + System.nanoTime();
        TestSupport.publish(title);
        final List<ListenStoryClass> mine = new ArrayList<>();
        ListenStoryModel.getInstance().getData(false, -1, true, false, 0, (list, e) -> mine.addAll(list));
        TestSupport.idleUntil(() -> !mine.isEmpty());
        ListenStoryClass story = mine.get(0);
        ListenStoryModel.getInstance().addLike(story);
        final boolean[] commented = new boolean[1];
        ListenStoryModel.getInstance().addComment(story, "再讲一个", (ok, e) -> commented[0] = ok);
        TestSupport.idleUntil(() -> commented[0]);

        ScrollView content = detail(story.getObjectId()).findViewById(R.id.contentLayout);
        TestSupport.idleUntil(() -> content.getChildCount() == 1 && content.findViewById(R.id.commentLayout).isShown()
                && content.findViewById(R.id.likeCountTV).isShown());
        assertEquals(title, text(content, R.id.titleTV));
        assertEquals("未入选", text(content, R.id.publishStateTV));
        assertEquals("1", text(content, R.id.likeCountTV));
        assertEquals("细细的妈妈：再讲一个",
                ((TextView) ((ViewGroup) content.findViewById(R.id.commentLayout)).getChildAt(0)).getText().toString());

        MyStoryDetailActivity missing = detail("no-such-story");
        TestSupport.idleUntil(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing()
                && ShadowDialog.getLatestDialog().findViewById(R.id.ok) != null);
        Dialog error = ShadowDialog.getLatestDialog();
        assertEquals("Object is not found.", text(error.getWindow().getDecorView(), R.id.msg));
        error.findViewById(R.id.ok).performClick();
        assertTrue(missing.isFinishing());
    }

    private static MyStoryDetailActivity detail(String id) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), MyStoryDetailActivity.class);
        return Robolectric.buildActivity(MyStoryDetailActivity.class, intent.putExtra("STORY_ID", id)).setup().get();
    }

    private static String text(View view, int id) {
        return ((TextView) view.findViewById(id)).getText().toString();
    }
}
