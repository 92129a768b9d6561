package com.luciad.internal.geometry2.graph;

/**
 * Positions within a label: on, left and right.
 */
public class TLinPosition {
  /**
   * Indices into TLinLabel locations. LEFT and RIGHT exist only in three-location area labels.
   */
  public static final int ON = 0;
  public static final int LEFT = 1;
  public static final int RIGHT = 2;
}
