package com.luciad.shape.shape2D;

import com.luciad.shape.ILcdCircle;

/**
 * <p>
 * Representation of a 2D editable circle. A circle is specified by its center (x,y) and its radius.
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
public interface ILcd2DEditableCircle extends ILcdCircle, ILcd2DEditableShape {

  /**
   * Sets the circle's radius while the center stays in place; what happens for a negative or zero
   * radius is left to the implementation.
   */
  public void setRadius(double aRadius);
}
