/*
 * Tests the physics, the model loader and the touch pool directly, with the activity built only so
 * that sounds and models can load. Each test gets a fresh cradle; the sound checks read the
 * playbacks recorded after the test starts.
 */
package com.selmeren;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.view.MotionEvent;

import java.io.ByteArrayInputStream;
import java.nio.ShortBuffer;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** The rules under the jobs, without GL. */
@RunWith(RobolectricTestRunner.class)
public class RulesTest {
	private Cradle cradle;

	@Before
	public void start() {
		// The activity sets the context that the models and the sound load from.
		Robolectric.buildActivity(SelmeRen.class).setup();
		cradle = new Cradle();
		cradle.init();
	}

	@Test
	public void swingPassesTheMotionDownTheRowWithASoundFromTheSpeed() throws Exception {
		// get(before) is then the first collision of this swing: 1 - cos 0.5 ≈ 0.1224, times 2 *
		// 2.802857 ≈ 0.686, square root ≈ 0.83.
		int before = Phone.sounds().size();
		cradle.pendulums[0].angle = -0.5f;
		for (int i = 0; i < 100 && cradle.pendulums[4].angle < 0.3f; i++) {
			cradle.update(0.04f);
		}
		assertTrue(cradle.pendulums[4].angle >= 0.3f);
		for (int i = 0; i < 4; i++) {
			assertEquals(0, cradle.pendulums[i].angle, 0.05);
		}
		// Released from 0.5 rad, the ball meets the row at sqrt(2 * 2.802857 * (1 - cos 0.5)) rad per unit.
		assertEquals(0.83, Phone.sounds().get(before).leftVolume, 0.03);
	}

	/** Ball 0 just overlapping ball 1 and moving into it: the motion crosses four collisions at once. */
	private float farBallVelocity(boolean resistance) {
		cradle.init();
		OpenGLRenderer.resistance = resistance;
		cradle.pendulums[0].angle = 0.01f;
		cradle.pendulums[0].angleVelocity = 1;
		// A 1e-6 s step barely moves the balls, so the far ball's velocity comes almost only from
		// the collisions passed down the row.
		cradle.update(1e-6f);
		// resistance is static, so it is reset before other tests run.
		OpenGLRenderer.resistance = false;
		return cradle.pendulums[4].angleVelocity;
	}

	@Test
	public void resistanceKeeps99PercentEachCollision() {
		assertEquals(1, farBallVelocity(false), 1e-4);
		// Four collisions each keep 99 percent: 0.99^4 ≈ 0.9606.
		assertEquals(Math.pow(0.99, 4), farBallVelocity(true), 1e-4);
	}

	@Test
	public void selectedBallDoesNotSwing() {
		cradle.pendulums[0].selected = true;
		cradle.pendulums[0].angle = -0.5f;
		cradle.update(0.4f);
		assertEquals(-0.5f, cradle.pendulums[0].angle, 0);
		assertEquals(0, cradle.pendulums[0].angleVelocity, 0);
	}

	@Test
	public void modelLoadKeepsTheVertexIndexOfEachCorner() throws Exception {
		Model model = new Model();
		// OBJ indices start at 1 and only the vertex part of each corner counts, so 3, 1 and 2
		// become 2, 0 and 1, even where the texture index is empty.
		model.load(new ByteArrayInputStream("v 0 0 0\nv 1 0 0\nv 0 1 0\nvn 0 0 1\nf 3/1/2 1/1/1 2//1\n".getBytes()));
		ShortBuffer faces = (ShortBuffer) Phone.field(Model.class, model, "iBuffer");
		assertEquals(3, faces.capacity());
		assertEquals(2, faces.get(0));
		assertEquals(0, faces.get(1));
		assertEquals(1, faces.get(2));
	}

	@Test
	public void inputMapsTouchesToTheRenderersCodesAndIsReused() {
		int[][] codes = { { MotionEvent.ACTION_DOWN, 3 }, { MotionEvent.ACTION_MOVE, 4 }, { MotionEvent.ACTION_UP, 5 } };
		for (int[] code : codes) {
			Input input = Input.obtain(MotionEvent.obtain(0, 0, code[0], 12, 34, 0));
			assertEquals(2, input.eventType);
			assertEquals(code[1], input.action);
			assertEquals(12, input.x);
			assertEquals(34, input.y);
		}
		MotionEvent down = MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 0, 0, 0);
		// The pool holds at most 30, so 30 calls leave it empty; the next call then makes a new
		// Input, and once that Input is given back it is the only one left to take.
		for (int i = 0; i < 30; i++) {
			Input.obtain(down); // empties the pool
		}
		Input used = Input.obtain(down);
		used.returnToPool();
		assertSame(used, Input.obtain(down));
	}
}
