/*
 * Holds two string constants naming the segment types parallel and meridian.
 */
package com.luciad.internal.intersect;

public class LineTypes {
  public static final String PARALLEL_TYPE = "parallel";
  public static final String MERIDIAN_TYPE = "meridian";
}
