package com.luciad.shape.shape2D;

import com.luciad.shape.ILcdVariableGeoBuffer;

/**
 * <p>
 * Representation of a two-dimensional, editable variable geo-buffer.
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
public interface ILcd2DEditableVariableGeoBuffer extends ILcdVariableGeoBuffer, ILcd2DEditableShape {

  /**
   * Sets the width of the buffer at the level aLevel to aWidth.
   *
   * @param aLevel the level at which to set the width.
   * @param aWidth the width to set
   *
   * @throws IndexOutOfBoundsException when the level index is out of range.
   */
  public void setWidth(int aLevel, double aWidth) throws IndexOutOfBoundsException;

  /**
   * Getter for the base shape.
   *
   * @return the base shape of this geobuffer.
   */
  public ILcd2DEditablePointList getBaseShape();
}
