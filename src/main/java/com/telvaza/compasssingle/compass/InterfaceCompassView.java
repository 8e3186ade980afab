/*
 * Lets a view be handed a new heading in degrees through one call.
 */
package com.telvaza.compasssingle.compass;

public interface InterfaceCompassView {
	void onChangeDegree(float degree);
}
