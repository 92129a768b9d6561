package com.luciad.reference;

import com.luciad.geodesy.ILcdGeodeticDatum;

/**
 * <p>Interface as part of the TLcd-reference mechaniemen. Do not implement
 * this interface directly, but implement the sub interface, e.g.
 * ILcdGeodeticReference, ILcdGridReference or ILcdGeocenticReference */
public interface ILcdGeoReference {

  /**
   * Constant that indicate that a
   * model reference is set in geocentric coordinates.
   */  public static final int CARTESIAN = 0;


  /**
   * Constant that indicate that a
   * model reference is set in terms of geographic coordinates.
   */  public static final int GEODETIC = 1;


  /**
   * Returns the geodetic datum. Only for reference,
   * do not clone!
   */  public ILcdGeodeticDatum getGeodeticDatum();


  /**
   * Returns the coordinate type of the reference. Must be one of
   * GEODETIC or CARTESIAN.
   */  public int getCoordinateType();

  /**
   * Redeclared public so callers can clone through the interface without casting.
   */
  public Object clone();
    
}
