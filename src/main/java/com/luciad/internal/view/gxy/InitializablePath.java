package com.luciad.internal.view.gxy;

import com.luciad.shape.ILcdPoint;
import com.luciad.shape.ILcdPointList2;
import com.luciad.view.gxy.ILcdParameterizedPath;

/**
 * A parameterized path that can be reused by giving it new end points instead of creating a new
 * instance.
 */
public interface InitializablePath extends ILcdParameterizedPath {

  /**
   * Initializes this path using the given points.
   * @param aStartPoint the starting point of the path
   * @param aEndPoint   the ending point of the path
   */
  void initializePath(ILcdPoint aStartPoint, ILcdPoint aEndPoint);

  /**
   * Initializes this path using the given range inside the given point list.
   * @param aPointList  the points list containing the two points making up the path
   * @param aStartIndex the starting index of the path
   * @param aEndIndex   the ending index of the path
   */
  void initializePath(ILcdPointList2 aPointList, int aStartIndex, int aEndIndex);
}
