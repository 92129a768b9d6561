package com.luciad.internal.model;

import com.luciad.shape.ILcdBounded;
import com.luciad.shape.ILcdBounds;
import com.luciad.util.ILcdFunction;

import java.io.Serializable;
import java.util.Enumeration;

/**
 * Serializable set of bounded elements. By the documented formula, a result of -3 means the search
 * stopped at position 2.
 */
public interface BoundedElementSet extends BoundsIndex {

  void addElement(Object aElement);

  boolean removeElement(Object aElement);

  void removeAllElements();

  boolean elementChanged(Object aElement);

  boolean contains(Object aElement);

  Enumeration elements();

  /**
   * @return negative return value if the search was interrupted, position of the element at which the search was interrupted = -(result+1)
   */
  int applyOnInteract2DBounds(ILcdBounds aBounds, boolean aStrictOverlap, ILcdFunction aFunctionToApply,
                              double aPrecisionX, double aPrecisionY, double aMinSizeX, double aMinSizeY, boolean aIncludePoints);

}
