/*
 * Simulates and draws a five-ball pendulum cradle. update splits each frame's time into 45 equal
 * substeps. In each substep every pendulum's angle is advanced by a sine-based swing rule, then
 * neighbouring balls are tested for overlap, and overlapping pairs swap angular velocities and may
 * play a click. init must run before update or any draw, since it creates the pendulum array and
 * loads the frame and sphere models.
 */
package com.selmeren;

import com.torvotra.nc.R;

import javax.microedition.khronos.opengles.GL10;
import javax.microedition.khronos.opengles.GL11;

public class Cradle {

	public static final float cord_length = 3.5f;
	public static final float radius = 0.5f;
	
	/**
	 * Red values for picking; glColor4ub reads them unsigned, so -96 is 160 and -32 is 224.
	 */
	public static final byte b1 = -96;
	public static final byte b2 = -80;
	public static final byte b3 = -64;
	public static final byte b4 = -48;
	public static final byte b5 = -32;
	byte b = 0; //b's are id numbers
	
	public Pendulum[] pendulums;
	
	public static Model cradle_frame = new Model();
	public static Model sphere = new Model();
	/**
	 * Substep length, shared by all instances and set by update.
	 */
	private static float dt;
	public static Cube cube;
	public static Wire wire;
	
	private static float vol = 0.0f;
	
	public void init()
	{
		pendulums = new Pendulum[5];
		
		for(int i = 0; i < 5; i++)
		{
			pendulums[i] = new Pendulum(i, -2.0f, 2.5f);
		}
		
		cradle_frame.load(OpenGLRenderer.context.getResources().openRawResource( R.raw.cradle_l ));
		sphere.load(OpenGLRenderer.context.getResources().openRawResource( R.raw.sphere_r ));
		
        cube = new Cube();
        wire = new Wire();
		
	}

	private static void calculate_angles(Pendulum p)
	{
		// A selected pendulum keeps its angle, but its position is still recomputed from it.
		if(p.selected == false)
		{
	        p.angleAccel =
	            (float) (-2.802857 * Math.sin(p.angle));
	        // Velocity is updated first and the new value moves the angle, so each substep uses
	        // the freshly changed speed.
	        p.angleVelocity += p.angleAccel * dt;
	        p.angle += p.angleVelocity * dt;
				}
		p.xpos = (float) Math.sin(p.angle) * cord_length + p.pivot_x;
	    p.ypos = (float) (cord_length * Math.cos(p.angle)) + p.pivot_y;
	}
	
	private static float ball_a_velocity;
	/**
	 * p is the ball whose speed sets the volume and which snaps to b's angle when neither is held.
	 */
	private static void collision_check(Pendulum p, Pendulum b)
	{
    	if(isCollision(p.xpos, p.ypos,
   		       b.xpos, b.ypos))
    		{
    		
    		// The flags are cleared once per update, so a pair touching across several substeps
    		// gives at most one sound per frame.
    		if( !( p.sound && b.sound ) )
    		{
    			p.sound = true;
    			b.sound = true;
    			// Volume is |p velocity| clamped to 1; e.g. -0.5 gives 0.5 and plays, while 0.15
    			// stays silent.
    			vol = p.angleVelocity;
    			if(vol < 0.0f) vol *= -1.0f;
    			if(vol > 1.0f) vol = 1.0f;
    			
    			if(vol > 0.2f)
    			{
    				Sound.playSound(vol);
    			}
    		}
    		
    		// A held ball pushes the other to its own angle and stops both; otherwise p is pulled
    		// back to b so the balls do not overlap.
    		if(p.selected == true)
    		{
    			b.angle = p.angle;
    			b.xpos = (float) (cord_length * Math.sin(b.angle)) + b.pivot_x;
    			b.ypos = (float) (cord_length * Math.cos(b.angle)) + b.pivot_y;
    			p.angleVelocity = 0.0f;
    			b.angleVelocity = 0.0f;
    		}
    		else
    		{
    			p.angle = b.angle;
    			p.xpos = (float) (cord_length * Math.sin(p.angle)) + p.pivot_x;
    			p.ypos = (float) (cord_length * Math.cos(p.angle)) + p.pivot_y;
    		}
    		
    		if(b.selected == true)
    		{
    			p.angleVelocity = 0.0f;
    			b.angleVelocity = 0.0f;
    		}
    			
          ball_a_velocity = p.angleVelocity;
          if(OpenGLRenderer.resistance)
          {
          // With resistance the swap loses 1%: p at 1.0 and b at 0 become 0 and 0.99.
          p.angleVelocity = b.angleVelocity * .99f;
          b.angleVelocity = ball_a_velocity * .99f;
          }
          else
          {
              p.angleVelocity = b.angleVelocity;
              b.angleVelocity = ball_a_velocity ;
          }
          
    		}

	}
	
	/**
	 * Uses 0-based indexes while the inline notes count from 1. The velocity signs choose which
	 * ball of a middle pair is p.
	 */
	private void check_collisions()
	{
		collision_check(pendulums[0],pendulums[1]);

    	if(pendulums[1].angleVelocity > 0.0f) //2 to 3
    		collision_check(pendulums[1],pendulums[2]);

    	if(pendulums[2].angleVelocity > 0.0f) //3 to 4
    		collision_check(pendulums[2],pendulums[3]);
    	else //3 to 2
    		collision_check(pendulums[2],pendulums[1]);

    	if(pendulums[3].angleVelocity < 0.0f) //4 to 3
    		collision_check(pendulums[3],pendulums[2]);
    
    	collision_check(pendulums[4],pendulums[3]);
	}
	
	private static boolean isCollision(float p_xpos, float p_ypos,
			       float p1_xpos, float p1_ypos)
	{
			
			float r = 1.0f;
			float squaredr = r * r;
			// Centres closer than 1.0 collide; exactly 1.0 apart does not. E.g. 0.8 apart gives
			// 0.64 < 1.
			if(squaredr >
			                ((p_xpos - p1_xpos) * (p_xpos - p1_xpos)
			                        + (p_ypos - p1_ypos) * (p_ypos - p1_ypos))
			        )
			{
			
			    return true;
			} else
			{
			
			    return false;
			}
		
	}
	
	public void update(float deltat)
	{
		
		for( Pendulum p : pendulums )
			p.sound = false;
		
		
		// Dividing by 45 keeps the total simulated time equal to deltat whatever the substep
		// count.
		dt = deltat/45;
		for(int i = 0; i < 45; i++)
		{
			for(Pendulum p : pendulums)
				calculate_angles(p);
			check_collisions();
		}
		
		  // Drawing values are converted once per frame, after all substeps.
		  for(Pendulum p : pendulums)
		    	p.opengl_coordinate_conversion();
	}
	
	
	public void pickingDraw( GL11 gl )
	{
		
		// Push and pop keep the 2.5 lift from leaking into the caller's matrix.
		gl.glPushMatrix();
	    gl.glTranslatef(0.0f, 2.5f, 0.0f);
        
		
        // Binds the cube buffers once, so each ball needs only cube.draw.
        cube.pre_draw(gl);
		gl.glColor4f(1.0f, 1.0f, 1.0f, 1.0f);

		for(Pendulum p : pendulums)
		{
			// Any id outside 0 to 4 draws with the white set just above.
			switch(p.id)
			{
			case 0:
				gl.glColor4ub(b1, b,b,b);
				break;
			case 1:
				gl.glColor4ub(b2, b,b,b);
				break;
			case 2:
				gl.glColor4ub(b3, b,b,b);
				break;
			case 3:
				gl.glColor4ub(b4, b,b,b);
				break;
			case 4:
				gl.glColor4ub(b5, b,b,b);
				break;
			}
			
			
			
			gl.glPushMatrix();
			gl.glTranslatef(p.xpos, p.final_ypos, 0.0f);
			cube.draw(gl);
			gl.glPopMatrix();
		}

	    
        
		gl.glPopMatrix();
        gl.glColor4f(1.0f,1.0f,1.0f,1.0f);		
				
	}
	
	public void shadow_draw( GL11 gl )
	{
		
	    // No matching pop, so this translation stays on the current matrix after return.
	    gl.glTranslatef(0.0f, 2.5f, 0.0f);
        
		cradle_frame.shadow_draw(gl);

		for(Pendulum p : pendulums)
		{
			gl.glPushMatrix();
			gl.glTranslatef(p.xpos, p.final_ypos, 0.0f);
			sphere.shadow_draw(gl);
			gl.glPopMatrix();
		}
		
		
	    
	    
	}
	
	
	public void draw(GL11 gl)
	{
	    gl.glTranslatef(0.0f, 2.5f, 0.0f);
        
		cradle_frame.draw(gl);

		for(Pendulum p : pendulums)
		{
			gl.glPushMatrix();
			gl.glTranslatef(p.xpos, p.final_ypos, 0.0f);
			// glRotatef takes degrees about the z axis.
			gl.glRotatef((float) p.final_angle, 0.0f,0.0f,1.0f);
			// Light 0 is off only while the wire draws, then on again for the sphere.
			gl.glDisable(GL10.GL_LIGHT0);
			wire.draw(gl);
			gl.glEnable(GL10.GL_LIGHT0);
			sphere.draw(gl);
			gl.glPopMatrix();
		}
		
		
	    
	    
	}
	
}
