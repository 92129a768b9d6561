/*
 * Produces points along a rhumb line between two endpoints on the ellipsoid given at construction.
 * Each initializePath call copies the endpoints and computes the rhumb-line distance and azimuth
 * once. retrievePointAtSFCT then asks the ellipsoid for the point at fraction aS of that distance
 * along that azimuth. An initializePath call must run before intermediate points are requested,
 * because the adjusted start point is null until then.
 */
package com.luciad.internal.view.gxy;

import com.luciad.geodesy.ILcdEllipsoid;
import com.luciad.shape.ILcdPoint;
import com.luciad.shape.ILcdPointList2;
import com.luciad.shape.shape2D.ILcd2DEditablePoint;
import com.luciad.shape.shape2D.TLcdLonLatPoint;
import com.luciad.view.gxy.ILcdParameterizedPath;

public class RhumbLinePath implements InitializablePath {

  private Editable3DLonLatPoint startPoint = new Editable3DLonLatPoint();
  private Editable3DLonLatPoint endPoint = new Editable3DLonLatPoint();
  private TLcdLonLatPoint adjustedStartPoint;
  private ILcdEllipsoid fEllipsoid;
  /**
   * Tolerance in degrees of latitude for treating the start point as lying on a pole.
   */
  private static final double EPSILON = 1e-10;

  private double distance;
  private double azimuth;

  public RhumbLinePath( ILcdEllipsoid aEllipsoid ) {
    fEllipsoid = aEllipsoid;
  }

  public void initializePath( ILcdPoint aP1, ILcdPoint aP2 ) {
    startPoint.move2D( aP1 );
    endPoint.move2D( aP2 );
    computeRhumbParameters( fEllipsoid );
  }

  public void initializePath( ILcdPointList2 aPointList2, int aP1, int aP2 ) {
    aPointList2.getPointSFCT( aP1, startPoint );
    aPointList2.getPointSFCT( aP2, endPoint );
    computeRhumbParameters( fEllipsoid );
  }

  private void computeRhumbParameters( ILcdEllipsoid aEllipsoid ) {
    fEllipsoid = aEllipsoid;
    distance = fEllipsoid.rhumblineDistance( startPoint, endPoint );
    azimuth = fEllipsoid.rhumblineAzimuth2D( startPoint, endPoint );
    // at a pole, start from the end point's longitude
    if ( 90 - Math.abs( startPoint.getLat() ) < EPSILON ) {
      // Every longitude names the same pole, so the end's longitude is used; otherwise the start
      // point itself is shared.
      adjustedStartPoint = new TLcdLonLatPoint( endPoint.getLon(), startPoint.getLat() );
    }
    else {
      adjustedStartPoint = startPoint;
    }
  }

  ////////////////////////////////////////////////////////////////////////////////////////////
  //  ILcdParameterizedPath interface                                                    //
  ////////////////////////////////////////////////////////////////////////////////////////////

  @Override
  public void retrievePointAtSFCT( double aS, ILcd2DEditablePoint aPointSFCT ) {
    if ( aS == 0 ) {
      aPointSFCT.move2D( startPoint );
    }
    else if ( aS == 1 ) {
      aPointSFCT.move2D( endPoint );
    }
    else {
      // With a distance of 1000, aS = 0.5 gives the point 500 along the cached azimuth.
      fEllipsoid.rhumblinePointSFCT( adjustedStartPoint, aS * distance, azimuth, aPointSFCT );
    }
  }
}
