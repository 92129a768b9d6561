/*
 * Represents a geodesic between two points on an ellipsoid, parameterized from 0 at the start to 1
 * at the end. Each initialization copies the end points and precomputes the distance and forward
 * azimuth between them. retrievePointAtSFCT then walks that fraction of the distance along the
 * azimuth. Instances are reinitialized in place and reused.
 */
package com.luciad.internal.view.gxy;

import com.luciad.geodesy.ILcdEllipsoid;
import com.luciad.geodesy.TLcdEllipsoidUtil;
import com.luciad.shape.ILcdPoint;
import com.luciad.shape.ILcdPointList2;
import com.luciad.shape.shape2D.ILcd2DEditablePoint;
import com.luciad.view.gxy.ILcdParameterizedPath;

/**
 * ILcdParameterizedPath that represents a Geodesic (also known as Great Circle).
 */
public class TLinGeodesic implements InitializablePath {

  private Editable3DLonLatPoint startPoint = new Editable3DLonLatPoint();
  private Editable3DLonLatPoint endPoint = new Editable3DLonLatPoint();
  private ILcdEllipsoid fEllipsoid;

  private double distance;
  private double azimuth;

  public TLinGeodesic(ILcdEllipsoid aEllipsoid) {
    fEllipsoid = aEllipsoid;
  }

  public TLinGeodesic(ILcdPoint aP1, ILcdPoint aP2, ILcdEllipsoid aEllipsoid) {
    startPoint.move2D(aP1);
    endPoint.move2D(aP2);
    computeDistanceAndAzimuth(aEllipsoid);
  }

  public void initializePath(ILcdPoint aP1, ILcdPoint aP2) {
    startPoint.move2D(aP1);
    endPoint.move2D(aP2);
    computeDistanceAndAzimuth(fEllipsoid);
  }

  public void initializePath(ILcdPointList2 aPointList2, int aP1, int aP2) {
    aPointList2.getPointSFCT(aP1, startPoint);
    aPointList2.getPointSFCT(aP2, endPoint);
    computeDistanceAndAzimuth(fEllipsoid);
  }

  @Override
  public void retrievePointAtSFCT(double aS, ILcd2DEditablePoint aPointSFCT) {
    // The end points are returned exactly. Any other value, for example 0.25 with a distance of
    // 1000, gives the point 250 along the azimuth from the start.
    if (aS == 0) {
      aPointSFCT.move2D(startPoint);
    } else if (aS == 1.0) {
      aPointSFCT.move2D(endPoint);
    } else {
      fEllipsoid.geodesicPointSFCT(startPoint, aS * distance, azimuth, aPointSFCT);
    }
  }

  /**
   * This also stores aEllipsoid, which is how the three-argument constructor sets the ellipsoid.
   * The azimuth is converted to degrees before it is kept.
   */
  private void computeDistanceAndAzimuth(ILcdEllipsoid aEllipsoid) {
    fEllipsoid = aEllipsoid;
    double[] distanceAndAzimuth = new double[2];
    TLcdEllipsoidUtil.geodesicDistanceAndForwardAzimuth(startPoint, endPoint, fEllipsoid, distanceAndAzimuth);
    distance = distanceAndAzimuth[0];
    azimuth = Math.toDegrees(distanceAndAzimuth[1]);
  }
}
