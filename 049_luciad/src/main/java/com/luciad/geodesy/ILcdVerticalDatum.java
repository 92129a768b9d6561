package com.luciad.geodesy;

import java.io.Serializable;

/**
 * This interface defines the behavior needed from a vertical datum.
 */
public interface ILcdVerticalDatum extends Serializable {

  /**
   * Compute the geoid height, or height of mean sea level (MSL), for the given geographic latitude and longitude.
   * @param aLatitude  the latitude
   * @param aLongitude the longitude
   * @return the geoid height.
   */
  double geoidHeight(double aLatitude, double aLongitude);

  /**
   * A descriptive name for the vertical datum.
   *
   * @return the name.
   */
  public String getName();

  /**
   * Indicates if this object is equivalent to anObject.
   *
   * @param anObject The object to compare.
   * @return {@code true} if the argument is equivalent to this object, {@code false} otherwise.
   */
  public boolean equals( Object anObject );
}
