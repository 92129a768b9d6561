package com.luciad.geometry.cartesian;

import java.io.Serializable;

/**
 * The definition of a set of rotation angles from the Source coordinate system
 * to the Formatted Coordinate System Target (FCST).
 */
public interface ILcdXYZRotation extends Serializable {

  /*
   * Returns the angle around the X axis, in degrees.
   */

  public double getAlpha();

  /*
   * Returns the angle around the Y axis, in degrees.
   */

  public double getBeta();

  /*
   * Returns the angle around the Z axis, in degrees.
   */

  public double getGamma();
}
