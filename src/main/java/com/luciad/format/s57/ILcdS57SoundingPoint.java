package com.luciad.format.s57;

/**
 * <p>
 * Sounding points are S-57 objects with a sounding value.
 * </p>
 *
 */
public interface ILcdS57SoundingPoint extends ILcdS57Object {

  /**
   * Returns the sounding value of the object.
   *
   * @return the sounding value of the object.
   */
  public double getSoundingValue();

}
