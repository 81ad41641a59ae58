/*
 * Tests whether a touch point lies inside a big circle or a small circle that share one center.
 * The setters must supply the center and both radii first, because all fields start at 0.
 */
package com.lordalix.huionkeydial.utils;

import android.util.Log;

public class HandleClickRange {

    private static final String TAG = "HandleClickRange";

    //圆心x,y
    private int CircleX, CircleY;

    /**
     * 大圆半径
     */
    private int BigDial;
    /**
     * 小圆半径
     */
    private int SmallDial;


    /** 判断点击点是否在大圆内 */
    public boolean isClickDialRange(int x, int y) {
        Log.d(TAG, "isClickDialRange: x=" + x + ",y=" + y + "," + CircleX + "," + CircleY);
        // Compares the squared distance with the squared radius, and a point on the edge counts as
        // inside. With center (100,100) and radius 50, point (130,140) gives 900+1600=2500, which
        // is inside.
        return (Math.pow(x - CircleX, 2) + Math.pow(y - CircleY, 2)) <= Math.pow(BigDial, 2);
    }

    /** 判断是否点击到小圆内 */
    public boolean isClickSmallDialRange(int x, int y) {
        return (Math.pow(x - CircleX, 2) + Math.pow(y - CircleY, 2)) <= Math.pow(SmallDial, 2);
    }

    public void setCircleCenter(int circleX, int circleY) {
        this.CircleX = circleX;
        this.CircleY = circleY;
    }

    public void setBigDial(int bigDial) {
        this.BigDial = bigDial;
    }

    public void setSmallDial(int smallDial) {
        this.SmallDial = smallDial;
    }

}
