/*
 * Represents the geodesic between two points on an ellipsoid as a parameterized path. Each
 * initializePath call copies the two end points and caches the geodesic distance and forward
 * azimuth between them. retrievePointAtSFCT then walks a fraction of that distance along the
 * azimuth from the start point, so a path must be initialized before points are retrieved.
 */
package com.luciad.internal.view.gxy;

import com.luciad.geodesy.ILcdEllipsoid;
import com.luciad.geodesy.TLcdEllipsoidUtil;
import com.luciad.shape.ILcdPoint;
import com.luciad.shape.ILcdPointList2;
import com.luciad.shape.shape2D.ILcd2DEditablePoint;

public class TLinGeodesic implements InitializablePath {

  private MutablePoint2D startPoint = new MutablePoint2D();
  private MutablePoint2D endPoint = new MutablePoint2D();
  private ILcdEllipsoid fEllipsoid;
  private double distance;
  private double forwardAzimuth;

  public TLinGeodesic(ILcdEllipsoid aEllipsoid) {
    fEllipsoid = aEllipsoid;
  }

  public TLinGeodesic(ILcdPoint aP1, ILcdPoint aP2, ILcdEllipsoid aEllipsoid) {
    startPoint.move2D(aP1);
    endPoint.move2D(aP2);
    computeDistanceAndAzimuth(aEllipsoid);
  }

  @Override
  public void initializePath(ILcdPoint aP1, ILcdPoint aP2) {
    startPoint.move2D(aP1);
    endPoint.move2D(aP2);
    computeDistanceAndAzimuth(fEllipsoid);
  }

  @Override
  public void initializePath(ILcdPointList2 aPointList2, int aP1, int aP2) {
    aPointList2.getPointSFCT(aP1, startPoint);
    aPointList2.getPointSFCT(aP2, endPoint);
    computeDistanceAndAzimuth(fEllipsoid);
  }

  @Override
  public void retrievePointAtSFCT(double aS, ILcd2DEditablePoint aPointSFCT) {
    // Fractions 0 and 1 return copies of the stored end points, so the path ends exactly on its
    // input points.
    if (aS == 0) {
      aPointSFCT.move2D(startPoint);
    } else if (aS == 1) {
      aPointSFCT.move2D(endPoint);
    } else {
      // For example, s = 0.25 gives the point a quarter of the geodesic distance from the start,
      // along the initial azimuth.
      fEllipsoid.geodesicPointSFCT(startPoint, aS * distance, forwardAzimuth, aPointSFCT);
    }
  }

  private void computeDistanceAndAzimuth(ILcdEllipsoid aEllipsoid) {
    // Storing the ellipsoid here is what sets fEllipsoid for the two-point constructor.
    fEllipsoid = aEllipsoid;
    double[] distanceAndAzimuth = new double[2];
    TLcdEllipsoidUtil.geodesicDistanceAndForwardAzimuth(startPoint, endPoint, fEllipsoid, distanceAndAzimuth);
    distance = distanceAndAzimuth[0];
    // The factor turns the second result from radians to degrees before it is cached and passed to
    // geodesicPointSFCT.
    forwardAzimuth = distanceAndAzimuth[1] * (180.0 / Math.PI);
  }
}
