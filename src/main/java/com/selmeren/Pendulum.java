/*
 * Keeps one pendulum's angle, speed and positions, spaces it along x by its index, and turns a
 * drag or touch point into a new angle in radians.
 */
package com.selmeren;

/**
 * Holds the position, angle and other states of a single pendulum
 * 
 */


public class Pendulum {
	public float final_xpos;
	public float final_ypos;
	public double final_angle;

	public float angle; 

	public float angleVelocity = 0;
	//the angular acceleration
	public float angleAccel;

	public Boolean selected = false;

	public boolean sound = false;
	
	public float xpos;
	public float ypos;
	private float opposite_angle;
	
	int id;
	
	public float pivot_x;
	public float pivot_y;

	private float origin_x;
	private float origin_y;

	Pendulum(int position, float x_offset, float y_offset) {
		angle = 0;
		id = position;

		origin_x = x_offset;
		origin_y = y_offset;

		// Index 2 sits two units right of origin_x.
		xpos = origin_x + position*1f;
		ypos = origin_y + 3.5f-0.5f;

		pivot_x = origin_x + position*1f;
		pivot_y = origin_y ;

	}
    // translates the OpenGL positions to real size positions
	public void opengl_coordinate_conversion() {
		final_angle = Math.toDegrees(angle); 
		final_ypos =  5 - ypos;
	}
	
	public void move(float dx){
		// A 100-pixel drag turns the pendulum one radian.
		angle += dx/100;
	}
	
	public void newAngle(float x, float y) {
		opposite_angle = x - pivot_x;
		
		// Points within one unit of the pivot snap to rest; 1.75 units right gives asin(0.5),
		// about 0.52 radians.
		if (Math.abs(opposite_angle) < 1) {				
			angle = 0;
		} else {
			angle = (float) Math.asin(opposite_angle/3.5f);
		}		
		
		if (y < pivot_y){
			angle = (float) (Math.PI - angle);
			
		}	
		
	}
}
