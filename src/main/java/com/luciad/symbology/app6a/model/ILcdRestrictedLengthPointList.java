package com.luciad.symbology.app6a.model;

import com.luciad.shape.ILcdPointList;

/**
 * A point list with a variable amount of points,
 * but at least the indicated amount of points.
 */
public interface ILcdRestrictedLengthPointList extends ILcdPointList {

  /** Returns the minimum amount of points this point list must have. */
  int getMinPointCount();

}
