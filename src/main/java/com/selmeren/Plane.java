/*
 * Builds a 30 by 30 square lying flat at y = 0, puts its vertex, texture-coordinate and index data
 * into GL buffer objects, and draws it with one of two textures. The constructor fills direct
 * buffers in client memory. With a live GL context, set_buffers must run before draw, because it
 * copies that data into buffer objects and stores their ids. loadGLTexture decodes two drawable
 * resources into textures[0] and textures[1], and texid picks which one draw binds.
 */
package com.selmeren;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.torvotra.nc.R;

import java.io.BufferedInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.FloatBuffer;
import java.nio.IntBuffer;
import java.nio.ShortBuffer;

import javax.microedition.khronos.opengles.GL10;
import javax.microedition.khronos.opengles.GL11;


class Plane {
  private FloatBuffer vBuffer;// vertex buffer
  private FloatBuffer tBuffer;// texture coord buffer
  private ShortBuffer iBuffer;// index (draw order) buffer
  /**
   * GL buffer-object ids; they stay 0 until set_buffers assigns them.
   */
  private int vBufferIndex, tBufferIndex, iBufferIndex;
  /**
   * Texture names from loadGLTexture: entry 0 holds the wood resource and entry 1 the steel one.
   */
  private int[] textures = new int[2];
  /**
   * Index into textures used by draw, so it must be 0 or 1.
   */
  public int texid = 0;

  // Our vertices.
  private float[] vertexCoords = { -15.0f, 0.0f, -15.0f, // vertice 0 bottom left
      -15.0f, 0.0f, 15.0f, // vertice 1 top left
      15.0f, 0.0f, -15.0f, // vertice 2 bottom right
      15.0f, 0.0f, 15.0f   // vertice 3 top right

  };

  /**
   * One u,v pair per vertex, in vertex order: vertex 0 at (-15,-15) gets (0,1) and vertex 3 at
   * (15,15) gets (1,0).
   */
  private float[] textureCoords = { 0.0f, 1.0f,
      1.0f, 1.0f,
      0.0f, 0.0f,
      1.0f, 0.0f,
  };

  public Plane() {
    super();
    generateData();
  }

  // Generate the vertex, texcoord and index buffers
  private void generateData() {
    vBuffer = Utils.wrapDirect(vertexCoords);
    tBuffer = Utils.wrapDirect(textureCoords);
    // indices[0] keeps Java's default 0, so the list reads 0,1,2,3, and as a triangle strip it
    // yields triangles 0-1-2 and 1-2-3, covering the square.
    short[] indices = new short[4];
    indices[1] = 1;
    indices[2] = 2;
    indices[3] = 3;
    iBuffer = Utils.wrapDirect(indices);

    vBuffer.position(0);
    tBuffer.position(0);
    iBuffer.position(0);
  }

  /** The draw method for the square with the gl context */
  public void draw(GL11 gl) {
    gl.glEnable(GL11.GL_TEXTURE_2D); // Enable 2D texture mapping
    
    gl.glEnableClientState(GL11.GL_TEXTURE_COORD_ARRAY);

    // The pointer calls take offset 0 into whichever ARRAY_BUFFER is bound at call time, so each
    // bind must come before its pointer call.
    gl.glBindBuffer(GL11.GL_ARRAY_BUFFER, vBufferIndex);
    gl.glVertexPointer(3, GL10.GL_FLOAT, 0, 0);
    
    gl.glBindBuffer(GL11.GL_ARRAY_BUFFER, tBufferIndex);
    gl.glBindTexture(GL11.GL_TEXTURE_2D, textures[texid]);
    gl.glTexCoordPointer(2, GL10.GL_FLOAT, 0, 0);
    
    // With an element buffer bound, the final 0 in glDrawElements is a byte offset into it.
    gl.glBindBuffer(GL11.GL_ELEMENT_ARRAY_BUFFER, iBufferIndex);
    gl.glDrawElements(
      GL10.GL_TRIANGLE_STRIP,
      4,
      GL10.GL_UNSIGNED_SHORT,
      0);

    // Undoing the enables keeps later objects from being drawn textured.
    gl.glDisableClientState(GL11.GL_TEXTURE_COORD_ARRAY);

    gl.glDisable(GL11.GL_TEXTURE_2D); // Disable 2D texture mapping
  }

  /** Load the textures */
  public void loadGLTexture(GL11 gl) {
	Bitmap texture = null;  

    // loading texture
	InputStream stream = new BufferedInputStream(
	          OpenGLRenderer.context.getResources().openRawResource(R.drawable.wood));
	// If decodeStream returns null, the getHeight call below throws.
	texture = BitmapFactory.decodeStream(stream);
	try { stream.close(); } catch (IOException e) {}

    boolean reverseRGB = true;
	// Four bytes per pixel, so a 64x64 bitmap needs 16384 bytes.
	final ByteBuffer bb = ByteBuffer.allocateDirect(texture.getHeight() * texture.getWidth() * 4); 
	// With native order on a little-endian device, each int written as ABGR lands in memory as
	// bytes R,G,B,A, the layout GL_RGBA with GL_UNSIGNED_BYTE reads.
	bb.order(ByteOrder.nativeOrder());
	final IntBuffer ib = bb.asIntBuffer();
	// rows bottom-up, ARGB pixels swapped to ABGR
	for (int y = texture.getHeight()-1; y > -1; --y) {
        for (int x = 0; x < texture.getWidth(); ++x) {
        	if (reverseRGB == true) {
	    		int pix = texture.getPixel(x, y);
	    		// The arithmetic shift makes alpha negative when its top bit is set, but shifting
	    		// it back by 24 restores the byte, so 0xFF336699 becomes 0xFF996633.
	    		int alpha = (pix & 0xFF000000) >> 24; //A 
	    		int red = (pix & 0xFF0000) >> 16;     //R
	    		int green = (pix & 0xFF00) >> 8;      //G
	    		int blue = pix & 0xFF;                //B
	       		ib.put(alpha << 24 | blue << 16 | green << 8 | red);
        	} else {
        		ib.put(texture.getPixel(x, y));
        	}
        }
    }
	// glTexImage2D reads bb from its current position.
	ib.position(0);
	bb.position(0);
	// Both names are made here, and the second upload below binds textures[1].
	gl.glGenTextures(2, textures, 0);
    gl.glBindTexture(GL10.GL_TEXTURE_2D, textures[0]);
	// Only level 0 is uploaded, so the NEAREST min filter set next keeps the texture usable
	// without mipmaps.
	gl.glTexImage2D(GL10.GL_TEXTURE_2D, 0, GL10.GL_RGBA, texture.getWidth(), texture.getHeight(), 0, GL10.GL_RGBA, GL10.GL_UNSIGNED_BYTE, bb);	
    gl.glTexParameterf(GL10.GL_TEXTURE_2D,
                       GL10.GL_TEXTURE_MIN_FILTER,
                       GL10.GL_NEAREST);
    
    gl.glTexParameterf(GL10.GL_TEXTURE_2D,
                       GL10.GL_TEXTURE_MAG_FILTER,
                       GL10.GL_LINEAR);
    // The pixels now live in bb, so the bitmap's memory can be freed.
    texture.recycle();
    
	// The same decode, repack and upload steps run again for the steel resource into textures[1].
	stream = new BufferedInputStream(
          OpenGLRenderer.context.getResources().openRawResource(R.drawable.steel));
	texture = BitmapFactory.decodeStream(stream);
	try { stream.close(); } catch (IOException e) {}

	reverseRGB = true;
	final ByteBuffer bb2 = ByteBuffer.allocateDirect(texture.getHeight() * texture.getWidth() * 4); 
	bb2.order(ByteOrder.nativeOrder());
	final IntBuffer ib2 = bb2.asIntBuffer();
	for (int y = texture.getHeight()-1; y > -1; --y) {
        for (int x = 0; x < texture.getWidth(); ++x) {
        	if (reverseRGB == true) {
	    		int pix = texture.getPixel(x, y);
	    		int alpha = (pix & 0xFF000000) >> 24; //A 
	    		int red = (pix & 0xFF0000) >> 16;     //R
	    		int green = (pix & 0xFF00) >> 8;      //G
	    		int blue = pix & 0xFF;                //B
	      		ib2.put(alpha << 24 | blue << 16 | green << 8 | red);
        	} else {
        		ib2.put(texture.getPixel(x, y));
        	}
        }
    }
	ib2.position(0);
	bb2.position(0);
	gl.glBindTexture(GL10.GL_TEXTURE_2D, textures[1]);
	gl.glTexImage2D(GL10.GL_TEXTURE_2D, 0, GL10.GL_RGBA, texture.getWidth(), texture.getHeight(), 0, GL10.GL_RGBA, GL10.GL_UNSIGNED_BYTE, bb2);	
    gl.glTexParameterf(GL10.GL_TEXTURE_2D,
                       GL10.GL_TEXTURE_MIN_FILTER,
                       GL10.GL_NEAREST);
    
    gl.glTexParameterf(GL10.GL_TEXTURE_2D,
                       GL10.GL_TEXTURE_MAG_FILTER,
                       GL10.GL_LINEAR);
    texture.recycle();
  }
  
  public void set_buffers(GL11 gl) {
	    int buffer[] = new int[3];
	    // Three names, used in the order vertex, index, texture coordinates.
	    gl.glGenBuffers(3, buffer, 0);
	    vBufferIndex = buffer[0];
	    gl.glBindBuffer(GL11.GL_ARRAY_BUFFER, vBufferIndex);
	    // Sizes are in bytes: 12 floats times 4 gives 48, the 4 indices take 8, and the 8 texture
	    // floats take 32.
	    gl.glBufferData(GL11.GL_ARRAY_BUFFER, vBuffer.capacity()*4, vBuffer, GL11.GL_STATIC_DRAW);

	    iBufferIndex = buffer[1];
	    gl.glBindBuffer(GL11.GL_ELEMENT_ARRAY_BUFFER, iBufferIndex);
	    gl.glBufferData(GL11.GL_ELEMENT_ARRAY_BUFFER, iBuffer.capacity()*2, iBuffer, GL11.GL_STATIC_DRAW);

	    tBufferIndex = buffer[2];
	    gl.glBindBuffer(GL11.GL_ARRAY_BUFFER, tBufferIndex);
	    gl.glBufferData(GL11.GL_ARRAY_BUFFER, tBuffer.capacity()*4, tBuffer, GL11.GL_STATIC_DRAW);
  }
}
