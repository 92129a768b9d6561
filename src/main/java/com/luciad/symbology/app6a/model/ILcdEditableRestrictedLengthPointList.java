package com.luciad.symbology.app6a.model;

import com.luciad.shape.shape2D.ILcd2DEditablePointList;

/**
 * An editable point list with a variable amount of points,
 * but at least the indicated amount of points.
 */
public interface ILcdEditableRestrictedLengthPointList extends ILcd2DEditablePointList, ILcdRestrictedLengthPointList {

  /** Sets the minimum amount of points this point list must have. */
  void setMinPointCount(int aMinPointCount);

}
