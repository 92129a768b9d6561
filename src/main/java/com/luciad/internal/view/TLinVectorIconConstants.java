/*
 * Declares distinct int codes for the vector icon element types plus two double constants, all
 * static and final.
 */
package com.luciad.internal.view;

/**
 * Enumeration of indicators used to describe the different vector icon element types.
 * This is only for internal use.
 */
public final class TLinVectorIconConstants {

  /**
   * Codes 0 to 6 are contiguous, and the next group starts at 10, so the values 7 to 9 are left
   * unassigned.
   */
  public static final int OVAL = 0;
  public static final int PATH = 1;
  public static final int POLYGON = 2;
  public static final int RECTANGLE = 3;
  public static final int TEXT = 4;
  public static final int VECTOR = 5;
  public static final int END = 6;
  public static final int CLIP = 10;
  public static final int STROKE_DASH_ARRAY = 11;
  public static final int LINE_COLOR = 12;
  public static final int FILL_COLOR = 13;
  public static final int TRANSFORMATION = 14;
  public static final int SUB_PATH_END = 15;
  public static final int LINE = 16;
  public static final int CURVE = 17;
  public static final int PATH_END = 18;
  public static final int SUB_PATH_CLOSED = 19;
  public static final int SUB_PATH_MOVE = 20;
  public static final int ARC = 21;

  /**
   * BIG_DOUBLE_FACTOR is 20 times DOUBLE_FACTOR (1000 / 50).
   */
  public static final double DOUBLE_FACTOR = 50.;
  public static final double BIG_DOUBLE_FACTOR = 1000.;
}
