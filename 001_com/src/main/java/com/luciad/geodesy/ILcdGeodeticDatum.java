package com.luciad.geodesy;

import com.luciad.shape.ILcdPoint;
import com.luciad.shape.shape3D.ILcd3DEditablePoint;

import java.io.Serializable;

/**
 * This interface represents a geodetic datum described by an ellipsoid and
 * conversions between datum and reference geocentric coordinates.
 *
 */
public interface ILcdGeodeticDatum extends Serializable {

  /**
   * equals is redeclared here so comparing datums is part of this interface's contract. A datum
   * obtained by deserialization or clone is a separate instance, so only equals can match it with
   * its source. equals2D is a separate and possibly looser comparison. Implementations that
   * override equals must also override hashCode to keep hashed collections working.
   */
  @Override
  public boolean equals(Object other);

  /**
   * Returns <code>true</code> if this geodetic datum is equal to the given geodetic datum
   * in 2D.
   *
   * @param aGeodeticDatum2D the other datum to compare.
   *
   * @return <code>true</code> if this datum is equal to the given datum, <code>false</code> otherwise.
   */
  public boolean equals2D(Object aGeodeticDatum2D);
  
  /**
   * Get the name of the geodetic datum.
   *
   * @return The name of the geodetic datum.
   */
  public String getName();

  /**
   * Returns the ellipsoid associated with this geodetic datum.
   *
   * @return the ellipsoid associated with this geodetic datum.
   */
  public ILcdEllipsoid getEllipsoid();

  /**
   * Returns the height at the supplied coordinates.
   *
   * @param aLongitude The longitude.
   * @param aLatitude The latitude.
   * @return The height at the supplied coordinates.
   */
  public double getHeight( double aLongitude, double aLatitude );

  /**
   * Returns whether or not this datum has non zero heights.
   * @return whether or not this datum has non zero heights.
   */
  public boolean hasNonZeroHeights();

  /**
   * Converts the given datum geocentric coordinates into reference
   * geocentric coordinates.
   *
   * @param aDatum2D the given datum geocentric coordinates.
   * @param aReference2D the resulting reference geocentric coordinates.
   */
  public void datum2refGeocSFCT(ILcdPoint aDatum2D, ILcd3DEditablePoint aReference2D);

  /**
   * Converts the given reference geocentric coordinates into datum
   * geocentric coordinates.
   *
   * @param aReference2D the given reference geocentric coordinates.
   * @param aDatum2D        the resulting datum geocentric coordinates.
   */
  public void ref2datumGeocSFCT(ILcdPoint aReference2D, ILcd3DEditablePoint aDatum2D);

  /**
   * Computes geodetic coordinates from geocentric coordinates.
   *
   * @param aGeocentric2D   a point in 3D Geocentric coordinates mode.
   * @param aLlh  the computed point in 3D Longitude/Latitude/Height coordinates mode.
   */
  public void geoc2llhSFCT (ILcdPoint aGeocentric2D, ILcd3DEditablePoint aLlh);

  /**
   * Computes geocentric coordinates from geodetic coordinates.
   *
   * @param aLlh  a point in 3D Longitude/Latitude/Height mode.
   * @param aGeocentric2D     the computed point in 3D Geocentric coordinates mode.
   */
  public void llh2geocSFCT (ILcdPoint aLlh, ILcd3DEditablePoint aGeocentric2D);

  /**
   * Returns a clone of this geodetic datum.
   * @return a clone of this geodetic datum.
   */
  public Object clone();
}
