/*
 * Draws one label, DEGREE[id], centred in a small square view, and slides the view with a
 * translate animation so the label follows a ring of points as the heading changes. Each label is
 * offset id × 30 degrees around the ring. currentDegree is kept from the previous call so each
 * slide starts where the last one ended. The heading is used directly as an index, so the ring
 * needs at least 360 points.
 */
package com.telvaza.compasssingle.compass;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;

import androidx.core.content.ContextCompat;

import com.telvaza.compasssingle.R;

public class DegreeFontView extends View implements InterfaceCompassView{
	private int nextDegree = 0;
	private int currentDegree = 0;
	private Rect myRect;
	private String myString;
	private Paint paintText;
	private float X1;
	private float Y1;
	private int DEGREE_WIDTH = 1;
	private int FONTSIZE = 1;
	private int ID ;
	String[] DEGREE;
	MyPolygonLine myPolygonLineDegree;
	public DegreeFontView(Context context,
                          int id,
                          int degree_font_size,
                          int fontsize,
                          String[] degree,
                          MyPolygonLine myPolygonLineDegree) {
		super(context);
		final int myColorMain = ContextCompat.getColor(getContext(), R.color.colorMain);

		DEGREE_WIDTH = degree_font_size;
		FONTSIZE = fontsize;
		DEGREE = degree;
		this.myPolygonLineDegree = myPolygonLineDegree;
		setBackgroundColor(Color.TRANSPARENT);
		ID = id;
		this.myString = DEGREE[ID];
		myRect = new Rect();
		paintText = new Paint();
		paintText.setColor(myColorMain);
		paintText.setAntiAlias(true);
		paintText.setTextSize(FONTSIZE);
		paintText.getTextBounds(myString, 0, myString.length(), myRect);
		// X1 centres the text horizontally, and Y1 is the baseline, equal to the top padding plus
		// the text height. For a 60-pixel view and 20×14 text: X1 = 20 and Y1 = 23 + 14 = 37.
		X1 = (DEGREE_WIDTH - myRect.width()) / 2;//左下角x
		Y1 = (DEGREE_WIDTH - myRect.height()) / 2 + myRect.height();//左下角y
		// Animating from 0 to 0 with fill-after moves the view straight onto its degree-0 ring
		// point.
		onChangeDegree(0);// place the label at its initial position

	}
	public void toChangeColor(int myColor) {
		paintText.setColor(myColor);
	}
	
	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		setMeasuredDimension(DEGREE_WIDTH, DEGREE_WIDTH);
		invalidate();
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		canvas.drawText(myString, X1, Y1, paintText);
	}

	@Override
	public void onChangeDegree(float degree) {
		nextDegree = (int) degree;
        // The animation starts from the previous heading, which is then replaced.
        startAnimation(getAnimation(currentDegree, nextDegree));
		currentDegree = nextDegree;
	}
	public Animation getAnimation(int currentDegree, int nextDegree) {
		// 15° 与顺时针相反，应为 360 - 15
		nextDegree = (360 - nextDegree % 360) % 360; // 下一度数取相反
		currentDegree = (360 - currentDegree % 360) % 360; // 当前读数则相反
		// 加上每个字母占的度数
		nextDegree = (nextDegree + ID * 30) % 360;
		currentDegree = (currentDegree + ID * 30) % 360;
		// The offsets are relative to the view's laid-out position, and subtracting half the width
		// centres the view on the ring point.
		Animation translateAnimation = new TranslateAnimation(
				myPolygonLineDegree.x[currentDegree] - DEGREE_WIDTH / 2,
				myPolygonLineDegree.x[nextDegree] - DEGREE_WIDTH / 2,
				myPolygonLineDegree.y[currentDegree] - DEGREE_WIDTH / 2,
				myPolygonLineDegree.y[nextDegree] - DEGREE_WIDTH / 2
		);
		final int animate_duration = 150;
		translateAnimation.setDuration(animate_duration);
		translateAnimation.setFillAfter(true);
		return translateAnimation;
	}
}
