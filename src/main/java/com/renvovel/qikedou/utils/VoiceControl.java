/*
 * Keeps one shared MediaRecorder and one shared MediaPlayer for voice clips. start_record captures
 * microphone audio as AAC in ADTS to a new timestamped file in the app temp folder, stop_record
 * ends and releases it, and getMicVolumeLevel samples its level while it runs. start_play_record
 * swaps an http URL for its cached copy when one exists; start_play_record_impl stops current
 * playback, prepares the source asynchronously and starts once ready. The caller's listener hears
 * onCompletion when playback ends, fails, or is stopped or replaced.
 */
package com.renvovel.qikedou.utils;

import android.media.MediaPlayer;
import android.media.MediaPlayer.OnCompletionListener;
import android.media.MediaPlayer.OnPreparedListener;
import android.media.MediaRecorder;

import com.lidroid.xutils.util.LogUtils;
import com.renvovel.qikedou.MainApplication;

import java.io.File;
import java.io.IOException;
import java.lang.ref.WeakReference;
import java.text.SimpleDateFormat;
import java.util.Date;

public class VoiceControl {
	private static VoiceControl mInstance =null;
	/**
	 * One recording at a time: start_record stops any previous one before making a new recorder.
	 */
	private MediaRecorder recorder = null;
	private MediaPlayer mPlayer=null;
	
	public synchronized static VoiceControl getInstance(){
		if(mInstance==null){
			mInstance=new VoiceControl();
		}
		return mInstance;
	}
	private String getFilePath(){
		SimpleDateFormat myFmt2=new SimpleDateFormat("yyyyMMddHHmmss");  
		File temp=new File(MainApplication.mTempFilePath);
		if(!temp.exists()){
			temp.mkdirs();
		}
		return MainApplication.mTempFilePath+"/"+myFmt2.format(new Date())+".aac";	
	}

	/**
	 * Returns the new file's path, or null if setup failed; names are timed to the second, so two
	 * recordings within one second share a file.
	 */
	public String start_record() {
		if(recorder != null) {
			stop_record();
		}
		String audioFile=getFilePath();
		try {
			recorder = new MediaRecorder();
			recorder.setOutputFile(audioFile);
			recorder.setAudioSource(MediaRecorder.AudioSource.MIC);
			recorder.setOutputFormat(MediaRecorder.OutputFormat.AAC_ADTS);
			recorder.setAudioEncoder(MediaRecorder.AudioEncoder.AAC);
			recorder.prepare();
			recorder.start();
			LogUtils.d("audioFile :"+audioFile);
		} catch (IllegalStateException e) {
			LogUtils.d("recorder IllegalStateException error:"+e.getMessage());
			LogUtils.d("recorder IllegalStateException error:"+e.getLocalizedMessage());
			stop_record(); // releases the failed recorder
			audioFile = null; // nothing is recorded
		} catch (IOException e) {
			LogUtils.d("recorder IOException error:"+e.getMessage());
			LogUtils.d("recorder IOException error:"+e.getLocalizedMessage());
			stop_record(); // releases the failed recorder
			audioFile = null; // nothing is recorded
		}
		return audioFile;
	}
	
	public void stop_record() {
		if(recorder != null) {
			try {
				// stop() can throw if the recorder never really started; the exception is
				// swallowed so release still runs.
				recorder.stop();
			} catch (Exception e) {
				LogUtils.d("recorder IllegalStateException error:"+e.getMessage());
				LogUtils.d("recorder IllegalStateException error:"+e.getLocalizedMessage());
			}
			recorder.release();
			recorder = null;
		}
	}

	public synchronized void start_play_record(String filepath,final OnCompleteListener listener){
		// Only plain http URLs are looked up in the cache; when the cached file exists, the
		// recursive call sees a local path and goes straight to the impl.
		if(filepath.startsWith("http://")){
			String localfilepath=MainApplication.getTempFilePath(filepath);		
			File targetfile=new File(localfilepath);
			if(targetfile!=null && targetfile.isFile() && targetfile.exists()){
				start_play_record(localfilepath,listener);
			}
			else{
				start_play_record_impl(filepath,listener); // not cached: played from the network
			}
		}
		else{
			start_play_record_impl(filepath,listener);
		}
	}
	
	public interface OnCompleteListener{
		void onCompletion();
	}
	
	/**
	 * Weak, so stop_play_record can notify the last caller without keeping it alive; null once
	 * that caller has been told.
	 */
	private WeakReference<OnCompleteListener> mLastPlayListener=null;
	public synchronized void start_play_record_impl(String filepath,final OnCompleteListener listener){
		// Stopping first notifies the previous request's listener through mLastPlayListener before
		// it is replaced.
		if(mPlayer!=null){
			stop_play_record();
		}
		try {
			mLastPlayListener=new WeakReference<VoiceControl.OnCompleteListener>(listener);
			mPlayer = new MediaPlayer();
			String fileurl=CommonFunction.getUILFilePath(filepath);
			mPlayer.setDataSource(fileurl);
			LogUtils.d("mediaplay fileurl: "+fileurl);
			mPlayer.setOnPreparedListener(new OnPreparedListener(){
				@Override
				public void onPrepared(MediaPlayer preparedPlayer) {
					if (preparedPlayer != null) {
						// prepareAsync returns at once; playback only begins here, after
						// preparation finishes.
						mPlayer.start();
						LogUtils.d("mediaplay onPrepared success ");
					} else {
						LogUtils.d("mediaplay onPrepared failed ");
					}
				}	
			});
			mPlayer.setOnCompletionListener(new OnCompletionListener() {
				@Override
				public void onCompletion(MediaPlayer mp) {
					listener.onCompletion();
					// Cleared so a later stop_play_record won't report completion a second time.
					mLastPlayListener=null;
				}
			});
			mPlayer.setOnErrorListener(new MediaPlayer.OnErrorListener(){
				@Override
				public boolean onError(MediaPlayer mp, int what, int extra) {
					mLastPlayListener=null; // told once, below
					stop_play_record();
					listener.onCompletion();
					return false;
				}
			});
			mPlayer.prepareAsync();	
		} catch (IllegalStateException e) {
			LogUtils.d("mediaplay IllegalStateException "+e.getMessage()+" filepath="+filepath);
			mPlayer.release();
			mPlayer=null;
			// Setup failure is reported through the listener at once, so the caller doesn't wait
			// for a completion that won't come.
			listener.onCompletion();
		} catch (IOException e) {
			LogUtils.d("mediaplay IOException "+e.getMessage()+" filepath="+filepath);
			mPlayer.release();
			mPlayer=null;
			listener.onCompletion();
		}
	}
	
	public synchronized void stop_play_record() {
		if(mPlayer!=null){
			// mPlayer is nulled before the listener runs, and the listener runs while this
			// object's lock is held.
			mPlayer.stop();
			mPlayer.release();
			mPlayer=null;
			if(mLastPlayListener!=null && mLastPlayListener.get()!=null){
				mLastPlayListener.get().onCompletion();
			}
			mLastPlayListener=null;
		}
	}
	
	/**
	 * Returns 0 when not recording. getMaxAmplitude gives the peak since the last call; dividing
	 * by 600, taking 20·log10 and quartering gives the level: peak 6000 → ratio 10 → 20 dB → level
	 * 5; peak 32767 → ratio 54 → 34 dB → level 8; peaks below 1200 give 0.
	 */
	public int getMicVolumeLevel(){
		int volumeLevel = 0;
		if (recorder != null) {
			try {
				int ratio = recorder.getMaxAmplitude() / 600;

				int db = 0;// 分贝
				if (ratio > 1)
					db = (int) (20 * Math.log10(ratio));
				volumeLevel = db / 4;
			} catch (Exception e) {
			}
		}
		return volumeLevel;
	}
}
