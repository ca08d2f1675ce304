package com.selmeren;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.opengl.GLSurfaceView;
import android.opengl.GLU;

import com.torvotra.nc.R;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.FloatBuffer;
import java.util.concurrent.ArrayBlockingQueue;

import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.opengles.GL10;
import javax.microedition.khronos.opengles.GL11;

/** 
 * The renderer is the interface used by the GL-surfaceview to setup 
 * the screen and draw the OpenGL renderings. This renderer Sets up the basic 
 * openGL settings (lighting, color background, texture rendering) 
 * and initializes the cradle. In addition, this class also sets up the user
 * interface. 
 */

public class OpenGLRenderer implements GLSurfaceView.Renderer {
	/**Context rendering is called in, in this case, adroid activity*/
	public static Context context;
	
	/**Input events handed over from the UI thread, processed on the GL thread*/
	private ArrayBlockingQueue<Input> inputQueue = new ArrayBlockingQueue<Input>(30);
	/**
	 * processInput holds this lock while it drains the queue. feedInput does not take it, as it
	 * may wait for space in the queue, which holds at most 30 entries.
	 */
	private Object inputQueueMutex = new Object();
					
	/**Variables for position of camera*/
	private static float camX;
	private static float camY;
	private static float camZ;
	
	/**Boundaries for camera zoom*/
	private static final float minCamZ = -6;
	/**
	 * minCamZ is the nearest allowed camera distance and maxCamZ the farthest. camZ stays near
	 * -16.6 to -6 but can pass a bound by one zoom step.
	 */
	private static final float maxCamZ = -16.6f;
	
	/** Amount of rotation around the Y axis to be applied.	*/
	private static float camYrot = 20;

	/** Index of the pendulum being dragged, 6 when none is selected */
	private static int selected_id = 6;	
	
	/*Previous point that user touched accessed and used globally for dragging pendulums*/
	private static int mLastTouchX;
	private static int mLastTouchY;	
	/** Screen dimensions in pixels (width and height). */
	public static int pixelwidth, pixelheight;
	/**the aspect ratio, defined as the screen width to height*/
	private float aspect;
	
	/*The instance of the cradle in the current rendering*/
	private static Cradle cradle = new Cradle();	
	/*defines the floor*/
	static Plane floor;
	
	/*Define all the buttons and other UI textures*/
	private static OptionsButton options;
	private static OptionsButton cycletexture;
	private static OptionsButton slowmotion;
	private static OptionsButton energyloss;
	private static OptionsButton link;
	
	/*the UI buttons*/
	private static Control control;

	/*Returns the respective color value when button hit by mouse in openGL rendering*/
	private static final byte linkG = 9;
	/**
	 * Together with linkG, these green values identify buttons in the picking pass and must stay
	 * distinct.
	 */
	private static final byte texG = 8;
	private static final byte slowG = 6;
	private static final byte eklossG = 7;
	private static final byte optionsG = 5;	
		
	/*Variables describing OpenGL rendering process*/	
	/**A variable defining the time when last frame was rendered, used in calculating time difference*/
	private static double t = 0;
	/**Time of the current frame*/
	private static double ct = 0;
	/**Change in time from last animation*/
	private static float delta_t = 0;
	/**Slow rate amount of slow motion, default to value 1*/
	public static float slow_rate = 1;
	
	/*Variables pertaining to the lighting*/	
	/**Light source array, first number defines x direction, 2nd the y, and 3rd the z*/
	private static final float light0Pos[] = new float[] { 12.0f,  15.0f, -15.0f, 1.0f };	
	/**
	 * Built once in onSurfaceCreated from light0Pos, which only casts the shadow and is not
	 * GL_LIGHT0's position.
	 */
	private static float[] shadowMat;
	/**the equation of a plane (i.e. the "floor") upon which the shadows are rendered*/
	private static final float groundplane[] = new float [] {0.0f, 1.0f, 0.0f, 0.0f};
	/* buffers for lighting*/
	private FloatBuffer no_mat;    
	private FloatBuffer mat_diffuse;
	private FloatBuffer mat_specular; 
	private FloatBuffer high_shininess;	
	
	
	//Calculate if user is dragging a pendulum
	private static boolean touching = false;
	/**boolean checking if resistance enabled*/
	public static boolean resistance = false;
	/**show camera if true*/
	public static boolean show_camera = true; 
	
 	/** Constructor to set the handed over context */
	public OpenGLRenderer(Context rcontext) {
		// Stored statically because OptionsButton.loadGLTexture reads it, so the renderer must be
		// constructed before any texture is loaded.
		context = rcontext;
		/*Set initial camera position. */
		camX = 0;
		camY = -2.5f;
		camZ = -13;
		cradle.init();
		floor = new Plane(); // Initialize the square.
		control = new Control();		
		options = new OptionsButton(88,2,0,optionsG,R.drawable.options_button,false);
		cycletexture = new OptionsButton(0,12,0,texG,R.drawable.nexttexture,true);	
		slowmotion = new OptionsButton (0,12,0,slowG,R.drawable.slowmo,false);
		energyloss = new OptionsButton (0,12,0,eklossG,R.drawable.energyloss, false);
	}
	
	@Override
	public void onSurfaceCreated(GL10 gl1, EGLConfig config) {
		//The OpenGL ES 1.1 API is wrapped for use on Android in the 
		//GL10 and GL11 classes. 
		GL11 gl = (GL11) gl1;
		// pixelwidth and pixelheight must be set before the surface is created. A zero height
		// makes this Infinity or NaN and breaks the ortho layout.
		this.aspect = (float) pixelwidth/pixelheight;
		
		// Created here, not in the constructor, because its y depends on aspect. Button
		// translations accumulate from options (88,2) through three (0,12) steps to (88,38), so
		// link lands at (74, 100/aspect-8) from options' base. Its 8-unit height then reaches the
		// top edge, e.g. 177.8 on a 1080x1920 surface.
		link = new OptionsButton(-14,100/aspect-38-8,0,linkG,R.drawable.link,24.0f,8.0f, true);		
		
		// Seeds the frame clock so the first onDrawFrame measures only the delay since setup.
		t = System.currentTimeMillis(); 
		// The blend function is set once; each pass turns GL_BLEND on or off around what needs
		// transparency.
		gl.glBlendFunc(GL10.GL_SRC_ALPHA, GL10.GL_ONE_MINUS_SRC_ALPHA);
		
		gl.glShadeModel(GL11.GL_SMOOTH); //Enable Smooth Shading
		gl.glDisable(GL11.GL_DITHER);
		gl.glEnable(GL11.GL_TEXTURE_2D);
		gl.glClearColor(0.0f, 0.0f, 0.0f, 1.0f);
		
		/*Sets up the depth buffer and how it's tested*/
		gl.glClearDepthf(1.0f); //Depth buffer clear value
		gl.glEnable(GL11.GL_DEPTH_TEST); //Enables Depth Testing and set type
		gl.glDepthFunc(GL11.GL_LEQUAL); //The Type Of Depth Testing To Do
		/*Perspective correction setting*/
		gl.glHint(GL11.GL_PERSPECTIVE_CORRECTION_HINT, GL10.GL_NICEST);
		
		/*Enable cull face by default forcing OpenGL to render only front faces*/
		gl.glEnable(GL11.GL_CULL_FACE);
		gl.glCullFace(GL11.GL_BACK);
		
		/*smooth line rendering*/
		gl.glEnable(GL11.GL_LINE_SMOOTH);
		gl.glLineWidth(0.05f); 
		
		/*Load the textures*/
		floor.loadGLTexture(gl);
		floor.set_buffers(gl);
		
		options.loadGLTexture(gl);
		options.set_buffers(gl);	
				
		link.loadGLTexture(gl);
		link.set_buffers(gl);
		
		slowmotion.loadGLTexture(gl);
		slowmotion.set_buffers(gl);
		
		cycletexture.loadGLTexture(gl);
		cycletexture.set_buffers(gl);
		
		energyloss.loadGLTexture(gl);
		energyloss.set_buffers(gl);
		/*set up the controls*/
		control.init(gl);
		
		/*Initialize all the remaining models*/			
			Cradle.cube.init(gl);
			Cradle.cradle_frame.init(gl);			
			Cradle.sphere.init(gl);			
			Cradle.wire.init(gl);	
		
		/*Set up the lighting for the shadow on the ground*/
		shadowMat = shadowmatrix(groundplane, light0Pos);
		
		/*Lighting for the cradle*/	
		gl.glMatrixMode(GL10.GL_MODELVIEW);
		
		// Lighting is on only while the light and material are set up and is disabled again below;
		// onDrawFrame enables it just for the cradle.
		gl.glEnable(GL11.GL_LIGHTING);
		gl.glEnable(GL11.GL_LIGHT0); //Enable Light 0
		gl.glEnable(GL11.GL_DEPTH_TEST);
		gl.glShadeModel(GL11.GL_SMOOTH);
		FloatBuffer lightPos = FloatBuffer.wrap(new float[]{0.0f, 0.0f, 0.0f, 1.0f});
		gl.glLightfv(GL11.GL_LIGHT0, GL11.GL_AMBIENT, lightPos);
		lightPos = FloatBuffer.wrap(new float[]{1.0f, 1.0f, 1.0f, 1.0f});
		gl.glLightfv(GL11.GL_LIGHT0, GL11.GL_DIFFUSE, lightPos);
		lightPos = FloatBuffer.wrap(new float[]{0.0f, 3.0f, 2.0f, 0.0f});
		// w = 0 makes this a directional light. It is transformed by the modelview current at this
		// call and never set again, so it does not follow the camera.
		gl.glLightfv(GL11.GL_LIGHT0, GL11.GL_POSITION, lightPos);
		lightPos = FloatBuffer.wrap(new float[]{0.4f, 0.4f, 0.4f, 1.0f});
		gl.glLightModelfv(GL11.GL_LIGHT_MODEL_AMBIENT, lightPos);
		
		
		/* Define parameters of material properties */
	    /* Light component intensities */
	    float no_amb[] = {0.0f, 0.0f, 0.0f, 1.0f};
	    no_mat = FloatBuffer.wrap(no_amb);
	    
	    float difFronMat[] = {0.8f, 0.8f, 0.8f, 1.0f};
	    mat_diffuse = FloatBuffer.wrap(difFronMat);
	    
	    /* User one to have shiny */
	    float speFronMat[] = {1.0f, 1.0f, 1.0f, 1.0f};
	    mat_specular = FloatBuffer.wrap(speFronMat);

	    /* The higher the value the shinier */
	    float shiFronMat[] = {100.0f};
	    high_shininess = FloatBuffer.wrap(shiFronMat);
	    
	    /* generate defined materials from above*/
	    gl.glMaterialfv(GL10.GL_FRONT_AND_BACK, GL10.GL_AMBIENT, no_mat);
	    gl.glMaterialfv(GL10.GL_FRONT_AND_BACK, GL10.GL_DIFFUSE, mat_diffuse);
	    gl.glMaterialfv(GL10.GL_FRONT_AND_BACK, GL10.GL_SPECULAR, mat_specular);
	    gl.glMaterialfv(GL10.GL_FRONT_AND_BACK, GL10.GL_SHININESS, high_shininess);
	    gl.glMaterialfv(GL10.GL_FRONT_AND_BACK, GL10.GL_EMISSION, no_mat);
	    
	    gl.glDisable(GL11.GL_LIGHTING);
	    
	    // Derived from surface height, e.g. 1920 px gives 96.
	    Control.control_scale = pixelheight/20f;	    

	   gl.glPixelStorei(GL10.GL_UNPACK_ALIGNMENT, 2);
	   
	   gl.glPixelStorei(GL10.GL_PACK_ALIGNMENT,2);
       
	}
	
	
	//The Onscreen drawing part of the renderer (each frame is drawn here)
	@Override
	public void onDrawFrame(GL10 gl1) {
		GL11 gl = (GL11) gl1; 
		//Determines the time in between current time "ct" and last graphical update "t"
		ct = System.currentTimeMillis();
		// Milliseconds / 400, then / slow_rate: a 16 ms frame gives 0.04, or 0.004 with slow_rate
		// 10. The division runs in double, so short frames do not truncate to zero.
		delta_t = (float) ((ct-t)/400) / slow_rate;
		t = ct;
		//updates the cradles positions
		cradle.update(delta_t);
		//clear the colors and depth buffer to background color
		gl.glClear(GL11.GL_COLOR_BUFFER_BIT | GL11.GL_DEPTH_BUFFER_BIT); 
		gl.glLoadIdentity();	
		
		/*flat shading for the picking pass*/
		gl.glShadeModel(GL11.GL_FLAT);
		gl.glEnableClientState(GL11.GL_VERTEX_ARRAY);
		// Picking pass: flat shading and no blending keep each object's code color exact for
		// glReadPixels.
		gl.glDisable(GL11.GL_BLEND);
		gl.glEnable(GL11.GL_SCISSOR_TEST);
		// Only a 10x10 pixel box around the last touch is drawn. GL's y axis starts at the bottom,
		// hence pixelheight - y.
		gl.glScissor(mLastTouchX-5,pixelheight-mLastTouchY-5, 10, 10);  
		
		//Projects the UI box and button in orthographic mode
		viewOrtho(gl);
		// The control and the extra buttons can be picked only while options is enabled, matching
		// when they are drawn.
		if (options.enabled){
			control.pickingDraw(gl);
		}	
		options.pickingDraw(gl);
		if (options.enabled){
			cycletexture.pickingDraw(gl);
			slowmotion.pickingDraw(gl);
			energyloss.pickingDraw(gl);
			link.pickingDraw(gl);
		}		
		// Pops the projection pushed by viewOrtho; every viewOrtho needs exactly one
		// viewPerspective.
		viewPerspective(gl);
		
		//Sets up the camera
		camera(gl);
		//draws pendulums within the colors buffer
		cradle.pickingDraw(gl);
		//Check how the user is interacting
		processInput(gl); 		
		
		//**Now that all the information is in the off colors buffer, can now render onscreen images
		//Clear the colors and depth buffer to background color used for onscreen rendering
		gl.glClear(GL11.GL_COLOR_BUFFER_BIT | GL11.GL_DEPTH_BUFFER_BIT); 
		// The clear above erases the picking colors before anything is shown, so processInput has
		// to run between the picking draw and that clear.
		gl.glDisable(GL11.GL_SCISSOR_TEST); 
		
		//draws the floor
		gl.glDepthMask(false);			
		// The floor is drawn without writing depth, so it never hides the shadow or cradle drawn
		// after it.
		floor.draw(gl);
		gl.glDepthMask(true);
		
		// draws shadow
		gl.glPushMatrix();
		// The cradle is flattened onto the ground plane by shadowMat and drawn as 12% black with
		// blending. Depth testing is off so the flattened geometry is drawn regardless of depth.
		gl.glColor4f(0, 0, 0, 0.12f);
		gl.glDisable(GL11.GL_DEPTH_TEST);
		gl.glEnable(GL11.GL_BLEND);
		gl.glMultMatrixf(shadowMat, 0);
		cradle.shadow_draw(gl);
		gl.glEnable(GL11.GL_DEPTH_TEST);
		gl.glDisable(GL11.GL_BLEND);	
		// Lighting is on only for the cradle. The shadow and UI are drawn with it off so glColor
		// applies directly.
		gl.glEnable(GL11.GL_LIGHTING);
		gl.glPopMatrix();		
		
		//draws cradle
		gl.glEnableClientState (GL11.GL_NORMAL_ARRAY);
		gl.glShadeModel(GL11.GL_SMOOTH);
		cradle.draw(gl);			
		gl.glDisableClientState(GL11.GL_NORMAL_ARRAY);
	    gl.glDisable(GL11.GL_LIGHTING);
	    
	    //draws the user interface control panel
	    gl.glEnable(GL11.GL_BLEND);		
		// Resets the modelview, which still holds the camera transform; buttons are placed in
		// ortho units from identity.
		gl.glLoadIdentity();
		viewOrtho(gl);
		if (options.enabled){
			control.draw(gl);
		}	
		options.draw(gl);
		if (options.enabled){
			cycletexture.draw(gl);	
			slowmotion.draw(gl);
			energyloss.draw(gl);
			link.draw(gl);
		}		
		gl.glDisable(GL11.GL_BLEND);
		viewPerspective(gl);						
	}
	
	/**Pushes the projection matrix and sets an orthographic projection
	 *for drawing the buttons*/
	private void viewOrtho(GL11 gl) {
	  // Leaves GL_PROJECTION current, so the buttons' glTranslatef calls land on this pushed copy
	  // and vanish at the pop in viewPerspective.
	  gl.glMatrixMode(GL11.GL_PROJECTION);
	  
	  gl.glPushMatrix();
	  
	  gl.glLoadIdentity();
	  
	  // 100 units wide and 100/aspect high, so a unit is the same size on both axes; an aspect of
	  // 0.5625 gives a height of about 177.8.
	  gl.glOrthof(0.0f,100,0,100/aspect,0,1);
	}
	
	private void viewPerspective(GL11 gl) {
		  gl.glPopMatrix();
		  
		  gl.glMatrixMode(GL11.GL_MODELVIEW);
		}

	/**
	 * Builds dot(plane, light)·I − light·planeᵀ, which projects each point onto the plane along
	 * the ray from the light. With plane y = 0 and light (12, 15, -15, 1), dot is 15 and point (0,
	 * 3, 0) lands at (-3, 0, 3.75).
	 */
	private static float[] shadowmatrix(float[] groundplane,
			float[] lightpos) {
		
		int X = 0;
		int Y = 1; 
		int Z = 2;
		int W = 3;
		
		float[][] shadowMat = new float[4][4];
		
		float prodDot = groundplane[X] * lightpos[X] + groundplane[Y] * lightpos[Y]
				+ groundplane[Z] * lightpos[Z] + groundplane[W] * lightpos[W];
		   // First column:
		   shadowMat[X][X] = prodDot - lightpos[X] * groundplane[X];
		   shadowMat[Y][X] = 0.f - lightpos[X] * groundplane[Y];
		   shadowMat[Z][X] = 0.f - lightpos[X] * groundplane[Z];
		   shadowMat[W][X] = 0.f - lightpos[X] * groundplane[W];
		   // Second column:
		   shadowMat[X][Y] = 0.f - lightpos[Y] * groundplane[X];
		   shadowMat[Y][Y] = prodDot - lightpos[Y] * groundplane[Y];
		   shadowMat[Z][Y] = 0.f - lightpos[Y] * groundplane[Z];
		   shadowMat[W][Y] = 0.f - lightpos[Y] * groundplane[W];
		   // Third column:
		   shadowMat[X][Z] = 0.f - lightpos[Z] * groundplane[X];
		   shadowMat[Y][Z] = 0.f - lightpos[Z] * groundplane[Y];
		   shadowMat[Z][Z] = prodDot - lightpos[Z] * groundplane[Z];
		   shadowMat[W][Z] = 0.f - lightpos[Z] * groundplane[W];
		   // Fourth column:
		   shadowMat[X][W] = 0.f - lightpos[W] * groundplane[X];
		   shadowMat[Y][W] = 0.f - lightpos[W] * groundplane[Y];
		   shadowMat[Z][W] = 0.f - lightpos[W] * groundplane[Z];
		   shadowMat[W][W] = prodDot - lightpos[W] * groundplane[W];
		   
		   
		   // Flattened with the first index outermost, so glMultMatrixf reads shadowMat[i][j] as
		   // column i, row j.
		   float[] retVal = new float[16];
		   int counter = 0;
		   for (int i = 0; i<shadowMat.length; i++) {  
			   for (int j = 0; j<shadowMat[i].length; j++) {
				   retVal[counter++] = shadowMat[i][j];
			   }		   
		   }
		return retVal;
		
	}	
	
	
	/** method that reads the red value of the touched pixel and returns it*/
	private static Byte getTouchRColor(GL11 gl, int x, int y) {
		//y is inverted in OpenGL bottom left is 1
		y = pixelheight - y;
		
		ByteBuffer PixelBuffer = ByteBuffer.allocateDirect(4);
		PixelBuffer.order(ByteOrder.nativeOrder());	
		
		gl.glPixelStorei(GL11.GL_PACK_ALIGNMENT, 2);		
		
		// Reads one RGBA pixel; byte 0 is red. Java bytes are signed, so red values above 127 come
		// back negative, the form checkTouch's case labels use.
		gl.glReadPixels(x,y,1,1,GL11.GL_RGBA,GL11.GL_UNSIGNED_BYTE,PixelBuffer);
		
		return PixelBuffer.get(0);		
	}
	
	/** method that reads the green value of the touched pixel and returns it*/
	private static int getTouchGColor(GL11 gl, int x, int y) {
		//y is inverted in OpenGL bottom left is 1
		y = pixelheight - y;
		
		ByteBuffer PixelBuffer = ByteBuffer.allocateDirect(4);
		PixelBuffer.order(ByteOrder.nativeOrder());		
		gl.glPixelStorei(GL11.GL_PACK_ALIGNMENT, 2);		
		gl.glReadPixels(x,y,1,1,GL10.GL_RGBA,GL10.GL_UNSIGNED_BYTE,PixelBuffer);

		// Byte 1 is the green channel of the RGBA pixel.
		return PixelBuffer.get(1);		
	}
	
	/**Add in the camera for the offscreen rendering*/
	public void camera(GL11 gl) {
		// Translate, then rotate: the cradle turns about its own Y axis by camYrot degrees at
		// distance camZ.
		gl.glTranslatef(camX,camY,camZ);
		gl.glRotatef(camYrot, 0, 1, 0);		
	}

	
	@Override
	public void onSurfaceChanged(GL10 gl1, int width, int height) {
		GL11 gl = (GL11) gl1;
		// A zero height would make the aspect Infinity or NaN.
		if(height == 0) { 			//Prevent A Divide By Zero By
			height = 1; 			//Making Height Equal One
		}
		// This local aspect feeds only the perspective projection; viewOrtho keeps using the field
		// set in onSurfaceCreated.
		float aspect = (float) width / height;		
		gl.glMatrixMode(GL10.GL_MODELVIEW);
		gl.glViewport(0, 0, width, height); //Reset The Current Viewport
		//Setup perspective projection, with aspect ratio matches viewport
		gl.glMatrixMode(GL10.GL_PROJECTION); 		// select projection matrix
		gl.glLoadIdentity();							// reset projection matrix
	    //GLU.gluPerspective (int mode,float,float aspect 1:1 ratio,nearest items ,farthest items)
		GLU.gluPerspective(gl, 45.0f, aspect, 1.0f, 30.0f);
		gl.glMatrixMode(GL10.GL_MODELVIEW); 		// select modelview matrix
		gl.glLoadIdentity(); 
	}	
	
	
	
	/**Queues input to be processed by the renderer*/
	
	public void feedInput (Input input) {
		// Called from the UI thread. An interrupt while waiting for space drops the input
		// silently.
		try {
			inputQueue.put(input);
		} catch (InterruptedException e) {
			
		}
	}
	/** processes input in the OpenGL thread*/
	private void processInput (GL11 gl) {
		synchronized (inputQueueMutex) {
			// Only this method takes from the queue and it holds the lock, so take() always finds
			// an element after the isEmpty check.
			while (!inputQueue.isEmpty()) {
				try {
					Input input = inputQueue.take();
					if (input.eventType == 1) {
						processKeyEvent(input);
					} else if (input.eventType == 2) {
						processMotionEvent(input, gl);
					}
					// The input returns to its pool after handling and must not be kept.
					input.returnToPool();
				} catch (InterruptedException e) {
					
				}
			}
			
			// While a finger stays down on no pendulum, the hit test repeats every frame at the
			// last point, so holding a camera control keeps moving without new move events.
			if (touching) {
				if (selected_id == 6) {
					checkTouch(gl, mLastTouchX, mLastTouchY);
				}
			}
		}
	}
	
	private void processKeyEvent(Input input) {
	}
	
	private void processMotionEvent(Input input, GL11 gl) {
		// Action codes: 3 down, 4 move, 5 up; others are ignored.
		switch (input.action) {
        case 3: // down
        	mLastTouchX = input.x;
    		mLastTouchY = input.y;       		
            checkTouch(gl, input.x, input.y);
            touching = true;
            break;
        
        case 4: // move
    	
        	if (selected_id != 6) {
	    		float dx = (input.x - mLastTouchX);
	    		cradle.pendulums[selected_id].move(dx);	  
	    	} else {
	    		// With nothing selected a move re-runs the hit test, so sliding onto a pendulum
	    		// picks it up mid-drag.
	    		checkTouch(gl, input.x, input.y);
	    	}
            
        	mLastTouchX = input.x;
    		mLastTouchY = input.y;
    		break;
            
        case 5: // up
        	// Buttons act only on release, via the green code under the finger.
        	checkSettingsTouchUp(gl, input.x, input.y);

        	// 6 means no pendulum is selected; every pendulum's flag is cleared as well.
        	selected_id = 6;
        	for(Pendulum pend : cradle.pendulums) {
		    	pend.selected = false;
			}			
        	touching = false;
                break;
		}
	}	

	private void checkSettingsTouchUp(GL11 gl, int x, int y) {
		
		switch (getTouchGColor(gl,x,y)) 
		{		
		    case slowG :
		    	// slow_rate toggles between 1 and 10.
		    	if (slow_rate == 1) {
		    		slowmotion.enabled = true;
		    		slow_rate = 10;
		    	} else {			
		    		slowmotion.enabled = false;
		    		slow_rate =1;
		    	}
		    	break;
			case texG:
				// floor.texid cycles 0, 1, 0.
				if (floor.texid == 1) {
					floor.texid = 0;
				} else {
					floor.texid++;		
				}
				break;
			case optionsG :
	   			 if (options.enabled) { 
	   				options.enabled = false;
	   			 } else {
	   				options.enabled = true;
	   			 }		        
		        break;
		    case eklossG :
		    	 if (resistance) {
		    		resistance = false;
		    		energyloss.enabled = false;
		    	 } else {
		    		resistance = true;
		    		energyloss.enabled = true;
		    	 }
		    	 break;
		    case linkG:
		    	String url = "https://play.google.com/store/apps/developer?id=ExampleDeveloper";
		    	Intent i = new Intent(Intent.ACTION_VIEW);
		    	i.setData(Uri.parse(url));
		    	context.startActivity(i);
		    	break;
		    }		

		
	}

	/** selects a pendulum or moves the camera depending on the touched red value*/
	private void checkTouch(GL11 gl,	int x,	int y) {
		
		// The five pendulum codes select pendulums 0 to 4; up and down zoom, left and right rotate.
		// Any other value, including the -1 red every button draws, does nothing.
		switch (getTouchRColor(gl,x,y)) 
		{			
		    case Cradle.b1:
		    	selected_id= 0;
		    	cradle.pendulums[0].selected = true;
		    	// Selecting stops the swing so the drag starts from rest.
		    	cradle.pendulums[0].angleVelocity = 0;
		    	break;
	    	case Cradle.b2:
	    		selected_id = 1;
	    		cradle.pendulums[1].selected = true;
	    		cradle.pendulums[1].angleVelocity = 0;
	    		break;
	    	case Cradle.b3:
	    		selected_id = 2;
	    		cradle.pendulums[2].selected = true;
	    		cradle.pendulums[2].angleVelocity = 0;
	    		break;
	    	case Cradle.b4:
	    		selected_id = 3;
	    		cradle.pendulums[3].selected = true;
	    		cradle.pendulums[3].angleVelocity = 0;
	    		break;
	    	case Cradle.b5:
	    		selected_id = 4;
	    		cradle.pendulums[4].selected = true;
	    		cradle.pendulums[4].angleVelocity = 0;
	    		break;
			case Control.cUp:
				// Steps are multiplied by slow_rate, cancelling its division in delta_t, so camera
				// speed is unchanged in slow motion: a 16 ms frame zooms 0.06 units.
				if (camZ < minCamZ) 
					camZ+=1.5f*delta_t * slow_rate;
				break;
			case Control.cLeft:
				// 6·delta_t·slow_rate degrees per frame, about 0.24 at 16 ms.
				camYrot+=6f*delta_t * slow_rate;
				break;
			case Control.cRight:
				camYrot-=6f*delta_t * slow_rate;
				break;
			case Control.cDown:
				if (camZ > maxCamZ) 
					camZ-=1.5f*delta_t * slow_rate;
				break;
			
	
		}
	
	}

}
