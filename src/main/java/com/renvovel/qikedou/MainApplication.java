package com.renvovel.qikedou;

import android.app.ActivityManager;
import android.app.Application;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.os.Environment;
import android.text.TextUtils;
import android.util.DisplayMetrics;

import com.avos.avoscloud.AVCloud;
import com.avos.avoscloud.AVOSCloud;
import com.avos.avoscloud.AVObject;
import com.lidroid.xutils.util.LogUtils;
import com.nostra13.universalimageloader.cache.disc.impl.UnlimitedDiscCache;
import com.nostra13.universalimageloader.cache.disc.naming.HashCodeFileNameGenerator;
import com.nostra13.universalimageloader.cache.memory.impl.WeakMemoryCache;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.assist.QueueProcessingType;
import com.renvovel.qikedou.model.ListenStoryModel;
import com.renvovel.qikedou.model.UserModel;
import com.renvovel.qikedou.model.subclass.ChildClass;
import com.renvovel.qikedou.model.subclass.CommentClass;
import com.renvovel.qikedou.model.subclass.FamilyRelationShipClass;
import com.renvovel.qikedou.model.subclass.ListenStoryClass;
import com.renvovel.qikedou.utils.CommonFunction;
import com.renvovel.qikedou.utils.imageloader.NativeImageLoader;

import java.io.File;

public class MainApplication extends Application {
    private static final int   MAX_DISK_CACHE_SIZE   = 200 * 1024 * 1024;
    private static final int   MAX_MEMORY_CACHE_SIZE = 30 * 1024 * 1024;

    public static int          SCREEN_WIDTH          = 0;
    public static int          SCREEN_HEIGHT         = 0;
    public static int          SCREEN_WIDTH_DP       = 0;
    public static int          SCREEN_HEIGHT_DP      = 0;
    public static String       mTempFilePath         = "";
    public static String       mPackageDataPath      = "";
    public static String       mTempCrashFilePath    = "";
    public static String       mImageCachePath       = "";
    public static String       mApkPackageDataPath   = "";                                       // APK包下的数据
    public static String       mApkPackageCachePath  = "";                                       // APK包下的缓存

    public static DisplayImageOptions      mOptions = null;
    public static HashCodeFileNameGenerator mFileNameGen = new HashCodeFileNameGenerator();
    public static boolean mIsDebug  = false;                                                    // 是否是Debug模式

    public static String APP_VERSION = "";
    public static int APP_BUILD_ID = 0;
    
    public static String mCurrentPlayUrl    = "";
    
    @Override
    public void onCreate()
    {
        super.onCreate();

        if (getCurProcessName(this).equals("com.renvovel.qikedou"))
        {
            initCachePath();
            initDisplay();
            initPackageInfo(this);
            
            mIsDebug = isApkDebugable(this);
            initImageLoader(this);
            NativeImageLoader.getInstance().setCachePath(mImageCachePath);
            initAvos();
            
            ListenStoryModel.getInstance().init(getApplicationContext());
            UserModel.getInstance().init(getApplicationContext());
        }
    }

    public static String getCurProcessName(Context context)
    {
        int pid = android.os.Process.myPid();

        ActivityManager activityManager = (ActivityManager) context
                .getSystemService(Context.ACTIVITY_SERVICE);

        for (ActivityManager.RunningAppProcessInfo appProcess : activityManager
                .getRunningAppProcesses())
        {

            if (appProcess.pid == pid)
            {
                return appProcess.processName;
            }
        }
        return null;
    }

    public static boolean isApkDebugable(Context context)
    {
        try
        {
            ApplicationInfo info = context.getApplicationInfo();
            return (info.flags & ApplicationInfo.FLAG_DEBUGGABLE) != 0;
        } catch (Exception e)
        {

        }
        return false;
    }

    private void initAvos()
    {
        AVObject.registerSubclass(ChildClass.class);
        AVObject.registerSubclass(FamilyRelationShipClass.class);
        AVObject.registerSubclass(CommentClass.class);
        AVObject.registerSubclass(ListenStoryClass.class);

        if (!MainApplication.mIsDebug)
        {
            AVOSCloud.setDebugLogEnabled(false);
            AVOSCloud.initialize(this, "YOUR_AVOS_APP_ID",
                    "YOUR_AVOS_APP_KEY");
            AVCloud.setProductionMode(true);
        } else
        {
            AVOSCloud.setDebugLogEnabled(true);
            AVOSCloud.initialize(this, "YOUR_AVOS_APP_ID",
                    "YOUR_AVOS_APP_KEY");
            AVCloud.setProductionMode(false);
        }
    }

    private void initPackageInfo(Context context)
    {
        PackageInfo packageInfo = null;
        PackageManager pm = context.getPackageManager();

        // Get the version name
        try
        {
            packageInfo = pm.getPackageInfo(context.getPackageName(), 0);

            APP_VERSION = packageInfo.versionName;

            ApplicationInfo appInfo = pm.getApplicationInfo(context.getPackageName(),
                    PackageManager.GET_META_DATA);
            APP_BUILD_ID = appInfo.metaData.getInt("buildTime");

            LogUtils.d("APP_VERSION: " + APP_VERSION + " APP_BUILD_ID: " + APP_BUILD_ID);
        } catch (PackageManager.NameNotFoundException e)
        {
            e.printStackTrace();
        } catch (ClassCastException e)
        {
            e.printStackTrace();
        }
    }

    private void initCachePath()
    {
        boolean isSDExist = false;
        String sdPath = "";

        String sStatus = Environment.getExternalStorageState();
        if (sStatus.equals(Environment.MEDIA_MOUNTED))
            isSDExist = true;

        if (isSDExist)
            sdPath = Environment.getExternalStorageDirectory().getPath();
        else
            sdPath = getFilesDir().getParent();

        mPackageDataPath = sdPath + File.separator + "qikedou";
        File packageDataPath = new File(mPackageDataPath);
        packageDataPath.mkdirs();

        mTempFilePath = mPackageDataPath + File.separator + "temp";
        File tempFilePath = new File(mTempFilePath);
        tempFilePath.mkdirs();

        mTempCrashFilePath = mTempFilePath + File.separator + "crash";
        File crashPath = new File(mTempCrashFilePath);
        crashPath.mkdirs();

        mImageCachePath = mPackageDataPath + File.separator + "imageloader/cache";
        File imagePath = new File(mImageCachePath);
        imagePath.mkdirs();

        if (isSDExist)
        {
            File tempFile = getExternalFilesDir(null);
            if (tempFile != null)
                mApkPackageDataPath = tempFile.getPath();
            tempFile = getExternalCacheDir();
            if (tempFile != null)
                mApkPackageCachePath = tempFile.getPath();
        }

        if (TextUtils.isEmpty(MainApplication.mApkPackageDataPath))
            mApkPackageDataPath = this.getFilesDir().getPath(); // /data/data/<application
                                                                // package>/files/目录
        LogUtils.i("mApkPackageDataPath = " + mApkPackageDataPath);

        if (TextUtils.isEmpty(MainApplication.mApkPackageCachePath))
            MainApplication.mApkPackageCachePath = this.getCacheDir().getPath();
        LogUtils.i("mApkPackageCachePath = " + MainApplication.mApkPackageCachePath);
    }

    private void initImageLoader(Context context)
    {
        mOptions = new DisplayImageOptions.Builder()
                .considerExifParams(true)
                .cacheOnDisk(true)
                .cacheInMemory(true)
                .imageScaleType(ImageScaleType.EXACTLY_STRETCHED)
                .bitmapConfig(Bitmap.Config.ARGB_8888).build();

        ImageLoaderConfiguration config = new ImageLoaderConfiguration.Builder(context)
                .diskCache(
                        new UnlimitedDiscCache(new File(mImageCachePath))).threadPriority(4)
                .threadPoolSize(4)
                .diskCacheFileNameGenerator(mFileNameGen).diskCacheSize(MAX_DISK_CACHE_SIZE)
                .memoryCacheSizePercentage(15)
                .memoryCache(new WeakMemoryCache()).defaultDisplayImageOptions(mOptions)
                .tasksProcessingOrder(QueueProcessingType.LIFO).build();

        ImageLoader.getInstance().init(config);
    }

    private void initDisplay()
    {
        DisplayMetrics localDisplayMetrics = getResources().getDisplayMetrics();
        SCREEN_WIDTH = localDisplayMetrics.widthPixels;
        SCREEN_HEIGHT = localDisplayMetrics.heightPixels;
        float density = localDisplayMetrics.density;
        float densityDpi = localDisplayMetrics.densityDpi;
        
        SCREEN_WIDTH_DP = CommonFunction.px2dip(this, SCREEN_WIDTH);
        SCREEN_HEIGHT_DP = CommonFunction.px2dip(this, SCREEN_HEIGHT);
        
        LogUtils.i("density=" + density + " densityDpi=" + densityDpi +
                " SCREEN_WIDTH=" + SCREEN_WIDTH + " SCREEN_HEIGHT=" + SCREEN_HEIGHT +
                " SCREEN_WIDTH_DP=" + SCREEN_WIDTH_DP + " SCREEN_HEIGHT_DP=" + SCREEN_HEIGHT_DP);
    }
    
    public static String getUrlFilePath(String strUrl)
    {  
        String hashUrl = mFileNameGen.generate(strUrl);

        File cachePath = new File(mImageCachePath);
        if(!cachePath.exists())
            cachePath.mkdirs();
        
        return mImageCachePath + File.separator + hashUrl;
    }
    
    public static String getTempFilePath(String strUrl)
    {
        File temp = new File(mTempFilePath);
        if(!temp.exists())
            temp.mkdirs();
        
        return mTempFilePath + File.separator + strUrl.hashCode();
    }
}
