/*
 * Specializes the ellipsoidal utility for a sphere of a given radius, built as an ellipsoid with
 * equal semi-axes. Closest-point, distance and on-segment tests call spherical routines, and
 * containment always uses the shape's own test.
 */
package com.luciad.internal.geometry2.constructivegeometry.topologyutil;

import com.luciad.geodesy.ILcdEllipsoid;
import com.luciad.geodesy.TLcdEllipsoid;
import com.luciad.geodesy.TLcdSphereUtil;
import com.luciad.shape.ILcdPoint;
import com.luciad.shape.ILcdShape;
import com.luciad.shape.shape2D.ILcd2DEditablePoint;
import com.luciad.shape.shape2D.TLcdLonLatPoint;

/**
 * Topology utility using Lon/Lat coordinates on a sphere.
 *
 */
public class TLinTopologyUtilSpherical extends TLinTopologyUtilEllipsoidal{

  
  //helper method
  static ILcdEllipsoid createSphere(double aRadius){
    TLcdEllipsoid result = new TLcdEllipsoid();
    // Equal semi-axes make the ellipsoid a sphere. The parent also calls this with radius 1 for
    // its azimuth sphere.
    result.initializeAB(aRadius, aRadius);
    return result;
  }
  
  public TLinTopologyUtilSpherical(double aRadius, double aToleranceEqualPoints) {
    super(createSphere(aRadius), aToleranceEqualPoints);
  }
  
  @Override
  public double closestPointOnLineSegment(ILcdPoint aP1, ILcdPoint aP2, ILcdPoint aPoint, ILcd2DEditablePoint aClosestPointSFCT) {
    // Unlike the parent's ellipsoidal call, the spherical routine takes no tolerance-derived
    // argument.
    return TLcdSphereUtil.closestPointOnGeodesic(aP1, aP2, aPoint, aClosestPointSFCT);
  }

  @Override
  public double distancePointLineSegment(ILcdPoint aP1, ILcdPoint aP2, ILcdPoint aPoint) {
    return TLcdSphereUtil.closestPointOnGeodesic(aP1, aP2, aPoint, new TLcdLonLatPoint());
  }
  
  
  @Override
  public boolean isPointOnLineSegment(ILcdPoint aP1, ILcdPoint aP2, ILcdPoint aPoint) {
    double dist = TLcdSphereUtil.closestPointOnGeodesic(aP1, aP2, aPoint, new TLcdLonLatPoint());
    // A point counts as on the segment only when its distance is strictly below the tolerance.
    return dist < getToleranceEqualPoints();
  }

  @Override
  public boolean contains2D(ILcdShape aShape, ILcdPoint aPoint) {
    // uses the shape's own containment test, also for polygons
    return aShape.contains2D(aPoint);
  }
 
}
