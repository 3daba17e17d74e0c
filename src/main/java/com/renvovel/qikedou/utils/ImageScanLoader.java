/*
 * Builds a list of JPEG and PNG paths on external storage by querying the MediaStore and then
 * walking the DCIM folder. It publishes the result by swapping in a new mPictureList and
 * broadcasting IMAGE_SCANER_COMPLETE. start must come first: it stores the context used for the
 * query and broadcasts, runs a scan, and registers a receiver that rescans on media mount, eject,
 * removal and scanner-finished events until stop unregisters it. The remaining helpers build
 * timestamped photo paths, read EXIF rotation and ask the system scanner to index a file.
 */
package com.renvovel.qikedou.utils;

import android.content.BroadcastReceiver;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.database.Cursor;
import android.media.ExifInterface;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;
import android.text.TextUtils;

import com.lidroid.xutils.util.LogUtils;
import com.lidroid.xutils.util.MimeTypeUtils;
import com.renvovel.qikedou.MainApplication;

import java.io.File;
import java.io.FileFilter;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

public class ImageScanLoader {
	private static ImageScanLoader mInstance = null;
	/**
	 * Set only by start; scanImage publishes nothing while it is null, and the receiver methods
	 * need it.
	 */
	private Context mAppContext = null;
	/**
	 * Tracks receiver state so repeated start or stop calls neither register twice nor unregister
	 * a receiver that isn't registered, which Android rejects with an exception.
	 */
	private boolean mIsRegister=false;
	
	/**
	 * Order: files found only by the DCIM walk come first, then MediaStore images from newest to
	 * oldest modified.
	 */
	public volatile ArrayList<String> mPictureList=new ArrayList<String>();
	
	public static ImageScanLoader getInstance() {
		if (mInstance == null) {
			mInstance = new ImageScanLoader();		
		}
		return mInstance;
	}

	public void start(Context context) {
		mAppContext = context;
		registerBaseBoradcastReceiver(true);
		scanImage();
	}
	
	public void stop(){
		registerBaseBoradcastReceiver(false);
	}

	public void registerBaseBoradcastReceiver(boolean isregister) {
		if (isregister && !mIsRegister) {
			IntentFilter myIntentFilter = new IntentFilter();
			myIntentFilter.addAction(Intent.ACTION_MEDIA_EJECT);
			myIntentFilter.addAction(Intent.ACTION_MEDIA_MOUNTED);
			myIntentFilter.addAction(Intent.ACTION_MEDIA_REMOVED);
			myIntentFilter.addAction(Intent.ACTION_MEDIA_SCANNER_FINISHED);
			// Media intents carry the volume's file: URI as data, so without this scheme the
			// filter would match none of them.
			myIntentFilter.addDataScheme("file");
			mAppContext.registerReceiver(mBaseBroadcastReceiver, myIntentFilter);
			mIsRegister=true;
		} else if (!isregister && mIsRegister) {
			mAppContext.unregisterReceiver(mBaseBroadcastReceiver);
			mIsRegister=false;
		}
	}

	private BroadcastReceiver mBaseBroadcastReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			if (Intent.ACTION_MEDIA_EJECT.equals(intent.getAction())
					|| Intent.ACTION_MEDIA_REMOVED.equals(intent.getAction())
					|| Intent.ACTION_MEDIA_MOUNTED.equals(intent.getAction())
					|| Intent.ACTION_MEDIA_SCANNER_FINISHED.equals(intent
							.getAction())) {
				// Any change to mounted storage, or a finished system scan, rebuilds the whole
				// list.
				scanImage();
			}
		}
	};
	
	public String getImagePath(){
		// DCIM is created if missing so callers can write into the returned path right away.
		File dcimdir=Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM);
		if(!dcimdir.exists()){
			dcimdir.mkdirs();
		}
		return dcimdir.getAbsolutePath();
	}
	
	public String getImageFilePath(){
		// The name is IMG_ plus local time to the second, so two calls within one second give the
		// same path.
		SimpleDateFormat myFmt2=new SimpleDateFormat("yyyyMMdd_HHmmss");  
		String filename="/IMG_"+myFmt2.format(new Date())+".jpg";	
		return getImagePath()+filename;
	}
	
	public String getImageTempFilePath(){
		SimpleDateFormat myFmt2=new SimpleDateFormat("yyyyMMddHHmmss");  
		// Same timestamp but with no separator and no IMG_ prefix, placed under the app temp
		// folder, which is created if needed.
		File temp=new File(MainApplication.mTempFilePath);
		if(!temp.exists()){
			temp.mkdirs();
		}
		return MainApplication.mTempFilePath+"/"+myFmt2.format(new Date())+".jpg";	
	}
	
	/**
	 * Maps the EXIF orientation tag to 90, 180 or 270 degrees; returns 0 when the file can't be
	 * read, the tag is missing, or it holds any other value such as normal or a mirrored
	 * orientation.
	 */
	public static int readPictureDegree(String path) {
		ExifInterface exif = null;;
		try {
			exif = new ExifInterface(path);
		} catch (IOException e) {
			e.printStackTrace();
		}
        int digree = 0;
        if(exif!=null){
	        int ori = exif.getAttributeInt(ExifInterface.TAG_ORIENTATION,
	                ExifInterface.ORIENTATION_UNDEFINED);
	        switch (ori) {
	            case ExifInterface.ORIENTATION_ROTATE_90:
	                digree = 90;
	                break;
	            case ExifInterface.ORIENTATION_ROTATE_180:
	                digree = 180;
	                break;
	            case ExifInterface.ORIENTATION_ROTATE_270:
	                digree = 270;
	                break;
	        }
        }
        return digree;
    }

	/**
	 * 10 * 1024 = 10240 bytes; smaller image files are left out of both the MediaStore pass and
	 * the DCIM walk.
	 */
	private final int Filter_Limit_Size = 10 * 1024;
	
	public void scanImage() {
		// Each call starts its own thread, so overlapping events can run scans side by side, and
		// whichever finishes last sets mPictureList.
		new Thread(new Runnable() {
			@Override
			public void run() {
				LogUtils.d("scanImage");
				ContentResolver mContentResolver = (mAppContext != null) ? mAppContext.getContentResolver() : null;
				Cursor cursor = null;
				if (mContentResolver != null) {
					Uri mImageUri = MediaStore.Images.Media.EXTERNAL_CONTENT_URI;
					// Sorting ascending by modified time and inserting each hit at index 0 leaves
					// the newest first, e.g. rows modified at t1 < t2 end up as [t2, t1].
					cursor = mContentResolver.query(mImageUri, null,
							MediaStore.Images.Media.MIME_TYPE + "=? or " + MediaStore.Images.Media.MIME_TYPE + "=?",
							new String[] { "image/jpeg", "image/png" }, MediaStore.Images.Media.DATE_MODIFIED);
				}
				if (cursor != null) {
					ArrayList<String> filelist=new ArrayList<String>();
					while (cursor.moveToNext()) {
						String data = cursor.getString(cursor.getColumnIndex(MediaStore.Images.Media.DATA));
						if(!TextUtils.isEmpty(data)){
							File srcFile=new File(data);
							// Rows can point at files deleted or hidden since indexing, so the
							// file itself is checked, not just the row.
							if(srcFile!=null && srcFile.exists() && srcFile.length()>=Filter_Limit_Size && !srcFile.isHidden()){
								if(!filelist.contains(data)){
									LogUtils.d("scanfile: "+data);
									filelist.add(0, data);
								}
							}
						}
					}
					cursor.close();
					try{
						// The DCIM walk catches images the MediaStore hasn't indexed; contains()
						// skips paths already listed.
						File dir=new File(getImagePath());
						addImageFile(dir,filelist);
					}
					catch(Exception ex){
						ex.printStackTrace();
					}
					mPictureList=filelist; // a whole new list: readers never see one being filled
					// Listeners should read mPictureList after this broadcast; none is sent when
					// the context or cursor is missing.
					mAppContext.sendBroadcast(new Intent(IMAGE_SCANER_COMPLETE));
				}
			}
		}).start();
	}
	
	private void addImageFile(File dir,ArrayList<String> result){
		if(dir!=null && dir.exists()){
			// Recurses into each readable, non-hidden subfolder; files found here are prepended
			// too, so they land ahead of the MediaStore results.
			for(File file : dir.listFiles(new ImageFile())){
				if(file.isDirectory()){
					addImageFile(file,result);
				}
				else if(file.isFile()){
					String filepath=file.getAbsolutePath();
					if(!result.contains(filepath)){
						result.add(0, filepath);
						LogUtils.d("addImageFile: "+filepath);
					}
				}
			}
		}
	}
	
	public class ImageFile implements FileFilter{  
		//接受条件：可读且非隐藏的文件夹，或大小不小于Filter_Limit_Size、类型为jpeg/png或未知的文件
	    @Override  
	    public boolean accept(File file) {
	    	if(file.canRead() &&  !file.isHidden()){
				if(!file.isFile()){
					return true;
				}
				else{
					if(file.length()>=Filter_Limit_Size){
						String filename=file.getName();
						String mimeType=MimeTypeUtils.getMimeType(filename);
						// An empty MIME type from MimeTypeUtils is still accepted, so the walk can
						// list untyped files of 10 KB or more.
						if(TextUtils.isEmpty(mimeType) || mimeType.equalsIgnoreCase("image/jpeg") || mimeType.equalsIgnoreCase("image/png")){
							return true;
						}
					}
				}
			}
			return false;
	    }
	}
	
	/**
	 * Asks the system scanner to index the file only when the path is non-empty and the file
	 * exists; otherwise nothing is sent.
	 */
	public void addToMediaStore(final Context context,String filepPath) {
		if(!TextUtils.isEmpty(filepPath)){
			try {
				File file = new File(filepPath);
				if (!file.exists()) {
					return;
				}
			} catch (Exception e) {
				e.printStackTrace();
				return;
			}
	        context.sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri.parse("file://" + filepPath)));
		}
    }
	
	/**
	 * Returns the text between the last slash and the last dot, e.g. "/sdcard/DCIM/IMG_1.jpg"
	 * gives "IMG_1"; with no slash, or a last dot before the last slash as in "/a.b/c", it returns
	 * null.
	 */
	public String getFileName(String path){
		int start=path.lastIndexOf("/");
		int end=path.lastIndexOf(".");
		if(start!=-1 && end>start){
			return path.substring(start+1, end);
		}else{
			return null;
		}
	}

	
	/**
	 * Action broadcast by scanImage once a new mPictureList is in place.
	 */
	public static final String IMAGE_SCANER_COMPLETE="com.renvovel.qikedou.utils.ImageScanLoader.IMAGE_SCANER_COMPLETE";
}
