package com.luciad.geodesy;

import com.luciad.shape.ILcdPoint;
import com.luciad.shape.shape2D.ILcd2DEditablePoint;
import com.luciad.shape.shape3D.ILcd3DEditablePoint;

import java.io.Serializable;

/**
 * This interface provides access to
 * ellipsoid-like objects.
 * Ellipsoids model approximations
 * of the earth and the computations that use
 * ellipsoids assume that distances that lay
 * on the surface of the earth are lying on
 * an ellipsoid.
 *
 * @see ILcdGeodeticDatum
 * 
 */
public interface ILcdEllipsoid extends Serializable
{
  /**
   * Gets the name of this ellipsoid.
   *
   * @return the name of this ellipsoid.
   */
  public String getName();

  /**
   * Retrieve the equatorial radius of the ellipsoid. 
   *
   * @return The equatorial radius of the ellipsoid.
   */
  public double getA();

  /**
   * Retrieve the polar radius of the ellipsoid.
   *
   * @return The polar radius of the ellipsoid.
   */
  public double getB();

  /**
   * The inverse flattening of the ellipsoid.
   *
   * @return The inverse flattening of the ellipsoid.
   */
  public double get1OverF();

  /**
   * The flattening of the ellipsoid.
   *
   * @return The flattening of the ellipsoid.
   */
  public double getF();

  /**
   * Get the eccentricity of the ellipsoid.
   *
   * @return The eccentricity of the ellipsoid.
   */
  public double getE();

  /**
   * Get the eccentricity squared of the ellipsoid.
   *
   * @return The eccentricity squared of the ellipsoid.
   */
  public double getE2();

  /**
   * Get eccentricity squared quotient of an ellipsoid.
   *
   * @return eccentricity squared quotient.
   */
  public double getEMinor2();

  /**
   * The normal principal radius of curvature N.
   *
   * @return The normal principal radius of curvature N.
   */
  public double getN();

  /**
   * Returns true if this ellipsoid is a sphere.
   *
   * @return true is this ellipsoid is a sphere, false otherwise.
   */
  public boolean isSphere();

  /**
   * Compute the vertical radius of the ellipsoid at the given
   * geodetic latitude and azimuth.
   *
   * @param aLat The geodetic latitude.
   * @param aAz the azimuth.
   *
   * @return the vertical radius of the ellipsoid.
   */
  public double radiusVertical(double aLat, double aAz);

  /**
   * Computes the meridional arc distance
   * on the meridian ellipsoidal arc between two latitudes.
   * @param aLat1 The first meridian arc latitude.
   * @param aLat2 The second meridian arc latitude.
   * @param aOrder The order of the series.
   * @return the distance.
   */
  public double meridionalArcDistance( double aLat1,
                                       double aLat2,
                                       double aOrder );

  /**
   * Computes the ellipsoidal distance
   * between the input points.
   * 
   * @param aP1 start point
   * @param aP2 end point
   * @return the ellipsoidal distance.
   */
  public double geodesicDistance(ILcdPoint aP1, ILcdPoint aP2);

  /**
   * Compute the ellipsoidal distance between two points,
   * assumed to be on a geodetic graticule of an ellipsoid
   *
   * @param aLon1   The longitude of the first point.
   * @param aLat1   The latitude of the first point.
   * @param aLon2   The longitude of the second point.
   * @param aLat2   The latitude of the second point.
   * @return the ellipsoidal distance.
   */
  public double geodesicDistance( double aLon1,
                                  double aLat1,
                                  double aLon2,
                                  double aLat2 );

  /**
   * Computes the forward azimuth from the first
   * point to the second.
   * @param aP1 start point.
   * @param aP2 end point.
   * @return the forward azimuth between the two points.
   */
  public double forwardAzimuth2D(ILcdPoint aP1, ILcdPoint aP2);

  /**
   * @param aLon1 longitude of the first point.
   * @param aLat1 latitude of the first point.
   * @param aLon2 longitude of the second point.
   * @param aLat2 latitude of second point.
   * @return the forward azimuth between the two points.
   */
  public double forwardAzimuth2D( double aLon1,
                                               double aLat1,
                                               double aLon2,
                                               double aLat2 );

  /**
   * Computes a point on the geodesic between two points and stores it
   * in the given result point.
   *
   * @param aP1 start point.
   * @param aP2 end point.
   * @param aFraction the position of the point along the geodesic.
   * @param aPointSFCT the computed point.
   */
  public void geodesicPointSFCT( ILcdPoint aP1,
                                 ILcdPoint aP2,
                                 double aFraction,
                                 ILcd2DEditablePoint aPointSFCT );

  /**
   *
   * GEODESIC DIRECT computation: compute the geodesic, starting at a source,
   * with an azimuth, and some ground distance.
   *
   * @param aP1 the source of the geodesic.
   * @param aFwdAz12 the forward azimuth.
   * @param aDist the ground distance.
   * @param aP2 computed end point.
   */
  public void geodesicPointSFCT( ILcdPoint aP1,
                                 double aFwdAz12,
                                 double aDist,
                                 ILcd2DEditablePoint aP2 );

  /**
   * Returns the rhumbline distance between the second point and the first one.
   *
   * @param aP point.
   * @param aQ point.
   *
   * @return the rhumbline distance from station P to station Q.
   */
  public double rhumblineDistance(ILcdPoint aP,ILcdPoint aQ);

  /**
   * Returns the rhumbline azimuth on a second point from a first one.
   *
   * @param aP start point.
   * @param aQ end point.
   * @return the rhumbline azimuth.
   */
  public double rhumblineAzimuth2D(ILcdPoint aP,ILcdPoint aQ);

  /**
   * Given a start point, an azimuth and a distance it returns the end point of
   * the corresponding rhumbline.
   *
   * @param aP start point.
   * @param aAzimuth rhumbline azimuth.
   * @param aDistance length of the rhumbline.
   * @param aQ end point of the rhumbline.
   */
  public void rhumblinePointSFCT( ILcdPoint aP,
                                  double aAzimuth,
                                  double aDistance,
                                  ILcd2DEditablePoint aQ );
  

  /**
 * Compute the conformal spherical coordinates from the lon-lat coordinates.
 * @param aLonLat2D source lonlat location.
 * @param aConformalLonLat computed conformal spherical lon-lat values.
 */
 public void conformalSphericalLonLatPointSFCT(ILcdPoint aLonLat2D,
                                               ILcd2DEditablePoint aConformalLonLat);

 /**
 * Compute the ellipsoidal coordinates from conformal spherical coordinates.
 * @param aConformalLonLat source conformal spherical lon-lat coordinates.
 * @param aLonLat2D  computed ellipsoidal lon-lat coordinates.
 */
 public void inverseConformalSphericalLonLatPointSFCT(ILcdPoint aConformalLonLat,
                                                      ILcd2DEditablePoint aLonLat2D);
 

  /**
   * Compute the lon lat h coordinates from the geocentric x y z coordinates.
   * @param aXYZ source geocentric location.
   * @param aLonLatH computed lon lat h location.
   */
  public void geoc2llhSFCT(ILcdPoint aXYZ,ILcd3DEditablePoint aLonLatH);

  /**
   * Compute the geocentric x y z coordinates from the lon lat h coordinates.
   * @param aLonLatH source location.
   * @param aXYZ computed geocentric x y z location.
   */
  public void llh2geocSFCT(ILcdPoint aLonLatH,ILcd3DEditablePoint aXYZ);
  
  
  /**
   * Returns the auxiliary radius of the ellipsoid.
   *
   * @return  the auxiliary radius of the ellipsoid.
   */
  public double getAuxRadius();


  /**
   * Returns the conformal radius of the ellipsoid.
   *
   * @return  the conformal radius of the ellipsoid.
   */
  public double getConformalRadius();

/**
 * This method computes if two 2D line segments intersect. It returns true if
 * they intersect, false otherwise.
 *
 * @param aA1        the first point of the first segment.
 * @param aA2        the second point of the first segment.
 * @param aB1        the first point of the second segment.
 * @param aB2        the second point of the second segment.
 * @return true if the segments intersect, false otherwise.
 */
public boolean intersects2DLS(ILcdPoint aA1,
                              ILcdPoint aA2,
                              ILcdPoint aB1,
                              ILcdPoint aB2);


/**
 * Computes the intersection of two 2D line segments and sets it in the result
 * point.
 * <p>Note that this method should be usually called after checking if both
 * segments intersect -
 * see {@link com.luciad.geodesy.ILcdEllipsoid#intersects2DLS intersects2DLS}.
 * </p>
 * @param aA1        the first point of the first segment.
 * @param aA2        the second point of the first segment.
 * @param aB1        the first point of the second segment.
 * @param aB2        the second point of the second segment.
 * @param aInter     the resulting intersection point.
 */
public void intersection2DLSSFCT(ILcdPoint aA1,
                                 ILcdPoint aA2,
                                 ILcdPoint aB1,
                                 ILcdPoint aB2,
                                 ILcd2DEditablePoint aInter);


  /**
   * Returns the shortest distance from a point Q to a geodesic segment (start
   * and end points given).
   */
  public double distanceToGeodesic(ILcdPoint aA1, ILcdPoint aA2, ILcdPoint aQ, double aFitPrecision);

  /**
   * Returns true if aObject is another instance conceptually equal to this one.
   *
   * @param aObject the instance to test equality.
   * @return <code>true</code> if this ellipsoid and aObject are equal,
   *         <code>false</code> otherwise.
   */
  @Override
  public boolean equals(Object aObject);
  
}
