/*
 * Holds the display strings of the latest fix; the three source parts are joined for the provider
 * row.
 */
package com.telvaza.compasssingle.gpsinfor;

public class GpsItem {
    public String source;
    public String sourceLast;
    public String sourceSearch;
    public String time;
    public String accuracy;
    public String addressNet;
    public String location;
    public String altitude;
    public String speed;
}
