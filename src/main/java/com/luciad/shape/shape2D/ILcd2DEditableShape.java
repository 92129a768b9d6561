package com.luciad.shape.shape2D;

import com.luciad.shape.ILcdPoint;
import com.luciad.shape.ILcdShape;

/**
 * <p>Representation of a two dimensional editable shape.</p>
 * <p>
 * Editable shapes are optimized for unique use and not to be shared unsynchronized
 * in multiple views. When a shape is being used in a view, the developer has to
 * ensure that all shape manipulations are synchronized with
 * {@link com.luciad.view.ILcdLayered#invalidateModel} or with the
 * <b>lock</b> of the {@link com.luciad.view.ILcdControllerSupport} in order to avoid concurrent
 * modifications on the shape.
 * </p>
 */
public interface ILcd2DEditableShape extends ILcdShape {

  /**
   * Moves the focus point of the shape to the location specified by aFocusPoint.
   *
   * @param aFocusPoint the point to move to
   */
  public void move2D(ILcdPoint aFocusPoint);

  /**
   * Moves the focus point of the shape to the location specified by aX and aY.
   *
   * @param aX the x position to move the shape to.
   * @param aY the y position to move the shape to.
   */
  public void move2D(double aX, double aY);

  /**
   * Translates the shape over the given delta values.
   *
   * @param aDeltaX The delta X that specifies the x-translation
   * @param aDeltaY The delta Y that specifies the y-translation
   */
  public void translate2D(double aDeltaX, double aDeltaY);
}
