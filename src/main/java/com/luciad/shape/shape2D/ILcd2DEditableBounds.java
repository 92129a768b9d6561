package com.luciad.shape.shape2D;

import com.luciad.shape.ILcdBounds;
import com.luciad.shape.ILcdPoint;

/**
 * <p>
 * 2D Editable Bounds
 * </p>
 * <p>
 * An editable bound represents a bounding box with the same functionality as an ILcdBounds but enhanced with editable methods such as <code>move2D</code>, <code>translate2D</code>...
 * </p>
 * <p>
 * Editable shapes are optimized for unique use and not to be shared unsynchronized
 * in multiple views. When a shape is being used in a view, the developer has to
 * ensure that all shape manipulations are synchronized with
 * {@link com.luciad.view.ILcdLayered#invalidateModel} or with the
 * <b>lock</b> of the {@link com.luciad.view.ILcdControllerSupport} in order to avoid concurrent
 * modifications on the shape.
 * </p>
 */
public interface ILcd2DEditableBounds extends ILcdBounds, ILcd2DEditableShape {

  /**
   * Redeclared here only to narrow the contract to bounds; moving places the bounds' reference
   * corner at the given point while width and height stay unchanged.
   */
  @Override
  public void move2D(ILcdPoint aOrigin);

  /**
   * Same as the point overload but with raw coordinates, which avoids allocating a point when the
   * caller already holds the numbers.
   */
  @Override
  public void move2D(double aX, double aY);

  /**
   * Shifts the whole box by the deltas, so width and height are kept; for example (0,0,10,5)
   * translated by (2,3) becomes (2,3,10,5).
   */
  @Override
  public void translate2D(double aDeltaX, double aDeltaY);

  /**
   * Changes the width of this bounds.
   */
  public void setWidth(double aWidth);

  /**
   * Changes the height of this bounds.
   */
  public void setHeight(double aHeight);

  /**
   * Sets this bound to the intersection between this bound and the given bound.
   *
   * @param aBounds The aBounds to intersect with.
   */
  public void setTo2DIntersection(ILcdBounds aBounds);

  /**
   * Sets this bound to the intersection between this bound and the given 2D
   * bounds' values.
   */
  public void setTo2DIntersection(double aX1, double aY1, double aX2, double aY2);

  /**
   * <p>Sets this bound to the union between this bound and the given bound.</p>
   * <p>The union is defined as the smallest bound that includes both this bound and the given bound.</p>
   *
   * @param aBounds the bounds with which the union should be performed.
   */
  public void setTo2DUnion(ILcdBounds aBounds);

  /**
   * Changes this bound to the union of this bound and the given 2D bounds' values.
   * <p>The union is defined as the smallest bound that includes both this bound and the given bound.</p>
   */
  public void setTo2DUnion(double aP1X, double aP1Y, double aP2X, double aP2Y);

  /**
   * <p>Changes this bounds into the smallest rectangle that contains
   * the current bound and the given coordinate.</p>
   *
   * @param aSFCTCoordinate The coordinate to be included in the bound.
   */
  public void setToIncludePoint2D(ILcdPoint aSFCTCoordinate);

  /**
   * <p>Changes this bounds into the smallest rectangle that contains
   * the current bound and the given coordinate.</p>
   */
  public void setToIncludePoint2D(double aX, double aY);
}
