package com.luciad.reference;

import com.luciad.shape.ILcdPoint;

/**
 * <p> Defines a coordinate reference, using Cartesian coordinates in combination with
 * an ILcdGeodeticDatum and an origin. The origin
 * defines a point that will be the origin of the cartesian coordinate system.</p>
 *
 * <p>'Topocentric' means that all cartesian vectors are tangential to the
 * ellipsoid surface at a specific lat/lon.</p>
 */
public interface ILcdTopocentricReference extends ILcdGeoReference {

  /**
   * Returns the origin point in the model space. Do not change this point, if
   * you do so, use a clone.
   * @return The origin.
   */
  public ILcdPoint getOrigin();

}
