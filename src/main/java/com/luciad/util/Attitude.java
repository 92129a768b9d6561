package com.luciad.util;

/**
 * Representation of an attitude: an orientation that also has a pitch and a roll.
 */
public interface Attitude extends ILcdOriented {

  /**
   * Returns the pitch angle.
   *
   * @return the pitch angle
   */
  public double getPitch();

  /**
   * Returns the roll angle.
   *
   * @return the roll angle
   */
  public double getRoll();

}
