/*
 * Holder for a point count and an array of point names.
 */
package com.dordato.ipclibrary.model;

public class ResetPointList {
    public int pointCnt;
    public String[] pointName;
}
