/*
 * Reads a Wavefront OBJ-style text mesh into position, normal and index buffers, uploads them to
 * GPU buffers and draws them as indexed triangles. load must run first to fill the client buffers,
 * then init with a live GL context creates the buffer objects; draw and shadow_draw only bind the
 * stored ids. Normal indices inside face entries are dropped, so the n-th normal always pairs with
 * the n-th position.
 */
package com.selmeren;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.FloatBuffer;
import java.nio.ShortBuffer;
import java.util.ArrayList;

import javax.microedition.khronos.opengles.GL10;
import javax.microedition.khronos.opengles.GL11;

public class Model
{
        private FloatBuffer vBuffer;
        private FloatBuffer nBuffer;
        private ShortBuffer iBuffer;
        
        private int vBufferIndex;
        private int nBufferIndex;
        private int iBufferIndex;
        private int i_count;
        
        Model()
        {
        	
        }
        
        public void load(InputStream in)
        {
			ArrayList<Float> vertices = new ArrayList<Float>();
			ArrayList<Float> normals = new ArrayList<Float>();
			ArrayList<Short> faces = new ArrayList<Short>();
			
	        BufferedReader reader = new BufferedReader(new InputStreamReader(in));
	    
	        String line;
	 
	        try
            {
                    if (reader != null)
                    {
                            // The "vn" test must come before "v", since normal lines also start
                            // with "v".
                            while ((line = reader.readLine()) != null)
                            {
                                    if(line.startsWith("vn"))
                                    {
                                    	// Every number after the tag is appended, so the arrays
                                    	// stay flat x, y, z triples when each line has three
                                    	// values.
                                    	String[] fx = line.split("[ ]+");
                                        for(int i = 1, c = fx.length; i < c; i++)
                                        	normals.add(Float.valueOf(fx[i]));

                                    }
                                    else if (line.startsWith("f"))
                                    {
                                    	String[] fx = line.split("[ ]+");
                                        
                                    	// Only the part before the first slash is kept, made
                                    	// 0-based: "f 5/1/2 6/2/3 7/3/4" adds 4, 5, 6. Draws use
                                    	// GL_TRIANGLES, so faces must list three vertices.
                                    	for(int i = 1, c = fx.length; i < c; i++)
                                    		faces.add((short) (Short.valueOf(fx[i].split("/")[0]).shortValue() - 1));

                                    }
                                    else if (line.startsWith("v"))
                                    {
                                    	String[] fx = line.split("[ ]+");
                                        
                                    	for(int i = 1, c = fx.length; i < c; i++)
                                    		vertices.add(Float.valueOf(fx[i]));
                                    }
                            }
                    }
            }
	       	catch (IOException e) 
	        {
            }
	        finally
	        {
	        	try { reader.close(); } catch (IOException e) {}
	        }
	        
	        ByteBuffer vbb = ByteBuffer.allocateDirect(vertices.size() * 4);
	        // Native byte order matches what GL expects when reading the client buffer.
	        vbb.order(ByteOrder.nativeOrder());
	        vBuffer = vbb.asFloatBuffer();
	        
	        ByteBuffer vnbb = ByteBuffer.allocateDirect(normals.size() * 4);
	        vnbb.order(ByteOrder.nativeOrder());
	        nBuffer = vnbb.asFloatBuffer();
	        
	        ByteBuffer ibb = ByteBuffer.allocateDirect(faces.size() * 2);
	        ibb.order(ByteOrder.nativeOrder());
	        iBuffer = ibb.asShortBuffer();
	        
	        for(float f : vertices)
	        	vBuffer.put(f);
	        
	        for(float f : normals)
	        	nBuffer.put(f);
	        
	        for(short f : faces)
	        	iBuffer.put(f);
	        
	        // Rewind after the puts so glBufferData copies from the start.
	        vBuffer.position(0);
	        nBuffer.position(0);
	        iBuffer.position(0);
	        
	       	vertices.clear();
	       	normals.clear();
	       	faces.clear();
	       	// Number of indices to draw, three per triangle.
	       	i_count = iBuffer.capacity();
        }
        
        public void draw(GL11 gl)
        {
    	    gl.glBindBuffer(GL11.GL_ARRAY_BUFFER, vBufferIndex);
    	    gl.glVertexPointer(3, GL10.GL_FLOAT, 0, 0);
    	    
    	    gl.glBindBuffer(GL11.GL_ARRAY_BUFFER, nBufferIndex);
            gl.glNormalPointer(GL10.GL_FLOAT, 0, 0);
    	    
    	    gl.glBindBuffer(GL11.GL_ELEMENT_ARRAY_BUFFER, iBufferIndex);
    	    // GL_UNSIGNED_SHORT limits the vertex indexes to 0 through 65535.
    	    gl.glDrawElements(GL10.GL_TRIANGLES, i_count, GL10.GL_UNSIGNED_SHORT, 0);
        }
        
        /**
         * Binds positions only, for passes that need no lighting normals.
         */
        public void shadow_draw(GL11 gl)
        {
    	    gl.glBindBuffer(GL11.GL_ARRAY_BUFFER, vBufferIndex);
    	    gl.glVertexPointer(3, GL10.GL_FLOAT, 0, 0);
    	    
    	    gl.glBindBuffer(GL11.GL_ELEMENT_ARRAY_BUFFER, iBufferIndex);
    	    gl.glDrawElements(GL10.GL_TRIANGLES, i_count, GL10.GL_UNSIGNED_SHORT, 0);
        }
        
        /**
         * Needs load first; vBuffer, nBuffer and iBuffer are null before it.
         */
        public void init(GL11 gl)
        {
            int[] buffer = new int[3];
    	    gl.glGenBuffers(3, buffer, 0);
    	    vBufferIndex = buffer[0];
    	    gl.glBindBuffer(GL11.GL_ARRAY_BUFFER, vBufferIndex);
    	    gl.glBufferData(GL11.GL_ARRAY_BUFFER, 4 * vBuffer.capacity(), vBuffer, GL11.GL_STATIC_DRAW);
    	    
    	    nBufferIndex = buffer[1];
    	    gl.glBindBuffer(GL11.GL_ARRAY_BUFFER, nBufferIndex);
    	    gl.glBufferData(GL11.GL_ARRAY_BUFFER, 4 * nBuffer.capacity(), nBuffer, GL11.GL_STATIC_DRAW);
    	    
    	    iBufferIndex = buffer[2];
    	    gl.glBindBuffer(GL11.GL_ELEMENT_ARRAY_BUFFER, iBufferIndex);
    	    gl.glBufferData(GL11.GL_ELEMENT_ARRAY_BUFFER, 2 * iBuffer.capacity(), iBuffer, GL11.GL_STATIC_DRAW);
        }
}
