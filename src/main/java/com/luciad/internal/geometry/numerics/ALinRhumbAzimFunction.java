package com.luciad.internal.geometry.numerics;

import com.luciad.geodesy.ILcdEllipsoid;
import com.luciad.shape.ILcdPoint;

/**
 * A function of a line segment and its azimuth, where the segment is on the reference ellipsoid
 * and the movement along the segment follows the rhumb line.
 */
public abstract class ALinRhumbAzimFunction extends ALinLonLatAzimFunction {

  private double rhumbDistance;
  private double rhumbAzimuth;

  /**
   * Constructor.
   * @param aEllipsoid a reference ellipsoid
   * @param aP1 initial point of a segment
   * @param aP2 final point of a segment
   */
  public ALinRhumbAzimFunction(ILcdEllipsoid aEllipsoid, ILcdPoint aP1, ILcdPoint aP2) {
    super(aEllipsoid, aP1, aP2);
    // Distance and azimuth are computed once here; every later update steps along this fixed rhumb
    // line.
    rhumbDistance = fEllipsoid.rhumblineDistance(aP1, aP2);
    rhumbAzimuth = fEllipsoid.rhumblineAzimuth2D(aP1, aP2);
  }

  @Override
  public void updatePoint(TLinLonLatAzimFunctionHandle aHandle, double aS) {
    // aS is the fraction of the full rhumb distance from fP1: 0 is fP1, 1 reaches fP2.
    fEllipsoid.rhumblinePointSFCT(fP1, aS*rhumbDistance, rhumbAzimuth, aHandle.getPoint());
  }
 }
