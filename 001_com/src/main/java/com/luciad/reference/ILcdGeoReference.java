package com.luciad.reference;

import com.luciad.geodesy.ILcdGeodeticDatum;
import com.luciad.util.ILcdCloneable;

/**
 * <p>
 * Represents a geographical reference system, a combination of a coordinate system and a reference surface.
 * A <code>ILcdGeoReference</code> relates a model to a particular 3D coordinate system for the earth.
 * </p>
 * <p>
 * Each geographic reference system is based on a geodetic datum. This is the base reference surface for the coordinate system.
 * </p>
 * <p>
 * The coordinate type determines the way in which coordinates are specified, for example:
 * </p>
 * <ul>
 *   <li><code>0</code> - geocentric coordinates, specified as a 3D Cartesian coordinate system for the earth.
 *   <li><code>1</code> - geodetic coordinates, specified as longitude, geodetic latitude, and height.
 * </ul>
 */
public interface ILcdGeoReference extends ILcdCloneable {

  /**
   * Returns the <code>ILcdGeodeticDatum</code> on which this geographic reference system is based.
   * @return the <code>ILcdGeodeticDatum</code> on which this geographic reference system is based.
   */
  ILcdGeodeticDatum getGeodeticDatum();

  /**
   * Returns the coordinate type for this geographic reference system.
   * @return the coordinate type.
   **/
  int getCoordinateType();
}
