package com.luciad.shape.shape2D;

import com.luciad.shape.ILcdEllipse;
import com.luciad.shape.ILcdPoint;

/**
 * <p>
 * Representation of a 2D editable ellipse. An ellipse is specified by its center
 * (x,y), its a and b values and rotation angle.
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
public interface ILcd2DEditableEllipse extends ILcdEllipse, ILcd2DEditableShape {

  /**
   * Sets the a value.
   * @param aA the new a value of the ellipse.
   */
  public void setA(double aA);

  /**
   * Sets the b value.
   * @param aB the new b value of the ellipse.
   */
  public void setB(double aB);

  /**
   * Sets the rotation angle.
   * @param aRotAngle the rotation angle of the ellipse.
   */
  public void setRotAngle(double aRotAngle);

  /**
   * Updates this ellipse for a moved corner point.
   *
   * @param aIndex The index of the corner point that was moved.
   * @param aCornerPoint The corner point that was moved.
   */
  public void updateForCornerPoint2D(int aIndex, ILcdPoint aCornerPoint);
}
