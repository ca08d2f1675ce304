/*
 * Draws a direction pad from two fixed 2D shapes kept in GPU buffers: four arrowheads for display,
 * and a square cut into four colour-coded triangles for picking. The constructor wraps the arrays.
 * init must then run with a live GL context to upload them and set the buffer ids, and only after
 * that may draw or pickingDraw be called.
 */
package com.selmeren;

import java.nio.FloatBuffer;
import java.nio.ShortBuffer;

import javax.microedition.khronos.opengles.GL10;
import javax.microedition.khronos.opengles.GL11;

class Control {

	/**
	 * Direction codes that pickingDraw writes into the red channel of one quarter each, so they
	 * must stay distinct.
	 */
	public static final byte cUp = 1;
	public static final byte cLeft = 2;
	public static final byte cRight = 3;
	public static final byte cDown = 4;
	public static final byte cDefault = -1;

	public static float control_scale = 20.0f;

	
	
	/**
	 * Static GL buffer ids, zero until init runs; a second Control instance overwrites them and
	 * the static buffers below.
	 */
	private static int mVertBufferIndex;
	private static int mVertBufferIndex2;
	private static int mIndexBufferIndex;
	private static int mIndexBufferIndex2;
	/**
	 * Picking square from 1.5 to 19.5 on both axes; vertex 0 is its centre, shared by all four
	 * triangles of indices2.
	 */
	private float[] vertices2 =
		{
			10.5f, 10.5f,
			1.5f, 1.5f,
			19.5f, 1.5f,
			19.5f, 19.5f,
			1.5f, 19.5f
		};
	
	/**
	 * Four arrowheads of three vertices each, with tips at the middle of each side of the same
	 * square, e.g. vertex 0 at (10.5, 1.5) with base corners at y 4.5.
	 */
	private float[] vertices =
		{
			10.5f, 1.5f,
			7.5f, 4.5f,
			13.5f, 4.5f,
			19.5f, 10.5f,
					
			16.5f, 7.5f,
			16.5f, 13.5f,
			10.5f, 19.5f,
			13.5f, 16.5f,
				
			7.5f, 16.5f,
			1.5f, 10.5f,
			4.5f, 13.5f,
			4.5f, 7.5f
					
		};
		 
	 /**
	  * Read as triangles (11,10,9), (8,7,6), (5,4,3), (2,1,0), so each arrowhead's corners are
	  * taken in reverse order.
	  */
	 private short[] indices = {11,10,9,8,7,6,5,4,3,2,1,0};
	 
	 /**
	  * Each triple is one outer side plus the centre: 4,1,0 is the x = 1.5 side, 3,4,0 the y =
	  * 19.5 side, 2,3,0 the x = 19.5 side, 1,2,0 the y = 1.5 side.
	  */
	 private short[] indices2 = {4, 1, 0, 3, 4, 0, 2, 3, 0, 1, 2, 0}; 
	 
	 private static ShortBuffer m_IBuffer;
	 private static ShortBuffer m_IBuffer2;
	 
	 private static FloatBuffer coordsBfr;
	 private static FloatBuffer coordsBfr2;
	
	public Control()
	 {
		    coordsBfr = Utils.wrapDirect(vertices);
		    m_IBuffer = Utils.wrapDirect(indices);
		    coordsBfr.position(0);
		    m_IBuffer.position(0);
		    
		    coordsBfr2 = Utils.wrapDirect(vertices2);
		    m_IBuffer2 = Utils.wrapDirect(indices2);
		    coordsBfr2.position(0);
		    m_IBuffer2.position(0);
	 }
	
	public void pickingDraw( GL11 gl )
	{
		gl.glBindBuffer(GL11.GL_ARRAY_BUFFER, mVertBufferIndex2);
	    gl.glVertexPointer(2, GL10.GL_FLOAT, 0, 0);
	    gl.glBindBuffer(GL11.GL_ELEMENT_ARRAY_BUFFER, mIndexBufferIndex2);
	    
	    // Offsets are byte counts, 2 per unsigned short, so 3*2 starts the second triangle at the
	    // fourth index.
	    gl.glColor4ub(cLeft, (byte) 255, (byte) 255, (byte) 255);
	    gl.glDrawElements(GL10.GL_TRIANGLES, 3, GL10.GL_UNSIGNED_SHORT, 0*2);
	    gl.glColor4ub(cUp, (byte) 255, (byte) 255, (byte) 255);
	    gl.glDrawElements(GL10.GL_TRIANGLES, 3, GL10.GL_UNSIGNED_SHORT, 3*2);
	    gl.glColor4ub(cRight, (byte) 255, (byte) 255, (byte) 255);
	    gl.glDrawElements(GL10.GL_TRIANGLES, 3, GL10.GL_UNSIGNED_SHORT, 6*2);
	    gl.glColor4ub(cDown, (byte) 255, (byte) 255, (byte) 255);
	    gl.glDrawElements(GL10.GL_TRIANGLES, 3, GL10.GL_UNSIGNED_SHORT, 9*2);
	    

	}
	
	
	public void draw(GL11 gl)
	{
		
	    gl.glBindBuffer(GL11.GL_ARRAY_BUFFER, mVertBufferIndex);
	    gl.glVertexPointer(2, GL10.GL_FLOAT, 0, 0);
	    gl.glBindBuffer(GL11.GL_ELEMENT_ARRAY_BUFFER, mIndexBufferIndex);
	    gl.glColor4f(0.1f, 0.1f, 0.1f, 0.19f);
	    gl.glDrawElements(GL10.GL_TRIANGLES, 12, GL10.GL_UNSIGNED_SHORT, 0*2);

	}
	
	public void init(GL11 gl)
	{
	    
	    
	    int[] buffer = new int[4];
	    gl.glGenBuffers(4, buffer, 0);
	    mVertBufferIndex = buffer[0];
	    gl.glBindBuffer(GL11.GL_ARRAY_BUFFER, mVertBufferIndex);
	    // Sizes are in bytes, 4 per float: 24 floats give 96 bytes.
	    gl.glBufferData(GL11.GL_ARRAY_BUFFER, 4 * coordsBfr.capacity(), coordsBfr, GL11.GL_STATIC_DRAW);
	    mIndexBufferIndex = buffer[1];
	    gl.glBindBuffer(GL11.GL_ELEMENT_ARRAY_BUFFER, mIndexBufferIndex);
	    gl.glBufferData(GL11.GL_ELEMENT_ARRAY_BUFFER, 2 * m_IBuffer.capacity(), m_IBuffer, GL11.GL_STATIC_DRAW);
	    

	    mVertBufferIndex2 = buffer[2];
	    gl.glBindBuffer(GL11.GL_ARRAY_BUFFER, mVertBufferIndex2);
	    gl.glBufferData(GL11.GL_ARRAY_BUFFER, 4 * coordsBfr2.capacity(), coordsBfr2, GL11.GL_STATIC_DRAW);
	    mIndexBufferIndex2 = buffer[3];
	    gl.glBindBuffer(GL11.GL_ELEMENT_ARRAY_BUFFER, mIndexBufferIndex2);
	    gl.glBufferData(GL11.GL_ELEMENT_ARRAY_BUFFER, 2 * m_IBuffer2.capacity(), m_IBuffer2, GL11.GL_STATIC_DRAW);
	    

	}
	
}
