package com.luciad.shape.shape2D;

import com.luciad.shape.ILcdCircularArcByCenterPoint;

/**
 * <p>
 * Representation of a two-dimensional editable circular arc. A circular arc is specified in the 2D
 * coordinate space by defining a center point, a radius, a start angle and an arc angle.
 * </p>
 * Editable shapes are optimized for unique use and not to be shared unsynchronized
 * in multiple views. When a shape is being used in a view, the developer has to
 * ensure that all shape manipulations are synchronized with
 * {@link com.luciad.view.ILcdLayered#invalidateModel}.
 */
public interface ILcd2DEditableCircularArcByCenterPoint extends ILcdCircularArcByCenterPoint, ILcd2DEditableShape {

  /**
   * Sets the circular arc's radius.
   *
   * @param aRadius the radius to be set.
   */
  public void setRadius(double aRadius);

  /**
   * Sets the start angle.
   *
   * @param aStartAngle the start angle to be set.
   */
  public void setStartAngle(double aStartAngle);

  /**
   * Sets the arc angle.
   *
   * @param aArcAngle the arc angle to be set.
   */
  public void setArcAngle(double aArcAngle);
}
