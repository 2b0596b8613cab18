/*
 * Geometry helpers for the game: an overlap test for two objects based on their centres and
 * half-diagonals, and conversions between pixels and a grid of size cells across the width or
 * height. It keeps no state, and Loading creates a new instance inline for each call.
 */
package com.dalrira.gold_miner;

public class common {

    public common(){

    }


    /**
     * Treats each object as a circle whose radius is the half-diagonal of its box. For two 100x100
     * boxes each radius is about 70.71, so the threshold is 141.42 × 0.48 ≈ 67.88: centres 60
     * apart count as overlapping, and centres 70 apart do not.
     */
    public boolean isRangedc(objects A, objects B) {
        boolean resultx = false;
        boolean resulty = false;
        float minusdis = 0.48f;
        float pax = A.getPointx() + A.getScalex() / 2.0f;
        float pbx = B.getPointx() + B.getScalex() / 2.0f;
        float pay = A.getPointy() + A.getScaley() / 2.0f;
        float pby = B.getPointy() + B.getScaley() / 2.0f;
        float dis = (float) Math.sqrt(Math.pow(pax - pbx, 2) + Math.pow(pay - pby, 2));
        float adis = (float) Math.sqrt(Math.pow(A.getScalex() / 2.0f, 2) + Math.pow(A.getScaley() / 2.0f, 2));
        float bdis = (float) Math.sqrt(Math.pow(B.getScalex() / 2.0f, 2) + Math.pow(B.getScaley() / 2.0f, 2));
        // resultx and resulty are always set together, so the result is just this comparison.
        if ((adis + bdis) * minusdis > dis) {
            resultx = true;
            resulty = true;
        }
        return resultx && resulty;
    }

    /**
     * Passing -1 for x selects the height axis. For example, a width of 1080 with size 100 and
     * x = 55 yields 594.
     */
    public float percentToPoint(int mainwidth,int mainheight,int size,float x,float y){
        float point =-1;
        if (x != -1)
            point = ((float) mainwidth / size) * x;
        else
            point = ((float) mainheight / size) * y;
        return point;
    }

    /**
     * The reverse of percentToPoint. 594 on a width of 1080 gives 55.
     */
    public float pointToPercent(int mainwidth,int mainheight,int size,float x,float y){
        float point =-1;
        if (x != -1)
            point = x/ mainwidth * size;
        else
            point = y/mainheight*size;
        return point;
    }
}
