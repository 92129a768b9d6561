package com.luciad.util;

/**
 * This interface defines the supported methods for an object to be oriented.
 * It only supplies the orientation angle; setting it is done through
 * <code>ILcdOrientationSettable</code>.
 * <p/>
 * The orientation is the horizontal angle of the object with respect to north.
 *
 * @see ILcdOrientationSettable
 */
public interface ILcdOriented {

  /**
   * Returns the orientation angle for this object.
   * The unit is determined by the object.
   *
   * @return the orientation angle for this object.
   */
  public double getOrientation();
}
