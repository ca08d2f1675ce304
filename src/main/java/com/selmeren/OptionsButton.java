package com.selmeren;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.BufferedInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.FloatBuffer;
import java.nio.IntBuffer;
import java.nio.ShortBuffer;

import javax.microedition.khronos.opengles.GL11;

//The UI square
class OptionsButton {
		
	public float tX, tY, tZ;
	public int texture;
	/**
	 * As an unsigned byte -1 is full intensity. Buttons use it for red, blue and alpha when
	 * picking, so only green identifies them.
	 */
	public static final byte oDefault = -1;
	public byte pickingGColor;
	/**
	 * Default size is 10x10 ortho units; the 8-argument constructor replaces it.
	 */
	private float vertexCoords[] = {0.0f, 0.0f,
			 0.0f, 10.0f,
			 10.0f, 0.0f,
			 10.0f, 10.0f
		};
	
	/** GL_TEXTURE id for the control rectangle */
	private int[] textures = new int[1];
	
	/** current texture */
	public int texid = 0;
	public boolean enabled = false;
	private float textureCoords[] = { 0.0f, 0.0f,
			0.0f, 1.0f,
			1.0f, 0.0f,
			1.0f, 1.0f
	};
	
	private FloatBuffer vBuffer; // buffer holding the vertices
	private FloatBuffer tBuffer; // buffer holding the texture coordinates
	private ShortBuffer iBuffer; // buffer holding indices	

	private int vBufferIndex;
	private int tBufferIndex;
	private int iBufferIndex;
	

	/**position, picking color, texture resource, size and enabled state */
	public OptionsButton(float x, float y, float z, byte pColor,
			int texID, float width, float height, boolean enable) {
		tX = x;
		tY = y;
		tZ = z;
		texture = texID;
		pickingGColor = pColor;
		this.enabled = enable;
		/**Set the vertex coordinates for button size*/
		vertexCoords = new float [] {0.0f, 0.0f,
				 0.0f, height,
				 width, 0.0f,
				width, height}; 
					
		generateData();
	}
	
	public OptionsButton(float x, float y, float z, byte pColor,
			int texID, boolean enable) {
		tX = x;
		tY = y;
		tZ = z;
		texture = texID;
		pickingGColor = pColor;
		this.enabled = enable;			
		generateData();
	}
	
	private void generateData(){				
		
		vBuffer = Utils.wrapDirect(vertexCoords);
		
		tBuffer = Utils.wrapDirect(textureCoords);
		
		short[] faces = new short[4];
		// Strip order 1, 0, 3, 2 draws (0,h), (0,0), (w,h), (w,0). The first triangle is
		// counter-clockwise, so the quad faces front under the renderer's GL_BACK culling.
		faces[0] = 1; 
		faces[1] = 0; 
		faces[2] = 3; 
		faces[3] = 2; 
		
		iBuffer = Utils.wrapDirect(faces);
		
		// glBufferData in set_buffers reads from the current position, so each buffer starts at 0.
		vBuffer.position(0);
		tBuffer.position(0);
		iBuffer.position(0);
	}

	/**
	 * Needs the ids from set_buffers. No matrix push, so this translation adds to the previous
	 * button's.
	 */
	public void pickingDraw(GL11 gl) {	
		
		gl.glBindBuffer(GL11.GL_ARRAY_BUFFER, vBufferIndex);
		gl.glVertexPointer(2, GL11.GL_FLOAT, 0, 0);
		
		gl.glBindBuffer(GL11.GL_ELEMENT_ARRAY_BUFFER, iBufferIndex);
		gl.glColor4ub(oDefault,pickingGColor,oDefault,oDefault);
		gl.glTranslatef(tX, tY,tZ);
		gl.glDrawElements(GL11.GL_TRIANGLE_STRIP, 4, GL11.GL_UNSIGNED_SHORT, 0);
		
		}
	
	public void draw(GL11 gl){
		//enables texture
		gl.glEnable(GL11.GL_TEXTURE_2D);		
		gl.glEnableClientState(GL11.GL_TEXTURE_COORD_ARRAY);
		
		
		gl.glBindBuffer(GL11.GL_ARRAY_BUFFER, vBufferIndex);
		gl.glVertexPointer(2, GL11.GL_FLOAT, 0, 0);
		
		gl.glBindBuffer(GL11.GL_ARRAY_BUFFER, tBufferIndex);
		
		
		// textures holds one id, so texid must stay 0 for buttons.
		gl.glBindTexture(GL11.GL_TEXTURE_2D, textures[texid]);
		gl.glTexCoordPointer(2, GL11.GL_FLOAT, 0, 0);			
		
		gl.glBindBuffer(GL11.GL_ELEMENT_ARRAY_BUFFER, iBufferIndex);
		gl.glTranslatef(tX, tY,tZ);
		
		if(enabled) {
			gl.glColor4f(1.0f, 1.0f, 1.0f, 1.0f );
		} else {
			// Disabled buttons get 15% alpha, which shows only if the caller has enabled blending.
			gl.glColor4f(1.0f, 1.0f, 1.0f, 0.15f);			
		}
		
		gl.glDrawElements(GL11.GL_TRIANGLE_STRIP, 4, GL11.GL_UNSIGNED_SHORT, 0);
		
		
		//Turn off the textures and buttons 
		gl.glDisableClientState(GL11.GL_TEXTURE_COORD_ARRAY);
		gl.glDisable(GL11.GL_TEXTURE_2D);		
	}
	
	public void loadGLTexture(GL11 gl) {
		//loading texture
		InputStream stream = new BufferedInputStream(OpenGLRenderer.context.getResources().openRawResource(this.texture));
		Bitmap bitmap = BitmapFactory.decodeStream(stream); 
		try { stream.close(); } catch (IOException e) {}
		
		boolean reverseRGB = true;//switch between argb and rgba
		
		//Create a buffer to store the pixels (defining how it is captured (i.e. int or byte))
		
		ByteBuffer bb = ByteBuffer.allocateDirect(bitmap.getHeight()*bitmap.getWidth()*4);
		
		bb.order(ByteOrder.nativeOrder());
		IntBuffer ib = bb.asIntBuffer();
		
		int pixel = 0;
		int alpha = 0;
		int red = 0;
		int green = 0;
		int blue = 0;
		
		// Rows go bottom to top so texture t = 0 is the image's bottom row, matching the y-up
		// ortho view.
		for (int i = bitmap.getHeight()-1; i > -1; i--) {
        	for (int j = 0; j < bitmap.getWidth(); j++) {
        		//Converts the ARGB pixel to RGBA byte order
        		if(reverseRGB) {
        			pixel = bitmap.getPixel(j,i);
        			//individual raw values are taken from the bit values of pixel and compared to the masks used to isolate
        			// their components                       				
    				alpha = (pixel & 0xff<<24)>>24;				
    				// The arithmetic shift above can leave alpha negative; shifting it back by 24
    				// below drops the extra bits.
    				red = (pixel & 0x00ff0000) >> 16;
    				green = (pixel & 0x0000ff00) >> 8;
    				// Through a native-order IntBuffer on a little-endian device, the packed int
    				// is stored as bytes R, G, B, A, the layout GL_RGBA with GL_UNSIGNED_BYTE
    				// reads.
    				blue = (pixel & 0x000000ff);
    				//Then sets the buffer to be read in the order rgba by adding the ARGB
    				ib.put(alpha<<24 | blue<<16 | green<<8 | red);
        		} else {
        			ib.put(bitmap.getPixel(j,i));
        		}        		
        	}
        }
		ib.position(0);
		bb.position(0);
		
		/** GENERATE NEW GL_TEXTURE id */
		gl.glGenTextures(1, textures, 0);

		int thisTexture = textures[0];

		/** BIND TEXTURE TO MODIFY IT */
		gl.glBindTexture(GL11.GL_TEXTURE_2D, thisTexture);
		
		/** TELL OpenGL TO GENERATE TEXTURE */
		gl.glTexImage2D(GL11.GL_TEXTURE_2D, 0, GL11.GL_RGBA, bitmap.getWidth(),
			bitmap.getHeight(), 0, GL11.GL_RGBA, GL11.GL_UNSIGNED_BYTE, bb);

		/** SCALING DOWN - WHEN ORIGINAL TEXTURE TOO LARGE */
		gl.glTexParameterf(GL11.GL_TEXTURE_2D, 
				GL11.GL_TEXTURE_MIN_FILTER,
				GL11.GL_NEAREST);

		/** SCALING UP - WHEN ORIGINAL TEXTURE TOO SMALL TO ZOOM INTO */
		gl.glTexParameterf(GL11.GL_TEXTURE_2D, 
				GL11.GL_TEXTURE_MAG_FILTER,
				GL11.GL_LINEAR);
		
		
		// No mipmaps are generated, so the non-mipmap NEAREST min filter above is what makes the
		// texture usable. The bitmap is not needed once glTexImage2D has copied bb.
		bitmap.recycle();  

	}
	
	public void set_buffers(GL11 gl) {		
		int[] buffer = new int[3];
		gl.glGenBuffers(3, buffer, 0);
		
		vBufferIndex = buffer[0];
		gl.glBindBuffer(GL11.GL_ARRAY_BUFFER, vBufferIndex);
		// Sizes are in bytes, 4 per float and 2 per short: the default quad gives 32, 8 and 32
		// bytes.
		gl.glBufferData(GL11.GL_ARRAY_BUFFER, vBuffer.capacity()*4, vBuffer, GL11.GL_STATIC_DRAW);
			
		iBufferIndex = buffer[1];
		gl.glBindBuffer(GL11.GL_ELEMENT_ARRAY_BUFFER, iBufferIndex);
		gl.glBufferData(GL11.GL_ELEMENT_ARRAY_BUFFER, iBuffer.capacity()*2, iBuffer, GL11.GL_STATIC_DRAW);
		
		tBufferIndex = buffer[2];
		gl.glBindBuffer(GL11.GL_ARRAY_BUFFER, tBufferIndex);
		gl.glBufferData(GL11.GL_ARRAY_BUFFER, tBuffer.capacity()*4, tBuffer, GL11.GL_STATIC_DRAW);
		
		
	}
	
}
