package com.renvovel.qikedou;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.view.View;
import android.widget.TextView;

import com.avos.avoscloud.AVUser;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.renvovel.qikedou.activity.PictureCutSelectActivity;
import com.renvovel.qikedou.activity.PublishActivity;
import com.renvovel.qikedou.activity.StorySquareActivity;
import com.renvovel.qikedou.model.ListenStoryModel;
import com.renvovel.qikedou.model.subclass.ChildClass;
import com.renvovel.qikedou.model.subclass.ListenStoryClass;
import com.renvovel.qikedou.model.subclass.LocalListenStoryClass;
import com.renvovel.qikedou.utils.AppSettingMode;
import com.renvovel.qikedou.utils.Constants;
import com.renvovel.qikedou.utils.FileUploader;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAudioRecord;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Base64;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class PublishTest {
    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    private static boolean visible(Activity activity, int id) {
        return activity.findViewById(id).getVisibility() == View.VISIBLE;
    }

    // A small picture as the picker's crop leaves it.
    static File coverImage(String name) throws Exception {
        File file = new File(RuntimeEnvironment.getApplication().getCacheDir(), name);
        Bitmap bitmap = Bitmap.createBitmap(90, 50, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(Color.BLUE);
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        return file;
    }

    // The upload token the app fetches at its start (MainActivity), from the backend.
    static void fetchUploadToken() throws InterruptedException {
        TestSupport.uploads();
        Application app = RuntimeEnvironment.getApplication();
        AppSettingMode.setLongSetting(app, "qiniu_expire", 0L);
        FileUploader.getInstance().checkUploadToken(app);
        TestSupport.idleUntil(() -> AppSettingMode.getLongSetting(app, "qiniu_expire", 0L) > System.currentTimeMillis());
    }

    static ListenStoryClass myStory(String title) throws InterruptedException {
        final List<ListenStoryClass> found = new ArrayList<>();
        final boolean[] done = new boolean[1];
        ListenStoryModel.getInstance().getData(true, 1, true, false, 0, (list, e) -> {
            for (ListenStoryClass story : list) {
                if (title.equals(story.getTitle())) {
                    found.add(story);
                }
            }
            done[0] = true;
        });
        TestSupport.idleUntil(() -> done[0]);
        assertEquals(1, found.size());
        return found.get(0);
    }

    private static void tap(Activity activity, int id, int textId, String expected) throws InterruptedException {
        activity.findViewById(id).performClick();
        TestSupport.idleUntil(() -> text(activity, textId).equals(expected));
    }

    private static void pickCover(Activity publish, File cover) throws InterruptedException {
        publish.findViewById(R.id.selectBgLayout).performClick();
        ShadowActivity.IntentForResult pick = shadowOf(publish).getNextStartedActivityForResult();
        assertEquals(PictureCutSelectActivity.class.getName(), pick.intent.getComponent().getClassName());
        shadowOf(publish).receiveResult(pick.intent, Constants.ACTIVITY_RESULT_IMAGE_SELECT, new Intent().putExtra("IMAGE_URL", cover.getPath()));
        TestSupport.idleUntil(() -> visible(publish, R.id.selectImageView));
        assertFalse(visible(publish, R.id.selectTipLayout));
    }

    // Publish: cover, record (start, pause, continue, finish), play back, delete, record again, title, publish.
    @Test
    public void recordPickCoverAndPublishUploadsAndSavesTheStory() throws Exception {
        ChildClass child = TestSupport.loginWithChild("豆豆");
        fetchUploadToken();
        // the microphone: 2048 bytes every 64 ms (16 kHz, 16 bit, mono)
        ShadowAudioRecord.setSource(new ShadowAudioRecord.AudioRecordSource() {
            @Override
            public int readInByteArray(byte[] data, int offset, int size, boolean blocking) {
                try {
                    Thread.sleep(64);
                } catch (InterruptedException e) {
                    return 0;
                }
                Arrays.fill(data, offset, offset + size, (byte) 7);
                return size;
            }
        });
        final List<DataSource> played = new ArrayList<>();
        final List<ShadowMediaPlayer> players = new ArrayList<>();
        ShadowMediaPlayer.setMediaInfoProvider(ds -> {
            played.add(ds);
            return new ShadowMediaPlayer.MediaInfo(1000, 0);
        });
        ShadowMediaPlayer.setCreateListener((player, shadow) -> players.add(shadow));

        ActivityController<PublishActivity> controller = Robolectric.buildActivity(PublishActivity.class).setup();
        PublishActivity publish = controller.get();
        View publishButton = publish.findViewById(R.id.publishTextView);
        controller.pause().stop(); // the picture picker covers the screen
        pickCover(publish, coverImage("cover-publish.png"));
        controller.restart().resume();
        tap(publish, R.id.recordLayout, R.id.recordTextView, "暂停");
        TestSupport.idleUntil(() -> text(publish, R.id.progressTextView).matches("00:0[1-9]/05:00"));
        tap(publish, R.id.recordLayout, R.id.recordTextView, "继续");
        tap(publish, R.id.recordLayout, R.id.recordTextView, "暂停");
        publish.findViewById(R.id.finishRecordLayout).performClick();
        TestSupport.idleUntil(() -> visible(publish, R.id.playImageView));
        assertEquals("开始", text(publish, R.id.recordTextView));
        assertFalse(publish.findViewById(R.id.recordLayout).isEnabled());
        File[] recordings = new File(MainApplication.mTempFilePath).listFiles((d, n) -> n.endsWith(".aac"));
        assertEquals(1, recordings.length);
        assertTrue(recordings[0].length() > 0);
        assertFalse(publishButton.isEnabled());

        publish.findViewById(R.id.playImageView).performClick();
        TestSupport.idleUntil(() -> players.size() == 1 && players.get(0).getState() == ShadowMediaPlayer.State.STARTED);
        assertEquals(DataSource.toDataSource("file://" + recordings[0].getPath()), played.get(0));

        publish.findViewById(R.id.deleteImageView).performClick();
        TestSupport.idleUntil(() -> !visible(publish, R.id.playImageView));
        assertEquals(ShadowMediaPlayer.State.END, players.get(0).getState());
        assertEquals("00:00/05:00", text(publish, R.id.progressTextView));
        tap(publish, R.id.recordLayout, R.id.recordTextView, "暂停");
        TestSupport.idleUntil(() -> text(publish, R.id.progressTextView).matches("00:0[1-9]/05:00"));
        tap(publish, R.id.recordLayout, R.id.recordTextView, "继续");
        publish.findViewById(R.id.finishRecordLayout).performClick(); // finished while paused
        TestSupport.idleUntil(() -> visible(publish, R.id.playImageView));
        byte[] audio = Files.readAllBytes(recordings[0].toPath());
        assertTrue(audio.length > 0);
        assertFalse(publishButton.isEnabled());
        String title = "小猪的故事 " + System.nanoTime();
        ((TextView) publish.findViewById(R.id.titleEditText)).setText(title);
        assertTrue(publishButton.isEnabled());

        publishButton.performClick();
        TestSupport.idleUntil(publish::isFinishing);
        ListenStoryClass story = myStory(title);
        assertEquals(AVUser.getCurrentUser().getObjectId(), story.getOwner().getObjectId());
        assertEquals(child.getObjectId(), story.getAuthor().getObjectId());
        assertTrue(System.currentTimeMillis() - story.getPublishedAt().getTime() < 60000);
        String prefix = TestSupport.uploads().getUrl("");
        assertTrue(story.getAudioUrl().startsWith(prefix + "audio/"));
        assertTrue(story.getBkImageUrl().startsWith(prefix + "width/90/height/50/image/"));
        File folder = TestSupport.uploads().getFolder();
        assertArrayEquals(audio, Files.readAllBytes(new File(folder, story.getAudioUrl().substring(prefix.length())).toPath()));
        File uploadedCover = new File(folder, story.getBkImageUrl().substring(prefix.length()));
        assertTrue(uploadedCover.length() > 0);
        // the square's image loader fetches the cover from the upload service
        TestSupport.row(Robolectric.buildActivity(StorySquareActivity.class).setup().get()
                .findViewById(R.id.xlistview), R.id.titleTV, title);
        File fetched = ImageLoader.getInstance().getDiskCache().get(story.getBkImageUrl());
        TestSupport.idleUntil(fetched::exists);
        assertArrayEquals(Files.readAllBytes(uploadedCover.toPath()), Files.readAllBytes(fetched.toPath()));
        assertTrue(shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents().stream()
                .anyMatch(i -> ListenStoryModel.ACTION_PUBLISH_NEW.equals(i.getAction())));
    }

    private static LocalListenStoryClass draft(String title) {
        for (LocalListenStoryClass draft : ListenStoryModel.getInstance().getAllLocal()) {
            if (title.equals(draft.getTitle())) {
                return draft;
            }
        }
        return null;
    }

    private static long publishThreads() {
        return Thread.getAllStackTraces().values().stream().filter(stack -> Arrays.stream(stack)
                .anyMatch(frame -> frame.getClassName().startsWith(PublishActivity.class.getName() + "$"))).count();
    }

    private static void answerDraftDialog(String expected) {
        assertEquals(expected, ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.title)).getText().toString());
        ShadowDialog.getLatestDialog().findViewById(R.id.ok).performClick();
    }

    // Rules: going back with a cover offers a draft; a refused upload (the token expired) offers one too.
    @Test
    public void backWithCoverAndFailedUploadOfferTheDraft() throws Exception {
        TestSupport.loginWithChild("豆豆");
        TestSupport.uploads();
        File cover = coverImage("cover-draft.png");
        long workers = publishThreads();
        ActivityController<PublishActivity> firstScreen = Robolectric.buildActivity(PublishActivity.class).setup();
        PublishActivity first = firstScreen.get();
        first.findViewById(R.id.back_button).performClick();
        assertTrue(first.isFinishing());
        assertTrue(ShadowDialog.getLatestDialog() == null);
        firstScreen.pause().stop().destroy(); // its timer and recording threads end with it
        TestSupport.idleUntil(() -> publishThreads() == workers);

        PublishActivity back = Robolectric.buildActivity(PublishActivity.class).setup().get();
        pickCover(back, cover);
        String title = "回去的草稿 " + System.nanoTime();
        ((TextView) back.findViewById(R.id.titleEditText)).setText(title);
        back.findViewById(R.id.back_button).performClick();
        assertFalse(back.isFinishing()); // it waits for the answer
        answerDraftDialog("是否保存到草稿箱？");
        assertTrue(back.isFinishing());
        LocalListenStoryClass kept = draft(title);
        assertEquals(cover.getPath(), kept.getBkImagePath());
        assertEquals("", kept.getAudioPath());

        // a recording and cover as a draft brings them, but the service refuses the expired token (401)
        File recording = new File(MainApplication.mTempFilePath, "draft-" + System.nanoTime() + ".aac");
        Files.write(recording.toPath(), new byte[4096]);
        Application app = RuntimeEnvironment.getApplication();
        String policy = "{\"scope\":\"qigekedou\",\"deadline\":" + (System.currentTimeMillis() / 1000 - 60) + "}";
        AppSettingMode.setSetting(app, "qiniu_token", "standin-access-key:sign:"
                + Base64.getUrlEncoder().encodeToString(policy.getBytes(StandardCharsets.UTF_8)));
        AppSettingMode.setLongSetting(app, "qiniu_expire", System.currentTimeMillis() + 3600000L);
        FileUploader.getInstance().checkUploadToken(app);
        try {
            String failedTitle = "失败的草稿 " + System.nanoTime();
            Intent intent = new Intent(app, PublishActivity.class).putExtra("audioPath", recording.getPath())
                    .putExtra("imagePath", cover.getPath()).putExtra("title", failedTitle);
            PublishActivity failed = Robolectric.buildActivity(PublishActivity.class, intent).setup().get();
            failed.findViewById(R.id.publishTextView).performClick();
            TestSupport.idleUntil(() -> ShadowDialog.getLatestDialog() != null
                    && ShadowDialog.getLatestDialog().findViewById(R.id.ok) != null
                    && ShadowDialog.getLatestDialog().isShowing());
            answerDraftDialog("录音上传失败，是否保存到草稿箱？");
            assertFalse(failed.isFinishing());
            LocalListenStoryClass again = draft(failedTitle);
            assertEquals(recording.getPath(), again.getAudioPath());
            assertTrue(again.getId() > 0);
            assertNotEquals(kept.getId(), again.getId());
        } finally {
            fetchUploadToken();
        }
    }
}
