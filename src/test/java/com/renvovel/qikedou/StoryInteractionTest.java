package com.renvovel.qikedou;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.view.View;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.avos.avoscloud.AVException;
import com.avos.avoscloud.AVQuery;
import com.avos.avoscloud.AVUser;
import com.avos.avoscloud.FindCallback;
import com.renvovel.qikedou.activity.LoginActivity;
import com.renvovel.qikedou.activity.ShareDialog;
import com.renvovel.qikedou.activity.StorySquareActivity;
import com.renvovel.qikedou.activity.view.xlistview.XListView;
import com.renvovel.qikedou.model.subclass.CommentClass;
import com.renvovel.qikedou.model.subclass.ListenStoryClass;
import com.renvovel.qikedou.utils.VoiceControl;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.controller.UMSocialService;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.List;

// A story's buttons on the square: play, and the interaction popup's like, comment and share.
@RunWith(RobolectricTestRunner.class)
public class StoryInteractionTest {
    @Test
    public void playPlaysEditedElseOriginalAudioCountsAReadAndMarksThePlayingItem() throws Exception {
        List<DataSource> played = Collections.synchronizedList(new ArrayList<>());
        ShadowMediaPlayer.setMediaInfoProvider(ds -> {
            played.add(ds);
            return new ShadowMediaPlayer.MediaInfo(60000, 0);
        });
        TestSupport.loginWithChild("听听");
        String edited = "play" + System.nanoTime() + "-edited";
        String original = "play" + System.nanoTime() + "-original";
        TestSupport.publish(edited);
        TestSupport.publish(original);
        ListenStoryClass editedStory = story(edited);
        editedStory.setEditedAudioUrl("http://cdn.example/" + edited + "-chosen.aac"); // the editors' cut
        TestSupport.save(editedStory);
        XListView list = square();

        play(list, edited);
        TestSupport.idleUntil(() -> played.contains(DataSource.toDataSource("http://cdn.example/" + edited + "-chosen.aac")));
        TestSupport.idleUntil(() -> story(edited).getReadCount() == 1);
        assertTrue(isPlaying(list, edited));
        assertEquals("1次收听", text(TestSupport.row(list, R.id.titleTV, edited), R.id.readCountTV));

        play(list, original);
        TestSupport.idleUntil(() -> played.contains(DataSource.toDataSource("http://cdn.example/" + original + ".aac")));
        TestSupport.idleUntil(() -> isPlaying(list, original) && !isPlaying(list, edited));
        assertEquals(1, story(original).getReadCount());

        play(list, original);
        TestSupport.idleUntil(() -> !isPlaying(list, original));
        assertEquals("", MainApplication.mCurrentPlayUrl);
        assertEquals(1, story(original).getReadCount());

        play(list, original); // played to its end, the row is ready to play again
        TestSupport.idleUntil(() -> isPlaying(list, original));
        TestSupport.idleFor(61000);
        TestSupport.idleUntil(() -> !isPlaying(list, original));

        String unreadable = "play" + System.nanoTime() + "-unreadable"; // the player can't read it: ready to play again
        TestSupport.publish(unreadable);
        ShadowMediaPlayer.addException(DataSource.toDataSource("http://cdn.example/" + unreadable + ".aac"),
                new IOException("unreadable"));
        XListView again = square();
        play(again, unreadable);
        TestSupport.idleUntil(() -> "".equals(MainApplication.mCurrentPlayUrl));
        TestSupport.idleUntil(() -> !isPlaying(again, unreadable));

        String uncached = "http://cdn.example/" + unreadable + "-uncached.aac"; // not on the device: from the network
        VoiceControl.getInstance().start_play_record(uncached, () -> { });
        TestSupport.idleUntil(() -> played.contains(DataSource.toDataSource(uncached)));
    }

    @Test
    public void likeNeedsAChildIsSavedAndUndone() throws Exception {
        TestSupport.loginWithChild("赞赞");
        String title = "like" + System.nanoTime();
        TestSupport.publish(title);
        TestSupport.logout();
        XListView list = square();
        popup(list, title).findViewById(R.id.likeLayout).performClick();
        assertEquals(LoginActivity.class.getName(), shadowOf(RuntimeEnvironment.getApplication())
                .getNextStartedActivity().getComponent().getClassName());

        TestSupport.loginWithChild("点点");
        View popup = popup(list, title);
        assertEquals("赞", text(popup, R.id.likeTV));
        popup.findViewById(R.id.likeLayout).performClick();
        TestSupport.idleUntil(() -> "1".equals(shown(list, title, R.id.likeCountTV)));
        assertEquals("取消", text(popup(list, title), R.id.likeTV));
        assertEquals(Collections.singletonList(AVUser.getCurrentUser().getObjectId()), likes(title));
        XListView reopened = square(); // the like comes back from the backend
        TestSupport.idleUntil(() -> "1".equals(shown(reopened, title, R.id.likeCountTV)));
        assertEquals("取消", text(popup(reopened, title), R.id.likeTV));

        popup(reopened, title).findViewById(R.id.likeLayout).performClick();
        TestSupport.idleUntil(() -> shown(reopened, title, R.id.likeCountTV) == null);
        assertEquals("赞", text(popup(reopened, title), R.id.likeTV));
        assertTrue(likes(title).isEmpty());
    }

    @Test
    public void commentIsShownAndSavedEmptyIsNot() throws Exception {
        TestSupport.loginWithChild("评评");
        String title = "comment" + System.nanoTime();
        TestSupport.publish(title);
        XListView list = square();
        popup(list, title).findViewById(R.id.commentLayout).performClick();
        View box = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
        ((TextView) box.findViewById(R.id.commentEdit)).setText("   ");
        box.findViewById(R.id.sendButton).performClick();
        LinearLayout comments = TestSupport.row(list, R.id.titleTV, title).findViewById(R.id.commentLayout);
        assertEquals(0, comments.getChildCount());

        ((TextView) box.findViewById(R.id.commentEdit)).setText("真好听");
        box.findViewById(R.id.sendButton).performClick();
        assertTrue(comments.isShown()); // at once, though the story had no comment yet
        assertEquals("评评的妈妈：真好听", ((TextView) comments.getChildAt(0)).getText().toString());
        TestSupport.idleUntil(() -> "评评的妈妈：真好听".equals(shown(list, title, R.id.commentLayout)));

        List<CommentClass> saved = find(AVQuery.getQuery(CommentClass.class).whereEqualTo("storyId", story(title)));
        assertEquals(1, saved.size());
        assertEquals("真好听", saved.get(0).getContent());
        assertEquals(AVUser.getCurrentUser().getObjectId(), saved.get(0).getSender().getObjectId());
    }

    @Test
    public void shareGoesToWeChatMomentsOrFriends() throws Exception {
        TestSupport.loginWithChild("享享");
        String title = "share" + System.nanoTime();
        TestSupport.publish(title);
        XListView list = square();
        popup(list, title).findViewById(R.id.shareLayout).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog instanceof ShareDialog);
        GridView platforms = dialog.findViewById(R.id.tag_gridview);
        String id = story(title).getObjectId();

        platforms.getChildAt(0).performClick();
        TestSupport.idleUntil(() -> UMSocialService.getLastShare() != null
                && UMSocialService.getLastShare().targetUrl.endsWith(id));
        UMSocialService.Share share = UMSocialService.getLastShare();
        assertEquals(SHARE_MEDIA.WEIXIN_CIRCLE, share.platform);
        assertEquals(title, share.title);
        assertEquals("享享的故事", share.text);
        assertEquals("http://cdn.example/" + title + ".jpg", share.imageUrl);

        platforms.getChildAt(1).performClick();
        TestSupport.idleUntil(() -> UMSocialService.getLastShare().platform == SHARE_MEDIA.WEIXIN);
        assertEquals(title, UMSocialService.getLastShare().title);

        ListenStoryClass orphan = new ListenStoryClass(); // its author is gone: it is shared all the same
        orphan.setType(1);
        orphan.setTitle(title + "-orphan");
        orphan.setPublishedAt(new Date());
        TestSupport.save(orphan);
        popup(square(), title + "-orphan").findViewById(R.id.shareLayout).performClick();
        assertTrue(ShadowDialog.getLatestDialog() != dialog && ShadowDialog.getLatestDialog() instanceof ShareDialog);
    }

    private static XListView square() {
        return Robolectric.buildActivity(StorySquareActivity.class).setup().get().findViewById(R.id.xlistview);
    }

    private static View popup(XListView list, String title) throws InterruptedException {
        TestSupport.row(list, R.id.titleTV, title).findViewById(R.id.hudongImageView).performClick();
        return shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
    }

    private static void play(XListView list, String title) throws InterruptedException {
        TestSupport.row(list, R.id.titleTV, title).findViewById(R.id.playImageView).performClick();
    }

    private static boolean isPlaying(XListView list, String title) {
        try {
            ImageView button = TestSupport.row(list, R.id.titleTV, title).findViewById(R.id.playImageView);
            return shadowOf(button.getDrawable()).getCreatedFromResId() == R.drawable.story_pause;
        } catch (InterruptedException e) {
            throw new AssertionError(e);
        }
    }

    private static String text(View view, int id) {
        return ((TextView) view.findViewById(id)).getText().toString();
    }

    // What the row shows in this view, or null when it is hidden: a text, or the first line of a layout.
    private static String shown(XListView list, String title, int id) {
        View view;
        try {
            view = TestSupport.row(list, R.id.titleTV, title).findViewById(id);
        } catch (InterruptedException e) {
            throw new AssertionError(e);
        }
        if (!view.isShown()) {
            return null;
        }
        if (view instanceof LinearLayout) {
            view = ((LinearLayout) view).getChildAt(0);
        }
        return view == null ? null : ((TextView) view).getText().toString();
    }

    // The story as the backend keeps it.
    private static ListenStoryClass story(String title) {
        for (ListenStoryClass story : find(AVQuery.getQuery(ListenStoryClass.class).whereEqualTo("title", title))) {
            return story;
        }
        throw new AssertionError("not saved: " + title);
    }

    private static List<String> likes(String title) {
        List<String> ids = new ArrayList<>();
        for (AVUser user : find(story(title).getLikesRelation().getQuery())) {
            ids.add(user.getObjectId());
        }
        return ids;
    }

    private static <T extends com.avos.avoscloud.AVObject> List<T> find(AVQuery<T> query) {
        final List<List<T>> result = new ArrayList<>();
        query.findInBackground(new FindCallback<T>() {
            @Override
            public void done(List<T> list, AVException e) {
                result.add(list);
            }
        });
        try {
            TestSupport.idleUntil(() -> !result.isEmpty());
        } catch (InterruptedException e) {
            throw new AssertionError(e);
        }
        return result.get(0);
    }
}
