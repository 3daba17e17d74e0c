// Stands in for the LeanCloud Android SDK (com.avos.avoscloud): users ("_User") signed in by an SMS code.
package com.avos.avoscloud;

import java.util.List;

public class AVUser extends AVObject {
    static final String CLASS_NAME = "_User";
    private static volatile AVUser sCurrentUser = null;

    public AVUser() {
        super(CLASS_NAME);
    }

    public static AVUser getCurrentUser() {
        return sCurrentUser;
    }

    public static void logOut() {
        sCurrentUser = null;
    }

    public String getUsername() {
        return getString("username");
    }

    public String getMobilePhoneNumber() {
        return getString("mobilePhoneNumber");
    }

    // accepts only the last code sent to the number; signs the number up the first time
    public static void signUpOrLoginByMobilePhoneInBackground(final String phone, final String smsCode,
                                                              final LogInCallback<AVUser> callback) {
        Backend.inBackground(() -> {
            if (!AVOSCloud.takeSmsCode(phone, smsCode)) {
                throw new AVException(AVException.INVALID_SMS_CODE, "Invalid SMS code.");
            }
            AVUser user;
            synchronized (Backend.class) {
                List<AVObject> found = Backend.find(new AVQuery<AVUser>(CLASS_NAME).whereEqualTo("mobilePhoneNumber", phone), null);
                if (found.isEmpty()) {
                    user = new AVUser();
                    user.put("username", phone);
                    user.put("mobilePhoneNumber", phone);
                    user.put("mobilePhoneVerified", true);
                    Backend.save(user);
                } else {
                    user = (AVUser) found.get(0);
                }
            }
            sCurrentUser = user;
            return user;
        }, (r, e) -> callback.done(r, e));
    }
}
