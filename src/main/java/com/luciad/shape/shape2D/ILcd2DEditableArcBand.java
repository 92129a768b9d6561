package com.luciad.shape.shape2D;

import com.luciad.shape.ILcdArcBand;

/**
 * <p>
 * This interface represents an editable {@link ILcdArcBand} with convenience methods such as move
 * and translate.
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
public interface ILcd2DEditableArcBand extends ILcdArcBand, ILcd2DEditableShape {

  /**
   * Sets the minimum radius.
   * @param aMinimumRadius the minimum radius around the center point of the band
   */
  public void setMinRadius(double aMinimumRadius);

  /**
   * Sets the maximum radius.
   * @param aMaximumRadius the maximum radius around the center point of the band
   */
  public void setMaxRadius(double aMaximumRadius);

  /**
   * Sets the starting angle in degrees.
   * @param aStartAngle the starting angle in degrees.
   */
  public void setStartAngle(double aStartAngle);

  /**
   * Sets the extended arc angle in degrees.
   * @param aArcAngle the extended arc angle in degrees
   */
  public void setArcAngle(double aArcAngle);

  /**
   * Sets the coordinates of a corner point of the modified ArcBand.
   *
   * @param aIndex the index of the corner point selected for the modification.
   * @param x the new x coordinate of the corner point of the <code>ArcBand</code>
   * @param y the new y coordinate of the corner point of the <code>ArcBand</code>
   *
   * @see com.luciad.shape.ILcdBoundedObject
   */
  public void moveCornerPoint2D(int aIndex, double x, double y);
}
