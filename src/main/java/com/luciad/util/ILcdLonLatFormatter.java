package com.luciad.util;

/**
 * An ILcdLonLatFormatter formats decimal degrees in a human readable format.
 */
public interface ILcdLonLatFormatter {

  /**
   * Formats a decimal longitude value.
   *
   * @param aLon a longitude decimal value.
   * @return the String representation of aLon.
   */
  public String formatLon(double aLon);

  /**
   * Formats a decimal latitude value.
   *
   * @param aLat a latitude decimal value.
   * @return the String representation of aLat.
   */
  public String formatLat(double aLat);

  /**
   * Format both longitude and latitude values during the same call.
   *
   * @param aLon the geodetic longitude value to format.
   * @param aLat the geodetic latitude value to format.
   * @return the formatted text representation of aLon and aLat.
   */
  public String format(double aLon, double aLat);

}
