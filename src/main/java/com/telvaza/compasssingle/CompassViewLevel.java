package com.telvaza.compasssingle;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

/**
 * Blend in the center of the current compass
 * 办法中心当前指南针
 */

public class CompassViewLevel extends View {
    private Paint paintLine;
    private float startX1;
    private float startX2;
    private float startY1;
    private float startY2;
    private float stopX1;
    private float stopX2;
    private float stopY1;
    private float stopY2;

    /**
     * Pixels moved per degree of tilt. Integer division makes it 0 for widths under 60, and the
     * circle then never moves.
     */
    private int MOVERANGE = 0;

    private Paint paintCycle;

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // The size is always the square fixed in init, whatever the parent's measure specs say.
        setMeasuredDimension(width, height);

        this.invalidate();
    }

    public CompassViewLevel(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public CompassViewLevel(Context context) {
        super(context);
        init(context);
    }

    private int width = 0;
    private int height = 0;

    /**
     * Init the center compass points
     * 中心指南针角的初始化
     *
     * @param context
     */
    private void init(Context context) {
        //center compass sizi
        //中心罗盘尺寸

        width = ScreenParamUtil.getCompassViewWidth(context) / 4;
        // Square view one quarter of the compass view width. The two long lines cross it at its
        // middle.
        height = width;

        startX1 = width / 2;
        startY1 = 0;
        stopX1 = width / 2;
        stopY1 = width;

        startX2 = 0;
        startY2 = width / 2;
        stopX2 = width;
        stopY2 = width / 2;


        //new paint
        //新毛笔
        paintLine = new Paint();
        paintLine.setColor(Color.WHITE);
        paintLine.setAntiAlias(true);
        paintLine.setStrokeWidth(2);
        paintLine.setStyle(Paint.Style.FILL);

        MOVERANGE = width / 60;

        //top compass center
        //中心圆心
        CYCLE_X1 = width / 2;
        CYCLE_Y1 = width / 2;
        // Example with width 240: circle radius 80, crosshair half-length 40, MOVERANGE 4.
        CYCLE_R = width / 3;
        CYCLE_R_LINE = CYCLE_R / 2;
        paintCycle = new Paint();
        paintCycle.setColor(Color.argb(180, 80, 80, 80));
        paintCycle.setAntiAlias(true);
        paintCycle.setStyle(Paint.Style.FILL);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        canvas.drawColor(Color.TRANSPARENT);

        //center of circle
        //中心圆
        canvas.drawCircle(CYCLE_X1, CYCLE_Y1, CYCLE_R, paintCycle);
        //Horizontal
        //水平线
        canvas.drawLine(CYCLE_X1 - CYCLE_R_LINE, CYCLE_Y1, CYCLE_X1 + CYCLE_R_LINE, CYCLE_Y1, paintLine);
        //Vertical
        //垂直线
        canvas.drawLine(CYCLE_X1, CYCLE_Y1 - CYCLE_R_LINE, CYCLE_X1, CYCLE_Y1 + CYCLE_R_LINE, paintLine);

        //Center
        //上下线
        canvas.drawLine(startX1, startY1, stopX1, stopY1, paintLine);
        //Horizontal
        //左右线
        canvas.drawLine(startX2, startY2, stopX2, stopY2, paintLine);
    }


    private int CYCLE_X1 = 0;

    /**
     * Set Compass view center axis of X
     * 中心指南针坐标
     *
     * @param X
     */
    public void setX(int X) {
        // Clamps the tilt to ±30 degrees, which MOVERANGE maps to at most half the width. Positive
        // X moves the circle left: with width 240, X = 10 puts the centre at 120 - 40 = 80.
        if (X < -30) {
            X = -30;
        } else if (X > 30) {
            X = 30;
        }
        CYCLE_X1 = width / 2 - X * MOVERANGE;
        this.invalidate();
    }

    private int CYCLE_Y1 = 0;

    /**
     * Set Compass view center axis of Y
     * 中心指南针坐标
     *
     * @param Y
     */
    public void setY(int Y) {
        if (Y < -30) {
            Y = -30;
        } else if (Y > 30) {
            Y = 30;
        }

        // Unlike X, positive Y moves the circle down.
        CYCLE_Y1 = width / 2 + Y * MOVERANGE;
        this.invalidate();
    }

    /**
     * 中心指南针
     */
    private int CYCLE_R = 0;
    private int CYCLE_R_LINE = 0;
}
