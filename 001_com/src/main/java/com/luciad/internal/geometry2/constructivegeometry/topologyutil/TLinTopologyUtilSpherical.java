/*
 * Specializes the ellipsoidal topology util for a sphere. Closest-point and point-on-segment tests
 * call sphere routines, with rhumb lines on a sphere whose radius fRadius is the ellipsoid's
 * semi-major axis. Containment is left to each shape's own contains2D. Everything else, such as
 * degree tolerances from the auxiliary radius and segment intersection, is inherited. createSphere
 * also builds the unit sphere that the parent's getAngle uses.
 */
package com.luciad.internal.geometry2.constructivegeometry.topologyutil;

import com.luciad.geodesy.ILcdEllipsoid;
import com.luciad.geodesy.TLcdEllipsoid;
import com.luciad.geodesy.TLcdSphereRhumblineUtil;
import com.luciad.geodesy.TLcdSphereUtil;
import com.luciad.shape.ILcdPoint;
import com.luciad.shape.ILcdShape;
import com.luciad.shape.shape2D.ILcd2DEditablePoint;
import com.luciad.shape.shape2D.TLcdLonLatPoint;

/**
 * Topology util implementation for spherical context.
 */
public class TLinTopologyUtilSpherical extends TLinTopologyUtilEllipsoidal {

  public TLinTopologyUtilSpherical( ILcdEllipsoid aEllipsoid, double aToleranceEqualPoints ) {
    super( aEllipsoid, aToleranceEqualPoints );
    // Set after super because the parent constructor must run first. Inherited code never reads
    // fRadius.
    fRadius = aEllipsoid.getA();
  }

  private final double fRadius;

  static ILcdEllipsoid createSphere( double aRadius ) {
    // Equal semi-axes make the ellipsoid a sphere of the given radius.
    TLcdEllipsoid result = new TLcdEllipsoid();
    result.initializeAB( aRadius, aRadius );
    return result;
  }

  ////////////////////////////////////////////////////////////////////////////////////////////////////////////////////
  //                                                                                                                //
  // Implementation of specialities for Sphere                                                                      //
  //                                                                                                                //
  ////////////////////////////////////////////////////////////////////////////////////////////////////////////////////
  @Override
  public double closestPointOnLineSegment( ILcdPoint aP1, ILcdPoint aP2, ILcdPoint aPoint, ILcd2DEditablePoint aClosestPointSFCT, String aInterpolation ) {
    if ( "rhumb".equals( aInterpolation ) ) {
      // The rhumb branch uses the semi-major axis of the given ellipsoid as the sphere radius.
      // The search is asked for a quarter of the tolerance so its error stays
      // below the final comparison.
      return TLcdSphereRhumblineUtil.closestPointOnRhumblineGeodesic( aP1, aP2, aPoint, fRadius, 0.0, getToleranceEqualPoints() / 4.0, aClosestPointSFCT );
    } else {
      // The geodesic branch passes neither a radius nor a tolerance to the sphere routine.
      return TLcdSphereUtil.closestPointOnGeodesic( aP1, aP2, aPoint, aClosestPointSFCT );
    }
  }

  @Override
  public boolean isPointOnLineSegment( ILcdPoint aP1, ILcdPoint aP2, ILcdPoint aPoint, String aInterpolation ) {
    double dist;
    if ( "rhumb".equals( aInterpolation ) ) {
      // Unlike closestPointOnLineSegment, the rhumb branch here calls closestPointOnRhumbline
      // rather than closestPointOnRhumblineGeodesic.
      dist = TLcdSphereRhumblineUtil.closestPointOnRhumbline( aP1, aP2, aPoint, fRadius, 0.0, getToleranceEqualPoints() / 4.0, new TLcdLonLatPoint() );
    } else {
      dist = TLcdSphereUtil.closestPointOnGeodesic( aP1, aP2, aPoint, new TLcdLonLatPoint() );
    }
    return dist < getToleranceEqualPoints();
  }


  @Override
  public boolean contains2D( ILcdShape aShape, ILcdPoint aPoint )
  {
    // Overrides the parent's polygon dispatch: every shape, polygons included, decides containment
    // through its own contains2D.
    return aShape.contains2D( aPoint );
  }
}
