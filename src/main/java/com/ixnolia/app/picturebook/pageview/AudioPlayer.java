/*
 * Plays one audio clip at a time, from a file path or an asset descriptor, through a MediaPlayer
 * held in a static field and so shared by every instance. getInstance must be given a Context
 * before the constructor runs, because the constructor reads the static context to get the
 * AudioManager. Loading a clip resets the player, prepares it synchronously and reapplies the
 * stored speed. On completion it clears the state flags, resets HomeworkAudioPlayer's paused flag
 * and listener, and then calls the registered PlaybackListener. After release the static player is
 * null, so the next getInstance builds a new instance.
 */
package com.ixnolia.app.picturebook.pageview;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.res.AssetFileDescriptor;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.os.Build;
import android.util.Log;
import android.widget.SeekBar;

import com.ixnolia.app.homework.audio.HomeworkAudioPlayer;

import java.io.IOException;
import java.util.Timer;

public class AudioPlayer implements MediaPlayer.OnBufferingUpdateListener, MediaPlayer.OnCompletionListener,
		MediaPlayer.OnPreparedListener {

	/**
	 * Static so getInstance can set it before the constructor reads it; each getInstance call
	 * overwrites it with the newest context.
	 */
	private static Context context;
	private static MediaPlayer mediaPlayer;
	private PlaybackListener listener;
	private AudioManager audioManager = null;
	private float speed;
	public boolean paused;
	public boolean stopped;
	private String currentPath;
	private boolean prepared;
	private SeekBar seekBar;
	private Timer timer = new Timer();
	public static AudioPlayer instance;
	
	/**
	 * seekBar may be null, which is what getInstance passes; buffering updates then skip the seek
	 * bar.
	 */
	public AudioPlayer(SeekBar seekBar) {
		speed = 1.0f;
		stopped = true;
		this.seekBar = seekBar;
		try {
			audioManager = ((AudioManager) context.getSystemService(Context.AUDIO_SERVICE));
			int maxVolume = audioManager.getStreamVolume(AudioManager.STREAM_MUSIC);			
			mediaPlayer = new MediaPlayer();
			mediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
			mediaPlayer.setOnBufferingUpdateListener(this);
			mediaPlayer.setOnPreparedListener(this);
			mediaPlayer.setOnCompletionListener(this);
			audioManager.setStreamVolume(AudioManager.STREAM_MUSIC, maxVolume, 0);
			speed = 1.0f;
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	
	public static AudioPlayer getInstance(Context mContext) {
		context = mContext;
		// A null mediaPlayer means release ran, so a new instance and player are built even when
		// instance is still set.
		if(instance == null || mediaPlayer == null) {
			instance = new AudioPlayer(null);
		}
		return instance;
	}
	
	/**
	 * Needs a non-null mediaPlayer, so after release call getInstance again before using this.
	 */
	public void play() {
		mediaPlayer.start();
		paused = false;
	}
	
	public void playPath(String path) {
		try {
			// Calling this with the path already playing acts as a toggle. playPath("a") starts a;
			// a second playPath("a") pauses it, blanks currentPath and returns; a third call
			// reloads a from the start because currentPath no longer matches.
			if(mediaPlayer.isPlaying()) {
				mediaPlayer.pause();
				if(currentPath!=null&&currentPath.equals(path)) {
					currentPath = "";
					return;
				}
			}
			currentPath = path;
			// prepared stays false until prepare returns, so a setSpeed call in that window only
			// stores the speed.
			prepared = false;
			mediaPlayer.reset();
			mediaPlayer.setDataSource(path);
			mediaPlayer.prepare();
			stopped = false;
			prepared = true;
			paused = false;
			// Applies the stored speed now that prepared is true; below API 23 the speed is kept
			// but not applied.
			setSpeed(speed);
		} catch (IllegalArgumentException e) {
			e.printStackTrace();
		} catch (SecurityException e) {
			e.printStackTrace();
		} catch (IllegalStateException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	
	/**
	 * Unlike playPath, this leaves currentPath unchanged, so playPath's toggle does not cover
	 * asset clips.
	 */
	public void playAsset(AssetFileDescriptor afd) {
		try {
			if(mediaPlayer.isPlaying()) {
				mediaPlayer.pause();
			}			
			mediaPlayer.reset();
            mediaPlayer.setDataSource(afd.getFileDescriptor(), afd.getStartOffset(), afd.getLength());
			mediaPlayer.prepare();
			stopped = false;
			prepared = true;
			paused = false;
			setSpeed(speed);
		} catch (IllegalArgumentException e) {
			e.printStackTrace();
		} catch (SecurityException e) {
			e.printStackTrace();
		} catch (IllegalStateException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}
	}
	
	public void pause() {
		if(mediaPlayer != null) {
			mediaPlayer.pause();
			paused = true;
		}
	}
		
	public void release() {		
		timer.cancel();
		if(mediaPlayer != null) {
			mediaPlayer.stop();
			mediaPlayer.release();
			mediaPlayer = null;
			currentPath = "";
			paused = false;
			stopped = true;
		}
	}
	
	public void unmute() {
		if(mediaPlayer != null) {
			mediaPlayer.setVolume(1.0f, 1.0f);
		}
	}
	
	public void mute() {
		if(mediaPlayer != null) {
			mediaPlayer.setVolume(0, 0);
		}
	}
	
	public boolean isPlaying() {
		return (mediaPlayer != null && mediaPlayer.isPlaying());
	}
	
	
	/**
	 * The speed is stored only when a player exists. It takes effect at once only if a clip is
	 * prepared and the API level is at least 23; otherwise the next playPath or playAsset applies
	 * it.
	 */
	@SuppressLint("NewApi")
	public void setSpeed(float speed) {
		if (mediaPlayer != null) {
			this.speed = speed;  
			if(prepared) {
				  if (Build.VERSION.SDK_INT >= 23) {
					  mediaPlayer.setPlaybackParams(mediaPlayer.getPlaybackParams().setSpeed(speed));
				  }
			}           
        }
	}
	
	@Override
	public void onPrepared(MediaPlayer mp) {
		mp.start();
		Log.e("mediaPlayer", "onPrepared");
		
	}

	/**
	 * Clearing currentPath here means the next playPath with the same path reloads the clip
	 * instead of toggling it off.
	 */
	@Override
	public void onCompletion(MediaPlayer mp) {
		Log.e("mediaPlayer", "onCompletion");
		Log.i("00000000000000", "播放完成");
		currentPath = "";
		paused = false;
		stopped = true;
		HomeworkAudioPlayer.getInstance().paused=false;
		HomeworkAudioPlayer.getInstance().setListener(null);
		if(listener!=null) {
			listener.onCompleted();
		}
		
	}

	@Override
	public void onBufferingUpdate(MediaPlayer mp, int percent) {
		if (seekBar != null) {
			seekBar.setSecondaryProgress(percent);
			// Maps the play position onto the seek bar's scale and only logs it: max 100, position
			// 30000 ms and duration 120000 ms give 25.
			int currentProgress = seekBar.getMax() * mediaPlayer.getCurrentPosition() / mediaPlayer.getDuration();
			Log.e(currentProgress + "% play", percent + " buffer");
		}
	}
	
	public void setListener(PlaybackListener listener) {
		this.listener = listener;
	}
	
	public void clearListener() {
		listener = null;
	}

}
