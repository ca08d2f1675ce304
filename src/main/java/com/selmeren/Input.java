package com.selmeren;

import android.view.MotionEvent;

import java.util.concurrent.ArrayBlockingQueue;

/**
 * One touch handed from the UI thread to the renderer. Inputs are taken from a small pool and
 * given back by the renderer once handled.
 */
public class Input {
	/** Thread safe, since the UI thread takes and the GL thread gives back. */
	private static final ArrayBlockingQueue<Input> pool = new ArrayBlockingQueue<Input>(30);

	/** 1 key, 2 motion */
	public int eventType;
	/** The renderer's codes: 3 down, 4 move, 5 up */
	public int action;
	/** Position in pixels */
	public int x;
	public int y;

	public static Input obtain(MotionEvent event) {
		Input input = pool.poll();
		if (input == null) {
			input = new Input();
		}
		input.eventType = 2;
		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
			input.action = 3;
			break;
		case MotionEvent.ACTION_MOVE:
			input.action = 4;
			break;
		case MotionEvent.ACTION_UP:
			input.action = 5;
			break;
		default:
			input.action = 0;
		}
		input.x = (int) event.getX();
		input.y = (int) event.getY();
		return input;
	}

	public void returnToPool() {
		pool.offer(this);
	}
}
