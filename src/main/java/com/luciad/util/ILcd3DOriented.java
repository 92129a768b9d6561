package com.luciad.util;

/**
 * This interface allows querying the roll and pitch angles of an object,
 * besides having it supply an orientation angle, as defined by the
 * <code>ILcdOriented</code> interface.
 *
 * @see ILcdOriented
 * @see ILcd3DOrientationSettable
 */
public interface ILcd3DOriented extends ILcdOriented {
  /**
   * Returns the pitch angle of this <code>ILcd3DOriented</code> object with respect to the
   * horizontal plane.
   * <p/>
   * A positive pitch means that the object points upwards, while a negative pitch means that
   * it points downwards.
   *
   * @return the pitch angle, in radians.
   */
  double getPitch();

  /**
   * Returns the roll angle of this <code>ILcd3DOriented</code> object.
   * <p/>
   * The roll is the rotation around the heading direction line, which passes through
   * the center of the object and extends in its heading direction. This is the rotation
   * that an airplane pilot uses to steer to left or right, hence it is also referred to
   * as the 'bank' rotation.
   *
   * @return the roll angle, in radians.
   */
  double getRoll();
}
