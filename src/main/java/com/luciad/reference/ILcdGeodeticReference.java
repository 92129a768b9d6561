package com.luciad.reference;

/**
 * <p> Defines a coordinate reference, using geographic coordinates in combination with an
 * ILcdGeodeticDatum.</p>
 */
public interface ILcdGeodeticReference extends ILcdGeoReference {

  /**
   * Narrows nothing, but keeps clone() public for callers holding only this interface.
   */
  public Object clone();

}
