/*
 * Draws a full-screen bubble level. A filled bubble follows two tilt values, and centre lines plus
 * a target ring mark level. The background turns green when tilt on both axes is inside (-1, 1),
 * or when the bubble is pinned at an edge while the other axis is level. onNewXyz and onChangeXY
 * store the angles, clamp the bubble centre to the screen and request a redraw, and onDraw reads
 * that state. The lines and rings are drawn in XOR mode inside an offscreen layer, so where they
 * cross the bubble they cut through it and the background shows.
 */
package com.telvaza.compasssingle.compass;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.view.View;

import androidx.core.content.ContextCompat;

import com.telvaza.compasssingle.R;
import com.telvaza.compasssingle.helper.ScreenHelper;

public class LevelView extends View {
	private int SENSITIVITY = 50;
	private int MOVERANGE = 0;
	private int SCREEN_WIDTH; // 就是整个屏幕的宽
	private int SCREEN_HEIGHT; // 就是整个屏幕的高
	private int centerX1;
	private int centerY1;
	private int centerR;
	private float bubbleX;
	private float bubbleY;
	private float xAngle;
	private float yAngle;
	private float LineA_X1;
	private float LineA_Y1;
	private float LineA_X2;
	private float LineA_Y2;
	private float LineB_X1;
	private float LineB_Y1;
	private float LineB_X2;
	private float LineB_Y2;
	private Paint paintStroke;
	private Paint paintFull;
	private Paint paintA1;
	private float stringA1_X;
	private float stringA1_Y;
	private double rotation = 0.0;
	private String STRING_X = "";

	private Paint paintNull ;
	private Paint paintNullFull ;

	public LevelView(Context context) {
		super(context);
		final int myColorMain = ContextCompat.getColor(getContext(), R.color.colorMain);
		// 获取整个屏幕大小。
		SCREEN_WIDTH = ScreenHelper.GetScreenWidthPx(context);
		SCREEN_HEIGHT = ScreenHelper.GetScreenHeightPx(context);
		centerX1 = SCREEN_WIDTH / 2;
		centerY1 = SCREEN_HEIGHT / 2;
		centerR = centerX1 / 4;
		// With a screen of 1080×2000, centerR is 135 and MOVERANGE is 1000 / 50 = 20 pixels per
		// unit of tilt.
		MOVERANGE = centerY1 / SENSITIVITY;
		// The starting state puts the bubble 5 units down-right of the centre and the stored
		// angles at ±5 × MOVERANGE, so the screen is not green until the first onChangeXY call.
		bubbleX = centerX1 + MOVERANGE * 5;
		bubbleY = centerY1 + MOVERANGE * 5;
		xAngle = -1 * MOVERANGE * 5;
		yAngle = MOVERANGE * 5;

		LineA_X1 = SCREEN_WIDTH / 2;
		LineA_Y1 = 0;
		LineA_X2 = SCREEN_WIDTH / 2;
		LineA_Y2 = SCREEN_HEIGHT;

		LineB_X1 = 0;
		LineB_Y1 = SCREEN_HEIGHT / 2;
		LineB_X2 = SCREEN_WIDTH;
		LineB_Y2 = SCREEN_HEIGHT / 2;

		paintStroke = new Paint();
		paintStroke.setColor(myColorMain);
		paintStroke.setAntiAlias(true);
		paintStroke.setStrokeWidth(2);
		paintStroke.setStyle(Paint.Style.STROKE);

		paintFull = new Paint();
		paintFull.setColor(myColorMain);
		paintFull.setAntiAlias(true);
		paintFull.setDither(true);
		paintFull.setStrokeWidth(2);
		paintFull.setStyle(Paint.Style.FILL_AND_STROKE);

		paintA1 = new Paint();
		paintA1.setColor(myColorMain);
		paintA1.setAntiAlias(true);
		String A1STRING = this.getResources().getString(
				R.string.string_longitude_a)
				+ " 333\u00b033\u203233\u2033";

		Rect rect = new Rect();
		paintA1.getTextBounds(A1STRING, 0, A1STRING.length(), rect);
		stringA1_X = centerX1 - rect.width() / 2;
		stringA1_Y = SCREEN_HEIGHT / 2 + centerR * 3 / 2 + rect.height();

		paintNull = new Paint(Paint.ANTI_ALIAS_FLAG);
		paintNull.setColor(myColorMain);
		paintNull.setAntiAlias(true);
		paintNull.setDither(true);
		paintNull.setStrokeWidth(2);
		paintNull.setStyle(Paint.Style.STROKE);
		// XOR only acts against what is already in the saved layer, which is the bubble and not
		// the background.
		paintNull.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.XOR));

		paintNullFull = new Paint(Paint.ANTI_ALIAS_FLAG);
		paintNullFull.setColor(myColorMain);
		paintNullFull.setAntiAlias(true);
		paintNullFull.setStrokeWidth(1);
		paintNullFull.setStyle(Paint.Style.FILL);

		paintNullFull.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.XOR));

	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		setMeasuredDimension(widthMeasureSpec, heightMeasureSpec);
		invalidate();
	}

	public void onChangeXY(float currentX, float currentY) {
		xAngle = currentX;
		yAngle = currentY;
		// The bubble moves opposite to x. With x 3, y -2, MOVERANGE 20 and centre (540, 1000), it
		// goes to (480, 960). Clamping keeps only its centre on screen, so half the circle can
		// pass an edge.
		float bubbleX = centerX1 - xAngle * MOVERANGE; // x轴和准xAngle轴反的
		float bubbleY = centerY1 + yAngle * MOVERANGE;
		// 限制气泡在屏幕范围内
		if (bubbleX < 0) {
			bubbleX = 0;
		} else if (bubbleX > SCREEN_WIDTH) {
			bubbleX = SCREEN_WIDTH;
		}

		if (bubbleY < 0) {
			bubbleY = 0;
		} else if (bubbleY > SCREEN_HEIGHT) {
			bubbleY = SCREEN_HEIGHT;
		}
		this.bubbleX = bubbleX;
		this.bubbleY = bubbleY;

		invalidate();
	}

	@Override
	protected void onDraw(Canvas canvas) {

		super.onDraw(canvas);

		canvas.drawColor(Color.BLACK);

		if (
			xAngle > -1 && xAngle < 1
			&&
			yAngle > -1 && yAngle < 1
			) {
			canvas.drawColor(Color.GREEN);
		} else {
			// A bubble within centerR of the left or right edge still counts as level if y is
			// level. The next check does the same for the top and bottom edges with x.
			if ((bubbleX <= centerR || bubbleX >= SCREEN_WIDTH - centerR)
					&& yAngle > -1 && yAngle < 1) {
				canvas.drawColor(Color.GREEN);
			}
			if ((bubbleY <= centerR || bubbleY >= SCREEN_HEIGHT - centerR)
					&& xAngle > -1 && xAngle < 1) {
				canvas.drawColor(Color.GREEN);
			}

		}

		// The layer isolates the XOR drawing from the black or green background. restoreToCount
		// then composites the layer onto the background in one step.
		int counter = canvas.saveLayer(0, 0, canvas.getWidth(), canvas.getHeight(), null, Canvas.ALL_SAVE_FLAG);
		canvas.drawCircle(bubbleX, bubbleY, centerR, paintFull); //重力球
		canvas.drawLine(LineA_X1, LineA_Y1, LineA_X2, LineA_Y2, paintNullFull);
		canvas.drawLine(LineB_X1, LineB_Y1, LineB_X2, LineB_Y2, paintNullFull);
		// When the bubble is near a side edge, a ring at its x on the horizontal centre line marks
		// its position along that axis. The next check does the same on the vertical line.
		if (bubbleX <= centerR || bubbleX >= SCREEN_WIDTH - centerR) {
			canvas.drawCircle(bubbleX, centerY1, centerR, paintNull);
		}
		if (bubbleY <= centerR || bubbleY >= SCREEN_HEIGHT - centerR) {
			canvas.drawCircle(centerX1, bubbleY, centerR, paintNull);
		}
		canvas.drawCircle(centerX1, centerY1, centerR, paintNull);
		// When both angles are exactly zero, the bubble is drawn again on top, covering the XOR
		// cut-outs inside it.
		if (xAngle == 0 && yAngle == 0) {
			canvas.drawCircle(bubbleX, bubbleY, centerR, paintFull);
		}

        Rect rectX = new Rect();
        paintNullFull.getTextBounds(STRING_X, 0, STRING_X.length(), rectX);
        // The text is centred horizontally, with its baseline 2 × centerR below the centre plus
        // its own height.
        canvas.drawText(
				STRING_X,
				centerX1 - rectX.width() / 2,
				centerY1 + centerR * 2+ rectX.height(),
				paintNullFull);

        canvas.restoreToCount(counter);

	}

	public void onNewXyz(float x, float y, float z) {
		// Only x and y are forwarded.
		onChangeXY(x, y);
	}

}
