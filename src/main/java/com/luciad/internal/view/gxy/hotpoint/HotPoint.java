package com.luciad.internal.view.gxy.hotpoint;

/**
 * <p>
 *   <b>Internal class!</b> Interface for a single hot point.
 * </p>
 */
public interface HotPoint {

  /**
   * @return the hot point number.
   */
  int getIndex();

  /**
   * @return the x coordinate in grid coordinates ("world" coordinates).
   */
  double getX();

  /**
   * @return the y coordinate in grid coordinates ("world" coordinates).
   */
  double getY();
}
