package com.luciad.geodesy;

import com.luciad.shape.ILcdPoint;
import com.luciad.shape.ILcdPointList;
import com.luciad.shape.shape2D.ILcd2DEditablePoint;
import com.luciad.shape.shape3D.ILcd3DEditablePoint;

import java.io.Serializable;

/**
 *  This interface defines methods for ellipsoid-based geodesic calculations.
 *
 *  References:
 *  [1] John P. Snyder, Map Projections -- A Working Manual, 1987
 *      U.S. Geological Survey Professional Paper 1395.
 *
 * @see TLcdEllipsoid
 * @see ILcdEllipsoidFactory
 */
public interface ILcdEllipsoid extends Serializable {

  // ALGORITHM MEMBERS

  /**
   * Get the first ellipsoid parameter which is the length of the semi-major
   * axis (= equatorial radius) in meters.
   */
  public double getA();

  /**
   * Get the second ellipsoid parameter which is the length of the semi-minor
   * axis in meters.
   */
  public double getB();

  /**
   * Get the inverse of the flattening, the third and last ellipsoid parameter.
   */
  public double get1OverF();

  /**
   * Get the flattening.
   */
  public double getF();

  /**
   * Get the eccentricity of the ellipsoid. The eccentricity e is a mathematical
   * quantity defined as: e^2 = 1 - b^2/a^2 where b and a are the semi-minor
   * and the semi-major axis respectively ([1], (4-1)).
   *
   * @return the eccentricity of the ellipsoid.
   */
  public double getE();

  /**
   * Get the square of the eccentricity of the ellipsoid.
   */
  public double getE2();

  /**
   * Get the second eccentricity of the ellipsoid squared: e' ^ 2. According to [1],
   * p15, (4-2) this value is defined as:
   * e'^2 = (a^2 - b^2) / b^2.
   *
   * @return the second eccentricity of the ellipsoid squared: e' ^ 2.
   */
  public double getEMinor2();

  /**
   * Ellipsoids are often characterized by their ratio n of the difference and
   * the sum of a and b.
   *
   * @return ratio of the ellipsoid's semi axes
   */
  public double getN();

  /**
   * Tests the ellipsoid whether it is a spherical ellipsoid. In this case
   * the equatorial and polar radius are equal.
   *
   * @return a boolean stating whether the ellipsoid is a sphere or not.
   */
  public boolean isSphere();

  /**
   * Compute, for a given geographic latitude, the radius of curvature in the prime vertical.
   * @param aLatitude the latitude.
   * @see ILcdEllipsoid
   */
  public double radiusVertical(double aLatitude);

  /**
   * Compute the length of the normal in the given azimuth direction, given a geographic
   * latitude.
   *
   * @param aLatitude the latitude in radians.
   * @param aAzimuth the azimuth direction in radians.
   * @return the length of the normal in the given azimuth direction.
   * @see ILcdEllipsoid
   */
  public double radiusVertical(double aLatitude, double aAzimuth);

  /**
   * Computes the radius of curvature of the meridian at the given geographic latitude.
   *
   * @param aLatitude the latitude in radians.
   * @return the radius in meter.
   * @see ILcdEllipsoid
   */
  public double radiusMeridian(double aLatitude);

  /**
   * Computes the radius of curvature at the given geographic latitude in the plane
   * that contains the normal and forms the given azimuth angle with the meridian.
   *
   * @param aLatitude the latitude in radians.
   * @param aAzimuth the azimuth angle between the meridian in latitude point and the desired plane.
   * @return the radius in meters.
   * @see ILcdEllipsoid
   */
  public double radiusMeridian(double aLatitude, double aAzimuth);

  /**
   * Computes the distance along the meridian from the equator to the given
   * geographic latitude.
   * @param aLatitude the latitude in radians.
   * @return the distance found in meter.
   * @see ILcdEllipsoid
   */
  public double meridionalArcDistance(double aLatitude);

  /**
   * Computes the distance between two latitudes along a meridian.
   *
   * @param aFromLatitude start latitude in radians.
   * @param aToLatitude   end latitude in radians.
   * @param aLongitude    value of the longitude for the end points
   * @return the distance found in meters.
   * @see ILcdEllipsoid
   */
  public double meridionalArcDistance(double aFromLatitude, double aToLatitude, double aLongitude);

  /**
   * Computes the length of the geodesic between two ellipsoidal points.
   *
   * @param aFromEPt the starting point, given in geographic coordinates.
   * @param aToEPt the end point, given in geographic coordinates.
   * @return the computed distance in meters.
   * @see ILcdEllipsoid#geodesicPointSFCT(com.luciad.shape.ILcdPoint, double, double, com.luciad.shape.shape2D.ILcd2DEditablePoint)
   */
  public double geodesicDistance(ILcdPoint aFromEPt, ILcdPoint aToEPt);

  /**
   * Same as geodesicDistance(ILcdPoint, ILcdPoint)
   * @param aLatP1 first point's latitude.
   * @param aLonP1 first point's longitude.
   * @param aLatP2 second point's latitude.
   * @param aLonP2 second point's longitude.
   */
  public double geodesicDistance(double aLatP1, double aLonP1, double aLatP2, double aLonP2);

  /**
   * Computes the area of a geodesic polygon.
   *
   * @param aPointArray the ILcdPoint array containing (at least aNumPoints)
   *         the geographic coordinates of the polygon vertices.
   * @param aNumPoints the number of points of the polygon.
   * @return the area in square meters.
   * @see ILcdEllipsoid#geodesicPointSFCT(com.luciad.shape.ILcdPoint, double, double, com.luciad.shape.shape2D.ILcd2DEditablePoint)
   */
  public double geodesicArea(ILcdPoint[] aPointArray, int aNumPoints);

  /**
   * Computes the forward azimuth of the geodesic connecting two ellipsoidal points.
   * The points are given in geographic coordinates.
   *
   * @param aFromEPt the starting point, given in geographic coordinates.
   * @param aToEPt the end point, given in geographic coordinates.
   * @return forward azimuth angle in radians.
   * @see ILcdEllipsoid#geodesicDistance(com.luciad.shape.ILcdPoint, com.luciad.shape.ILcdPoint)
   * @see ILcdEllipsoid#geodesicPointSFCT(com.luciad.shape.ILcdPoint, double, double, com.luciad.shape.shape2D.ILcd2DEditablePoint)
   */
  public double forwardAzimuth2D(ILcdPoint aFromEPt, ILcdPoint aToEPt);

  /**
   * Computes the forward azimuth of the geodesic connecting two ellipsoidal points.
   * The points are given in geographic coordinates.
   *
   * @param aFromLon starting point's longitude.
   * @param aFromLat starting point's latitude.
   * @param aToLon   end point's longitude.
   * @param aToLat   end point's latitude.
   * @return forward azimuth angle in radians.
   */
  public double forwardAzimuth2D(double aFromLon, double aFromLat, double aToLon, double aToLat);

  /**
   * Computes the geographic coordinates (latitude, longitude) of a point
   * which lies at a geodesic distance from a given ellipsoidal point
   * in a given forward azimuth direction.
   *
   * @param aFromEPt the starting point, given in geographic coordinates.
   * @param aDistance geodesic distance in meters.
   * @param aAzimuth forward azimuth angle in degrees.
   * @param aResult New location; given in geographic coordinates.
   * @see ILcdEllipsoid#geodesicDistance(com.luciad.shape.ILcdPoint, com.luciad.shape.ILcdPoint)
   */
  public void geodesicPointSFCT(ILcdPoint aFromEPt, double aDistance, double aAzimuth, ILcd2DEditablePoint aResult);

  /**
   * Computes the geographic coordinates (latitude, longitude) of a point
   * which lies at a given fraction of the geodesic from a given ellipsoidal point
   * to a second point. The
   * starting point is given in geographic coordinates.
   *
   * @param aFromEPt the starting point, given in geographic coordinates.
   * @param aForwardDirectionPt the end point of the geodesic, given in geographic coordinates.
   * @param aFraction the fraction of the geodesic's length from aFromEPt (0 gives aFromEPt, 1 aForwardDirectionPt).
   * @param aEPtNew the point at that fraction of the geodesic from aFromEPt
   *         to aForwardDirectionPt, represented in geo-
   *         graphic coordinates.
   * @see ILcdEllipsoid#geodesicDistance(com.luciad.shape.ILcdPoint, com.luciad.shape.ILcdPoint)
   */
  public void geodesicPointSFCT(ILcdPoint aFromEPt, ILcdPoint aForwardDirectionPt, double aFraction, ILcd2DEditablePoint aEPtNew);

  /**
   * Computes the length of the rhumbline between two geographic points.
   *
   * @param aEPt1 the first point, in geographic coordinates.
   * @param aEPt2 the second point, in geographic coordinates.
   * @return the length of the rhumbline in meters
   */
  public double rhumblineDistance(ILcdPoint aEPt1, ILcdPoint aEPt2);

  /**
   * Compute azimuth of rhumbline between two geographic points.
   *
   * @param aEPt1 starting point of the rhumbline, in geographic coordinates.
   * @param aEPt2 end point of the rhumbline, in geographic coordinates.
   * @return azimuth of the rhumbline, given in radians
   */
  public double rhumblineAzimuth2D(ILcdPoint aEPt1, ILcdPoint aEPt2);

  /**
   * Compute end point of a rhumbline given a starting point, a direction
   * and a rhumbline length.
   *
   * @param aEPt1 starting point of the rhumbline, in geographic coordinates.
   * @param aAzimuth2D direction of the rhumbline, given in radians
   * @param aDistance length of the rhumbline
   * @param aEPtNew the point at which the rhumbline from aEPt1 in
   *         the direction given by aAzimuth2D ends, represented in geo-
   *         graphic coordinates.
   */
  public void rhumblinePointSFCT(ILcdPoint aEPt1, double aAzimuth2D, double aDistance, ILcd2DEditablePoint aEPtNew);

  /**
   * Compute conformal spherical coordinates from geographic coordinates for a given geographic point.
   * @param aEPt point in geographic coordinates.
   * @param aEPtNew conformal spherical latitude, conformal spherical longitude.
   */
  public void conformalSphericalLonLatPointSFCT(ILcdPoint aEPt, ILcd2DEditablePoint aEPtNew);

  /**
   * Compute geographic coordinates from conformal spherical coordinates.
   * @param aEPt conformal spherical latitude, conformal spherical longitude.
   * @param aEPtNew geographic coordinates.
   */
  public void inverseConformalSphericalLonLatPointSFCT(ILcdPoint aEPt, ILcd2DEditablePoint aEPtNew);

  /**
   * Perform geocentric to llh conversion.
   * @param aEPt geocentric coordinates.
   * @param aEPtNew geographic latitude, longitude, height.
   */
  public void geoc2llhSFCT(ILcdPoint aEPt, ILcd3DEditablePoint aEPtNew);

  /**
   * Perform llh to geocentric conversion.
   * @param aEPt geographic latitude, longitude, height.
   * @param aEPtNew geocentric coordinates.
   */
  public void llh2geocSFCT(ILcdPoint aEPt, ILcd3DEditablePoint aEPtNew);

  /**
   * Computes the Euler radius of curvature at the given latitude in the given azimuth direction.
   * @param aLatitude latitude for which the radius is computed.
   * @param aAzimuth azimuth angle between the meridian in latitude point and the desired plane.
   */
  public double radiusEuler(double aLatitude, double aAzimuth);

  /**
   * Computes the radius of the Euler sphere at a given azimuth degree.
   * @param aLatitude Latitude of sphere center on "base" ellipsoid.
   * @param aAzimuth Azimuth angle.
   * @param aEquatorialRadius Equatorial radius of "base" ellipsoid
   * @param aPolarRadius Polar radius of "base" ellipsoid
   * @param aRadius Radius of the sphere
   * @return Radius of the sphere at given azimuth angle.
   */
  public double radiusEuler(double aLatitude,
                            double aAzimuth,
                            double aEquatorialRadius,
                            double aPolarRadius,
                            double aRadius);

  /**
   * Computes the Gaussian radius for the given latitude.
   * @param aLatitude latitude for which the radius is computed.
   * @return the gaussian radius for the given latitude.
   */
  public double radiusGaussian(double aLatitude);

  /**
   * Computes the Gaussian radius for the given latitude and azimuth.
   *
   * @param aLatitude latitude for which the radius is computed.
   * @param aAzimuth azimuth angle between the meridian in latitude point and the desired plane.
   *
   * @return the gaussian radius for the given latitude and azimuth.
   */
  public double radiusGaussian(double aLatitude, double aAzimuth);

  /**
   * Compute an auxiliary radius.
   * @return the auxiliary radius for computation.
   */
  public double getAuxRadius();

  /**
   * Compute the conformal radius.
   * @return the conformal radius for computation.
   */
  public double getConformalRadius();

  /**
   * This method verifies whether 2 2D geodesic line segments cut each other,
   * i.e., aPt1S until and including aPt1E
   * and aPt2S until and including aPt2E.
   * The coordinates are considered to be geographic coordinates.
   *
   * @param aPt1S First point of the first geodesic line segment.
   * @param aPt1E Last point of the first geodesic line segment.
   * @param aPt2S First point of the second geodesic line segment.
   * @param aPt2E Last point of the second geodesic line segment.
   */
  public boolean intersects2DLS(ILcdPoint aPt1S, ILcdPoint aPt1E, ILcdPoint aPt2S, ILcdPoint aPt2E);

  /**
   * This method verifies whether 2 2D geodesic line segments cut each other,
   * i.e., (aX1S, aY1S) until and including
   * (aX1E, aY1E) and (aX2S, aY2S) until and including (aX2E, aY2E).
   * The coordinates are considered to be geographic coordinates.
   *
   * @param aX1S Longitude of the first point of the first geodesic line segment.
   * @param aY1S Latitude of the first point of the first geodesic line segment.
   * @param aX1E Longitude of the last point of the first geodesic line segment.
   * @param aY1E Latitude of the last point of the first geodesic line segment.
   * @param aX2S Longitude of the first point of the second geodesic line segment.
   * @param aY2S Latitude of the first point of the second geodesic line segment.
   * @param aX2E Longitude of the last point of the second geodesic line segment.
   * @param aY2E Latitude of the last point of the second geodesic line segment.
   */
  public boolean intersects2DLS(double aX1S, double aY1S,
                                double aX1E, double aY1E,
                                double aX2S, double aY2S,
                                double aX2E, double aY2E);

  /**
   * This method computes the intersection between 2 2D geodesic line segments,
   * i.e., aPt1S until and including aPt1E
   * and aPt2S until and including aPt2E.
   * The coordinates are considered to be geographic coordinates.
   * @param aPt1S First point of the first geodesic line segment.
   * @param aPt1E Last point of the first geodesic line segment.
   * @param aPt2S First point of the second geodesic line segment.
   * @param aPt2E Last point of the second geodesic line segment.
   * @param aIntersectionPt Intersection of the two geodesic line segments.
   */
  public void intersection2DLSSFCT(ILcdPoint aPt1S,
                                   ILcdPoint aPt1E,
                                   ILcdPoint aPt2S,
                                   ILcdPoint aPt2E,
                                   ILcd2DEditablePoint aIntersectionPt);

  /**
   * This method computes the intersection between 2 2D geodesic line segments,
   * i.e., (aX1S, aY1S) until and including
   * (aX1E, aY1E) and (aX2S, aY2S) until and including (aX2E, aY2E).
   * The coordinates are considered to be geographic coordinates.
   *
   * @param aX1S Longitude of the first point of the first geodesic line segment.
   * @param aY1S Latitude of the first point of the first geodesic line segment.
   * @param aX1E Longitude of the last point of the first geodesic line segment.
   * @param aY1E Latitude of the last point of the first geodesic line segment.
   * @param aX2S Longitude of the first point of the second geodesic line segment.
   * @param aY2S Latitude of the first point of the second geodesic line segment.
   * @param aX2E Longitude of the last point of the second geodesic line segment.
   * @param aY2E Latitude of the last point of the second geodesic line segment.
   * @param aIntersectionPt Intersection of the two geodesic line segments.
   */
  public void intersection2DLSSFCT(double aX1S, double aY1S,
                                   double aX1E, double aY1E,
                                   double aX2S, double aY2S,
                                   double aX2E, double aY2E,
                                   ILcd2DEditablePoint aIntersectionPt);

  /**
   * Compute the distance from a point to a geodesic line segment specified
   * with start point and end point.
   *
   * @param aStartPt the first point.
   * @param aEndPt the second point.
   * @param aPt the point.
   * @param aEquatorialRadius the radius of the equator.
   * @return the distance found in meter.
   */
  public double distanceToGeodesic(ILcdPoint aStartPt, ILcdPoint aEndPt, ILcdPoint aPt, double aEquatorialRadius);

  /**
   * Computes the offset contour for a 2D geodesic line segment.
   * The coordinates are considered to be geographic coordinates. This method computes the contour
   * at a certain buffer distance from the given line segment.
   *
   * @param aStartPt First point of the geodesic line segment.
   * @param aEndPt Last point of the geodesic line segment.
   * @param aBufferDis Buffer distance.
   * @param aBufferPoints Geographic points where this method returns the result.
   */
  public void bufferContour2DOfSegmentSFCT(ILcdPoint aStartPt, ILcdPoint aEndPt,
                                            double aBufferDis,
                                            ILcd2DEditablePoint[] aBufferPoints);

  /**
   * Computes the offset contour for a 2D geodesic polyline.
   * The coordinates are considered to be geographic coordinates. This method computes the contour
   * at a certain buffer distance from the given polyline.
   *
   * @param aPtList A geographic polyline.
   * @param aBufferDis Buffer distance.
   * @param aBufferPoints Geographic points where this method returns the result.
   */
  public void bufferContour2DOf2DPolylineSFCT(ILcdPointList aPtList, double aBufferDis, ILcd2DEditablePoint[] aBufferPoints);

  /**
   * A descriptive name for the ellipsoid.
   *
   * @return the name.
   */
  public String getName();

  /**
   * Indicates if this object is equivalent to anObject.
   *
   * @param anObject The object to compare.
   * @return {@code true} if the argument is equivalent to this object, {@code false} otherwise.
   */
  public boolean equals(Object anObject);
}
