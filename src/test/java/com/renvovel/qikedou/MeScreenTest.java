package com.renvovel.qikedou;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.avos.avoscloud.AVCloud;
import com.renvovel.qikedou.activity.AboutActivity;
import com.renvovel.qikedou.activity.DateSelectActivity;
import com.renvovel.qikedou.activity.MainActivity;
import com.renvovel.qikedou.activity.OptionsSelectActivity;
import com.renvovel.qikedou.activity.PictureCutSelectActivity;
import com.renvovel.qikedou.activity.SplashActivity;
import com.renvovel.qikedou.activity.TextEditActivity;
import com.renvovel.qikedou.activity.UserActivity;
import com.renvovel.qikedou.activity.UserBabyEditActivity;
import com.renvovel.qikedou.activity.UserEditActivity;
import com.renvovel.qikedou.model.UpdateModel;
import com.renvovel.qikedou.model.UserModel;
import com.renvovel.qikedou.model.subclass.ChildClass;
import com.renvovel.qikedou.model.subclass.UserClass;
import com.renvovel.qikedou.utils.Constants;
import com.renvovel.qikedou.utils.FileUploader;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Date;

import upload.LocalUploadService;

// Me, edit user and edit baby.
@RunWith(RobolectricTestRunner.class)
public class MeScreenTest {
    private final Application mApp = RuntimeEnvironment.getApplication();

    @After
    public void noNewerRelease() throws Exception {
        AVCloud.putRelease("0", "", 0, null, "", null);
    }

    @Test
    public void meShowsTheParentClearsCacheAndOpensAbout() throws Exception {
        TestSupport.login(TestSupport.newPhone());
        UserActivity me = Robolectric.buildActivity(UserActivity.class).setup().get();
        assertRows(me, View.GONE);

        TestSupport.loginWithChild("米粒"); // as EditChildInfoActivity saves a child: ACTION_PULLED_USERINFO
        TestSupport.idleUntil(() -> me.findViewById(R.id.userContainer).getVisibility() == View.VISIBLE);
        assertRows(me, View.VISIBLE);
        assertEquals("米粒的妈妈", text(me, R.id.userNameTextView));

        me.findViewById(R.id.clearContainer).performClick();
        Dialog loading = ShadowDialog.getLatestDialog();
        assertTrue(loading.isShowing());
        assertEquals("正在清除缓存…", ((TextView) loading.findViewById(R.id.tip)).getText().toString());
        TestSupport.idleUntil(() -> ShadowToast.shownToastCount() > 0);
        assertFalse(loading.isShowing());
        assertEquals("缓存已清除", toastTip(ShadowToast.getLatestToast()));
        TestSupport.idleFor(100);
        assertEquals(1, ShadowToast.shownToastCount());

        me.findViewById(R.id.aboutContainer).performClick();
        assertEquals(AboutActivity.class.getName(), shadowOf(me).getNextStartedActivity().getComponent().getClassName());

        UserModel.getInstance().logout();
        TestSupport.idleUntil(() -> me.findViewById(R.id.userContainer).getVisibility() == View.GONE);
        assertRows(me, View.GONE);
        assertFalse(UserModel.getInstance().isLogined());
        UserModel.getInstance().logout(); // signed out already: nothing to do

        // the app started again later, signed out, still opens its main screen
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        for (int i = 0; i < 100 && !splash.isFinishing(); i++) {
            TestSupport.idleFor(100);
            Thread.sleep(10);
        }
        assertEquals(MainActivity.class.getName(), shadowOf(splash).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void checkUpdateOffersANewerVersionElseSaysUpToDate() throws Exception {
        LocalUploadService uploads = TestSupport.uploads();
        MainApplication.APP_VERSION = "1.9"; // versions compare as numbers: 1.10 is the newer
        UserActivity me = Robolectric.buildActivity(UserActivity.class).setup().get();
        checkUpdate(MainApplication.APP_VERSION, null, "");
        me.findViewById(R.id.updateContainer).performClick();
        assertEquals("已是最新版本", toastTip(ShadowToast.getLatestToast()));

        String key = "t1-me-" + System.nanoTime() + ".apk";
        byte[] apk = ("the package " + key).getBytes(StandardCharsets.UTF_8);
        String url = uploads.put(key, apk);
        checkUpdate("1.10", new File(uploads.getFolder(), key), url);
        me.findViewById(R.id.updateContainer).performClick();
        Dialog confirm = ShadowDialog.getLatestDialog();
        assertEquals("发现新版本1.10，是否更新？", ((TextView) confirm.findViewById(R.id.title)).getText().toString());
        confirm.findViewById(R.id.ok).performClick();
        Dialog download = ShadowDialog.getLatestDialog();
        assertTrue(download.isShowing());
        assertEquals("正在下载新版本1.10", ((TextView) download.findViewById(R.id.title)).getText().toString());
        assertEquals("后台下载", ((TextView) download.findViewById(R.id.ok)).getText().toString());

        TestSupport.idleUntil(() -> !download.isShowing());
        Intent install = shadowOf(mApp).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, install.getAction());
        assertEquals("application/vnd.android.package-archive", install.getType());
        assertTrue(Files.readString(new File(install.getData().getPath()).toPath()).equals(new String(apk, StandardCharsets.UTF_8)));

        me.findViewById(R.id.updateContainer).performClick(); // the package is there now: installed at once
        ShadowDialog.getLatestDialog().findViewById(R.id.ok).performClick();
        assertEquals(install.getData(), shadowOf(mApp).getNextStartedActivity().getData());
    }

    @Test
    public void editUserSavesNicknameRelationAndAvatar() throws Exception {
        LocalUploadService uploads = TestSupport.uploads();
        TestSupport.loginWithChild("禾苗");
        FileUploader.getInstance().checkUploadToken(mApp);
        TestSupport.idleUntil(() -> !FileUploader.getInstance().getUploadToken().isEmpty());
        UserEditActivity edit = Robolectric.buildActivity(UserEditActivity.class).setup().get();
        TestSupport.idleUntil(() -> "禾苗的妈妈".equals(text(edit, R.id.userNameTextView)));
        assertEquals("妈妈", text(edit, R.id.relationTextView));

        Intent nameEditor = clickFor(edit, R.id.nameContainer, TextEditActivity.class);
        assertEquals(Constants.ACTIVITY_RESULT_USER_NAME_EDIT, nameEditor.getIntExtra("type", 0));
        shadowOf(edit).receiveResult(nameEditor, Activity.RESULT_CANCELED, null); // closed without a choice
        assertFalse(edit.isFinishing());
        assertEquals("禾苗的妈妈", text(edit, R.id.userNameTextView));
        shadowOf(edit).receiveResult(nameEditor, Constants.ACTIVITY_RESULT_USER_NAME_EDIT, new Intent().putExtra("content", "禾苗妈"));
        assertEquals("禾苗妈", text(edit, R.id.userNameTextView));

        Intent relationPicker = clickFor(edit, R.id.releationContainner, OptionsSelectActivity.class);
        assertEquals("选择与宝宝的关系", relationPicker.getStringExtra("TITLE"));
        shadowOf(edit).receiveResult(relationPicker, Constants.ACTIVITY_RESULT_OPTION, new Intent().putExtra("INDEX", 1));
        assertEquals("爸爸", text(edit, R.id.relationTextView));

        Intent picturePicker = clickFor(edit, R.id.iconContainer, PictureCutSelectActivity.class);
        File cropped = new File(MainApplication.mTempFilePath, "t1-avatar-" + System.nanoTime() + ".jpg");
        Files.write(cropped.toPath(), TestSupport.png(80, 80));
        shadowOf(edit).receiveResult(picturePicker, Constants.ACTIVITY_RESULT_IMAGE_SELECT, new Intent().putExtra("IMAGE_URL", cropped.getPath()));
        TestSupport.idleUntil(() -> UserModel.getInstance().getCurrentUser().getAvatar() != null);

        UserClass saved = pulledUser();
        assertEquals("禾苗妈", saved.getNickName());
        assertEquals("爸爸", saved.getRelationName());
        String avatar = saved.getAvatar();
        assertTrue(avatar, avatar.startsWith(uploads.getUrl("width/80/height/80/image/")));
        assertTrue(new File(uploads.getFolder(), avatar.substring(uploads.getUrl("").length())).length() > 0);

        edit.findViewById(R.id.logoutTextView).performClick();
        assertTrue(edit.isFinishing());
        assertFalse(UserModel.getInstance().hasAddChild());
    }

    @Test
    public void editBabySavesNameBirthdaySexAndRelation() throws Exception {
        TestSupport.loginWithChild("桃子");
        UserBabyEditActivity edit = Robolectric.buildActivity(UserBabyEditActivity.class).setup().get();
        TestSupport.idleUntil(() -> "桃子".equals(text(edit, R.id.nameTextView)));
        assertEquals("男", text(edit, R.id.sexTextView));
        assertEquals("妈妈", text(edit, R.id.releationTextView));

        Intent nameEditor = clickFor(edit, R.id.userContainer, TextEditActivity.class);
        assertEquals(Constants.ACTIVITY_RESULT_BABY_NAME_EDIT, nameEditor.getIntExtra("type", 0));
        shadowOf(edit).receiveResult(nameEditor, Activity.RESULT_CANCELED, null); // closed without a choice
        assertFalse(edit.isFinishing());
        assertEquals("桃子", text(edit, R.id.nameTextView));
        shadowOf(edit).receiveResult(nameEditor, Constants.ACTIVITY_RESULT_BABY_NAME_EDIT, new Intent().putExtra("content", "桃桃"));
        Intent datePicker = clickFor(edit, R.id.birthdayContainer, DateSelectActivity.class);
        Date birthday = new Date(120, 4, 6);
        shadowOf(edit).receiveResult(datePicker, Constants.ACTIVITY_RESULT_DATE, new Intent().putExtra("SELECT_DATE", birthday));
        Intent sexPicker = clickFor(edit, R.id.sexContainer, OptionsSelectActivity.class);
        assertEquals("选择宝宝性别", sexPicker.getStringExtra("TITLE"));
        shadowOf(edit).receiveResult(sexPicker, Constants.ACTIVITY_RESULT_OPTION, new Intent().putExtra("INDEX", 1));
        Intent relationPicker = clickFor(edit, R.id.releationContainer, OptionsSelectActivity.class);
        shadowOf(edit).receiveResult(relationPicker, Constants.ACTIVITY_RESULT_OPTION, new Intent().putExtra("INDEX", 2));
        assertEquals("桃桃", text(edit, R.id.nameTextView));
        assertEquals("2020\u201405\u201406", text(edit, R.id.birthdayTextView));
        assertEquals("女", text(edit, R.id.sexTextView));
        assertEquals("爷爷", text(edit, R.id.releationTextView));

        UserClass saved = pulledUser();
        ChildClass child = saved.getFamilyRelationShip().getChildren();
        assertEquals("桃桃", child.getName());
        assertEquals(birthday, child.getBirthday());
        assertEquals(2, child.getGender());
        assertEquals("爷爷", saved.getRelationName());
    }

    // The user and child as the backend holds them now (UserModel fetches them again).
    private static UserClass pulledUser() throws InterruptedException {
        final boolean[] pulled = new boolean[1];
        UserModel.getInstance().pullUserInfo((ok, e) -> pulled[0] = ok);
        TestSupport.idleUntil(() -> pulled[0]);
        return UserModel.getInstance().getCurrentUser();
    }

    private void checkUpdate(String version, File packageFile, String url) throws Exception {
        AVCloud.putRelease(version, "", 0, packageFile, url, null);
        final boolean[] answered = new boolean[1];
        UpdateModel.getInstance().start(mApp, (ok, e) -> answered[0] = ok);
        TestSupport.idleUntil(() -> answered[0]);
    }

    private static Intent clickFor(Activity activity, int id, Class<? extends Activity> expected) {
        activity.findViewById(id).performClick();
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(expected.getName(), next.getComponent().getClassName());
        return next;
    }

    private static void assertRows(Activity me, int visibility) {
        for (int id : new int[] {R.id.userContainer, R.id.babyContainer, R.id.draftContainer}) {
            assertEquals(visibility, me.findViewById(id).getVisibility());
        }
    }

    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    private static String toastTip(Toast toast) {
        return ((TextView) toast.getView().findViewById(R.id.tip)).getText().toString();
    }
}
