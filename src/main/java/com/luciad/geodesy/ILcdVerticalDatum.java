package com.luciad.geodesy;

import java.io.Serializable;

/**
 * This interface represents a vertical datum description,
 * which provides the geoid height at a location.
 *
 */
public interface ILcdVerticalDatum extends Serializable{

  /**
   * Deserialized vertical datums are new instances, so they can only be matched through equals.
   */
  @Override
  public boolean equals(Object obj);
  
  /**
   * Returns the geoid height at the supplied coordinates.
   * @param aLongitude The longitude.
   * @param aLatitude The latitude.
   * @return The geoid height at the supplied coordinates.
   */
  public double geoidHeight(double aLongitude, double aLatitude);


}
