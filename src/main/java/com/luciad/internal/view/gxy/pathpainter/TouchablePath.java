package com.luciad.internal.view.gxy.pathpainter;

import com.luciad.view.gxy.ILcdGXYContext;
import com.luciad.view.gxy.ILcdGeneralPath;

/**
 * Interface for paths that allow hot point look-up.
 */
public interface TouchablePath extends ILcdGeneralPath {

  /**
   * Looks up if a hot point is at the given context's mouse position, with the given sensitivity.
   *
   * @return The index of the hot point if a hot point is at the mouse position, or -1 if
   *         no hot point is at the mouse position.
   */
  int findHotPointAt(ILcdGXYContext aGXYContext, int aSensitivity);

  /**
   * Requests the nearest hot point to the given context's mouse position, with the given sensitivity.
   *
   * @param aGXYContext The context passed to the method. Only the mouse position and the transformation matter.
   * @param aSensitivity The sensitivity.
   * @return The index of the closest hot point on this path, or -1 if no hot point found within the given sensitivity of the mouse position.
   */
  int findNearestHotPoint(ILcdGXYContext aGXYContext, int aSensitivity);

  /**
   * Returns the number of hot points available in this path.
   * @return the number of hot points available in this path.
   */
  int getHotPointCount();

  /**
   * Returns the <code>aHotPointindex</code>th hot point of this path.
   * @return the specified hot point.
   */
  HotPoint getHotPoint(int aHotPointindex);

  /**
   * Represents a hot point.
   */
  public interface HotPoint {

    /**
     * Returns the index of this hot point.
     * @return the index of this hot point.
     */
    int getPointIndex();

    /**
     * Gets this hot point's x (horizontal) location, expressed in world coordinates.
     *
     * @return this hot point's horizontal location, expressed in world coordinates.
     */
    double getX();

    /**
     * Gets this hot point's y (vertical) location, expressed in world coordinates.
     *
     * @return this hot point's vertical location, expressed in world coordinates.
     */
    double getY();
  }
}
