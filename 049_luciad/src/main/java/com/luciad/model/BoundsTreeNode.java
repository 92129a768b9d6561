package com.luciad.model;

import com.luciad.shape.ILcdBounded;
import com.luciad.shape.ILcdBounds;
import com.luciad.shape.shape2D.ILcd2DEditableBounds;
import com.luciad.util.ILcdFunction;

import java.io.Serializable;
import java.util.Enumeration;

/**
 * Interface implemented by the interior and leaf nodes of a bounds tree
 */
interface BoundsTreeNode extends ILcdBounded, Serializable{
  /**
   * This is the number of children for an interior node, or of elements for a leaf. getChild
   * accepts 0 to count minus one. Iterate by this count, never by the array length, because slots
   * past it may be stale or null. chooseSubtree also uses it to break cost ties, preferring the
   * child with fewer entries.
   */
  int getChildCount();

  /**
   * Returns the child on the specified location for an interior node
   * and the element on the specified location for a leaf.
   *
   * @param aIndex the location.
   * @return the child or element on the given location.
   */
  ILcdBounded getChild( int aIndex );

  /**
   * Inserts the given element into this node or delegates to a child.
   * @param aBounded the element to be inserted.
   * @param aTempBounds bounds that can be used for intermediate computations.
   * @return the node resulting from the insertion.
   */
  BoundsTreeNode insert( ILcdBounded aBounded, ILcd2DEditableBounds aTempBounds );

  /**
   * Determines whether the given element overlaps this node.
   * @param aBounded the element.
   * @param aStrict whether the check should be strict.
   * @return the result of the check.
   */
  boolean overlaps( ILcdBounded aBounded, boolean aStrict );

  /**
   * Test aBounded for containment.
   * @param aBounded the element.
   * @return true if the given element is contained in this node.
   */
  boolean contains( ILcdBounded aBounded );


  /**
   * Returns an enumeration of all the ILcdBounded elements in this node.
   * @return an enumeration of all ILcdBounded elements in this node.
   */
  Enumeration elements();


  /**
   * Applies the given aFunctionToApply to the overlapping children.
   *
   * @param aFunctionToApply the function to apply
   * @param aEpsX            the horizontal precision
   * @param aEpsY            the vertical precision
   * @param aIncludePoints   include points or not
   * @return the status
   */
  int applyOnOverlapping( ILcdFunction aFunctionToApply,
                          double aEpsX, double aEpsY,
                          boolean aIncludePoints );

  /**
   * Applies the given aFunctionToApply on elements in the given
   * aBounds in 2D (z values are ignored).
   *
   * @param aBounds          the sensitive region
   * @param aStrictOverlap   true if the bounds of elements in the region
   *                         must be contained by the region; or
   *                         false if an intersection is sufficient.
   * @param aFunctionToApply the function to be applied to the
   *                         elements of the collection.
   * @param aPrecisionX      the horizontal precision when comparing the aBounds and
   *                         the bounds of elements in this collection
   * @param aPrecisionY      the vertical precision when comparing the aBounds and
   *                         the bounds of elements in this collection
   * @param aMinSizeX        the minimum horizontal size that bounds of elements must have
   * @param aMinSizeY        the minimum vertical size that bounds of elements must have
   * @param aIncludePoints   if true, this includes points, otherwise points are not included
   * @return a status code
   */
  int applyOnInteract2DBounds( ILcdBounds aBounds,
                               boolean aStrictOverlap,
                               ILcdFunction aFunctionToApply,
                               double aPrecisionX, double aPrecisionY,
                               double aMinSizeX, double aMinSizeY,
                               boolean aIncludePoints );
}
