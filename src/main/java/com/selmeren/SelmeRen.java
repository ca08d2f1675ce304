package com.selmeren;

import android.app.Activity;
import android.opengl.GLSurfaceView;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.Menu;
import android.view.MenuItem;
import android.view.MotionEvent;

import com.torvotra.nc.R;

/**
 * The activity: shows the renderer full screen, hands it every touch and owns the sound.
 */
public class SelmeRen extends Activity {
	private GLSurfaceView view;
	OpenGLRenderer renderer;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The renderer reads the screen size when its surface is created.
		DisplayMetrics metrics = getResources().getDisplayMetrics();
		OpenGLRenderer.pixelwidth = metrics.widthPixels;
		OpenGLRenderer.pixelheight = metrics.heightPixels;

		renderer = new OpenGLRenderer(this);
		view = new GLSurfaceView(this);
		view.setRenderer(renderer);
		setContentView(view);

		// After the renderer, which stores the context the sounds load from.
		Sound.initSounds();
		Sound.loadSounds();
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		renderer.feedInput(Input.obtain(event));
		return true;
	}

	@Override
	protected void onPause() {
		super.onPause();
		view.onPause();
	}

	@Override
	protected void onResume() {
		super.onResume();
		view.onResume();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		Sound.cleanup();
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		menu.add(R.string.mute).setCheckable(true);
		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		// Checked while muted.
		item.setChecked(Sound.toggle_mute());
		return true;
	}
}
