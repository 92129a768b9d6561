package com.luciad.transformation;

import com.luciad.geodesy.Ellipsoid;
import com.luciad.shape.ILcdPoint;
import com.luciad.shape.shape3D.EditablePoint3D;

import java.io.Serializable;

/**
 * A helper interface for conversions between several coordinate systems
 * that are all based on an ellipsoid.
 */
public interface EllipsoidalCoordinateConverter extends Serializable {

  /**
   * Returns the origin used by this converter.
   */
  public ILcdPoint getOrigin();

  /**
   * Returns the ellipsoid underlying all coordinate systems used by this converter.
   */
  public Ellipsoid getEllipsoid();

  /**
   * Converts a geodetic coordinate to a geocentric coordinate.
   */
  public void toGeocentric(ILcdPoint aGeodeticPoint, EditablePoint3D aGeocentricPoint);

  /**
   * Converts a geocentric coordinate to a geodetic coordinate.
   */
  public void fromGeocentric(ILcdPoint aGeocentricPoint, EditablePoint3D aGeodeticPoint);

  /**
   * Converts a geodetic coordinate to a topocentric coordinate, relative to the origin stored in
   * this converter.
   */
  public void toTopocentric(ILcdPoint aGeodeticPoint, EditablePoint3D aTopocentricPoint);

  /**
   * Converts a topocentric coordinate relative to the origin stored in this converter, to
   * a geodetic coordinate.
   */
  public void fromTopocentric(ILcdPoint aTopocentricPoint, EditablePoint3D aGeodeticPoint);
}
