package com.luciad.projection;

import com.luciad.geodesy.ILcdEllipsoid;
import com.luciad.shape.ILcdPoint;
import com.luciad.shape.ILcdZonalPoint;
import com.luciad.shape.shape2D.ILcd2DEditablePoint;
import com.luciad.shape.shape2D.ILcd2DEditableZonalPoint;
import com.luciad.util.TLcdOutOfBoundsException;

import java.io.Serializable;

/**
 * <p>
 * This interface declares a number of methods that should be implemented by composite projections.
 * These are projections that define multiple ILcdProjection zones.
 * </p> 
 * <p>
 * Conversion of lon-lat coordinates to zonal world coordinates and vice
 * versa is declared directly in this interface.
 * </p>
 */
public interface ILcdCompositeProjection extends Serializable {

  /**
   * Returns the number of zones defined in this projection. 
   * @return the number of zones.
   */
  public int getNoOfZones();

  /**
   * Returns true if all possible lon-lat input points are mapped inside a single projection world rectangle.
   * @return <code>true</code> if all possible lon-lat input points are mapped inside a single projection world rectangle, <code>false</code> otherwise.
   * @see #getNoOfZones
   * @see #retrieveProjection(int)
   */
  public boolean isAllInBounds();

  /**
   * Returns the zone projection for the specified zone.
   * @param aZoneIndex the zone index. 
   * @return the corresponding zone projection
   * @see #getNoOfZones
   */
  public ILcdProjection retrieveProjection( int aZoneIndex );

  /**
   * Transforms the given lon-lat point to a zonal x-y point over a sphere with the given radius and
   * stores the result in the <code>aXYPointSFCT</code> point.
   * @param aLLHP   the lon-lat point, can't be <code>null</code>.
   * @param aRadius a custom semi-radius of the sphere.
   * @param aXYPointSFCT the point to store the result in, can't be <code>null</code>.
   * @throws TLcdOutOfBoundsException in case the given <code>aLLHP</code> was not in range.
   * @see #lonlatheight2worldOnEllipsoidSFCT
   * @see #world2lonlatOnSphereSFCT
   */
  public void lonlatheight2worldOnSphereSFCT( ILcdPoint aLLHP,
                                              double aRadius,
                                              ILcd2DEditableZonalPoint aXYPointSFCT
  ) throws TLcdOutOfBoundsException;

  /**
   * Transforms the given lon-lat point to a zonal x-y point in the given zone over a sphere
   * with the given radius and stores the result in the <code>aXYPointSFCT</code> point.
   * @param aLLHP   the lon-lat point, can't be <code>null</code>
   * @param aZone   the zone in which the point is located.
   * @param aRadius a custom semi radius or semi major axis.
   * @param aXYPointSFCT the point to store the result in, can't be <code>null</code>
   * @throws TLcdOutOfBoundsException in case the given <code>aLLHP</code> was not in range
   * @see #lonlatheight2worldOnEllipsoidSFCT
   * @see #world2lonlatOnSphereSFCT
   */
  public void lonlatheight2worldOnSphereSFCT( ILcdPoint aLLHP,
                                              int aZone,
                                              double aRadius,
                                              ILcd2DEditableZonalPoint aXYPointSFCT
  ) throws TLcdOutOfBoundsException;

  /**
   * Transforms the given lon-lat point to a zonal x-y point over a given ellipsoid and
   * stores the result in the <code>aXYPointSFCT</code> point.
   * @param aLLHP   the lon-lat point, can't be <code>null</code>.
   * @param aEllipsoid a custom ellipsoid.
   * @param aXYPointSFCT the point to store the result in, can't be <code>null</code>.
   * @throws TLcdOutOfBoundsException in case the given <code>aLLHP</code> was not in range.
   * @see #lonlatheight2worldOnSphereSFCT
   * @see #world2lonlatOnEllipsoidSFCT
   */
  public void lonlatheight2worldOnEllipsoidSFCT( ILcdPoint aLLHP,
                                                 ILcdEllipsoid aEllipsoid,
                                                 ILcd2DEditableZonalPoint aXYPointSFCT
  ) throws TLcdOutOfBoundsException;

  /**
   * Transforms the given lon-lat point to a zonal x-y point in the given zone over a given ellipsoid and
   * stores the result in the <code>aXYPointSFCT</code> point.
   * @param aLLHP   the lon-lat point, can't be <code>null</code>.
   * @param aZone   the zone in which the point is located.
   * @param aEllipsoid a custom ellipsoid.
   * @param aXYPointSFCT the point to store the result in, can't be <code>null</code>.
   * @throws TLcdOutOfBoundsException in case the given <code>aLLHP</code> was not in range.
   * @see #lonlatheight2worldOnSphereSFCT
   * @see #world2lonlatOnEllipsoidSFCT
   */
  public void lonlatheight2worldOnEllipsoidSFCT( ILcdPoint aLLHP,
                                                 int aZone,
                                                 ILcdEllipsoid aEllipsoid,
                                                 ILcd2DEditableZonalPoint aXYPointSFCT
  ) throws TLcdOutOfBoundsException;

  /**
   * Transforms the given zonal x-y point to a lon-lat point over a sphere
   * with the given radius and stores the result in the
   * <code>aLLPointSFCT</code> point.
   *
   * @param aXYPoint     the zonal x-y point, can't be <code>null</code>.
   * @param aRadius      a custom spherical radius.
   * @param aLLPointSFCT the point to store the result in, can't be <code>null</code>.
   * @throws TLcdOutOfBoundsException in case the given <code>aXYPoint</code> was not
   *                                  in range.
   * @see #world2lonlatOnEllipsoidSFCT
   */
  public void world2lonlatOnSphereSFCT( ILcdZonalPoint aXYPoint,
                                        double aRadius,
                                        ILcd2DEditablePoint aLLPointSFCT
  ) throws TLcdOutOfBoundsException;

  /**
   * Transforms the given zonal x-y point to a lon-lat point over a given ellipsoid and
   * stores the result in the <code>aLLPointSFCT</code> point.
   *
   * @param aXYPoint     the zonal x-y point. Can't be <code>null</code>.
   * @param aEllipsoid   a custom ellipsoid.
   * @param aLLPointSFCT the point to store the result in. Can't be <code>null</code>
   * @throws TLcdOutOfBoundsException in case the given <code>aXYPoint</code> was not in range.
   * @see #world2lonlatOnSphereSFCT
   */
  public void world2lonlatOnEllipsoidSFCT( ILcdZonalPoint aXYPoint,
                                           ILcdEllipsoid aEllipsoid,
                                           ILcd2DEditablePoint aLLPointSFCT
  ) throws TLcdOutOfBoundsException;

  /**
   * Retrieves the projection zone the specified lon-lat point belongs to.
   *
   * @param aLLHP the lon-lat point
   * @return the zone the point belongs to, or <code>-1</code> if the point is not in bounds of any zone.
   * @throws TLcdOutOfBoundsException in case the point is out of range.
   * @see ILcdProjection#inLonLatBounds(ILcdPoint)
   * @see #isAllInBounds()
   * @see #getNoOfZones()
   */
  public int retrieveZone( ILcdPoint aLLHP ) throws TLcdOutOfBoundsException;

  /**
   * Returns <code>true</code> if the given point is within LonLat bounds of at least one
   * of the contained projections.
   *
   * @param aLLHP the lon-lat point
   * @return <code>true</code> if the point is in range, <code>false</code> otherwise.
   * @see ILcdProjection#inLonLatBounds
   * @see #retrieveProjection(int)
   */
  public boolean inLonLatBounds( ILcdPoint aLLHP );

  /**
   * Returns <code>true</code> if the given zonal point over a sphere
   * is within the zone and within the bounds of the zone's projection.
   *
   * @param aXYPoint   the zonal x-y point
   * @param aRadius    the custom semi radius
   * @return <code>true</code> if the point is in range, <code>false</code> otherwise
   * @see #retrieveProjection(int)
   */
  public boolean inWorldBoundsOnSphere( ILcdZonalPoint aXYPoint, double aRadius );

  /**
   * Returns <code>true</code> if the given zonal point over an ellipsoid
   * is within the zone and within the bounds of the zone's projection.
   *
   * @param aXYPoint   the zonal x-y point
   * @param aEllipsoid the custom ellipsoid
   * @return <code>true</code> if the point is in range, <code>false</code> otherwise
   * @see #retrieveProjection(int)
   */
  public boolean inWorldBoundsOnEllipsoid( ILcdZonalPoint aXYPoint, ILcdEllipsoid aEllipsoid );

  /**
   * Returns the lon values of the zone boundaries for a given latitude.
   *
   * @param aLatitude the given latitude to return the zone lon boundaries for.
   * @return the lon values of the zone boundaries for a given latitude
   */
  public double[] boundaryLons( double aLatitude );

  /**
   * Returns the lat values of the zone boundaries for a given longitude.
   *
   * @param aLongitude the given longitude to return the zone lat boundaries for.
   * @return the lat values of the zone boundaries for a given longitude
   */
  public double[] boundaryLats( double aLongitude );

  /**
   * Creates a string representation of the Composite Projection.
   * @return a string representation of the Composite Projection
   */
  public String toString();

  /**
   * Clones this composite projection parameters and returns the clone as an
   * object of the same class as this object.
   * @return A cloned object of the same class as this object
   */
  public ILcdCompositeProjection cloneAsILcdCompositeProjection();

  /**
   * Returns <code>true</code> if this <code>ILcdCompositeProjection</code> instance
   * exactly equals the specified <code>Object</code>, or <code>false</code> otherwise.
   * @param  aObject if <code>null</code>, this method returns <code>false</code>.
   * @return <code>true</code> if this instance equals another <code>ILcdCompositeProjection</code>.
   */
  public boolean equals( Object aObject );

}
