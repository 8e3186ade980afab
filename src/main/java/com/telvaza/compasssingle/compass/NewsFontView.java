/*
 * Draws one entry of NEWS, chosen by ID, centred in a square view NEWS_WIDTH pixels wide, and
 * slides it around a ring of points when the heading changes. The points come from the x and y
 * arrays of myPolygonLineNews, indexed by a degree from 0 to 359. Each ID is offset from the
 * others by a quarter turn. Each onChangeDegree call animates from the point of the previous
 * degree to the point of the new one, so headings must be passed in the order they occur.
 */
package com.telvaza.compasssingle.compass;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;

import androidx.core.content.ContextCompat;

import com.telvaza.compasssingle.R;

public class NewsFontView extends View implements InterfaceCompassView {
    private int currentDegree = 0;
    private int nextDegree = 0;

    private Paint paintText;
    private Rect myRect;
    private String myString;

    private float X1;
    private float Y1;

    private int ID;
    private int NEWS_WIDTH=1;
    private int FONTSIZE=1;
    String[] NEWS;
    MyPolygonLine myPolygonLineNews;

    public NewsFontView(Context context, int ID,int NEWS_WIDTH, int FONTSIZE, String[] NEWS, MyPolygonLine myPolygonLineNews)
    {
        super(context);
        int colorMain = ContextCompat.getColor(getContext(),  R.color.colorMain);

        this.NEWS_WIDTH=NEWS_WIDTH;
        this.FONTSIZE=FONTSIZE;
        this.NEWS=NEWS;
        this.myPolygonLineNews=myPolygonLineNews;

        this.ID=ID;//0-3 四个方位
        this.myString = NEWS[ID];

        myRect = new Rect();
        paintText = new Paint();
        paintText.setColor(colorMain);//设置颜色
        paintText.setAntiAlias(true);//设置抗锯齿
        paintText.setTextSize(FONTSIZE);//设置字体大小
        paintText.getTextBounds(myString, 0, myString.length(), myRect);
        // Both operands are ints, so an odd gap rounds down: a 100-pixel view with 31-pixel text
        // gives 34.
        X1 = (NEWS_WIDTH - myRect.width()) / 2;
        // drawText puts the baseline at Y1, so the text height is added to push the glyphs into
        // the centred box: width 100 and height 20 give 40 + 20 = 60.
        Y1 = (NEWS_WIDTH - myRect.height()) / 2 + myRect.height();//居中

        // Animates from the degree-0 point to itself, which parks the label at its starting
        // position before any heading arrives.
        this.onChangeDegree(0);
    }


    public void toChangeColor(int changeColor)
    {
        paintText.setColor(changeColor);
    }

    @Override
    protected void onMeasure (int widthMeasureSpec, int heightMeasureSpec) {

        // Always a fixed square, whatever the parent's measure specs allow.
        setMeasuredDimension(NEWS_WIDTH, NEWS_WIDTH);
        this.invalidate();

    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        canvas.drawText(myString, X1,Y1, paintText);
    }
    @Override
    public void onChangeDegree(float nextDegree) {
        this.nextDegree = (int) nextDegree;
        this.startAnimation(getAnimation(currentDegree, this.nextDegree));
        currentDegree = this.nextDegree;
    }



    public Animation getAnimation(int fromDegrees, int toDegrees) {
        // Reverses the heading into the range 0..359, even for negative input, then turns a
        // quarter circle per ID. For example, 30 with ID 1 becomes 330 and then 60, and -30
        // becomes 30.
        int fromReversed= (360 - fromDegrees%360) %360 ;
        int fromIndex=  ( fromReversed  + ID *90 ) %360 ;

        int toReversed= (360 - toDegrees%360) %360 ;
        int toIndex=  ( toReversed  + ID *90 ) %360 ;

        // Subtracts half the view size so the label's centre, not its top-left corner, lands on
        // each point, measured from the view's layout position.
        Animation anim = new TranslateAnimation(myPolygonLineNews.x[fromIndex]-NEWS_WIDTH/2,myPolygonLineNews.x[toIndex]-NEWS_WIDTH/2,myPolygonLineNews.y[fromIndex]-NEWS_WIDTH/2,
                myPolygonLineNews.y[toIndex]-NEWS_WIDTH/2);
        anim.setDuration(150);// 平移的持续时间
        // Keeps the label at the end point; without it the view would jump back to its layout
        // position when the 150 ms run ends.
        anim.setFillAfter(true);
        return anim;
    }
}
