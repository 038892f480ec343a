/*
 * Plays one video from the URL in the extra_url extra, full screen in a VideoView with standard
 * playback controls. Playback starts once the player is prepared, and the screen closes when
 * playback completes.
 */
package com.garrelix.beppegrillo.activities;

import android.app.Activity;
import android.graphics.PixelFormat;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.view.Window;
import android.view.WindowManager;
import android.widget.MediaController;
import android.widget.VideoView;

import com.garrelix.beppegrillo.R;

/**
 * Plays the video whose URL comes as extra_url, full screen, and closes when it ends.
 */
public class PlayVideoActivity extends Activity {

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Window features must be requested before setContentView or Android throws, so these
		// calls come first.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
				WindowManager.LayoutParams.FLAG_FULLSCREEN);
		getWindow().setFormat(PixelFormat.TRANSLUCENT);

		final VideoView videoHolder = new VideoView(this);
		setContentView(videoHolder);
		videoHolder.setMediaController(new MediaController(this));
		videoHolder.setVideoURI(Uri.parse(getIntent().getStringExtra(getString(R.string.extra_url))));
		videoHolder.requestFocus();
		videoHolder.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
			public void onPrepared(MediaPlayer mediaPlayer) {
				videoHolder.start();
			}
		});
		videoHolder.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
			// Closing the screen returns the reader to the one that launched it.
			public void onCompletion(MediaPlayer mediaPlayer) {
				finish();
			}
		});
	}
}
