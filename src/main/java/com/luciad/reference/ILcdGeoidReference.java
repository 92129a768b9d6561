package com.luciad.reference;

import com.luciad.geodesy.ILcdVerticalDatum;

/**
 * <p>
 * Defines a reference using geographic coordinates in combination with an
 * <code>ILcdVerticalDatum</code> to define a mean sea level Z coordinate.
 * </p>
 */
public interface ILcdGeoidReference extends ILcdGeoReference {

  /**
   * Return the vertical datum of this geoid reference. The returned model can not be changed.
   */
  public ILcdVerticalDatum getVerticalDatum();
}
