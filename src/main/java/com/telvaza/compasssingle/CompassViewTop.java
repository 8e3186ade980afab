package com.telvaza.compasssingle;

import android.content.Context;
import android.graphics.Paint;
import android.graphics.Rect;
import android.widget.ImageView;
import android.widget.RelativeLayout;

/**
 * Compass top directions
 * 顶部方向指南针
 * <p>
 * Show north, east, south, west words，and move
 * 显示东南西北，并移动
 */

public class CompassViewTop {

    private ImageView imageViewPoint;
    private Context context;
    private NewsFontView fontN, fontE, fontW, fontS;

    //move path
    //移动路径
    private MyPolygonLine myPolygonLine;

    /**
     * Init compass top directions
     * 初始化顶部三格方向指南针
     *
     * @param context
     */
    public CompassViewTop(Context context) {
        this.context = context;


        // The context must be MainActivity, or this cast throws.
        MainActivity mainActivity = (MainActivity) this.context;
        // The array needs at least four entries, in the order north, east, west, south, to match
        // indexes 0 to 3 below.
        String[] direction = mainActivity.getResources().getStringArray(R.array.way_font);

        //init font，choose biggest
        //初始化字体最大尺寸
        int fontSize = ScreenParamUtil.getBestFontSize(mainActivity);
        // This becomes the largest width or height of any label at fontSize, so all four labels
        // get the same square box. Starting at 1 keeps it above zero.
        int fontSizeMax = 1;
        //The purpose is to find four words maximum
        //目的是为了找到四个字的长宽最大尺寸
        for (int i = 0; i < direction.length; i++) {
            Paint paint = new Paint();
            paint.setAntiAlias(true);
            paint.setTextSize(fontSize);
            Rect rect = new Rect();
            paint.measureText(direction[i]);
            paint.getTextBounds(direction[i], 0, direction[i].length(), rect);
            if (rect.width() > fontSizeMax) {
                fontSizeMax = rect.width();
            }
            if (rect.height() > fontSizeMax) {
                fontSizeMax = rect.height();
            }
        }


        //font size
        //字体实际尺寸
        int fontWidth = fontSizeMax;
        int fontHeigth = fontSizeMax;

        //init fonts
        //初始化字符
        fontN = new NewsFontView(this.context, direction[0], fontWidth, fontHeigth, fontSize);
        fontE = new NewsFontView(this.context, direction[1], fontWidth, fontHeigth, fontSize);
        fontW = new NewsFontView(this.context, direction[2], fontWidth, fontHeigth, fontSize);
        fontS = new NewsFontView(this.context, direction[3], fontWidth, fontHeigth, fontSize);


        //Add to the top layout 增加到顶部
        RelativeLayout relativeLayout = (RelativeLayout) mainActivity.findViewById(R.id.relativelayout_font);
        relativeLayout.addView(fontN);
        relativeLayout.addView(fontE);
        relativeLayout.addView(fontW);
        relativeLayout.addView(fontS);


        //init move animate
        //初始化动画曲线
        int axisX = ScreenParamUtil.getCompassViewWidth(mainActivity) * 5 / 10 - fontHeigth / 2;
        int axisY = ScreenParamUtil.getCompassViewWidth(mainActivity) / 10 + fontHeigth / 2;
        int width = ScreenParamUtil.getCompassViewWidth(mainActivity) * 4 / 10 - fontWidth;
        myPolygonLine = new MyPolygonLine(360, axisX, axisY, width);

    }

    /**
     * New Position
     * <p>
     * 源文:new position
     *
     * @param currentDegress
     */
    public void newPosition(float currentDegress) {
        // Maps any heading to 0..359 as its complement: 30 gives 330 and -30 gives 30. The label
        // indexes below add 0, 90, 180 and 270 to it modulo 360.
        int degree = (360 - (int) currentDegress % 360) % 360;

        //move to north (0)
        //北
        int north_x = 0;
        north_x = (degree + north_x) % 360;
        fontN.setX(myPolygonLine.x[north_x]);
        fontN.setY(myPolygonLine.y[north_x]);
        //move to west (90),x=y
        //西
        int west_x = 90;
        west_x = (degree + west_x) % 360;
        fontW.setX(myPolygonLine.x[west_x]);
        fontW.setY(myPolygonLine.y[west_x]);
        //move to south (180)
        //南
        int south_x = 180;
        south_x = (degree + south_x) % 360;
        fontS.setX(myPolygonLine.x[south_x]);
        fontS.setY(myPolygonLine.y[south_x]);
        //move to east (270)
        //东
        int east_x = 270;
        east_x = (degree + east_x) % 360;
        fontE.setX(myPolygonLine.x[east_x]);
        fontE.setY(myPolygonLine.y[east_x]);
    }


}
