/*
 * Holds the signed-in AVOSCloud user, wrapped in a UserClass, and drives phone sign-in, logout,
 * profile saves and the family-relationship link to a child. login() and pullUserInfo() both end
 * in pullChildInfo(), which queries the user's "family_relationship" relation, stores the first
 * match with children and broadcasts ACTION_PULLED_USERINFO. init() must be called with a Context
 * before any path that broadcasts (logout, pullChildInfo, addRelation). Results go back through
 * BooleanResultCallback as a success flag plus the AVException, if any.
 */
package com.renvovel.qikedou.model;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.avos.avoscloud.AVException;
import com.avos.avoscloud.AVOSCloud;
import com.avos.avoscloud.AVObject;
import com.avos.avoscloud.AVQuery;
import com.avos.avoscloud.AVRelation;
import com.avos.avoscloud.AVUser;
import com.avos.avoscloud.FindCallback;
import com.avos.avoscloud.GetCallback;
import com.avos.avoscloud.LogInCallback;
import com.avos.avoscloud.RequestMobileCodeCallback;
import com.avos.avoscloud.SaveCallback;
import com.renvovel.qikedou.model.subclass.ChildClass;
import com.renvovel.qikedou.model.subclass.FamilyRelationShipClass;
import com.renvovel.qikedou.model.subclass.UserClass;

import java.util.List;

public class UserModel {
    private UserClass mCurrentUser = null;
    private Context mContext = null;

    private static UserModel mSingleton = null;

    public static final String ACTION_PULLED_USERINFO = "com.renvovel.qikedou.model.ACTION_PULLED_USERINFO";
    public static final String ACTION_LOGOUT = "com.renvovel.qikedou.model.ACTION_LOGOUT";
    /**
     * Relation labels offered for a family member; mSexArray holds the two sex labels.
     */
    public static final String[] mRelationArray = {"妈妈", "爸爸","爷爷","奶奶","姥爷","姥姥"};
    public static final String[] mSexArray = {"男","女"};
    /**
     * Reuses the holder if present and loads AVUser.getCurrentUser() into it, which is null when
     * nobody is signed in.
     */
    private void resetCurrentUser()
    {
        if (null == mCurrentUser) {
            mCurrentUser = new UserClass();
        }
        mCurrentUser.setUser(AVUser.getCurrentUser());
    }
    public UserClass getCurrentUser() {
        return mCurrentUser;
    }
    private UserModel() {
        resetCurrentUser();
    }


    /**
     * Synchronized so concurrent first calls still create one instance.
     */
    public synchronized static UserModel getInstance() {
        if (null == mSingleton) {
            mSingleton = new UserModel();
        }

        return mSingleton;
    }

    public void init(Context context)
    {
        // Kept only to send this model's broadcasts.
        mContext = context;
    }

    /**
     * Asks the cloud to send a login code to the phone; success is reported when no exception
     * comes back, and the callback must not be null.
     */
    public void getSmsCode(final String phone, final BooleanResultCallback callback) {
        AVOSCloud.requestSMSCodeInBackground(phone,new RequestMobileCodeCallback() {
            @Override
            public void done(AVException e) {
                callback.result(null == e, e);
            }
        });
    }

    /**
     * Signs up or logs in with the phone and SMS code. On success the holder is refreshed and
     * pullChildInfo runs, so the callback reports the relation query's outcome rather than the
     * login alone.
     */
    public void login(final String phone, final String smsCode, final BooleanResultCallback callback)
    {
        AVUser.signUpOrLoginByMobilePhoneInBackground(phone, smsCode, new LogInCallback<AVUser>() {
            @Override
            public void done(AVUser avUser, AVException e) {
                if(null == e)
                {
                    resetCurrentUser();
                    //getuserDetail
                    pullChildInfo(callback);
                }
                else
                {
                    callback.result(null == e, e);
                }
            }
        });
    }

    public void logout()
    {
        // Only a signed-in user is logged out, so repeated calls send ACTION_LOGOUT once.
        if(null != mCurrentUser.getUser())
        {
            AVUser.logOut();
            mCurrentUser = new UserClass(); // signed out: an empty holder, as at a start with no user
            mContext.sendBroadcast(new Intent(ACTION_LOGOUT));
        }
    }
    public boolean isLogined()
    {
        return null != mCurrentUser && null != mCurrentUser.getUser();
    }

    public boolean hasAddChild()
    {
        // A null holder counts as no child added; otherwise the holder decides.
        return null == mCurrentUser? (false):(mCurrentUser.hasAddChild());
    }

    /**
     * Refreshes the user object from the server, then chains to pullChildInfo so the family
     * relationship is reloaded with it.
     */
    public void pullUserInfo(final BooleanResultCallback callback)
    {
        if(null == mCurrentUser || null == mCurrentUser.getUser()) // signed out after a logout
        {
            callback.result(false, null);
            return;
        }

        mCurrentUser.getUser().fetchInBackground(new GetCallback<AVObject>() {
            @Override
            public void done(AVObject avObject, AVException e) {
                if(null == e)
                {
                    pullChildInfo(callback);
                }
                else
                {
                    callback.result(null == e, e);
                }
            }
        });
    }
    public void pullChildInfo(final BooleanResultCallback callback)
    {
        // Fails with a null exception when nobody is signed in.
        if(null == mCurrentUser.getUser())
        {
            callback.result(false, null);
            return;
        }


        AVRelation<AVObject> relationClass = mCurrentUser.getUser().getRelation("family_relationship");
        if(null != relationClass){
            AVQuery<AVObject> query = relationClass.getQuery();
            // Asks the query to bring back the objects under the "childen" key together with each
            // relationship.
            query.include("childen");

            query.findInBackground(new FindCallback<AVObject>() {
                @Override
                public void done(List<AVObject> avObjects, AVException e) {
                    // Only the first result is used, and it is stored only when it is a
                    // FamilyRelationShipClass with non-null children.
                    if (null == e && null != avObjects && avObjects.size() > 0) {
                        if(avObjects.get(0) instanceof FamilyRelationShipClass)
                        {
                            FamilyRelationShipClass familyRelationShipClass = (FamilyRelationShipClass)avObjects.get(0);
                            if(null != familyRelationShipClass.getChildren())
                            {
                                mCurrentUser.setFamilyRelationShip(familyRelationShipClass);
                                mContext.sendBroadcast(new Intent(ACTION_PULLED_USERINFO));
                            }
                        }
                    }

                    // An error-free query counts as success even when nothing matched and nothing
                    // was stored.
                    callback.result(null == e, e);
                }
            });
        }
    }


    /**
     * Links a family relationship to the signed-in user. A relationship with no objectId is saved
     * first so it has an id before being added to the user's relation; one that already has an id
     * is added directly. In both cases the user is saved and, on success, the relationship is
     * stored and ACTION_PULLED_USERINFO is broadcast.
     */
    public void addRelation(final ChildClass childClass, final FamilyRelationShipClass familyRelationShipClass,
                            final BooleanResultCallback callback)
    {
        if(null == mCurrentUser.getUser())
        {
            callback.result(false, new AVException(AVException.SESSION_MISSING, "no user signed in"));
            return;
        }

        //add user current user
        if(TextUtils.isEmpty(familyRelationShipClass.getObjectId()))
        {
            familyRelationShipClass.saveInBackground(new SaveCallback() {
                @Override
                public void done(AVException e) {
                    if(null == e)
                    {
                        AVRelation<AVObject> relationClass = mCurrentUser.getUser().getRelation("family_relationship");
                        relationClass.add(familyRelationShipClass);

                        // Default nickname built from the child's name, "的" and the relation name,
                        // e.g. child "A" with relation "妈妈" gives "A的妈妈"; an existing nickname is
                        // kept.
                        if(TextUtils.isEmpty(mCurrentUser.getNickName()))
                        {
                            mCurrentUser.setNickName(childClass.getName() + "的" + familyRelationShipClass.getRelationName());
                        }


                        mCurrentUser.getUser().saveInBackground(new SaveCallback() {
                            @Override
                            public void done(AVException e) {
                                if(null == e)
                                {
                                    mCurrentUser.setFamilyRelationShip(familyRelationShipClass);
                                    mContext.sendBroadcast(new Intent(ACTION_PULLED_USERINFO));
                                }

                                callback.result(null == e, e);
                            }
                        });
                    }
                    else
                    {
                        // A failed relationship save stops here, before the user's relation or
                        // nickname is touched.
                        callback.result(false, e);
                    }
                }
            });
        }
        else
        {
            //add exists relation
            AVRelation<AVObject> relationClass = mCurrentUser.getUser().getRelation("family_relationship");
            relationClass.add(familyRelationShipClass);
            mCurrentUser.getUser().saveInBackground(new SaveCallback() {
                @Override
                public void done(AVException e) {
                    if(null == e)
                    {
                        mCurrentUser.setFamilyRelationShip(familyRelationShipClass);
                        mContext.sendBroadcast(new Intent(ACTION_PULLED_USERINFO));
                    }

                    callback.result(null == e, e);

                }
            });
        }
    }
    //save icon, nick name and relation
    public void saveUserInfo(final String iconUrl, final String nickName, final String relation, final BooleanResultCallback callback) {

        if(null == mCurrentUser.getUser())
        {
            callback.result(false, new AVException(AVException.SESSION_MISSING, "no user signed in"));
            return ;
        }


        // Avatar and nickname change locally before any save, so they stay changed in memory even
        // when a later save fails.
        if(!TextUtils.isEmpty(iconUrl))
        {
            mCurrentUser.setAvatar(iconUrl);
        }

        if(!TextUtils.isEmpty(nickName))
        {
           mCurrentUser.setNickName(nickName);
        }

        //update relation first
        if(!TextUtils.isEmpty(relation))
        {
            // The relationship must save before the user is saved; if it fails the user is not
            // saved and that error is reported.
            FamilyRelationShipClass familyRelationShipClass = mCurrentUser.getFamilyRelationShip();
            familyRelationShipClass.setRelationName(relation);
            familyRelationShipClass.saveInBackground(new SaveCallback() {
                @Override
                public void done(AVException e) {

                    if(null == e)
                    {
                        //update user info
                        mCurrentUser.getUser().saveInBackground(new SaveCallback() {
                            @Override
                            public void done(AVException e) {
                                callback.result(null == e, e);
                            }
                        });
                    }
                    else
                    {
                        callback.result(false, e);
                    }

                }
            });
        }
        else {
            //update user info
            mCurrentUser.getUser().saveInBackground(new SaveCallback() {
                @Override
                public void done(AVException e) {
                    callback.result(null == e, e);
                }
            });
        }
    }
}
