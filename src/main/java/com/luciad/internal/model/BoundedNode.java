package com.luciad.internal.model;

import com.luciad.shape.ILcdBounded;
import com.luciad.shape.ILcdBounds;
import com.luciad.shape.shape2D.ILcd2DEditableBounds;
import com.luciad.util.ILcdFunction;

import java.io.Serializable;
import java.util.Enumeration;

/**
 * Node of a bounds tree; its own bounds cover every element below it.
 */
interface BoundedNode extends ILcdBounded, Serializable {
  int getChildCount();

  Object getChild(int aIndex);

  /**
   * Returns a new sibling when this node split, which the caller must attach. Otherwise returns
   * null.
   */
  BoundedNode insert(Object aBounded, ILcd2DEditableBounds aTempBounds);

  /**
   * aIgnoreBounds skips the bounds pruning. Returns true only when the element was found and
   * removed.
   */
  boolean remove(Object aBounded, boolean aIgnoreBounds);

  boolean contains(Object aBounded);

  Enumeration elements();

  /**
   * @return negative return value if the search was interrupted, position of the element at which the search was interrupted = -(result+1)
   */
  int applyOnMinSize(ILcdFunction aFunctionToApply, double aMinSizeX, double aMinSizeY, boolean aIncludePoints);

  /**
   * @return negative return value if the search was interrupted, position of the element at which the search was interrupted = -(result+1)
   */
  int applyOnInteract2DBounds(ILcdBounds aBounds, boolean aStrictOverlap, ILcdFunction aFunctionToApply,
                              double aPrecisionX, double aPrecisionY, double aMinSizeX, double aMinSizeY,
                              boolean aIncludePoints);

}
