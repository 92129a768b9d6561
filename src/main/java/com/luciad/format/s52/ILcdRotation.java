package com.luciad.format.s52;

/**
 * <p>
 * A rotation of an angle.
 * </p>
 */
public interface ILcdRotation {

  /**
   * Sets the rotation angle.
   * @param aAngle the rotation angle
   */
  void setRotationAngle( double aAngle );

}
