package com.luciad.util;

/**
 * Representation of a mutable <code>Attitude</code>.
 */
public interface MutableAttitude extends MutableOriented, Attitude {

  /**
   * Sets the pitch angle to the given value.
   *
   * @param aA pitch angle
   */
  public void setPitch(double aA);

  /**
   * Sets the roll angle to the given value.
   *
   * @param aR roll angle
   */
  public void setRoll(double aR);

}
