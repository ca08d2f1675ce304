/*
 * Stand-in for the phone, and the app's start: it starts SelmeRen under Robolectric, gives its
 * renderer a MesaGL surface of the screen's size as GLSurfaceView's thread would, draws frames,
 * sends touches and saves what the screen shows as a PNG. Run it with
 *   mvn -q test -Dtest=Phone -Dsteps="frames 30; shot target/phone.png"
 * Steps, separated by ';': frames N, down X Y, move X Y, up X Y (screen pixels), mute, shot FILE.
 */
package com.selmeren;

import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.media.SoundPool;
import android.os.SystemClock;
import android.view.Menu;
import android.view.MenuItem;
import android.view.MotionEvent;

import com.torvotra.nc.R;

import java.awt.image.BufferedImage;
import java.io.File;
import java.lang.reflect.Field;
import java.nio.ByteBuffer;
import java.util.List;

import javax.imageio.ImageIO;
import javax.microedition.khronos.opengles.GL11;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.fakes.RoboMenu;
import org.robolectric.shadows.ShadowSoundPool;

@RunWith(RobolectricTestRunner.class)
public class Phone {
	ActivityController<SelmeRen> controller;
	SelmeRen activity;
	GL11 gl;

	/** Starts the activity and gives its renderer a surface. */
	static Phone start() {
		Phone phone = new Phone();
		phone.controller = Robolectric.buildActivity(SelmeRen.class).setup();
		phone.activity = phone.controller.get();
		phone.gl = MesaGL.open(OpenGLRenderer.pixelwidth, OpenGLRenderer.pixelheight);
		phone.activity.renderer.onSurfaceCreated(phone.gl, null);
		phone.activity.renderer.onSurfaceChanged(phone.gl, OpenGLRenderer.pixelwidth, OpenGLRenderer.pixelheight);
		return phone;
	}

	/** Draws n frames, each about 16 ms after the last, as a 60 Hz display would. */
	void frames(int n) throws InterruptedException {
		for (int i = 0; i < n; i++) {
			Thread.sleep(16);
			activity.renderer.onDrawFrame(gl);
		}
	}

	/** Sends a touch, action being MotionEvent's ACTION_DOWN, ACTION_MOVE or ACTION_UP. */
	void touch(int action, int x, int y) {
		long now = SystemClock.uptimeMillis();
		MotionEvent event = MotionEvent.obtain(now, now, action, x, y, 0);
		activity.dispatchTouchEvent(event);
		event.recycle();
	}

	/** Selects the options menu's one item as the user would; returns whether it is checked. */
	boolean mute() {
		Menu menu = new RoboMenu(activity);
		activity.onCreateOptionsMenu(menu);
		MenuItem item = menu.getItem(0);
		activity.onOptionsItemSelected(item);
		return item.isChecked();
	}

	/** What the screen shows, top row first. */
	BufferedImage shot() {
		int w = OpenGLRenderer.pixelwidth, h = OpenGLRenderer.pixelheight;
		ByteBuffer pixels = ByteBuffer.allocateDirect(w * h * 4);
		gl.glPixelStorei(GL11.GL_PACK_ALIGNMENT, 4);
		gl.glReadPixels(0, 0, w, h, GL11.GL_RGBA, GL11.GL_UNSIGNED_BYTE, pixels);
		BufferedImage image = new BufferedImage(w, h, BufferedImage.TYPE_INT_RGB);
		for (int y = 0; y < h; y++) {
			for (int x = 0; x < w; x++) {
				int i = ((h - 1 - y) * w + x) * 4;
				image.setRGB(x, y, (pixels.get(i) & 0xff) << 16 | (pixels.get(i + 1) & 0xff) << 8 | pixels.get(i + 2) & 0xff);
			}
		}
		return image;
	}

	/** Each time the collision sound has played, with its volume. */
	static List<ShadowSoundPool.Playback> sounds() throws ReflectiveOperationException {
		SoundPool pool = (SoundPool) field(Sound.class, null, "mSoundPool");
		return shadowOf(pool).getResourcePlaybacks(R.raw.collision2);
	}

	/** A field that the app keeps to itself; owner is null for a static one. */
	static Object field(Class<?> type, Object owner, String name) throws ReflectiveOperationException {
		Field field = type.getDeclaredField(name);
		field.setAccessible(true);
		return field.get(owner);
	}

	void stop() {
		controller.pause().stop().destroy();
	}

	@Test
	public void run() throws Exception {
		Phone phone = start();
		for (String step : System.getProperty("steps", "frames 30; shot target/phone.png").split(";")) {
			String[] w = step.trim().split("\\s+");
			switch (w[0]) {
			case "frames":
				phone.frames(Integer.parseInt(w[1]));
				break;
			case "down":
			case "move":
			case "up":
				int action = w[0].equals("down") ? MotionEvent.ACTION_DOWN
						: w[0].equals("move") ? MotionEvent.ACTION_MOVE : MotionEvent.ACTION_UP;
				phone.touch(action, Integer.parseInt(w[1]), Integer.parseInt(w[2]));
				break;
			case "mute":
				System.out.println("muted: " + phone.mute());
				break;
			case "shot":
				ImageIO.write(phone.shot(), "png", new File(w[1]));
				System.out.println("shot: " + w[1]);
				break;
			case "":
				break;
			default:
				throw new IllegalArgumentException("unknown step: " + step);
			}
		}
		System.out.println("collision sounds played: " + sounds().size());
		Intent started;
		while ((started = shadowOf(phone.activity).getNextStartedActivity()) != null) {
			System.out.println("started: " + started.getAction() + " " + started.getData());
		}
		phone.stop();
	}
}
