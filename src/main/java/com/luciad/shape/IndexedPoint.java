package com.luciad.shape;

/**
 * Indexed version of a <code>Point2</code>.
 */
public interface IndexedPoint extends ILcdPoint {
  /**
   * Returns the index of the point.
   * @return the index of the point.
   */
  public int getIndex();
}
