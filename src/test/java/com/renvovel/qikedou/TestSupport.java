package com.renvovel.qikedou;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.avos.avoscloud.AVException;
import com.avos.avoscloud.AVOSCloud;
import com.avos.avoscloud.SaveCallback;
import com.avos.avoscloud.AVObject;
import com.renvovel.qikedou.model.BooleanResultCallback;
import com.renvovel.qikedou.model.ListenStoryModel;
import com.renvovel.qikedou.model.UserModel;
import com.renvovel.qikedou.model.subclass.ChildClass;
import com.renvovel.qikedou.model.subclass.FamilyRelationShipClass;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.time.Duration;
import java.util.Date;
import java.util.Random;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.function.BooleanSupplier;

import javax.imageio.ImageIO;

import upload.LocalUploadService;

// What the tests share: waiting as the device would, and a signed-in parent through the app's own UserModel.
public class TestSupport {
    private static final AtomicInteger sPhones = new AtomicInteger();

    // Runs the main looper (and lets background work go on) until the condition holds, 10 s at most.
    public static void idleUntil(BooleanSupplier condition) throws InterruptedException {
        for (int i = 0; i < 1000; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean()) {
                return;
            }
            Thread.sleep(10);
        }
        assertTrue("timed out", condition.getAsBoolean());
    }

    // Lets main-looper time pass, e.g. for delayed posts.
    public static void idleFor(long millis) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    public static String newPhone() {
        return String.format("139%08d", System.nanoTime() % 100000000L + sPhones.incrementAndGet());
    }

    public static LocalUploadService uploads() {
        return LocalUploadService.startFromProperty();
    }

    // Requests a code, reads it from the stand-in's SMS inbox and logs in as that number.
    public static void login(String phone) throws InterruptedException {
        final Object[] result = new Object[1];
        UserModel.getInstance().getSmsCode(phone, callback(result));
        idleUntil(() -> result[0] != null);
        result[0] = null;
        UserModel.getInstance().login(phone, AVOSCloud.getLastSmsCode(phone), callback(result));
        idleUntil(() -> result[0] != null);
        assertTrue(Boolean.TRUE.equals(result[0]));
    }

    // A new parent (the mother) with a child of this name, as EditChildInfoActivity saves them.
    public static ChildClass loginWithChild(String childName) throws InterruptedException {
        login(newPhone());
        ChildClass child = new ChildClass();
        child.setName(childName);
        child.setGender(1);
        child.setBirthday(new Date());
        FamilyRelationShipClass relation = new FamilyRelationShipClass();
        relation.setRelationName(UserModel.mRelationArray[0]);
        relation.setChildren(child);
        final Object[] result = new Object[1];
        UserModel.getInstance().addRelation(child, relation, callback(result));
        idleUntil(() -> result[0] != null);
        assertTrue(Boolean.TRUE.equals(result[0]));
        return child;
    }

    // Saves a story as PublishActivity does once its audio and cover are uploaded (urls named after the title).
    public static void publish(String title) throws InterruptedException {
        final Object[] result = new Object[1];
        ListenStoryModel.getInstance().publishNewStory("http://cdn.example/" + title + ".aac",
                "http://cdn.example/" + title + ".jpg", title, callback(result));
        idleUntil(() -> result[0] != null);
        assertTrue(Boolean.TRUE.equals(result[0]));
    }

    // Signs out (UserModel.logout needs a signed-in model, as the "Me" screen has when it offers it).
    public static void logout() {
        if (UserModel.getInstance().isLogined()) {
            UserModel.getInstance().logout();
        }
    }

    // A real PNG picture of noise, as a camera or the gallery holds (80x80 is about 19 KB).
    public static byte[] png(int width, int height) throws IOException {
        BufferedImage image = new BufferedImage(width, height, BufferedImage.TYPE_INT_RGB);
        Random random = new Random(width * 31L + height);
        for (int y = 0; y < height; y++) {
            for (int x = 0; x < width; x++) {
                image.setRGB(x, y, random.nextInt());
            }
        }
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        ImageIO.write(image, "png", out);
        return out.toByteArray();
    }

    // The row of a list on screen whose text view (by id) shows this text, once it is there.
    public static View row(ListView list, int textViewId, String text) throws InterruptedException {
        final View[] found = new View[1];
        idleUntil(() -> {
            for (int i = 0; i < list.getChildCount() && found[0] == null; i++) {
                TextView view = list.getChildAt(i).findViewById(textViewId);
                if (view != null && text.equals(view.getText().toString())) {
                    found[0] = list.getChildAt(i);
                }
            }
            return found[0] != null;
        });
        return found[0];
    }

    // Saves through the backend stand-in as the app does, waiting for the answer.
    public static void save(AVObject object) throws InterruptedException {
        final boolean[] saved = new boolean[1];
        object.saveInBackground(new SaveCallback() {
            @Override
            public void done(AVException e) {
                saved[0] = e == null;
            }
        });
        idleUntil(() -> saved[0]);
    }

    private static BooleanResultCallback callback(final Object[] result) {
        return new BooleanResultCallback() {
            @Override
            public void result(boolean ok, AVException e) {
                result[0] = ok;
            }
        };
    }
}
