package com.luciad.internal.geometry.numerics;

import com.luciad.geodesy.ILcdEllipsoid;
import com.luciad.shape.ILcdPoint;

/**
 * A function of a line segment, where the segment is on the reference ellipsoid and the movement along the segment
 * follows the geodesic.
 */
public abstract class ALinGeodesicFunction extends ALinLonLatFunction {

  /**
   * Constructor.
   * @param aEllipsoid a reference ellipsoid
   * @param aP1 initial point of a segment
   * @param aP2 final point of a segment
   */
  public ALinGeodesicFunction(ILcdEllipsoid aEllipsoid, ILcdPoint aP1, ILcdPoint aP2) {
    super(aEllipsoid, aP1, aP2);
  }

  @Override
  public void updatePoint(TLinLonLatFunctionHandle aHandle, double aS) {
    // Moves the handle's point along the geodesic from fP1 to fP2 at parameter aS, overwriting it.
    fEllipsoid.geodesicPointSFCT(fP1, fP2, aS, aHandle.getPoint());
  }
}
