/*
 * Holds public heading, tilt and accuracy fields, all starting at zero, plus a three-slot int
 * array.
 */
package com.telvaza.compasssingle.compass;

public class CompassData {
	public float xAngle = 0f;
	public float yAngle = 0f;
	public int nextDegree;
	public int currentDegree ;
	public int accuracy;
	public int degrees;
	public int[] mDegree = new int[3];

	public CompassData() {
		nextDegree = 0;
		currentDegree = 0;
		accuracy = 0;
		degrees = 0;
	}

}
