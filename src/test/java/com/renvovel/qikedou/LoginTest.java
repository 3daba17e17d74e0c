package com.renvovel.qikedou;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.webkit.WebView;
import android.widget.TextView;

import com.avos.avoscloud.AVException;
import com.avos.avoscloud.AVObject;
import com.avos.avoscloud.AVOSCloud;
import com.avos.avoscloud.AVUser;
import com.avos.avoscloud.FindCallback;
import com.renvovel.qikedou.activity.DateSelectActivity;
import com.renvovel.qikedou.activity.EditChildInfoActivity;
import com.renvovel.qikedou.activity.LoginActivity;
import com.renvovel.qikedou.activity.OptionsSelectActivity;
import com.renvovel.qikedou.activity.UserAccordInfo;
import com.renvovel.qikedou.model.UserModel;
import com.renvovel.qikedou.model.subclass.ChildClass;
import com.renvovel.qikedou.model.subclass.FamilyRelationShipClass;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class LoginTest {
    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    private static void type(Activity activity, int id, String text) {
        ((TextView) activity.findViewById(id)).setText(text);
    }

    // The app starts with no one signed in (UserModel lives on across tests).
    private static void signedOut() {
        if (UserModel.getInstance().isLogined()) {
            UserModel.getInstance().logout();
        }
    }

    // Login: the phone enables "get code", the SMS code signs the new number up, and it goes on to add a child.
    @Test
    public void smsCodeSignsUpAndGoesOnToAddTheChild() throws Exception {
        signedOut();
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        View getCode = login.findViewById(R.id.getSmsCode_textView);
        assertFalse(getCode.isEnabled());

        login.findViewById(R.id.protocol_textView).performClick();
        Intent protocol = shadowOf(login).getNextStartedActivity();
        assertEquals(UserAccordInfo.class.getName(), protocol.getComponent().getClassName());
        UserAccordInfo accord = Robolectric.buildActivity(UserAccordInfo.class, protocol).setup().get();
        WebView web = accord.findViewById(R.id.news_webview);
        assertEquals("http://www.app-site.example/warning.html", shadowOf(web).getLastLoadedUrl());

        String phone = TestSupport.newPhone();
        type(login, R.id.phoneNumber_editText, phone);
        assertTrue(getCode.isEnabled());
        getCode.performClick();
        assertFalse(getCode.isEnabled());
        assertEquals("60秒后重新获取", text(login, R.id.getSmsCode_textView));
        TestSupport.idleFor(1000);
        assertEquals("59秒后重新获取", text(login, R.id.getSmsCode_textView));
        TestSupport.idleUntil(() -> AVOSCloud.getLastSmsCode(phone) != null);

        type(login, R.id.password_editText, AVOSCloud.getLastSmsCode(phone));
        login.findViewById(R.id.login_textView).performClick();
        TestSupport.idleUntil(login::isFinishing);
        assertEquals(phone, AVUser.getCurrentUser().getMobilePhoneNumber());
        assertTrue(UserModel.getInstance().isLogined());
        assertEquals(EditChildInfoActivity.class.getName(),
                shadowOf(login).getNextStartedActivity().getComponent().getClassName());

        TestSupport.idleFor(59000);
        assertEquals("获取验证码", text(login, R.id.getSmsCode_textView));
        assertTrue(getCode.isEnabled());
    }

    // Rules: the buttons' enabling (short phone, no code) and a wrong SMS code refused.
    @Test
    public void shortPhoneOrNoCodeDisableAndWrongCodeIsRefused() throws Exception {
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        View getCode = login.findViewById(R.id.getSmsCode_textView);
        View loginButton = login.findViewById(R.id.login_textView);
        type(login, R.id.phoneNumber_editText, "13912");
        type(login, R.id.password_editText, "123456");
        assertFalse(getCode.isEnabled());
        assertFalse(loginButton.isEnabled());

        String phone = TestSupport.newPhone();
        type(login, R.id.phoneNumber_editText, phone);
        assertTrue(loginButton.isEnabled());
        type(login, R.id.password_editText, " ");
        assertFalse(loginButton.isEnabled());

        getCode.performClick();
        TestSupport.idleUntil(() -> AVOSCloud.getLastSmsCode(phone) != null);
        String wrong = AVOSCloud.getLastSmsCode(phone).equals("000000") ? "000001" : "000000";
        type(login, R.id.password_editText, wrong);
        loginButton.performClick();
        TestSupport.idleUntil(() -> ShadowDialog.getLatestDialog() != null
                && ShadowDialog.getLatestDialog().findViewById(R.id.ok) != null);
        assertEquals("登录失败，请检查验证码",
                ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.msg)).getText().toString());
        assertFalse(login.isFinishing());
        assertTrue(shadowOf(login).getNextStartedActivity() == null);
    }

    // Add a child: a named child with a birthday, sex and relation is saved, linked to the user, and the lists are told.
    @Test
    public void addChildSavesChildAndRelationForTheUser() throws Exception {
        TestSupport.login(TestSupport.newPhone());
        EditChildInfoActivity edit = Robolectric.buildActivity(EditChildInfoActivity.class).setup().get();
        View save = edit.findViewById(R.id.login_textView);
        type(edit, R.id.name_editText, "豆");
        assertFalse(save.isEnabled());
        type(edit, R.id.name_editText, "豆豆豆豆豆豆豆");
        assertFalse(save.isEnabled());
        String name = "豆" + (System.nanoTime() % 10000);
        type(edit, R.id.name_editText, name);
        assertTrue(save.isEnabled());

        Date birthday = new GregorianCalendar(2020, Calendar.MAY, 6).getTime();
        answer(edit, R.id.birthday_textView, DateSelectActivity.class, "设置生日",
                new Intent().putExtra("SELECT_DATE", birthday));
        assertEquals("生日：2020年05月06日", text(edit, R.id.birthday_textView));
        answer(edit, R.id.sex_textView, OptionsSelectActivity.class, "选择宝宝性别", new Intent().putExtra("INDEX", 1));
        assertEquals("女", text(edit, R.id.sex_textView));
        answer(edit, R.id.relation_textView, OptionsSelectActivity.class, "选择与宝宝的关系",
                new Intent().putExtra("INDEX", 1));
        assertEquals("爸爸", text(edit, R.id.relation_textView));

        save.performClick();
        TestSupport.idleUntil(edit::isFinishing);
        assertTrue(UserModel.getInstance().hasAddChild());
        assertEquals(name, UserModel.getInstance().getCurrentUser().getFamilyRelationShip().getChildren().getName());
        assertTrue(shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents().stream()
                .anyMatch(i -> UserModel.ACTION_PULLED_USERINFO.equals(i.getAction())));

        final List<AVObject>[] found = new List[1];
        AVUser.getCurrentUser().getRelation("family_relationship").getQuery().include("childen")
                .findInBackground(new FindCallback<AVObject>() {
                    @Override
                    public void done(List<AVObject> list, AVException e) {
                        found[0] = list;
                    }
                });
        TestSupport.idleUntil(() -> found[0] != null);
        assertEquals(1, found[0].size());
        FamilyRelationShipClass relation = (FamilyRelationShipClass) found[0].get(0);
        assertEquals("爸爸", relation.getRelationName());
        ChildClass child = relation.getChildren();
        assertEquals(name, child.getName());
        assertEquals(2, child.getGender());
        assertEquals(birthday, child.getBirthday());
    }

    // Clicks a row, checks the picker it opens and hands it the picker's answer.
    private static void answer(Activity activity, int row, Class<?> picker, String title, Intent result) {
        activity.findViewById(row).performClick();
        ShadowActivity.IntentForResult started = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(picker.getName(), started.intent.getComponent().getClassName());
        assertEquals(title, started.intent.getStringExtra("TITLE"));
        shadowOf(activity).receiveResult(started.intent, Activity.RESULT_OK, result);
    }
}
