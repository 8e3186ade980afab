/*
 * Draws the overlay above the dial. A filled circle with a small crosshair moves with tilt input.
 * Three fixed lines are also drawn: one from the top edge down to radius compass_r2, and a
 * vertical and a horizontal line crossing the centre. onNewXyz clamps the tilt, moves the circle's
 * centre and requests a redraw, and onDraw reads those fields.
 */
package com.telvaza.compasssingle.compass;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.view.View;

import androidx.core.content.ContextCompat;

import com.telvaza.compasssingle.R;

public class CompassViewTop extends View {
	private int MOVERANGE = 0;
	private int LINE_WIDTH =  2;
	private int COMPASS_R1;
	private int COMPASS_R2;
	private int NEWS_WIDTH;
	private int COMPASS_WIDTH;
	private float startX1;
	private float startY1;
	private float stopX1;
	private float stopY1;
	private float startX2;
	private float startY2;
	private float stopX2;
	private float stopY2;
	private float startX3;
	private float startY3;
	private float stopX3;
	private float stopY3;
	private Paint paintLine;
	private int CYCLE_X1;
	private int CYCLE_Y1;
	private int CYCLE_R;
	private int CYCLE_R_LINE;
	private Paint paintCycle;

	public CompassViewTop(Context context, int compass_width, int compass_r1,
                          int compass_r2, int hypotenuse) {
		super(context);

		final int myColorMain = ContextCompat.getColor(getContext(), R.color.colorMain);
		final int colorSecond = ContextCompat.getColor(getContext(), R.color.colorSecond);

		COMPASS_R1 = compass_r1;
		COMPASS_R2 = compass_r2;
		NEWS_WIDTH = hypotenuse;
		setBackgroundColor(Color.TRANSPARENT);
		COMPASS_WIDTH = compass_width;
		/** Set Coordinate of News */
		startX1 = COMPASS_WIDTH / 2;
		// This evaluates to 0, so the first line starts at the top edge.
		startY1 = COMPASS_WIDTH / 2 - COMPASS_WIDTH / 2;
		stopX1 = startX1;
		stopY1 = COMPASS_WIDTH / 2 - COMPASS_R2;

		startX2 = stopX1;
		// The vertical line is inset by 2 × hypotenuse from ring r2 at both ends. With width 600,
		// r2 250 and hypotenuse 20, it runs from y 510 to y 90.
		startY2 = COMPASS_WIDTH / 2 + COMPASS_R2 - 2 * NEWS_WIDTH;
		stopX2 = startX2;
		stopY2 = COMPASS_WIDTH / 2 - COMPASS_R2 + 2 * NEWS_WIDTH;

		startX3 = COMPASS_WIDTH / 2 + COMPASS_R2 - 2 * NEWS_WIDTH;
		// stopX2 equals COMPASS_WIDTH / 2, so the horizontal line passes through the centre.
		startY3 = stopX2;
		stopX3 = COMPASS_WIDTH / 2 - COMPASS_R2 + 2 * NEWS_WIDTH;
		stopY3 = startY3;

		paintLine = new Paint();
		paintLine.setColor(myColorMain);
		paintLine.setAntiAlias(true);
		paintLine.setStrokeWidth(LINE_WIDTH);

		paintLine.setStyle(Paint.Style.FILL);

		// MOVERANGE is the number of pixels per input unit, using integer division: r2 = 250 gives
		// 4, and any r2 below 60 gives 0, which keeps the circle fixed.
		MOVERANGE = COMPASS_R2 / 60;
		CYCLE_X1 = COMPASS_WIDTH / 2;
		CYCLE_Y1 = COMPASS_WIDTH / 2;
		CYCLE_R = COMPASS_R2 / 3;
		// The circle's radius is a third of r2, and the crosshair arms are a quarter of that
		// radius.
		CYCLE_R_LINE = CYCLE_R / 4;

		paintCycle = new Paint();
		paintCycle.setColor(colorSecond);
		paintCycle.setAntiAlias(true);
		paintCycle.setStyle(Paint.Style.FILL);

	}
	/**
	 * Only the paint changes, so the new colour appears on the next redraw.
	 */
	public void toChangeColor(int myColor) {
		paintLine.setColor(myColor);
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		setMeasuredDimension(COMPASS_WIDTH, COMPASS_WIDTH);
		invalidate();
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		canvas.drawCircle(CYCLE_X1, CYCLE_Y1, CYCLE_R, paintCycle);
		canvas.drawLine(
				CYCLE_X1 - CYCLE_R_LINE,
				CYCLE_Y1,
				CYCLE_X1 + CYCLE_R_LINE,
				CYCLE_Y1,
				paintLine);
		canvas.drawLine(
				CYCLE_X1,
				CYCLE_Y1 - CYCLE_R_LINE,
				CYCLE_X1,
				CYCLE_Y1 + CYCLE_R_LINE,
				paintLine);
		canvas.drawLine(
				startX1,
				startY1,
				stopX1,
				stopY1,
				paintLine);
		canvas.drawLine(
				startX2,
				startY2,
				stopX2,
				stopY2, paintLine);
		canvas.drawLine(
				startX3,
				startY3,
				stopX3,
				stopY3, paintLine);
	}

	public void onNewXyz(float x, float y, float z) {
		// Inputs are clamped to ±30, so the circle moves at most 30 × MOVERANGE pixels from the
		// centre. Positive x moves it left and positive y moves it down. With x 10, y -5,
		// MOVERANGE 4 and width 600, the centre goes to (260, 280).
		if (x < -30)
			x = -30;
		else if (x > 30)
			x = 30;
		if (y < -30)
			y = -30;
		else if (y > 30)
			y = 30;
		CYCLE_X1 = (int) (COMPASS_WIDTH / 2 - x * MOVERANGE);
		CYCLE_Y1 = (int) (COMPASS_WIDTH / 2 + y * MOVERANGE);
		invalidate();
	}

}
