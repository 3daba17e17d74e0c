/*
 * Shows a grid of device pictures for the user to pick one, or take a new photo, then sends the
 * choice to the system crop activity and returns the cropped file's path to the caller. onCreate
 * fills the list with a camera tile at index 0 plus whatever ImageScanLoader already holds, starts
 * a scan, and registers a media observer that triggers rescans. The scan-complete broadcast
 * rebuilds the list and refreshes the grid. A tap sets mTempFilePath and launches the camera or
 * the crop, and onActivityResult reads that same path back to return the result or delete the
 * file.
 */
package com.renvovel.qikedou.activity;

import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.database.ContentObserver;
import android.graphics.Bitmap;
import android.graphics.Point;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.GridView;
import android.widget.ImageButton;
import android.widget.ImageView;

import com.lidroid.xutils.util.LogUtils;
import com.renvovel.qikedou.R;
import com.renvovel.qikedou.activity.view.AutoSizeImageView;
import com.renvovel.qikedou.activity.view.MyBaseAdapter;
import com.renvovel.qikedou.utils.Constants;
import com.renvovel.qikedou.utils.ImageScanLoader;
import com.renvovel.qikedou.utils.imageloader.NativeImageLoader;

import java.io.File;
import java.util.ArrayList;

public class PictureCutSelectActivity extends BaseActivity
{
    /**
     * Default crop output size in pixels, used when the caller supplies no IMAGE_WIDTH or
     * IMAGE_HEIGHT extra.
     */
    private static final int LOGO_WIDTH = 400;
    /**
     * Request codes that let onActivityResult tell a returning camera capture from a returning
     * crop.
     */
    public static final int ACTIVITY_RESULT_CAMEAR = 2;
    public static final int ACTIVITY_RESULT_CUT = 3;
    /**
     * Index 0 is the camera placeholder and the rest are scanned picture paths; the adapter and
     * the click handler both treat position 0 as the camera tile.
     */
    private ArrayList<String> mAllPictureList = new ArrayList<String>();
    private ImageObserver mImageObserver = null;
    private GridView mGridView = null;
    private PictureAdapter mGridViewAdapter = null;
    /**
     * Each tile tap rewrites this before starting the camera or the crop, and onActivityResult
     * uses it as the crop source or target, as the returned path, or as the file to delete, so it
     * must still name the pending file when the result arrives.
     */
    private String mTempFilePath = "";
    private int mImageCutOutWidth = LOGO_WIDTH;
    private int mImageCutOutHeight = LOGO_WIDTH;
    private int mImageCutAspectX = 1;
    private int mImageCutAspectY = 1;
    /**
     * The callback returns false and handles nothing itself; the handler is only what
     * ImageObserver's onChange is delivered through.
     */
    private Handler mHandler = new Handler(new Handler.Callback()
    {
        
        @Override
        public boolean handleMessage(Message msg)
        {
            return false;
        }
    });
    
    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.layout_picture_cut_select);
        // The list is seeded before the scan finishes so the grid can show any pictures the
        // scanner already holds.
        mAllPictureList.add("drawable://" + R.drawable.picture_default);
        mAllPictureList.addAll(ImageScanLoader.getInstance().mPictureList);
        mGridView = (GridView) findViewById(R.id.picture_gridview);
        mGridViewAdapter = new PictureAdapter(this);
        mGridView.setAdapter(mGridViewAdapter);
        ImageButton buttonClose = (ImageButton) findViewById(R.id.close);
        buttonClose.setOnClickListener(new View.OnClickListener()
        {
            
            @Override
            public void onClick(View v)
            {
                onBackPressed();
            }
        });
        // Without extras the crop yields 400 by 400 pixels at a 1:1 ratio; a caller could pass,
        // for example, 800 by 450 with ratio 16:9.
        mImageCutOutWidth = getIntent().getIntExtra("IMAGE_WIDTH", LOGO_WIDTH);
        mImageCutOutHeight = getIntent().getIntExtra("IMAGE_HEIGHT", LOGO_WIDTH);
        mImageCutAspectX = getIntent().getIntExtra("IMAGE_WIDTH_RATIO", 1);
        mImageCutAspectY = getIntent().getIntExtra("IMAGE_HEIGHT_RATIO", 1);
        setBroadcastListener(new OnBroadcastListener()
        {
            
            @Override
            public ArrayList<IntentFilter> listener()
            {
                ArrayList<IntentFilter> intentFilters = new ArrayList<IntentFilter>();
                IntentFilter myIntentFilter = new IntentFilter();
                // This action string must match the one compared in onReceive below, or a finished
                // scan would never hide the loading indicator.
                myIntentFilter.addAction("com.renvovel.qikedou.utils.ImageScanLoader.IMAGE_SCANER_COMPLETE");
                intentFilters.add(myIntentFilter);
                return intentFilters;
            }
            
            @Override
            public void onReceive(Context context, Intent intent)
            {
                if ("com.renvovel.qikedou.utils.ImageScanLoader.IMAGE_SCANER_COMPLETE".equals(intent.getAction()))
                {
                    hideLoading();
                    updatePictureList();
                }
            }
        });
        // The loading indicator stays up until the scan-complete broadcast arrives.
        showLoading("");
        ImageScanLoader.getInstance().start(getApplicationContext());
        mImageObserver = new ImageObserver(mHandler);
        // Passing true also reports changes to individual images under the external images URI, so
        // new or deleted pictures start a rescan.
        getContentResolver().registerContentObserver(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, true, mImageObserver);
    }
    
    @Override
    public void onDestroy()
    {
        // Undoes the observer registration and the scanner start made in onCreate.
        getContentResolver().unregisterContentObserver(mImageObserver);
        ImageScanLoader.getInstance().stop();
        super.onDestroy();
    }
    
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data)
    {
        if (requestCode == ACTIVITY_RESULT_CAMEAR)
        {
            if (resultCode == RESULT_OK)
            {
                // The rescan lets the new photo appear in the grid; the crop then reads and writes
                // the same temp file, replacing the full photo with its cropped version.
                ImageScanLoader.getInstance().scanImage();
                cropImageUri(Uri.parse("file://" + mTempFilePath), Uri.parse("file://" + mTempFilePath),
                        mImageCutOutWidth, mImageCutOutHeight);
            }
        }
        else if (requestCode == ACTIVITY_RESULT_CUT)
        {
            // On success the caller receives the temp file path, not anything carried in data,
            // because the crop is told to write to a file instead of returning a bitmap.
            if (resultCode == RESULT_OK && data != null)
            {
                Intent in = new Intent();
                in.putExtra("IMAGE_URL", mTempFilePath);
                setResult(Constants.ACTIVITY_RESULT_IMAGE_SELECT, in);
                onBackPressed();
            }
            else
            {
                // A cancelled or failed crop leaves no result, so the temp file created for it is
                // removed and does not stay on storage.
                File tempfile = new File(mTempFilePath);
                if (tempfile != null && tempfile.exists())
                {
                    tempfile.delete();
                }
            }
        }
    }
    
    /**
     * Rebuilds from scratch and re-adds the placeholder first, so position 0 remains the camera
     * tile after each scan.
     */
    public void updatePictureList()
    {
        mAllPictureList.clear();
        mAllPictureList.add("drawable://" + R.drawable.picture_default);
        mAllPictureList.addAll(ImageScanLoader.getInstance().mPictureList);
        if (mGridViewAdapter != null)
        {
            mGridViewAdapter.notifyDataSetChanged();
        }
    }
    
    /**
     * Builds a crop request using the caller's aspect ratio and output size, and asks for a JPEG
     * written to destinationUri instead of a bitmap in the result; the answer returns under
     * ACTIVITY_RESULT_CUT.
     */
    private void cropImageUri(Uri sourceUri, Uri destinationUri, int outputX, int outputY)
    {
        Intent intent = new Intent("com.android.camera.action.CROP");
        intent.setDataAndType(sourceUri, "image/*");
        intent.putExtra("crop", "true");
        intent.putExtra("aspectX", mImageCutAspectX);// 输出图片的比例
        intent.putExtra("aspectY", mImageCutAspectY);
        intent.putExtra("outputX", outputX);// 输出图片的大小
        intent.putExtra("outputY", outputY);
        
        intent.putExtra("scale", true);
        intent.putExtra(MediaStore.EXTRA_OUTPUT, destinationUri);
        intent.putExtra("return-data", false);
        intent.putExtra("outputFormat", Bitmap.CompressFormat.JPEG.toString());
        intent.putExtra("noFaceDetection", true); // no face detection
        startActivityForResult(intent, ACTIVITY_RESULT_CUT);
    }
    
    public class PictureAdapter extends MyBaseAdapter
    {
        /**
         * One Point is shared by every cell: each image's measure callback overwrites it, and the
         * last measured size is passed to the loader as the target size.
         */
        private Point mPoint = new Point();
        private LayoutInflater mLayoutInflater = null;
        
        public PictureAdapter(Context context)
        {
            mLayoutInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        }
        
        @Override
        public int getCount()
        {
            return mAllPictureList.size();
        }
        
        @Override
        public Object getItem(int position)
        {
            return mAllPictureList.get(position);
        }
        
        @Override
        public long getItemId(int position)
        {
            return position;
        }
        
        @Override
        public View getView(final int position, View convertView, ViewGroup parent)
        {
            // Recycled rows reuse their holder from the view tag, and new rows inflate once and
            // store one.
            PictureHolder holder = null;
            if (convertView == null)
            {
                convertView = mLayoutInflater.inflate(R.layout.layout_select_picture_all_item, null);
                holder = new PictureHolder();
                holder.image = (AutoSizeImageView) convertView.findViewById(R.id.image);
                holder.checkbox = (CheckBox) convertView.findViewById(R.id.checkbox);
                convertView.setTag(holder);
                holder.image.setOnMeasureListener(new AutoSizeImageView.OnMeasureListener()
                {
                    
                    @Override
                    public void onMeasureSize(int width, int height)
                    {
                        mPoint.set(width, height);
                    }
                });
            }
            else
            {
                holder = (PictureHolder) convertView.getTag();
            }
            
            if (position == 0)
            {
                holder.image.setTag(null); // no picture's load lands on the camera tile
                holder.image.setImageResource(R.drawable.picture_default);
                holder.checkbox.setVisibility(View.GONE);
            }
            else
            {
                // The path tag lets the async callback find the view with findViewWithTag; a
                // recycled row gets a new tag, so a late load for its old path no longer finds it.
                holder.image.setTag(mAllPictureList.get(position));
                Bitmap bitmap = NativeImageLoader.getInstance().loadNativeImage(mAllPictureList.get(position), mPoint,
                        new NativeImageLoader.NativeImageCallBack()
                        {
                            @Override
                            public void onImageLoader(Bitmap bitmap, String path)
                            {
                                ImageView mImageView = (ImageView) mGridView.findViewWithTag(path);
                                if (bitmap != null && mImageView != null)
                                {
                                    mImageView.setImageBitmap(bitmap);
                                }
                            }
                        });
                // A bitmap returned right away is shown directly; when it is null a placeholder is
                // shown and the callback above swaps in the picture if the row still carries that
                // path.
                if (bitmap != null)
                {
                    holder.image.setImageBitmap(bitmap);
                }
                else
                {
                    holder.image.setImageResource(R.drawable.touxiang_baby_default);
                }
            }
            // The listener is replaced on every bind so the captured position matches the row's
            // current item, not the one it showed before recycling.
            convertView.setOnClickListener(new View.OnClickListener()
            {
                
                @Override
                public void onClick(View v)
                {
                    if (position == 0)
                    {
                        // The camera writes its full-size image to the new temp file, which
                        // onActivityResult then crops in place.
                        Intent in = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                        mTempFilePath = ImageScanLoader.getInstance().getImageTempFilePath();
                        in.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(new File(mTempFilePath)));
                        startActivityForResult(in, ACTIVITY_RESULT_CAMEAR);
                    }
                    else
                    {
                        String filepath = mAllPictureList.get(position);
                        LogUtils.d("cut picture select url: " + filepath);
                        if (!filepath.startsWith("file://"))
                        {
                            filepath = "file://" + filepath;
                        }
                        // A fresh temp file is the crop target, so the chosen picture itself is
                        // never overwritten.
                        mTempFilePath = ImageScanLoader.getInstance().getImageTempFilePath();
                        cropImageUri(Uri.parse(filepath), Uri.parse("file://" + mTempFilePath), mImageCutOutWidth,mImageCutOutHeight);
                    }
                }
            });
            return convertView;
        }
        
        class PictureHolder
        {
            AutoSizeImageView image;
            CheckBox checkbox;
        }
    }
    
    /**
     * Any change to the media store's external images starts a rescan, and its completion
     * broadcast then refreshes the grid through updatePictureList.
     */
    public class ImageObserver extends ContentObserver
    {
        
        public ImageObserver(Handler handler)
        {
            super(handler);
        }
        
        @Override
        public void onChange(boolean selfChange)
        {
            LogUtils.d("ImageObserver linstener change");
            ImageScanLoader.getInstance().scanImage();
        }
    }
}
