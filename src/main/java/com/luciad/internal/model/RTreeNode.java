package com.luciad.internal.model;

import com.luciad.shape.ILcdBounded;
import com.luciad.shape.ILcdBounds;
import com.luciad.shape.shape2D.ILcd2DEditableBounds;
import com.luciad.util.ILcdFunction;

import java.io.Serializable;

/**
 * <p>
 * Interface defining those methods that any R-tree node supports, in order to implement all R-tree
 * related methods in this package.
 * </p>
 */
interface RTreeNode extends ILcdBounded, Serializable {

  /**
   * Returns the size of this node. That is either the number of children of this node, or the number of objects
   * at the leaf level.
   */
  int getChildCount();

  /**
   * Inserts the given object in this node. Returns a new sibling node if this node had to be split,
   * or {@code null} otherwise.
   */
  RTreeNode insert(Object aBounded, ILcd2DEditableBounds aTempBounds);

  /**
   * Removes the given object from this node. If aIgnoreBounds is set to {@code true}, then a recursive search
   * for the given object will be done all the way down to the leaves.
   */
  boolean remove(Object aBounded, boolean aIgnoreBounds);

  /**
   * Returns {@code true} if the given object is contained in the hierarchy of this node.
   */
  boolean contains(Object aBounded);

  /**
   * Applies the given function on all objects in this hierarchy.
   */
  int applyToAll(ILcdFunction aFunctionToApply, double aMinSizeX, double aMinSizeY, boolean aIncludePoints);

  /**
   * Applies the given function on all objects in the hierarchy for which the bounds interact with
   * the given bounds. If aStrictOverlap is set to {@code true}, only the objects will be returned that really
   * overlap the given bounds. In the other case, all objects possibly touching the given bounds are returned.
   */
  int applyOnInteract2DBounds(ILcdBounds aBounds, boolean aStrictOverlap, ILcdFunction aFunctionToApply, double aPrecisionX,
                              double aPrecisionY, double aMinSizeX, double aMinSizeY, boolean aIncludePoints);

}
