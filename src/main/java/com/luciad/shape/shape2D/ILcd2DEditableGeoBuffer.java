package com.luciad.shape.shape2D;

import com.luciad.shape.ILcdGeoBuffer;
import com.luciad.shape.ILcdShape;

/**
 * <p>Representation of a two-dimensional editable geo-buffer.</p>
 * <p>A geo-buffer is a buffered surface area around a geometry, which is called the
 * geo-buffer's 'base shape'.</p>
 * <p>
 * Editable shapes are optimized for unique use and not to be shared unsynchronized
 * in multiple views. When a shape is being used in a view, the developer has to
 * ensure that all shape manipulations are synchronized with
 * {@link com.luciad.view.ILcdLayered#invalidateModel} or with the
 * <b>lock</b> of the {@link com.luciad.view.ILcdControllerSupport} in order to avoid concurrent
 * modifications on the shape.
 * </p>
 */
public interface ILcd2DEditableGeoBuffer extends ILcdGeoBuffer, ILcd2DEditableShape {

  /**
   * Set the width of this geo-buffer.
   *
   * @param aWidth the new width to set.
   */
  public void setWidth(double aWidth);

  /**
   * Sets the style in which two subsequent unit geometry ends are
   * joined.
   *
   * @param aJoinStyle the join style
   */
  public void setJoinStyle(int aJoinStyle);

  /**
   * Sets the end cap style of the buffer.
   *
   * @param aEndCapStyle the end cap style of the buffer.
   */
  public void setEndCapStyle(int aEndCapStyle);

  /**
   * Sets a different base shape.
   *
   * @param aBaseShape the new base shape
   */
  public void setBaseShape(ILcdShape aBaseShape);

  /**
   * Notifies the geo-buffer that the geometry of its base shape has changed.
   */
  public void invalidateShape();
}
