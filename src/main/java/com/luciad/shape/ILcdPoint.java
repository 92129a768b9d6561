package com.luciad.shape;

import com.luciad.shape.shape2D.ILcd2DEditablePoint;
import com.luciad.shape.shape3D.ILcd3DEditablePoint;

/**
 * <p>Interface for a 3D point.</p>
 *
 */
public interface ILcdPoint extends ILcdShape {

  /**
   * Returns the X coordinate value.
   * @return X coordinate.
   */
  public double getX();

  /**
   * Returns the Y coordinate value.
   * @return Y coordinate.
   */
  public double getY();

  /**
   * Returns the Z coordinate value.
   * @return Z coordinate.
   */
  public double getZ();

  /**
   * Returns the value of cos(x).
   * @return the value of cos(x) .
   */
  public double getCosX();

  /**
   * Returns the value of cos(y).
   * @return the value of cos(y) .
   */
  public double getCosY();

  /**
   * Returns the value of sin(x).
   * @return the value of sin(x) .
   */
  public double getSinX();

  /**
   * Returns the value of sin(y).
   * @return the value of sin(y) .
   */
  public double getSinY();

  /**
   * Returns the value of tan(x).
   * @return the value of tan(x) .
   */
  public double getTanX();

  /**
   * Returns the value of tan(y).
   * @return the value of tan(y) .
   */
  public double getTanY();


  /**
   * Whether this ILcdPoint equals another Object.
   * @param obj the object to compare to.
   * @return whether the points are equal.
   */
  @Override
  boolean equals(Object obj);

  /**
   * <p>Returns an {@link ILcd2DEditablePoint} from this point.</p>
   * <p>Note that changes on the editable point are not automatically visible in this point.</p>
   *
   * @return A 2D editable version of this point.
   */
  public ILcd2DEditablePoint cloneAs2DEditablePoint();

  /**
   * <p>Returns an {@link ILcd3DEditablePoint} from this point.</p>
   * <p>Note that changes on the editable point are not automatically visible in this point.</p>
   *
   * @return A 3D editable version of this point.
   */
  public ILcd3DEditablePoint cloneAs3DEditablePoint();

}
