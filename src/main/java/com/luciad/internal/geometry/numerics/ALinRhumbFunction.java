package com.luciad.internal.geometry.numerics;

import com.luciad.geodesy.ILcdEllipsoid;
import com.luciad.shape.ILcdPoint;

/**
 * A function of a line segment, where the segment is on the reference ellipsoid and the movement along the segment
 * follows the rhumb line.
 */
public abstract class ALinRhumbFunction extends ALinLonLatFunction {

  private double rhumbDistance;
  private double rhumbAzimuth;

  /**
   * Constructor.
   * @param aEllipsoid a reference ellipsoid
   * @param aP1 initial point of a segment
   * @param aP2 final point of a segment
   */
  public ALinRhumbFunction(ILcdEllipsoid aEllipsoid, ILcdPoint aP1, ILcdPoint aP2) {
    super(aEllipsoid, aP1, aP2);
    // Computed once, so each evaluation steps a fraction of the full distance along a constant
    // azimuth.
    rhumbDistance = fEllipsoid.rhumblineDistance(aP1, aP2);
    rhumbAzimuth = fEllipsoid.rhumblineAzimuth2D(aP1, aP2);
  }

  @Override
  public void updatePoint(TLinLonLatFunctionHandle aHandle, double aS) {
    // aS is the fraction of the rhumb distance from fP1: 0.5 is the midpoint along the line.
    fEllipsoid.rhumblinePointSFCT(fP1, aS*rhumbDistance, rhumbAzimuth, aHandle.getPoint());
  }
 }
