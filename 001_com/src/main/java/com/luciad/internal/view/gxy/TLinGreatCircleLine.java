/*
 * Interpolates between two points along a great circle. Either initializePath overload copies the
 * endpoints into reused mutable points, then computes the arc distance and forward azimuth once.
 * retrievePointAtSFCT moves aS times that distance along the fixed azimuth from the start point.
 * An initializePath call must come before retrieval, and each call overwrites the shared state.
 */
package com.luciad.internal.view.gxy;

import com.luciad.geodesy.ILcdEllipsoid;
import com.luciad.geodesy.TLcdSphereUtil;
import com.luciad.shape.ILcdPoint;
import com.luciad.shape.ILcdPointList2;
import com.luciad.shape.shape2D.ILcd2DEditablePoint;

public class TLinGreatCircleLine implements InitializablePath {

  private MutablePoint2D startPoint = new MutablePoint2D();
  private MutablePoint2D endPoint = new MutablePoint2D();
  private ILcdEllipsoid fEllipsoid;
  private double distance;
  private double azimuth;

  public TLinGreatCircleLine(ILcdEllipsoid aEllipsoid) {
    fEllipsoid = aEllipsoid;
  }

  @Override
  public void initializePath(ILcdPoint aP1, ILcdPoint aP2) {
    startPoint.move2D(aP1);
    endPoint.move2D(aP2);
    initializeGreatCircle(fEllipsoid);
  }

  @Override
  public void initializePath(ILcdPointList2 aPointList2, int aP1, int aP2) {
    aPointList2.getPointSFCT(aP1, startPoint);
    aPointList2.getPointSFCT(aP2, endPoint);
    initializeGreatCircle(fEllipsoid);
  }

  @Override
  public void retrievePointAtSFCT(double aS, ILcd2DEditablePoint aPointSFCT) {
    // At aS 0 and 1 the stored endpoints are copied directly instead of recomputed, so the ends
    // match the inputs exactly.
    if (aS == 0) {
      aPointSFCT.move2D(startPoint);
    } else if (aS == 1) {
      aPointSFCT.move2D(endPoint);
    } else {
      TLcdSphereUtil.greatCirclePointSFCT(startPoint, aS * distance, azimuth, aPointSFCT);
    }
  }

  private void initializeGreatCircle(ILcdEllipsoid aEllipsoid) {
    fEllipsoid = aEllipsoid;
    // Both values depend only on the two endpoints, so they are computed once per path and reused
    // for every retrieved point.
    distance = TLcdSphereUtil.greatCircleDistance(startPoint, endPoint);
    azimuth = TLcdSphereUtil.forwardAzimuth2D(startPoint, endPoint) * 57.29577951308232;
  }
}
