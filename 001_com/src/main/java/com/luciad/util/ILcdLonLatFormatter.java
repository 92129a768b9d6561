package com.luciad.util;

/**
 * A formatter that converts longitude and latitude values to a string
 * notation.
 *
 */
public interface ILcdLonLatFormatter {

  /**
   * Returns the string representation in for example an editor used to enter
   * longitudes.
   *
   * @param aLon the value to format
   * @return the value as a string
   */
  public String formatLon( double aLon );

  /**
   * Returns the string representation in for example an editor used to enter latitudes.
   *
   * @param aLat the value to format
   * @return the value as a string
   */
  public String formatLat( double aLat );
}
