package com.luciad.shape;

/**
 * Defines an object that has altitude limits.
 *
 */
public interface ILcdAltitudeBounded {

  /**
   * Returns the minimum Altitude of the object.
   * @return the minimum Altitude of the object, in the unit given by {@link #unit2Meters()}.
   */
  public double getMinAltitude();

  /**
   * Returns the maximum Altitude of the object.
   * @return the maximum Altitude of the object, in the unit given by {@link #unit2Meters()}.
   */
  public double getMaxAltitude();

  /**
   * Returns the factor to convert this model's unit to meters. Thus, if getMinAltitude()
   * and getMaxAltitude() return 4 when this method returns 1000, the altitude limits
   * were 4000m.
   */
  public double unit2Meters();

}
