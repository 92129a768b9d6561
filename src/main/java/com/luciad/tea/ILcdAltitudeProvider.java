package com.luciad.tea;

import com.luciad.reference.ILcdGeoReference;
import com.luciad.shape.ILcdPoint;

/**
 * The terrain-analysis module's altitude provider, written from what the Lucy terrain analysis
 * add-ons call: gives the altitude at a point.
 */
public interface ILcdAltitudeProvider {

  /**
   * Returns the altitude in meters at the given point.
   *
   * @param aPoint     the point
   * @param aReference the reference the point is expressed in
   */
  double retrieveAltitudeAt(ILcdPoint aPoint, ILcdGeoReference aReference);

  /**
   * Returns the mode in which the altitudes of this provider are expressed.
   */
  TLcdCoverageAltitudeMode getAltitudeMode();

  /**
   * Returns the descriptor that tells which altitudes this provider returns are special values
   * (such as an unknown altitude) rather than altitudes.
   */
  TLcdAltitudeDescriptor getAltitudeDescriptor();
}
