/*
 * Point list with no points, whose getPoint returns null for any index instead of throwing.
 */
package com.luciad.earth.scanning;

import com.luciad.shape.ILcdPoint;
import com.luciad.shape.ILcdPointList;

class EmptyPointList implements ILcdPointList {

  @Override
  public int getPointCount() {
    return 0;
  }

  @Override
  public ILcdPoint getPoint(int aPointIndex) throws IndexOutOfBoundsException {
    return null;
  }
}
