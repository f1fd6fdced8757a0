/*
 * Plays a sound file from the app's assets through one MediaPlayer held in a static field and
 * shared by every SoundPlayer. playAsset hands the work to ThreadPool.executor. There the player
 * is reset, pointed at the asset's file descriptor range, then prepared and started.
 */
package com.ixnolia.app.util2;

import android.app.Activity;
import android.content.Context;
import android.content.res.AssetFileDescriptor;
import android.media.AudioManager;
import android.media.MediaPlayer;

import com.ixnolia.app.storage.ThreadPool;

import java.io.IOException;

/**
 * 声音的播放
 */

public class SoundPlayer {

	public static SoundPlayer instance;

	public static SoundPlayer getInstance() {
		// A new instance is built whenever the static player is null, because the constructor is
		// what creates the player.
		if (instance == null || player == null) {
			instance = new SoundPlayer();
		}
		return instance;
	}

	public static MediaPlayer player;

	public SoundPlayer() {
		try {
			player = new MediaPlayer();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public void playAsset(final Activity activity, final String assetPath) {
		if (player == null) {
			return;
		}
		ThreadPool.executor.execute(new Runnable() {
			@Override
			public void run() {

				AudioManager audioManager = (AudioManager) activity.getSystemService(Context.AUDIO_SERVICE);
				audioManager.getStreamVolume(AudioManager.STREAM_MUSIC);
				audioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC);

				try {
					// Resetting first lets the shared player accept a new data source even if it
					// is playing or has finished.
					player.reset();
					AssetFileDescriptor descriptor = activity.getAssets().openFd(assetPath);
					try {
						// Offset and length select the asset's bytes inside the package file; the
						// descriptor is closed in finally whether or not setDataSource succeeds.
						player.setDataSource(descriptor.getFileDescriptor(), descriptor.getStartOffset(),
								descriptor.getLength());
					} finally {
						descriptor.close();
					}
					player.prepare();
					player.start();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		});
	}

}
