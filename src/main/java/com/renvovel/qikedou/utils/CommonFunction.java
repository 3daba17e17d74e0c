package com.renvovel.qikedou.utils;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.animation.Animation;
import android.view.animation.RotateAnimation;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.avos.avoscloud.AVException;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageSize;
import com.renvovel.qikedou.MainApplication;
import com.renvovel.qikedou.R;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.UUID;

public class CommonFunction {
    private static final long MINUTE = 60 * 1000L;
    private static final long HOUR = 60 * MINUTE;
    private static final long DAY = 24 * HOUR;
    private static final int PASS_TIME_MAX_DAYS = 7;

    // 应用的Context：MainApplication启动时最先调用px2dip，此后getErrorMsg用它取文字
    private static Context mAppContext = null;

    public static int px2dip(Context context, int px) {
        mAppContext = context.getApplicationContext();
        float scale = context.getResources().getDisplayMetrics().density;
        return (int) (px / scale + 0.5f);
    }

    // 加载中的对话框(已显示)
    public static Dialog showLoadingDialog(Activity activity, String msg) {
        View view = LayoutInflater.from(activity).inflate(R.layout.layout_loading_toast, null);
        ((TextView) view.findViewById(R.id.tip)).setText(msg);
        RotateAnimation rotate = new RotateAnimation(0, 360, Animation.RELATIVE_TO_SELF, 0.5f,
                Animation.RELATIVE_TO_SELF, 0.5f);
        rotate.setDuration(1000);
        rotate.setRepeatCount(Animation.INFINITE);
        view.findViewById(R.id.image).startAnimation(rotate);

        Dialog dialog = createDialog(activity, view);
        dialog.setCanceledOnTouchOutside(false);
        dialog.show();
        return dialog;
    }

    // 只有一个按钮的提示框，按钮回调ok()，返回键回调cannel()
    public static void showTipDialog(Context context, String title, String msg, String okText,
            final AlertDialogResultCallack callback) {
        View view = LayoutInflater.from(context).inflate(R.layout.layout_tip_dialog, null);
        final Dialog dialog = createDialog(context, view);
        setDialogTexts(view, title, msg);
        setButton(dialog, view, R.id.ok, okText, R.string.ok, callback, true);
        setCancelCallback(dialog, callback);
        dialog.show();
    }

    public static void showTipDialogError(Activity activity, String msg) {
        showTipDialogError(activity, "", msg, null);
    }

    public static void showTipDialogError(Activity activity, String title, String msg,
            AlertDialogResultCallack callback) {
        showTipDialog(activity, title, msg, "", callback);
    }

    // 确定/取消对话框，按钮文字为空时用默认文字
    public static void showDialog(Context context, String title, String msg, String okText,
            String cancelText, final AlertDialogResultCallack callback) {
        View view = LayoutInflater.from(context).inflate(R.layout.layout_alert_dialog, null);
        final Dialog dialog = createDialog(context, view);
        setDialogTexts(view, title, msg);
        setButton(dialog, view, R.id.ok, okText, R.string.ok, callback, true);
        setButton(dialog, view, R.id.cannel, cancelText, R.string.cancel, callback, false);
        setCancelCallback(dialog, callback);
        dialog.show();
    }

    private static Dialog createDialog(Context context, View view) {
        Dialog dialog = new Dialog(context);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(view);
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        return dialog;
    }

    private static void setDialogTexts(View view, String title, String msg) {
        TextView titleView = (TextView) view.findViewById(R.id.title);
        TextView msgView = (TextView) view.findViewById(R.id.msg);
        titleView.setText(title);
        titleView.setVisibility(TextUtils.isEmpty(title) ? View.GONE : View.VISIBLE);
        msgView.setText(msg);
        msgView.setVisibility(TextUtils.isEmpty(msg) ? View.GONE : View.VISIBLE);
    }

    private static void setButton(final Dialog dialog, View view, int id, String text, int defaultTextId,
            final AlertDialogResultCallack callback, final boolean isOk) {
        TextView button = (TextView) view.findViewById(id);
        if (TextUtils.isEmpty(text)) {
            button.setText(defaultTextId);
        } else {
            button.setText(text);
        }
        button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                if (callback == null) {
                    return;
                }
                if (isOk) {
                    callback.ok();
                } else {
                    callback.cannel();
                }
            }
        });
    }

    private static void setCancelCallback(Dialog dialog, final AlertDialogResultCallack callback) {
        dialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface d) {
                if (callback != null) {
                    callback.cannel();
                }
            }
        });
    }

    // 带成功/失败图标的提示
    public static void showToast(Context context, boolean success, String msg) {
        View view = LayoutInflater.from(context).inflate(R.layout.layout_toast, null);
        ((ImageView) view.findViewById(R.id.image)).setImageResource(
                success ? R.drawable.toast_success : R.drawable.toast_failed);
        ((TextView) view.findViewById(R.id.tip)).setText(msg);
        Toast toast = new Toast(context);
        toast.setView(view);
        toast.setGravity(Gravity.CENTER, 0, 0);
        toast.setDuration(Toast.LENGTH_SHORT);
        toast.show();
    }

    // 给用户看的错误文字：网络问题时是“网络错误”，否则是错误本身的说明
    public static String getErrorMsg(AVException e) {
        if (e == null) {
            return "";
        }
        if (e.getCode() != AVException.CONNECTION_FAILED && !TextUtils.isEmpty(e.getMessage())) {
            return e.getMessage();
        }
        return mAppContext == null ? "" : mAppContext.getString(R.string.network_error);
    }

    public static void setUserIcon(Context context, String url, int defaultResId, ImageView imageView,
            View parent) {
        loadImage(url, defaultResId, null, imageView, parent);
    }

    // 用Universal Image Loader显示图片，地址为空或加载失败时显示默认图片
    public static void loadImage(String url, int defaultResId, ImageSize size, ImageView imageView,
            View parent) {
        DisplayImageOptions.Builder builder = new DisplayImageOptions.Builder();
        if (MainApplication.mOptions != null) {
            builder.cloneFrom(MainApplication.mOptions);
        }
        DisplayImageOptions options = builder.showImageOnLoading(defaultResId)
                .showImageForEmptyUri(defaultResId)
                .showImageOnFail(defaultResId)
                .build();
        // 图片的大小由Universal Image Loader按ImageView自己算出
        ImageLoader.getInstance().displayImage(getUILFilePath(url), imageView, options);
    }

    // 本地路径转为"file://"地址，已带协议的地址不变
    public static String getUILFilePath(String path) {
        if (TextUtils.isEmpty(path) || path.contains("://")) {
            return path;
        }
        return "file://" + path;
    }

    // 距现在多久：刚刚、N分钟前、N小时前、N天前，更早的显示日期
    public static String getPassTime(Date date) {
        if (date == null) {
            return "";
        }
        long pass = System.currentTimeMillis() - date.getTime();
        if (pass < MINUTE) {
            return "刚刚";
        } else if (pass < HOUR) {
            return (pass / MINUTE) + "分钟前";
        } else if (pass < DAY) {
            return (pass / HOUR) + "小时前";
        } else if (pass < PASS_TIME_MAX_DAYS * DAY) {
            return (pass / DAY) + "天前";
        }
        return new SimpleDateFormat("yyyy-MM-dd").format(date);
    }

    public static String getUUID() {
        return UUID.randomUUID().toString();
    }

    public static String getKeyString(HashMap<String, Object> map, String key) {
        Object value = map.get(key);
        return value == null ? "" : value.toString();
    }

    public static int getKeyInt(HashMap<String, Object> map, String key) {
        Object value = map.get(key);
        return value instanceof Number ? ((Number) value).intValue() : 0;
    }

    public static boolean getKeyBoolean(HashMap<String, Object> map, String key) {
        Object value = map.get(key);
        return value instanceof Boolean ? (Boolean) value : false;
    }
}
