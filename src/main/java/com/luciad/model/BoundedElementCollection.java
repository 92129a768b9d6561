package com.luciad.model;

import com.luciad.shape.ILcdBounded;
import com.luciad.shape.ILcdBounds;
import com.luciad.util.ILcdFunction;

import java.io.Serializable;
import java.util.Enumeration;

/**
 * This interface indicates which operations should be implemented by an indexed collection
 * of ILcdBounded objects.
 */
interface BoundedElementCollection extends ILcdBounded, Serializable {

  /**
   * Returns an enumeration of all elements in this collection.
   *
   * @return an enumeration of the elements in this collection.
   */
  Enumeration elements();

  /**
   * Adds an element to the collection.
   *
   * @param aBounded the element to be added.
   * @throws IllegalArgumentException if the bounds of the element are not defined (NaN or undefined).
   */
  void addElement( ILcdBounded aBounded );

  /**
   * Removes the given element from the collection, if it holds it.
   *
   * @param aBounded the element to be removed.
   * @return <code>true</code> if the element was found and removed, <code>false</code> otherwise
   */
  boolean removeElement( ILcdBounded aBounded );

  /**
   * Removes all elements from the collection.
   */
  void removeAllElements();

  /**
   * Re-indexes the given element after its bounds changed: it is removed and, if it was held,
   * added again at the place its current bounds map to.
   *
   * @param aBounded the changed element
   * @return <code>true</code> if the element was held and re-added, <code>false</code> otherwise
   */
  boolean elementChanged( ILcdBounded aBounded );

  /**
   * Checks if the given element exists in the collection
   *
   * @param aBounded the element to be looked for.
   * @return <code>true</code> if the element was found, <code>false</code> otherwise.
   */
  boolean contains( ILcdBounded aBounded );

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
