package com.luciad.util;

/**
 * This interface allows setting the roll and pitch angles of an
 * <code>ILcd3DOriented</code> implementation.
 *
 * @see ILcd3DOriented
 */
public interface ILcd3DOrientationSettable extends ILcd3DOriented, ILcdOrientationSettable {
  /**
   * Sets the pitch angle of this <code>ILcd3DOriented</code> object with respect to the
   * horizontal plane.
   *
   * @param aPitch    the pitch angle, in radians.
   */
  void setPitch(double aPitch);

  /**
   * Sets the roll angle of this <code>ILcd3DOriented</code> object.
   * <p/>
   * The roll is the rotation around the heading direction line, which passes through
   * the center of the object and extends in its heading direction. This is the rotation
   * that an airplane pilot uses to steer to left or right, hence it is also referred to
   * as the 'bank' rotation.
   *
   * @param aRoll    the roll angle, in radians.
   */
  void setRoll(double aRoll);
}
