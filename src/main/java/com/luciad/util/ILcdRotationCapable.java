package com.luciad.util;

/**
 * Provides functionality that can set a rotation angle to an object
 * that supports rotation.
 */
public interface ILcdRotationCapable {

  /**
   * Sets the rotation angle of this Object.
   *
   * @param aRotation the angle in radians to rotate this object.
   */
  public void setRotation(double aRotation);

  /**
   * Sets the rotation angle of this Object.
   *
   * @param aRotation the angle in radians to rotate this object.
   * @param aFireEvent true when event should be fired, false otherwise.
   */
  public void setRotation(double aRotation, boolean aFireEvent);

  /**
   * Used to get the rotation angle.
   *
   * @return the rotation angle in radians.
   */
  public double getRotation();

}
