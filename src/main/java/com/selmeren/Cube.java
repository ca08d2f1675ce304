/*
 * Holds a unit cube centred on the origin as one triangle strip in GPU buffers; Cradle uses it as
 * the picking shape for each ball. The constructor wraps the arrays, init uploads them with a live
 * GL context, and pre_draw binds them once so draw can be called many times.
 */
package com.selmeren;

import java.nio.FloatBuffer;
import java.nio.ShortBuffer;

import javax.microedition.khronos.opengles.GL10;
import javax.microedition.khronos.opengles.GL11;

public class Cube {

	private float[] vertices =
		{
    		-0.5f, 0.5f, -0.5f,
            0.5f, 0.5f, -0.5f,
            -0.5f, -0.5f, -0.5f,
            0.5f, -0.5f, -0.5f,
            -0.5f, 0.5f, 0.5f,
            0.5f, 0.5f, 0.5f,
            -0.5f, -0.5f, 0.5f,
            0.5f, -0.5f, 0.5f
		};
	
	 /**
	  * 14 strip indices yield 12 triangles, two per face.
	  */
	 private short[] indices = {3,2,1,0,4,2,6,3,7,1,5,4,7,6};
	 
	 private FloatBuffer coordsBfr;
	 private ShortBuffer m_IBuffer;
	 private int mVertBufferIndex;
	 private int mIndexBufferIndex;
	
	public Cube()
	 {
		    coordsBfr = Utils.wrapDirect(vertices);
		    m_IBuffer = Utils.wrapDirect(indices);
		    coordsBfr.position(0);
		    m_IBuffer.position(0);
	 }

	
	/**
	 * Must precede draw, which issues indices from whatever buffers are bound.
	 */
	public void pre_draw(GL11 gl)
	{
		gl.glBindBuffer(GL11.GL_ARRAY_BUFFER, mVertBufferIndex);
	    gl.glVertexPointer(3, GL10.GL_FLOAT, 0, 0);
	    gl.glBindBuffer(GL11.GL_ELEMENT_ARRAY_BUFFER, mIndexBufferIndex);
	}
	
	public void draw(GL11 gl)
	{
		gl.glDrawElements(GL10.GL_TRIANGLE_STRIP, 14, GL10.GL_UNSIGNED_SHORT, 0);
	}
	
	public void init(GL11 gl)
	{
	    
	    int[] buffer = new int[2];
	    gl.glGenBuffers(2, buffer, 0);
	    mVertBufferIndex = buffer[0];
	    gl.glBindBuffer(GL11.GL_ARRAY_BUFFER, mVertBufferIndex);
	    // Byte sizes: 24 floats times 4 is 96, 14 shorts times 2 is 28.
	    gl.glBufferData(GL11.GL_ARRAY_BUFFER, 4 * coordsBfr.capacity(), coordsBfr, GL11.GL_STATIC_DRAW);
	    mIndexBufferIndex = buffer[1];
	    gl.glBindBuffer(GL11.GL_ELEMENT_ARRAY_BUFFER, mIndexBufferIndex);
	    gl.glBufferData(GL11.GL_ELEMENT_ARRAY_BUFFER, 2 * m_IBuffer.capacity(), m_IBuffer, GL11.GL_STATIC_DRAW);
	}
}
