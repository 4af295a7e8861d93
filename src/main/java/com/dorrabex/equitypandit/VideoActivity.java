/*
 * Sets up a single VideoView when the activity is created and starts playback at once; the view
 * field is the only state it keeps.
 */
package com.dorrabex.equitypandit;

import android.app.Activity;
import android.net.Uri;
import android.os.Bundle;
import android.widget.MediaController;
import android.widget.VideoView;

/**
 * Plays the about-us video, streamed from the address in R.string.about_video_url, with the
 * standard media controls.
 */
public class VideoActivity extends Activity {

	VideoView videoView;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_video);
		videoView = (VideoView) findViewById(R.id.videoView);
		MediaController mediaController = new MediaController(this);
		// The control bar is placed relative to the video view it controls.
		mediaController.setAnchorView(videoView);
		videoView.setMediaController(mediaController);
		videoView.setVideoURI(Uri.parse(getString(R.string.about_video_url)));
		// Focus lets the video view take the key events its media controls answer to.
		videoView.requestFocus();
		videoView.start();
	}
}
