/*
 * Draws a compass dial and turns the whole view to follow a heading. The constructor builds two
 * 360-point rings from MyPolygonLine and a triangle pointer from them, so onDraw only reads
 * precomputed coordinates. Tick marks join matching points on the two rings. The rotation methods
 * share currentDegree, and some also share nextDegree. onChangeDegree sets the rotation at once,
 * while onChangeDegree3 and onChangeDegree_o animate from the stored currentDegree and then update
 * it for the next call.
 */
package com.telvaza.compasssingle.compass;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.util.Log;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnticipateOvershootInterpolator;
import android.view.animation.RotateAnimation;

import androidx.core.content.ContextCompat;

import com.telvaza.compasssingle.R;

public class CompassView extends View implements InterfaceCompassView {
	private int nextDegree = 0;
	private int currentDegree = 0;
	private int COMPASS_WIDTH = 1;
	private int LINE_WIDTH = 2;
	private Paint paintLine;
	private Paint paintLineFat;
	private Paint paintPath;
	MyPolygonLine myPolygonLineA1;
	MyPolygonLine myPolygonLineA2;
	private Path path;

	public CompassView(Context context, int compass_width, int compass_r1,
                       int compass_r2, int hypotenuse) {
		super(context);
		final int myColorMain = ContextCompat.getColor(getContext(), R.color.colorMain);

		paintLine = new Paint();
		paintLine.setColor(myColorMain);
		paintLine.setAntiAlias(true);
		paintLine.setStrokeWidth(LINE_WIDTH);
		paintLine.setStyle(Paint.Style.FILL);

		paintLineFat = new Paint();
		paintLineFat.setColor(myColorMain);
		paintLineFat.setAntiAlias(true);
		paintLineFat.setStrokeWidth(LINE_WIDTH * 3);
		paintLineFat.setStyle(Paint.Style.FILL);

		paintPath = new Paint();
		paintPath.setColor(Color.argb(255, 255, 150, 0));
		paintPath.setAntiAlias(true);
		paintPath.setStrokeWidth(LINE_WIDTH);
		paintPath.setStyle(Paint.Style.FILL);

		COMPASS_WIDTH = compass_width;
		int COMPASS_CENTER = COMPASS_WIDTH / 2;
		// Index i on each ring is i degrees from the top, running counterclockwise on screen, so
		// equal indexes on A1 and A2 lie on the same radius.
		myPolygonLineA1 = new MyPolygonLine(360,
						compass_r1, COMPASS_CENTER, COMPASS_CENTER);
		myPolygonLineA2 = new MyPolygonLine(360,
						compass_r2, COMPASS_CENTER, COMPASS_CENTER);

		/** calculate Path_A */
		path = new Path();
		// The apex sits hypotenuse pixels above ring A1's top point, and the base corners at
		// points 3 and 357 are raised by hypotenuse/3 (integer division). With hypotenuse 30 that
		// is 30 and 10 pixels.
		path.moveTo(myPolygonLineA1.x[0], myPolygonLineA1.y[0] - hypotenuse);
		path.lineTo(myPolygonLineA1.x[3], myPolygonLineA1.y[3]
				- hypotenuse / 3);
		path.lineTo(myPolygonLineA1.x[357], myPolygonLineA1.y[357]
				- hypotenuse / 3);
		path.close();

	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		// The view ignores the measure specs and is always a COMPASS_WIDTH square.
		setMeasuredDimension(COMPASS_WIDTH, COMPASS_WIDTH);
		invalidate();
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		for (int i = 0; i < 360; i++) {
			// Every 30th degree gets a thick tick (stroke 6) and the other even degrees a thin
			// one, while odd degrees are skipped: 12 thick and 168 thin ticks.
			if (i % 30 == 0) {
				canvas.drawLine(myPolygonLineA1.x[i], myPolygonLineA1.y[i],
						myPolygonLineA2.x[i], myPolygonLineA2.y[i], paintLineFat);

			} else if (i % 2 == 0) {
				canvas.drawLine(myPolygonLineA1.x[i], myPolygonLineA1.y[i],
						myPolygonLineA2.x[i], myPolygonLineA2.y[i], paintLine);
			}

		}
		canvas.drawPath(path, paintPath);
	}

	public void onChangeDegree5(final float degree) {
		// The difference is wrapped into [-180, 180] and the target into [0, 360). With current
		// 350 and degree 10, diff is -340, then 20, and the target of 370 becomes 10.
		float diff = (int) degree - currentDegree;
		if (diff > 180.0f)
			diff -= 360.0f;
		else if (diff < -180.0f)
			diff += 360.0f;
		float targetDegree = currentDegree + diff;
		if (targetDegree < 0.0f) {
			targetDegree += 360.0f;
		} else if (targetDegree >= 360.0f) {
			targetDegree -= 360.0f;
		}
		animate().rotation(targetDegree).setInterpolator(new AnticipateOvershootInterpolator()).setDuration(250).start();
		currentDegree = nextDegree;
	}
	public void onChangeDegree3(final float degree) {
		nextDegree = (int) degree;
		// shortest signed difference in [-180, 180)
		int diff = (nextDegree - currentDegree + 540) % 360 - 180;
		final RotateAnimation ra = new RotateAnimation(
				currentDegree,
				currentDegree + diff,
				Animation.RELATIVE_TO_SELF,
				0.5f,
				Animation.RELATIVE_TO_SELF,
				0.5f);

		final int dmin = 100;
		final int dmax = 1000;
		final int dUnitTime = 2;

		// The duration is 2 ms per degree, clamped to 100–1000 ms: a 20° turn takes 100 ms and a
		// 180° turn takes 360 ms.
		ra.setDuration(Math.min(dmax, Math.max(dmin, dUnitTime * Math.abs(diff)))); //指定持续时间
		// Fill-after keeps the view at the end angle once the animation stops.
		ra.setFillAfter(true);
		startAnimation(ra);
		// The stored value is normalised back into [0, 360): 350 + 20 + 360 = 730, and 730 % 360 =
		// 10.
		currentDegree = (currentDegree + diff + 360) % 360 ;
	}

	@Override
	public void onChangeDegree(float degree) {

		// The degree is truncated to an int and applied with no animation.
		currentDegree = (int) degree;
		Log.i("degree=", " currentDegree=" + currentDegree);

		setRotation(currentDegree);
	}


	public void onChangeDegree_o(float degree) {
		nextDegree = (int) degree;

		// The raw values are animated with no wrapping, so going from 350 to 10 sweeps back
		// through 340 degrees.
		final RotateAnimation ra = new RotateAnimation(currentDegree,
				nextDegree, Animation.RELATIVE_TO_SELF, 0.5f,
				Animation.RELATIVE_TO_SELF, 0.5f);
		ra.setDuration(210); //指定持续时间
		ra.setFillAfter(true); //将控件留在动画的结束状态
		startAnimation(ra); //启动动画
		currentDegree = nextDegree;
	}

}
