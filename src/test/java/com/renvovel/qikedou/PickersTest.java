package com.renvovel.qikedou;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.NumberPicker;
import android.widget.TextView;

import com.renvovel.qikedou.activity.DateSelectActivity;
import com.renvovel.qikedou.activity.OptionsSelectActivity;
import com.renvovel.qikedou.activity.PictureCutSelectActivity;
import com.renvovel.qikedou.activity.TextEditActivity;
import com.renvovel.qikedou.model.UserModel;
import com.renvovel.qikedou.utils.Constants;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;
import java.util.Date;

// Pick a picture, and the text, date and option pickers, with TextEditActivity's limits.
@RunWith(RobolectricTestRunner.class)
public class PickersTest {

    @Test
    public void pictureGridShowsTheDevicePicturesAndReturnsTheCrop() throws Exception {
        File camera = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM), "Camera");
        camera.mkdirs();
        File photo = new File(camera, "t1-photo-" + System.nanoTime() + ".png");
        Files.write(photo.toPath(), TestSupport.png(80, 80));
        Robolectric.setupContentProvider(MediaScanner.class, MediaStore.AUTHORITY);
        PictureCutSelectActivity picker = Robolectric.buildActivity(PictureCutSelectActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), PictureCutSelectActivity.class)).setup().get();
        GridView grid = picker.findViewById(R.id.picture_gridview);
        TestSupport.idleUntil(() -> grid.getAdapter().getCount() > 1 && grid.getChildCount() == grid.getAdapter().getCount());
        int position = -1;
        for (int i = 0; i < grid.getAdapter().getCount(); i++) {
            if (photo.getPath().equals(grid.getAdapter().getItem(i))) {
                position = i;
            }
        }
        assertTrue(position > 0);
        assertFalse(ShadowDialog.getLatestDialog().isShowing());

        grid.getChildAt(0).performClick();
        Intent capture = shadowOf(picker).getNextStartedActivity();
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, capture.getAction());

        grid.getChildAt(position).performClick();
        Intent crop = shadowOf(picker).getNextStartedActivity();
        assertEquals("com.android.camera.action.CROP", crop.getAction());
        assertEquals(Uri.fromFile(photo), crop.getData());
        Uri output = crop.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
        Files.write(new File(output.getPath()).toPath(), TestSupport.png(40, 40)); // the crop's picture
        shadowOf(picker).receiveResult(crop, Activity.RESULT_OK, new Intent());
        assertTrue(picker.isFinishing());
        assertEquals(Constants.ACTIVITY_RESULT_IMAGE_SELECT, shadowOf(picker).getResultCode());
        assertEquals(output.getPath(), shadowOf(picker).getResultIntent().getStringExtra("IMAGE_URL"));
    }

    @Test
    public void textEditCountsLimitsRefusesAndReturnsTheText() throws Exception {
        TextEditActivity nick = textEdit("豆豆妈", Constants.ACTIVITY_RESULT_USER_NAME_EDIT); // as UserEditActivity asks for a nickname
        EditText edit = nick.findViewById(R.id.edit);
        assertEquals("昵称", ((TextView) nick.findViewById(R.id.titleTV)).getText().toString());
        assertEquals("还可以输入9个字", text(nick, R.id.left_text_count));
        edit.setText("一二三四五六七八九十一二三");
        assertEquals("一二三四五六七八九十一二", edit.getText().toString());
        assertEquals("还可以输入0个字", text(nick, R.id.left_text_count));
        assertEquals("最多只能输入12个字", ShadowToast.getTextOfLatestToast());
        edit.setText("  ");
        nick.findViewById(R.id.ok).performClick();
        assertEquals("输入不能为空", tip());
        assertFalse(nick.isFinishing());
        edit.setText("禾苗妈");
        nick.findViewById(R.id.ok).performClick();
        assertTrue(nick.isFinishing());
        assertEquals(Constants.ACTIVITY_RESULT_USER_NAME_EDIT, shadowOf(nick).getResultCode());
        assertEquals("禾苗妈", shadowOf(nick).getResultIntent().getStringExtra("content"));

        TextEditActivity baby = textEdit("桃子", Constants.ACTIVITY_RESULT_BABY_NAME_EDIT); // as UserBabyEditActivity asks for the child's name
        edit = baby.findViewById(R.id.edit);
        edit.setText("一二三四五六七");
        assertEquals("一二三四五六", edit.getText().toString());
        edit.setText("");
        baby.findViewById(R.id.ok).performClick();
        assertEquals("输入不能为空", tip());
        edit.setText("桃");
        baby.findViewById(R.id.ok).performClick();
        assertEquals("宝宝的名字至少要2个字", tip());
        assertFalse(baby.isFinishing());
        edit.setText("桃桃");
        baby.findViewById(R.id.ok).performClick();
        assertEquals(Constants.ACTIVITY_RESULT_BABY_NAME_EDIT, shadowOf(baby).getResultCode());
        assertEquals("桃桃", shadowOf(baby).getResultIntent().getStringExtra("content"));
    }

    @Test
    public void dateAndOptionPickersReturnTheChoice() {
        Intent dateAsk = new Intent(RuntimeEnvironment.getApplication(), DateSelectActivity.class)
                .putExtra("TITLE", "设置生日").putExtra("SELECT_DATE", new Date(118, 0, 1));
        DateSelectActivity date = Robolectric.buildActivity(DateSelectActivity.class, dateAsk).setup().get();
        assertEquals("设置生日", text(date, R.id.title));
        ((DatePicker) date.findViewById(R.id.date_selecter)).updateDate(2019, 2, 3);
        date.findViewById(R.id.finish).performClick();
        assertTrue(date.isFinishing());
        assertEquals(Constants.ACTIVITY_RESULT_DATE, shadowOf(date).getResultCode());
        assertEquals(new Date(119, 2, 3), shadowOf(date).getResultIntent().getSerializableExtra("SELECT_DATE"));

        Intent optionAsk = new Intent(RuntimeEnvironment.getApplication(), OptionsSelectActivity.class)
                .putExtra("TITLE", "选择宝宝性别").putExtra("INDEX", 0).putExtra("VALUE", UserModel.mSexArray);
        OptionsSelectActivity options = Robolectric.buildActivity(OptionsSelectActivity.class, optionAsk).setup().get();
        assertEquals("选择宝宝性别", text(options, R.id.title));
        NumberPicker wheel = options.findViewById(R.id.numberPicker);
        assertEquals(0, wheel.getValue());
        wheel.setValue(1); // the person turns the wheel to "女"
        shadowOf(wheel).getOnValueChangeListener().onValueChange(wheel, 0, 1);
        options.findViewById(R.id.finish).performClick();
        assertTrue(options.isFinishing());
        assertEquals(Constants.ACTIVITY_RESULT_OPTION, shadowOf(options).getResultCode());
        assertEquals(1, shadowOf(options).getResultIntent().getIntExtra("INDEX", -1));
    }

    // The device's media provider: no pictures in its index; its scanner answers MediaStore.scanFile, which the
    // system calls for a camera intent's file output.
    public static class MediaScanner extends ContentProvider {
        @Override
        public Bundle call(String method, String arg, Bundle extras) {
            Bundle out = new Bundle();
            out.putParcelable(Intent.EXTRA_STREAM, Uri.parse("content://media/external/images/media/1"));
            return out;
        }

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
            return new MatrixCursor(new String[] {MediaStore.Images.Media.DATA});
        }

        @Override
        public boolean onCreate() {
            return true;
        }

        @Override
        public String getType(Uri uri) {
            return null;
        }

        @Override
        public Uri insert(Uri uri, ContentValues values) {
            return null;
        }

        @Override
        public int delete(Uri uri, String selection, String[] args) {
            return 0;
        }

        @Override
        public int update(Uri uri, ContentValues values, String selection, String[] args) {
            return 0;
        }
    }

    private static TextEditActivity textEdit(String content, int type) {
        Intent ask = new Intent(RuntimeEnvironment.getApplication(), TextEditActivity.class)
                .putExtra("title", "昵称").putExtra("content", content).putExtra("type", type);
        return Robolectric.buildActivity(TextEditActivity.class, ask).setup().get();
    }

    private static String tip() {
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        dialog.dismiss();
        return ((TextView) dialog.findViewById(R.id.title)).getText().toString();
    }

    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }
}
