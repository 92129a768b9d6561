package com.luciad.internal.model;

import com.luciad.shape.ILcdBounded;
import com.luciad.shape.ILcdBounds;
import com.luciad.util.ILcdFunction;

import java.io.Serializable;

/**
 * <p>Interface defining the methods necessary to hold a quick spatial lookup structure.
 */
public interface BoundsIndex extends ILcdBounded, Serializable {

  /**
   * Adds the given element to the index.
   */
  void addElement(Object aBounded);

  /**
   * Removes one instance of the given element.
   * This method returns {@code false} if the element had not been added.
   */
  boolean removeElement(Object aBounded);

  /**
   * Returns {@code true} if this index contains the given element.
   * The exact behavior depends on the spatial index.
   */
  boolean contains(Object aBounded);

  /**
   * Applies the given function on all objects in the hierarchy for which the bounds interact with
   * the given bounds. If the aStrictOverlap parameter is set to {@code true}, the function is only applied to the
   * objects whose own bounds interact with the given bounds. In the other case, all objects possibly touching the
   * given bounds are visited.
   */
  int applyOnInteract2DBounds(ILcdBounds aBounds, boolean aStrictOverlap, ILcdFunction aFunctionToApply,
                              double aPrecisionX,
                              double aPrecisionY,
                              double aMinSizeX,
                              double aMinSizeY,
                              boolean aIncludePoints);
}
