/*
 * Computes num points evenly spaced on a circle of radius R around (StartX, StartY). Point 0 is at
 * the top and indexes run counterclockwise on screen, with coordinates truncated to ints.
 */
package com.telvaza.compasssingle.compass;

import android.graphics.Point;

public class MyPolygonLine {
	private int r; // 半径
	private int startX;
	private int startY;
	public int[] x;
	public int[] y;

	public MyPolygonLine(int numOfPoint, int R, int StartX, int StartY) {
		x = new int[numOfPoint];
		y = new int[numOfPoint];
		r = R;
		startX = StartX;
		startY = StartY - r; // 减半径，从圆的顶点开始
		posOfPoint(x.length);
	}

	public void posOfPoint(int num) {
		x[0] = startX;
		y[0] = startY;
		Point p;

		for (int i = 1; i < num; i++) { //该for 语句计算各个点的坐标值．
			p = nextPoint((Math.PI * 2 / num) * i);//后面的项是两个相邻点所对应的弧度間隔
			x[i] = p.x;
			y[i] = p.y;
		}
	}

	public Point nextPoint(double i) {
		Point p = new Point();
		// With r 100 and centre (300, 300), the angle π/2 gives (200, 300).
		p.x = (int) (x[0] - r * Math.sin(i));// 横坐标 
		p.y = (int) (y[0] + r - r * Math.cos(i));// 纵坐标
		return p;
	}
}
