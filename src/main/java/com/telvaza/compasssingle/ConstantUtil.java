/*
 * Holds manually entered coordinates as shared static strings and converts decimal degrees into
 * degree, minute and second text.
 */
package com.telvaza.compasssingle;

/**
 * 动态的常量修改
 */

public class ConstantUtil {

    //manual input GPS
    //手动输入gps地址
    public static String ParamName = "";
    public static String ParamLongitude = "";
    public static String ParamLatitude = "";
    public static String ParamAltitude = "";


    /**
     * Each part is truncated toward zero, so 12.5 gives 12°30′0″, and a negative input carries its
     * sign into every part, so -12.5 gives -12°-30′0″.
     */
    public static String dblToLocation(double location) {

        //degree
        //度
        int du = (int) location;
        String degree = String.valueOf(du);
        //Minute
        //分
        int fen = (int) ((location - du) * 60);
        String minute = String.valueOf(fen);
        //Second
        //秒
        int miao = (int) (((location - du) * 60 - fen) * 60);
        String second = String.valueOf(miao);

        return degree + "°" + minute + "′" + second + "″";
    }
}
