package com.renvovel.qikedou.model;

import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.avos.avoscloud.AVException;
import com.avos.avoscloud.AVQuery;
import com.avos.avoscloud.AVUser;
import com.avos.avoscloud.FindCallback;
import com.avos.avoscloud.GetCallback;
import com.avos.avoscloud.SaveCallback;
import com.lidroid.xutils.util.LogUtils;
import com.renvovel.qikedou.model.subclass.CommentClass;
import com.renvovel.qikedou.model.subclass.ListenStoryClass;
import com.renvovel.qikedou.model.subclass.LocalListenStoryClass;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class ListenStoryModel {
    private static ListenStoryModel mSingleton = null;

    public static final String ACTION_GET_LIKES = "com.renvovel.qikedou.model.ACTION_GET_LIKES";
    public static final String ACTION_GET_COMMENTS = "com.renvovel.qikedou.model.ACTION_GET_COMMENTS";
    public static final String ACTION_PUBLISH_NEW = "com.renvovel.qikedou.model.ACTION_PUBLISH_NEW";
    public static final String ACTION_DELETE_LOCAL = "com.renvovel.qikedou.model.ACTION_DELETE_LOCAL";

    private static final int PAGE_SIZE = 20;

    private Context mContext = null;
    private LocalStoryDbHelper mDbHelper = null;

    private ListenStoryModel() {
    }

    public synchronized static ListenStoryModel getInstance() {
        if (null == mSingleton) {
            mSingleton = new ListenStoryModel();
        }
        return mSingleton;
    }

    public void init(Context context)
    {
        mContext = context;
        mDbHelper = new LocalStoryDbHelper(context);
    }

    //type >= 0 keeps that type, a negative type keeps all; mine keeps the current user's own
    public void getData(boolean first, int type, boolean mine, final boolean withLikesAndComments, int skip,
                        final ArrayListResultCallback<ListenStoryClass> callback)
    {
        AVQuery<ListenStoryClass> query = AVQuery.getQuery(ListenStoryClass.class);
        if (type >= 0) {
            query.whereEqualTo("type", type);
        }
        if (mine) {
            AVUser user = AVUser.getCurrentUser();
            if (null == user) {
                callback.result(new ArrayList<ListenStoryClass>(), null);
                return;
            }
            query.whereEqualTo("owner", user);
        }
        query.include("author");
        query.orderByDescending("pulishedAt");
        query.skip(skip);
        query.limit(PAGE_SIZE);
        query.findInBackground(new FindCallback<ListenStoryClass>() {
            @Override
            public void done(List<ListenStoryClass> list, AVException e) {
                if (null != e || null == list) {
                    LogUtils.e("getData failed " + e);
                    callback.result(null, e);
                    return;
                }
                callback.result(new ArrayList<ListenStoryClass>(list), null);
                if (withLikesAndComments) {
                    for (ListenStoryClass story : list) {
                        pullLikesAndComments(story);
                    }
                }
            }
        });
    }

    public void getDataById(String id, final AVObjectResultCallback<ListenStoryClass> callback)
    {
        AVQuery<ListenStoryClass> query = AVQuery.getQuery(ListenStoryClass.class);
        query.include("author");
        query.getInBackground(id, new GetCallback<ListenStoryClass>() {
            @Override
            public void done(ListenStoryClass story, AVException e) {
                callback.result(story, e);
                if (null == e && null != story) {
                    pullLikesAndComments(story);
                }
            }
        });
    }

    private void pullLikesAndComments(final ListenStoryClass story)
    {
        story.getLikesRelation().getQuery().findInBackground(new FindCallback<AVUser>() {
            @Override
            public void done(List<AVUser> users, AVException e) {
                if (null == e && null != users) {
                    story.setLikeUsers(new ArrayList<AVUser>(users));
                    sendStoryBroadcast(ACTION_GET_LIKES, story);
                }
            }
        });

        AVQuery<CommentClass> query = AVQuery.getQuery(CommentClass.class);
        query.whereEqualTo("storyId", story);
        query.include("sender");
        query.orderByAscending("createdAt");
        query.findInBackground(new FindCallback<CommentClass>() {
            @Override
            public void done(List<CommentClass> comments, AVException e) {
                if (null == e && null != comments) {
                    story.setComments(new ArrayList<CommentClass>(comments));
                    sendStoryBroadcast(ACTION_GET_COMMENTS, story);
                }
            }
        });
    }

    private void sendStoryBroadcast(String action, ListenStoryClass story)
    {
        Intent intent = new Intent(action);
        intent.putExtra("STORY_ID", story.getObjectId());
        mContext.sendBroadcast(intent);
    }

    public void publishNewStory(String audioUrl, String imageUrl, String title, final BooleanResultCallback callback)
    {
        ListenStoryClass story = new ListenStoryClass();
        story.setType(1);
        story.setAudioUrl(audioUrl);
        story.setBkImageUrl(imageUrl);
        story.setTitle(title);
        story.setOwner(AVUser.getCurrentUser());
        story.setAuthor(UserModel.getInstance().getCurrentUser().getFamilyRelationShip().getChildren());
        story.setPublishedAt(new Date());
        story.setReadCount(0);
        story.saveInBackground(new SaveCallback() {
            @Override
            public void done(AVException e) {
                if (null == e) {
                    mContext.sendBroadcast(new Intent(ACTION_PUBLISH_NEW));
                }
                callback.result(null == e, e);
            }
        });
    }

    public void addReadCount(ListenStoryClass story)
    {
        story.setReadCount(story.getReadCount() + 1);
        story.saveInBackground(new SaveCallback() {
            @Override
            public void done(AVException e) {
                if (null != e) {
                    LogUtils.e("addReadCount failed " + e);
                }
            }
        });
    }

    public boolean isLiked(ListenStoryClass story)
    {
        AVUser user = AVUser.getCurrentUser();
        if (null == user) {
            return false;
        }
        for (AVUser likeUser : story.getLikeUsers()) {
            if (user.getObjectId().equals(likeUser.getObjectId())) {
                return true;
            }
        }
        return false;
    }

    public void addLike(final ListenStoryClass story)
    {
        final AVUser user = AVUser.getCurrentUser();
        story.getLikesRelation().add(user);
        story.getLikeUsers().add(user);
        saveLikes(story);
    }

    public void removeLike(final ListenStoryClass story)
    {
        AVUser user = AVUser.getCurrentUser();
        story.getLikesRelation().remove(user);
        for (AVUser likeUser : story.getLikeUsers()) {
            if (user.getObjectId().equals(likeUser.getObjectId())) {
                story.getLikeUsers().remove(likeUser);
                break;
            }
        }
        saveLikes(story);
    }

    private void saveLikes(final ListenStoryClass story)
    {
        story.saveInBackground(new SaveCallback() {
            @Override
            public void done(AVException e) {
                if (null != e) {
                    LogUtils.e("save likes failed " + e);
                }
                sendStoryBroadcast(ACTION_GET_LIKES, story);
            }
        });
    }

    public void addComment(final ListenStoryClass story, String content, final BooleanResultCallback callback)
    {
        final CommentClass comment = new CommentClass();
        comment.setSender(AVUser.getCurrentUser());
        comment.setContent(content);
        comment.setStoryId(story);
        story.getComments().add(comment);
        comment.saveInBackground(new SaveCallback() {
            @Override
            public void done(AVException e) {
                if (null == e) {
                    sendStoryBroadcast(ACTION_GET_COMMENTS, story);
                } else {
                    story.getComments().remove(comment); // never saved: not the story's
                }
                callback.result(null == e, e);
            }
        });
    }

    //drafts, kept in the app's own database
    public void addLocal(LocalListenStoryClass story)
    {
        ContentValues values = new ContentValues();
        values.put("audio_path", story.getAudioPath());
        values.put("bk_image_path", story.getBkImagePath());
        values.put("title", story.getTitle());
        story.setId((int) mDbHelper.getWritableDatabase().insert(LocalStoryDbHelper.TABLE, null, values));
    }

    public void deleteLocal(int id)
    {
        mDbHelper.getWritableDatabase().delete(LocalStoryDbHelper.TABLE, "id = ?", new String[]{String.valueOf(id)});
        Intent intent = new Intent(ACTION_DELETE_LOCAL);
        intent.putExtra("STORY_ID", id);
        mContext.sendBroadcast(intent);
    }

    public void clearLocal()
    {
        mDbHelper.getWritableDatabase().delete(LocalStoryDbHelper.TABLE, null, null);
    }

    public ArrayList<LocalListenStoryClass> getAllLocal()
    {
        ArrayList<LocalListenStoryClass> stories = new ArrayList<LocalListenStoryClass>();
        Cursor cursor = mDbHelper.getReadableDatabase().query(LocalStoryDbHelper.TABLE,
                new String[]{"id", "audio_path", "bk_image_path", "title"}, null, null, null, null, "id DESC");
        while (cursor.moveToNext()) {
            LocalListenStoryClass story = new LocalListenStoryClass();
            story.setId(cursor.getInt(0));
            story.setAudioPath(cursor.getString(1));
            story.setBkImagePath(cursor.getString(2));
            story.setTitle(cursor.getString(3));
            stories.add(story);
        }
        cursor.close();
        return stories;
    }

    private static class LocalStoryDbHelper extends SQLiteOpenHelper {
        static final String TABLE = "local_story";

        LocalStoryDbHelper(Context context) {
            super(context, "qikedou_draft.db", null, 1);
        }

        @Override
        public void onCreate(SQLiteDatabase db) {
            db.execSQL("CREATE TABLE " + TABLE + " (id INTEGER PRIMARY KEY AUTOINCREMENT,"
                    + " audio_path TEXT, bk_image_path TEXT, title TEXT)");
        }

        @Override
        public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        }
    }
}
