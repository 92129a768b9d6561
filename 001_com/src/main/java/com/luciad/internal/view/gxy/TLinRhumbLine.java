/*
 * Interpolates between two points along a rhumb line of the given ellipsoid. Each initializePath
 * overload copies the endpoints, then computes the rhumb distance, the azimuth and a pivot point.
 * retrievePointAtSFCT moves aS times that distance from the pivot along the fixed azimuth. At aS 0
 * and 1 it returns the stored endpoints exactly. initializePath must run before any retrieval.
 */
package com.luciad.internal.view.gxy;

import com.luciad.geodesy.ILcdEllipsoid;
import com.luciad.shape.ILcdPoint;
import com.luciad.shape.ILcdPointList2;
import com.luciad.shape.shape2D.ILcd2DEditablePoint;
import com.luciad.shape.shape2D.TLcdLonLatPoint;

public class TLinRhumbLine implements InitializablePath {

  private MutablePoint2D startPoint = new MutablePoint2D();
  private MutablePoint2D endPoint = new MutablePoint2D();
  /**
   * The origin of every intermediate point: either the start point itself or a copy of it carrying
   * the end point's longitude.
   */
  private TLcdLonLatPoint pivotPoint;
  private ILcdEllipsoid fEllipsoid;
  private double distance;
  private double azimuth;

  public TLinRhumbLine(ILcdEllipsoid aEllipsoid) {
    fEllipsoid = aEllipsoid;
  }

  @Override
  public void initializePath(ILcdPoint aP1, ILcdPoint aP2) {
    startPoint.move2D(aP1);
    endPoint.move2D(aP2);
    initializeRhumbLine(fEllipsoid);
  }

  @Override
  public void initializePath(ILcdPointList2 aPointList2, int aP1, int aP2) {
    aPointList2.getPointSFCT(aP1, startPoint);
    aPointList2.getPointSFCT(aP2, endPoint);
    initializeRhumbLine(fEllipsoid);
  }

  private void initializeRhumbLine(ILcdEllipsoid aEllipsoid) {
    fEllipsoid = aEllipsoid;
    distance = fEllipsoid.rhumblineDistance(startPoint, endPoint);
    azimuth = fEllipsoid.rhumblineAzimuth2D(startPoint, endPoint);
    // At a pole the start longitude is arbitrary, so take the end point's longitude instead
    if (90 - Math.abs(startPoint.getLat()) < 1e-10) {
      pivotPoint = new TLcdLonLatPoint(endPoint.getLon(), startPoint.getLat());
    } else {
      pivotPoint = startPoint;
    }
  }

  @Override
  public void retrievePointAtSFCT(double aS, ILcd2DEditablePoint aPointSFCT) {
    if (aS == 0) {
      aPointSFCT.move2D(startPoint);
    } else if (aS == 1) {
      aPointSFCT.move2D(endPoint);
    } else {
      // Starting from the pivot rather than startPoint means a polar start still heads out along
      // the end point's meridian.
      fEllipsoid.rhumblinePointSFCT(pivotPoint, aS * distance, azimuth, aPointSFCT);
    }
  }
}
