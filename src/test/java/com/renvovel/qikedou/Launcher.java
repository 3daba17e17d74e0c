package com.renvovel.qikedou;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.widget.TabHost;

import com.renvovel.qikedou.activity.MainActivity;
import com.renvovel.qikedou.activity.SplashActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;

import upload.LocalUploadService;

// The start: the host's part of launching the app (README: mvn test -Dtest=Launcher). Robolectric is the device;
// the local upload service stands in for Qiniu's. Prints which screens came up.
@RunWith(RobolectricTestRunner.class)
public class Launcher {
    @Test
    public void start() throws Exception {
        LocalUploadService.startFromProperty();
        Activity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        System.out.println("started: SplashActivity");
        Intent next = null;
        for (int i = 0; i < 100 && next == null; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            Thread.sleep(20);
            next = shadowOf(splash).getNextStartedActivity();
        }
        MainActivity main = Robolectric.buildActivity(MainActivity.class, next).setup().get();
        System.out.println("started: " + main.getClass().getSimpleName());
        TabHost tabHost = main.getTabHost();
        for (String tag : new String[] {"TAG1", "TAG2", "TAG3"}) {
            Intent tab = shadowOf(shadowOf(tabHost).getSpecByTag(tag)).getContentAsIntent();
            Class<? extends Activity> type = Class.forName(tab.getComponent().getClassName()).asSubclass(Activity.class);
            Activity activity = Robolectric.buildActivity(type, tab).setup().get();
            System.out.println("started tab " + tag + ": " + activity.getClass().getSimpleName());
        }
    }
}
