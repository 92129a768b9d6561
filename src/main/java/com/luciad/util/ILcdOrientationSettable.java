package com.luciad.util;

/**
 * This interface allows setting the orientation angle of an object.
 * <code>getOrientation</code> returns the orientation angle for this object.
 *
 * @see ILcdOriented
 */
public interface ILcdOrientationSettable extends ILcdOriented {

  /**
   * Sets the orientation angle.
   * The unit is determined by the object.
   *
   * @param aOrientation orientation angle of this ILcdOrientationSettable.
   *
   * @see ILcdOriented
   */
  public void setOrientation(double aOrientation);

}
