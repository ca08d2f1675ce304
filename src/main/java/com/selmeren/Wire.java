/*
 * Draws two line segments from the points (0, 3.45, ±1.9) down to (0, 0.5, 0) using GL buffer
 * objects. The constructor fills the client-side buffers, init uploads them once a GL context
 * exists, and draw binds them by id. The vertex and index buffers are static, so each new Wire
 * replaces them for every instance, while the buffer ids belong to each instance.
 */
package com.selmeren;

import java.nio.FloatBuffer;
import java.nio.ShortBuffer;

import javax.microedition.khronos.opengles.GL10;
import javax.microedition.khronos.opengles.GL11;

public class Wire {
	private static final float[] coords = { 0.0f, 3.45f, 1.9f,0.0f, 0.5f, 0.0f, 0.0f, 3.45f, -1.9f};
	private static FloatBuffer vertices;
	private int vBufferIndex, iBufferIndex; 
	private static ShortBuffer iBuffer;

	public Wire() {
		vertices = Utils.wrapDirect(coords);
		vertices.position(0);
		// indices[0] keeps Java's default 0.
		short[] indices = new short[4];
        indices[1] = 1;
        indices[2] = 2;
        indices[3] = 1;
        iBuffer = Utils.wrapDirect(indices);
        iBuffer.position(0);
	}

	public void draw(GL11 gl11){
        // The lines carry no normals, so the normal array is off while they are drawn and is
        // turned back on afterwards for the caller.
        gl11.glDisableClientState(GL11.GL_NORMAL_ARRAY);

		gl11.glBindBuffer(GL11.GL_ARRAY_BUFFER, vBufferIndex);
		gl11.glVertexPointer(3, GL10.GL_FLOAT, 0, 0);

        // two line segments from the top points down to the ball
        gl11.glBindBuffer(GL11.GL_ELEMENT_ARRAY_BUFFER, iBufferIndex);
        // Indices 0,1,2,1 pair up as segments 0-1 and 2-1.
        gl11.glDrawElements(GL10.GL_LINES, 4, GL10.GL_UNSIGNED_SHORT, 0);

        gl11.glEnableClientState(GL11.GL_NORMAL_ARRAY);
	}

	public void init(GL11 gl) {
		int buffer[] = new int[2];
		gl.glGenBuffers(2, buffer, 0);
		vBufferIndex = buffer[0];
		gl.glBindBuffer(GL11.GL_ARRAY_BUFFER, vBufferIndex);
		// Nine floats times 4 gives 36 bytes.
		gl.glBufferData(GL11.GL_ARRAY_BUFFER, vertices.capacity()*4, vertices, GL11.GL_STATIC_DRAW);
		iBufferIndex = buffer[1];
		gl.glBindBuffer(GL11.GL_ELEMENT_ARRAY_BUFFER, iBufferIndex);
		// Four shorts take 8 bytes.
		gl.glBufferData(GL11.GL_ELEMENT_ARRAY_BUFFER, 4*2, iBuffer, GL11.GL_STATIC_DRAW);
	}
}
