/*
 * Drives the whole app as a user would, through Phone: each test starts the activity, draws one
 * frame on the off-screen surface, then sends touches at screen pixels and checks pixels read back
 * from the screen, the renderer's static fields and the sounds that have played. The helpers hold
 * a touch for a number of frames, read a pixel or a private renderer field, and swing the left
 * ball. Tests that open the options panel first tap OPTIONS_X, OPTIONS_Y, because the panel's
 * buttons sit under it.
 */
package com.selmeren;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.MotionEvent;
import android.view.WindowManager;

import java.util.function.BooleanSupplier;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The jobs, driven as a user would through the phone stand-in; positions are screen pixels. */
@RunWith(RobolectricTestRunner.class)
public class JobsTest {
	/**
	 * Screen pixels of the options icon and of the panel's buttons; BUTTON_X shares OPTIONS_X, and
	 * the buttons differ only in y.
	 */
	private static final int OPTIONS_X = 298, OPTIONS_Y = 448, BUTTON_X = 298, FLOOR_Y = 409, SLOW_Y = 371,
			LOSS_Y = 332;
	private Phone phone;

	@Before
	public void start() throws Exception {
		phone = Phone.start();
		phone.frames(1);
	}

	private int pixel(int x, int y) {
		// getRGB also returns an alpha byte, so the mask keeps only red, green and blue for
		// comparison with 0xRRGGBB constants.
		return phone.shot().getRGB(x, y) & 0xffffff;
	}

	private void hold(int x, int y, int frames) throws Exception {
		phone.touch(MotionEvent.ACTION_DOWN, x, y);
		phone.frames(frames);
		phone.touch(MotionEvent.ACTION_UP, x, y);
		// The extra frame lets the renderer handle the up event and draw its result before the
		// caller reads pixels or fields.
		phone.frames(1);
	}

	private Pendulum pendulum(int i) throws Exception {
		// cradle is a private static field of the renderer, so there is no instance to pass.
		return ((Cradle) Phone.field(OpenGLRenderer.class, null, "cradle")).pendulums[i];
	}

	private float camera(String name) throws Exception {
		return (float) Phone.field(OpenGLRenderer.class, null, name);
	}

	/** Lifts the left ball 0.5 rad and lets it go until the far ball is out. */
	private void dragLeftBall() throws Exception {
		phone.touch(MotionEvent.ACTION_DOWN, 72, 278);
		phone.frames(2);
		// A 50-pixel move to the left from the ball's position turns into an angle of -0.5 rad,
		// which the next assert checks.
		phone.touch(MotionEvent.ACTION_MOVE, 22, 278);
		phone.frames(2);
		assertEquals(-0.5f, pendulum(0).angle, 1e-4);
		phone.touch(MotionEvent.ACTION_UP, 22, 278);
		// Stops as soon as the far ball passes 0.3 rad, or after 300 frames; the assert after the
		// loop tells these two cases apart.
		for (int i = 0; i < 300 && pendulum(4).angle < 0.3f; i++) {
			phone.frames(1);
		}
		assertTrue(pendulum(4).angle >= 0.3f);
		for (int i = 1; i < 4; i++) {
			assertEquals(0, pendulum(i).angle, 0.05);
		}
	}

	@Test
	public void startShowsCradleFloorShadowAndOptionsFullScreen() throws Exception {
		assertTrue((phone.activity.getWindow().getAttributes().flags & WindowManager.LayoutParams.FLAG_FULLSCREEN) != 0);
		int wood = 0x8b5a2b;
		assertEquals(wood, pixel(60, 380));
		int[] balls = { 72, 116, 158, 199, 237 };
		for (int x : balls) {
			int ball = pixel(x, 277);
			// A value with all three channels equal is k * 0x10101 for some k of at most 0xff, so
			// it is grey; for example 0x606060 = 0x60 * 0x10101.
			assertTrue(ball > 0x404040 && ball % 0x10101 == 0);
		}
		int frame = pixel(150, 340);
		assertTrue(frame > 0x808080 && frame % 0x10101 == 0);
		int shadow = pixel(10, 375);
		// The shadow must differ from the wood and have a red channel below the wood's 0x8b.
		assertTrue(shadow != wood && (shadow >> 16) < 0x8b);
		int options = pixel(284, 435);
		assertTrue(options != wood && (options & 0xff) > 0x2b);
		// The collision sound is the sample that playSound plays.
		int before = Phone.sounds().size();
		Sound.playSound(0.5f);
		assertEquals(before + 1, Phone.sounds().size());
	}

	@Test
	public void dragKnocksTheFarBallOutWithSound() throws Exception {
		int before = Phone.sounds().size();
		dragLeftBall();
		assertTrue(Phone.sounds().size() > before);
	}

	@Test
	public void moreTouchesThanTheQueueHoldsWaitForTheNextFrame() throws Exception {
		// The UI thread sends a 40-event slide over the sky and waits for space; then the GL
		// thread draws.
		Thread ui = new Thread(() -> {
			for (int i = 0; i < 40; i++) {
				phone.touch(i == 0 ? MotionEvent.ACTION_DOWN : i == 39 ? MotionEvent.ACTION_UP : MotionEvent.ACTION_MOVE, 150, 100);
			}
		});
		ui.setDaemon(true);
		ui.start();
		// Waits until the UI thread blocks with touches still pending, or ends.
		while (ui.isAlive() && ui.getState() != Thread.State.WAITING) {
			Thread.sleep(5);
		}
		// The test thread lets go of the GL context so that the new thread can make it current and
		// draw; the join timeouts then catch a thread that never finishes.
		MesaGL.release();
		Thread gl = new Thread(() -> {
			MesaGL.current();
			try {
				phone.frames(3);
			} catch (InterruptedException e) {
			}
		});
		gl.setDaemon(true);
		gl.start();
		ui.join(10000);
		gl.join(10000);
		assertFalse(ui.isAlive() || gl.isAlive());
	}

	@Test
	public void optionsShowsAndHidesThePanel() throws Exception {
		assertEquals(0x8b5a2b, pixel(284, 396));
		hold(OPTIONS_X, OPTIONS_Y, 1);
		assertEquals(0x2a55b0, pixel(284, 435));
		assertEquals(0x2e7d4f, pixel(284, 396));
		// With the panel open the top row shows the link's colour; once it is closed the same
		// pixel is black.
		assertEquals(0x6a2c9a, pixel(240, 3));
		hold(OPTIONS_X, OPTIONS_Y, 1);
		assertEquals(0x8b5a2b, pixel(284, 396));
		assertEquals(0, pixel(240, 3));
	}

	@Test
	public void arrowsTurnAndZoomWithinBounds() throws Exception {
		hold(OPTIONS_X, OPTIONS_Y, 1);
		float turn = camera("camYrot");
		hold(16, 436, 5);
		assertTrue(camera("camYrot") > turn);
		turn = camera("camYrot");
		hold(51, 436, 5);
		assertTrue(camera("camYrot") < turn);

		float zoom = camera("camZ");
		// Held for 200 frames the zoom reaches about -6 and goes no further; held for 300 frames
		// the other way it reaches about -16.6 and goes no further.
		hold(34, 419, 200);
		assertTrue(camera("camZ") > zoom);
		assertEquals(-6, camera("camZ"), 0.5);
		assertTrue(camera("camZ") >= -6);
		hold(34, 454, 300);
		assertEquals(-16.6, camera("camZ"), 0.5);
		assertTrue(camera("camZ") <= -16.6f);
	}

	@Test
	public void floorButtonSwitchesWoodAndSteel() throws Exception {
		hold(OPTIONS_X, OPTIONS_Y, 1);
		hold(BUTTON_X, FLOOR_Y, 1);
		assertEquals(0x6e7f8f, pixel(60, 400));
		hold(BUTTON_X, FLOOR_Y, 1);
		assertEquals(0x8b5a2b, pixel(60, 400));
	}

	/** Taps the button at y twice: on and lit, then off and dim again. */
	private void toggle(int y, int lit, BooleanSupplier on) throws Exception {
		hold(OPTIONS_X, OPTIONS_Y, 1);
		// The button's colour 13 pixels above its touch point is saved before the first tap, so
		// that after the second tap the test can check it is back.
		int dim = pixel(284, y - 13);
		assertFalse(on.getAsBoolean());
		hold(BUTTON_X, y, 1);
		assertTrue(on.getAsBoolean());
		assertEquals(lit, pixel(284, y - 13));
		hold(BUTTON_X, y, 1);
		assertFalse(on.getAsBoolean());
		assertEquals(dim, pixel(284, y - 13));
	}

	@Test
	public void slowMotionTogglesATenthOfTheSpeed() throws Exception {
		toggle(SLOW_Y, 0xb86e00, () -> OpenGLRenderer.slow_rate == 10);
	}

	@Test
	public void energyLossToggles() throws Exception {
		toggle(LOSS_Y, 0xa82828, () -> OpenGLRenderer.resistance);
	}

	@Test
	public void linkOpensTheStorePage() throws Exception {
		hold(OPTIONS_X, OPTIONS_Y, 1);
		hold(275, 13, 1);
		Intent started = shadowOf(phone.activity).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, started.getAction());
		assertEquals("https://play.google.com/store/apps/developer?id=ExampleDeveloper", started.getDataString());
	}

	@Test
	public void muteSilencesCollisions() throws Exception {
		// mute returns whether the menu item is checked, which is true while muted; the second
		// call at the end unmutes again.
		assertTrue(phone.mute());
		int before = Phone.sounds().size();
		dragLeftBall();
		assertEquals(before, Phone.sounds().size());
		assertFalse(phone.mute());
	}

	@Test
	public void exitReleasesTheSound() {
		// Stopping runs pause, stop and destroy; destroy calls Sound.cleanup, after which
		// playSound throws.
		phone.stop();
		assertThrows(NullPointerException.class, () -> Sound.playSound(1f));
	}
}
