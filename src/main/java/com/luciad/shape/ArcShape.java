package com.luciad.shape;

/**
 * Class for representing an arc: a sequence of points with an orientation.
 */
public interface ArcShape extends EllipseShape, ILcdShape {
  /**
   * Value returned by orientation if arc is simply a line and has no orientation.
   */
  public static final int NO_ORIENTATION = 0;

  /**
   * Value returned by orientation method that corresponds to a counter clockwise arc.
   */
  public static final int COUNTER_CLOCKWISE = 1;
  /**
   * Value returned by orientation method that corresponds to a clockwise arc.
   */
  public static final int CLOCKWISE = -1;

  /**
   * Gets orientation.
   *
   * @return the orientation (clockwise or counter clockwise) of this arc.
   */
  public int getOrientation();
}
