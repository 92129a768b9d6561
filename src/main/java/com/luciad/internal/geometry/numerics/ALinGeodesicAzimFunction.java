package com.luciad.internal.geometry.numerics;

import com.luciad.geodesy.ILcdEllipsoid;
import com.luciad.shape.ILcdPoint;

/**
 * A function of a line segment and its azimuth, where the segment is on the reference ellipsoid
 * and the movement along the segment follows the geodesic.
 */
public abstract class ALinGeodesicAzimFunction extends ALinLonLatAzimFunction {

  /**
   * Constructor.
   * @param aEllipsoid a reference ellipsoid
   * @param aP1 initial point of a segment
   * @param aP2 final point of a segment
   */
  public ALinGeodesicAzimFunction(ILcdEllipsoid aEllipsoid, ILcdPoint aP1, ILcdPoint aP2) {
    super(aEllipsoid, aP1, aP2);
  }

  @Override
  public void updatePoint(final TLinLonLatAzimFunctionHandle aHandle, double aS) {
    // aS runs along the geodesic from fP1 to fP2; the point is written into the handle in place.
    fEllipsoid.geodesicPointSFCT(fP1, fP2, aS, aHandle.getPoint());
  }
}
