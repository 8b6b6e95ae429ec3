/*
 * Plays one media URL read from the intent extras. For audio it hides the surface and starts
 * preparing at once; for video it waits until the surface exists and binds the player to it.
 * Preparation is asynchronous: onPrepared hides the progress bar and starts playback, while any
 * setup exception or player error goes to onError, which shows a toast and closes the screen. The
 * player lives in mMediaPlayer from play() until releasePlayer(), which both surface destruction
 * and onDestroy call.
 */
package com.garberia.activities;

import android.media.MediaPlayer;
import android.os.Bundle;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.Toast;

import com.garberia.R;

/**
 * Plays the "url" extra with MediaPlayer, on the surface when the "video" extra is true. A player
 * error shows media_player_error and closes the screen.
 */
public class MediaPlayerActivity extends AbstractActivity implements SurfaceHolder.Callback, MediaPlayer.OnPreparedListener, MediaPlayer.OnErrorListener {

	protected String mUrl;
	protected boolean mIsVideo;

	protected SurfaceView mSurfaceView;
	protected ProgressBar mProgressBar;
	protected MediaPlayer mMediaPlayer;

	@Override
	protected int contentViewId() {
		return R.layout.media_player;
	}

	@Override
	protected void setupViews() {
		super.setupViews();

		Bundle extras = getIntent().getExtras();
		// Without extras, mUrl stays null and mIsVideo stays false, so the audio path runs with a
		// null URL.
		if (extras != null) {
			mUrl = extras.getString("url");
			mIsVideo = extras.getBoolean("video");
		}

		mProgressBar = (ProgressBar) findViewById(R.id.progress);
		mSurfaceView = (SurfaceView) findViewById(R.id.surface);
		if (mIsVideo) {
			// For video, playback starts only in surfaceCreated, because setDisplay needs a holder
			// whose surface already exists.
			mSurfaceView.getHolder().addCallback(this);
		} else {
			mSurfaceView.setVisibility(View.GONE);
			play(null);
		}
	}

	protected void play(SurfaceHolder holder) {
		mMediaPlayer = new MediaPlayer();
		mMediaPlayer.setOnPreparedListener(this);
		mMediaPlayer.setOnErrorListener(this);
		try {
			mMediaPlayer.setDataSource(mUrl);
			if (holder != null)
				mMediaPlayer.setDisplay(holder);
			mMediaPlayer.prepareAsync();
		} catch (Exception e) {
			// Setup failures are routed through onError, so the user sees the same message and the
			// screen closes just as it does for a player error.
			onError(mMediaPlayer, MediaPlayer.MEDIA_ERROR_UNKNOWN, 0);
		}
	}

	@Override
	public void surfaceCreated(SurfaceHolder holder) {
		play(holder);
	}

	@Override
	public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
	}

	@Override
	public void surfaceDestroyed(SurfaceHolder holder) {
		releasePlayer();
	}

	@Override
	public void onPrepared(MediaPlayer mediaPlayer) {
		mProgressBar.setVisibility(View.GONE);
		mediaPlayer.start();
	}

	@Override
	public boolean onError(MediaPlayer mediaPlayer, int what, int extra) {
		Toast.makeText(this, R.string.media_player_error, Toast.LENGTH_LONG).show();
		finish();
		// Returning true marks the error as handled. finish() then leads to onDestroy, which
		// releases the player.
		return true;
	}

	@Override
	protected void onDestroy() {
		releasePlayer();
		super.onDestroy();
	}

	/** Releases the player, as its surface goes or the screen closes. */
	protected void releasePlayer() {
		if (mMediaPlayer != null) {
			mMediaPlayer.release();
			// Nulling the field turns a second call into a no-op, for example onDestroy after
			// surfaceDestroyed.
			mMediaPlayer = null;
		}
	}

	@Override
	protected String getSASInterstitialAdKey() {
		return getIntent().getStringExtra("sas_interstitial_ad_key");
	}
}
