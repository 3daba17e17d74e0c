package com.renvovel.qikedou;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.renvovel.qikedou.activity.DraftActivity;
import com.renvovel.qikedou.activity.PublishActivity;
import com.renvovel.qikedou.activity.view.DraftLinearLayout;
import com.renvovel.qikedou.model.ListenStoryModel;
import com.renvovel.qikedou.model.subclass.LocalListenStoryClass;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.stream.Collectors;

@RunWith(RobolectricTestRunner.class)
public class DraftTest {
    private static String text(View view, int id) {
        return ((TextView) view.findViewById(id)).getText().toString();
    }

    // The draft rows the list shows, top to bottom, by title.
    private static List<String> rows(DraftActivity drafts) {
        TestSupport.idleFor(300);
        ViewGroup list = drafts.findViewById(R.id.xlistview);
        List<String> titles = new ArrayList<>();
        for (int i = 0; i < list.getChildCount(); i++) {
            if (list.getChildAt(i) instanceof DraftLinearLayout) {
                titles.add(text(list.getChildAt(i), R.id.titleTV));
            }
        }
        return titles;
    }

    private static boolean emptyTipShown(Activity activity) {
        View tip = activity.findViewById(R.id.empty_text);
        return tip != null && tip.isShown();
    }

    private static void confirm(String expected) {
        assertEquals(expected, ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.title)).getText().toString());
        ShadowDialog.getLatestDialog().findViewById(R.id.ok).performClick();
    }

    private static LocalListenStoryClass keep(String title, File audio, File cover) {
        LocalListenStoryClass draft = new LocalListenStoryClass();
        draft.setTitle(title);
        draft.setAudioPath(audio.getPath());
        draft.setBkImagePath(cover.getPath());
        ListenStoryModel.getInstance().addLocal(draft);
        return draft;
    }

    // Drafts kept on the device are listed; edit reopens PublishActivity and publishing deletes the draft;
    // delete one; clear all; the empty tip.
    @Test
    public void draftsAreListedEditedPublishedDeletedAndCleared() throws Exception {
        TestSupport.loginWithChild("豆豆");
        PublishTest.fetchUploadToken();
        ActivityController<DraftActivity> noneScreen = Robolectric.buildActivity(DraftActivity.class).setup();
        DraftActivity none = noneScreen.get();
        assertEquals("这里还没有故事", text(none.getWindow().getDecorView(), R.id.empty_text));
        assertTrue(emptyTipShown(none));

        File audio = new File(MainApplication.mTempFilePath, "draft-" + System.nanoTime() + ".aac");
        Files.write(audio.toPath(), new byte[4096]);
        File cover = PublishTest.coverImage("draft-cover.png");
        String tag = " " + System.nanoTime();
        LocalListenStoryClass first = keep("草稿一" + tag, audio, cover);
        LocalListenStoryClass second = keep("草稿二" + tag, audio, cover);
        keep("草稿三" + tag, audio, cover);
        assertTrue(first.getId() > 0 && second.getId() > first.getId());

        ListenStoryModel.getInstance().init(RuntimeEnvironment.getApplication()); // a new start opens the database anew
        ActivityController<DraftActivity> draftsScreen = Robolectric.buildActivity(DraftActivity.class).setup();
        DraftActivity drafts = draftsScreen.get();
        assertFalse(emptyTipShown(drafts));
        List<String> expected = new ArrayList<>(List.of("草稿三" + tag, "草稿二" + tag, "草稿一" + tag));
        assertEquals(expected, rows(drafts));

        ListView list = drafts.findViewById(R.id.xlistview);
        TestSupport.row(list, R.id.titleTV, "草稿一" + tag).findViewById(R.id.editTextView).performClick();
        Intent edit = shadowOf(drafts).getNextStartedActivity();
        assertEquals(PublishActivity.class.getName(), edit.getComponent().getClassName());
        PublishActivity publish = Robolectric.buildActivity(PublishActivity.class, edit).setup().get();
        assertEquals("草稿一" + tag, text(publish.getWindow().getDecorView(), R.id.titleEditText));
        assertTrue(publish.findViewById(R.id.playImageView).getVisibility() == View.VISIBLE);
        assertTrue(publish.findViewById(R.id.publishTextView).isEnabled());
        publish.findViewById(R.id.publishTextView).performClick();
        TestSupport.idleUntil(publish::isFinishing);
        PublishTest.myStory("草稿一" + tag);
        expected.remove("草稿一" + tag);
        assertEquals(expected, rows(drafts));

        TestSupport.row(list, R.id.titleTV, "草稿三" + tag).findViewById(R.id.editTextView).performClick();
        draftsScreen.pause().stop();
        PublishActivity again = Robolectric.buildActivity(PublishActivity.class, shadowOf(drafts).getNextStartedActivity()).setup().get();
        ((EditText) again.findViewById(R.id.titleEditText)).setText("草稿三改" + tag);
        again.findViewById(R.id.back_button).performClick();
        confirm("是否保存到草稿箱？"); // kept again: still one copy, listed under its new title
        draftsScreen.restart().resume();
        expected.set(0, "草稿三改" + tag);
        assertEquals(expected, ListenStoryModel.getInstance().getAllLocal().stream()
                .map(LocalListenStoryClass::getTitle).collect(Collectors.toList()));
        assertEquals(expected, rows(drafts));

        TestSupport.row(list, R.id.titleTV, "草稿二" + tag).findViewById(R.id.deleteTextView).performClick();
        confirm("确定删除这个草稿吗？");
        expected.remove("草稿二" + tag);
        assertEquals(expected, rows(drafts));
        assertEquals(1, ListenStoryModel.getInstance().getAllLocal().size());

        drafts.findViewById(R.id.deleteTextView).performClick();
        confirm("清空草稿箱");
        assertTrue(ListenStoryModel.getInstance().getAllLocal().isEmpty());
        assertTrue(emptyTipShown(drafts));
        assertEquals(new ArrayList<String>(), rows(drafts));

        keep("草稿四" + tag, audio, cover); // back on the screen that opened empty, clear its one draft
        noneScreen.pause().resume();
        none.findViewById(R.id.deleteTextView).performClick();
        confirm("清空草稿箱");
        ListView emptied = none.findViewById(R.id.xlistview);
        assertEquals(emptied.getHeaderViewsCount() + emptied.getFooterViewsCount(), emptied.getCount()); // it was told
    }
}
