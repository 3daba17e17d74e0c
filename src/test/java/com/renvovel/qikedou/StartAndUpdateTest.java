package com.renvovel.qikedou;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.SystemClock;
import android.widget.TabHost;
import android.widget.TextView;

import com.avos.avoscloud.AVCloud;
import com.renvovel.qikedou.activity.MainActivity;
import com.renvovel.qikedou.activity.MyStoryActivity;
import com.renvovel.qikedou.activity.SplashActivity;
import com.renvovel.qikedou.activity.StorySquareActivity;
import com.renvovel.qikedou.activity.UserActivity;
import com.renvovel.qikedou.model.UpdateModel;
import com.renvovel.qikedou.model.UserModel;
import com.renvovel.qikedou.utils.AppSettingMode;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowNetworkInfo;

import java.io.File;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.HashMap;
import java.util.Random;
import java.util.concurrent.CountDownLatch;

import upload.LocalUploadService;

// The start and the update check, with the rules they rest on.
@RunWith(RobolectricTestRunner.class)
public class StartAndUpdateTest {
    private final Application mApp = RuntimeEnvironment.getApplication();

    @After
    public void noNewerRelease() throws Exception {
        AVCloud.putRelease("0", "", 0, null, "", null); // later tests see no newer release
    }

    @Test
    public void splashOpensMainWithThreeTabs() throws Exception {
        TestSupport.uploads();
        TestSupport.loginWithChild("启动豆");
        ActivityController<SplashActivity> left = Robolectric.buildActivity(SplashActivity.class).setup();
        left.get().onBackPressed(); // left within the 2 s: the main screen does not open
        left.pause().stop().destroy();
        for (int i = 0; i < 30; i++) {
            TestSupport.idleFor(100);
            Thread.sleep(10);
        }
        assertNull(shadowOf(left.get()).getNextStartedActivity());
        shadowOf(mApp).clearBroadcastIntents();
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        long start = SystemClock.uptimeMillis();
        Intent next = null;
        while (next == null && SystemClock.uptimeMillis() - start < 10000) {
            TestSupport.idleFor(100);
            Thread.sleep(10);
            next = shadowOf(splash).getNextStartedActivity();
        }
        assertNotNull(next);
        assertTrue(SystemClock.uptimeMillis() - start >= 2000);
        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
        assertTrue(splash.isFinishing());
        assertFalse(AppSettingMode.getSetting(mApp, "qiniu_token", "").isEmpty());
        assertTrue(shadowOf(mApp).getBroadcastIntents().stream()
                .anyMatch(i -> UserModel.ACTION_PULLED_USERINFO.equals(i.getAction())));

        MainActivity main = Robolectric.buildActivity(MainActivity.class, next).setup().get();
        TabHost tabs = main.getTabHost();
        assertEquals(StorySquareActivity.class.getName(), tabClass(tabs, "TAG1"));
        assertEquals(MyStoryActivity.class.getName(), tabClass(tabs, "TAG2"));
        assertEquals(UserActivity.class.getName(), tabClass(tabs, "TAG3"));
        assertEquals("TAG1", tabs.getCurrentTabTag());
        main.findViewById(R.id.tab_user_id).performClick();
        assertEquals("TAG3", tabs.getCurrentTabTag());
        main.findViewById(R.id.tab_story_id).performClick();
        assertEquals("TAG2", tabs.getCurrentTabTag());
        main.findViewById(R.id.tab_listen_id).performClick();
        assertEquals("TAG1", tabs.getCurrentTabTag());
    }

    @Test
    public void onWifiTheUpdateIsDownloadedCheckedAndOffered() throws Exception {
        LocalUploadService uploads = TestSupport.uploads();
        String id = "t1-update-" + System.nanoTime();
        byte[] apk = ("the package " + id).getBytes(StandardCharsets.UTF_8);
        String packageUrl = uploads.put(id + ".apk", apk);
        byte[] picture = TestSupport.png(8, 8);
        String picUrl = uploads.put(id + ".png", picture);
        HashMap<String, Object> launchOpt = new HashMap<>();
        launchOpt.put("show", true);
        launchOpt.put("showSeconds", 3);
        launchOpt.put("picUrl", picUrl);
        AVCloud.putRelease("99.0.1", "更多故事", 0, new File(uploads.getFolder(), id + ".apk"), packageUrl, launchOpt);
        setNetwork(ConnectivityManager.TYPE_WIFI);

        ActivityController<MainActivity> first = Robolectric.buildActivity(MainActivity.class).setup();
        TestSupport.idleUntil(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());
        Dialog offer = ShadowDialog.getLatestDialog();
        assertEquals("发现新版本99.0.1，是否更新？", text(offer, R.id.title));
        assertEquals("更多故事", text(offer, R.id.msg));
        offer.findViewById(R.id.ok).performClick();
        Intent install = shadowOf(mApp).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, install.getAction());
        assertEquals("application/vnd.android.package-archive", install.getType());
        File downloaded = new File(install.getData().getPath());
        assertArrayEquals(apk, Files.readAllBytes(downloaded.toPath()));

        first.pause().stop().destroy();
        int shown = ShadowDialog.getShownDialogs().size(); // a second start, the package on disk: one offer
        Robolectric.buildActivity(MainActivity.class).setup();
        TestSupport.idleUntil(() -> ShadowDialog.getShownDialogs().size() > shown);
        for (int i = 0; i < 50; i++) {
            TestSupport.idleFor(10);
            Thread.sleep(10);
        }
        assertEquals(shown + 1, ShadowDialog.getShownDialogs().size());

        assertEquals(picUrl, AppSettingMode.getSetting(mApp, "picUrl", ""));
        File launchPicture = new File(MainApplication.getUrlFilePath(picUrl));
        TestSupport.idleUntil(launchPicture::exists);
        assertArrayEquals(picture, Files.readAllBytes(launchPicture.toPath()));

        // the md5 check: a package changed after its download is neither offered nor installed
        Files.write(downloaded.toPath(), "corrupted".getBytes(StandardCharsets.UTF_8));
        assertFalse(UpdateModel.getInstance().notifyDownloadComplete(mApp));
        UpdateModel.getInstance().installPackage(mApp);
        assertNull(shadowOf(mApp).getNextStartedActivity());
    }

    @Test
    public void leavingWifiPausesTheAutomaticDownload() throws Exception {
        byte[] apk = new byte[512 * 1024];
        new Random(7).nextBytes(apk);
        File packageFile = File.createTempFile("t1-package", ".apk");
        Files.write(packageFile.toPath(), apk);
        CountDownLatch rest = new CountDownLatch(1);
        ServerSocket server = new ServerSocket(0, 1, InetAddress.getByName("127.0.0.1"));
        // a slow download server: the first 8 KB, then the rest when the test lets it go on; asked again, all at once
        Thread serving = new Thread(() -> {
            for (int n = 0; n < 2; n++) {
                try (Socket socket = server.accept()) {
                    InputStream in = socket.getInputStream();
                    for (int c = 0, state = 0; state < 4 && (c = in.read()) != -1; ) {
                        state = (c == '\r' || c == '\n') ? state + 1 : 0;
                    }
                    OutputStream out = socket.getOutputStream();
                    out.write(("HTTP/1.1 200 OK\r\nContent-Length: " + apk.length + "\r\nConnection: close\r\n\r\n")
                            .getBytes(StandardCharsets.US_ASCII));
                    out.write(apk, 0, n == 0 ? 8192 : apk.length);
                    out.flush();
                    if (n == 0) {
                        rest.await();
                        out.write(apk, 8192, apk.length - 8192);
                        out.flush();
                    }
                    while (in.read() != -1) {
                        // until the app closes the connection
                    }
                } catch (Exception e) {
                    // the app closed the connection
                }
            }
        });
        serving.start();
        String packageUrl = "http://127.0.0.1:" + server.getLocalPort() + "/t1-" + System.nanoTime() + ".apk";
        AVCloud.putRelease("99.0.2", "", 0, packageFile, packageUrl, null);
        setNetwork(ConnectivityManager.TYPE_WIFI);

        Robolectric.buildActivity(MainActivity.class).setup();
        File target = new File(MainApplication.getTempFilePath(packageUrl));
        File partial = new File(target.getPath() + ".tmp");
        TestSupport.idleUntil(() -> partial.length() > 0);
        setNetwork(ConnectivityManager.TYPE_MOBILE);
        mApp.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        TestSupport.idleUntil(() -> true);
        rest.countDown();
        for (int i = 0; i < 50; i++) {
            TestSupport.idleFor(10);
            Thread.sleep(10);
        }
        assertFalse(target.exists());
        assertTrue(partial.length() < apk.length);
        assertNull(ShadowDialog.getLatestDialog());

        UserActivity me = Robolectric.buildActivity(UserActivity.class).setup().get(); // Me → check update: it goes on
        me.findViewById(R.id.updateContainer).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.ok).performClick();
        TestSupport.idleUntil(target::exists);
        assertArrayEquals(apk, Files.readAllBytes(target.toPath()));
        serving.join(10000);
        server.close();
    }

    @Test
    public void checkUpdateComparesTheClientVersion() throws Exception {
        assertTrue(releaseNeedsUpdate("99.0.0"));
        assertTrue(releaseNeedsUpdate("1.0.10"));
        assertFalse(releaseNeedsUpdate(MainApplication.APP_VERSION));
        assertFalse(releaseNeedsUpdate("0.9.9"));
    }

    private boolean releaseNeedsUpdate(String version) throws Exception {
        AVCloud.putRelease(version, "", 0, null, "", null);
        final boolean[] answered = new boolean[1];
        UpdateModel.getInstance().start(mApp, (ok, e) -> answered[0] = ok);
        TestSupport.idleUntil(() -> answered[0]);
        return UpdateModel.getInstance().needUpdate();
    }

    private void setNetwork(int type) {
        NetworkInfo info = ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED, type, 0, true,
                NetworkInfo.State.CONNECTED);
        shadowOf(mApp.getSystemService(ConnectivityManager.class)).setActiveNetworkInfo(info);
    }

    private static String tabClass(TabHost tabs, String tag) {
        return shadowOf(shadowOf(tabs).getSpecByTag(tag)).getContentAsIntent().getComponent().getClassName();
    }

    private static String text(Dialog dialog, int id) {
        return ((TextView) dialog.findViewById(id)).getText().toString();
    }
}
