package com.luciad.projection;

import com.luciad.geodesy.ILcdEllipsoid;
import com.luciad.shape.ILcdPoint;
import com.luciad.shape.shape2D.ILcd2DEditableBounds;
import com.luciad.shape.shape2D.ILcd2DEditablePoint;
import com.luciad.util.ILcdPropertyChangeSource;
import com.luciad.util.TLcdOutOfBoundsException;

import java.io.Serializable;
import java.util.Properties;

/**
 * <p><code>ILcdProjection</code> is an interface providing a set of methods that allow for projecting
 * (transforming) lon/lat (longitude and latitude) coordinates to world (projection) coordinates, and vice versa,
 * either on a sphere of a given radius or on an ellipsoid.</p>
 */
public interface ILcdProjection
    extends ILcdPropertyChangeSource, Serializable {

  /**
   * Loads the projection parameters from the specified <code>java.util.Properties</code> using
   * the prefix string.
   *
   * @param aPrefix     the prefix for the property
   * @param aProperties the set of properties that can be used to set parameters of the projection
   */
  void loadProperties(String aPrefix, Properties aProperties);

  /**
   * Returns a point containing the projection origin longitude and latitude (in degrees).
   * @return the origin
   */
  public ILcdPoint getOrigin();

  /**
   * Transforms a lon/lat/height point to world coordinates on a sphere with the given radius,
   * storing the result in <code>aToPoint</code> (SFCT).
   *
   * @param aFromPoint the lon/lat/height point to transform
   * @param aRadius    the radius of the sphere
   * @param aToPoint   the point in which the world coordinates are stored
   * @throws TLcdOutOfBoundsException if the transformation is invalid
   */
  void lonlatheight2worldOnSphereSFCT(ILcdPoint aFromPoint,
                                      double aRadius,
                                      ILcd2DEditablePoint aToPoint)
      throws TLcdOutOfBoundsException;

  /**
   * Transforms a lon/lat/height point to world coordinates on the given ellipsoid,
   * storing the result in <code>aToPoint</code> (SFCT).
   *
   * @param aFromPoint the lon/lat/height point to transform
   * @param aEllipsoid the ellipsoid which is used for the transformation
   * @param aToPoint   the point in which the world coordinates are stored
   * @throws TLcdOutOfBoundsException if the transformation is invalid
   */
  void lonlatheight2worldOnEllipsoidSFCT(ILcdPoint aFromPoint,
                                         ILcdEllipsoid aEllipsoid,
                                         ILcd2DEditablePoint aToPoint)
      throws TLcdOutOfBoundsException;


  /**
   * Transforms a world point to lon/lat coordinates on a sphere with the given radius,
   * storing the result in <code>aToPoint</code> (SFCT).
   *
   * @param aFromPoint the world point to transform
   * @param aRadius    the radius of the sphere
   * @param aToPoint   the point in which the lon/lat coordinates (in degrees) are stored
   * @throws TLcdOutOfBoundsException if the transformation is invalid
   */
  void world2lonlatOnSphereSFCT(ILcdPoint aFromPoint,
                                double aRadius,
                                ILcd2DEditablePoint aToPoint)
      throws TLcdOutOfBoundsException;

  /**
   * Transforms a world point to lon/lat coordinates on the given ellipsoid,
   * storing the result in <code>aToPoint</code> (SFCT).
   *
   * @param aFromPoint the world point to transform
   * @param aEllipsoid the ellipsoid which is used for the transformation
   * @param aToPoint   the point in which the lon/lat coordinates (in degrees) are stored
   * @throws TLcdOutOfBoundsException if the transformation is invalid
   */
  void world2lonlatOnEllipsoidSFCT(ILcdPoint aFromPoint,
                                   ILcdEllipsoid aEllipsoid,
                                   ILcd2DEditablePoint aToPoint)
      throws TLcdOutOfBoundsException;


  /**
   * Checks whether a given coordinate is inside the valid lon/lat projection domain.
   *
   * @param aLonLat lon/lat ILcdPoint to check
   * @return true if the lon/lat point is within the valid projection domain
   */
  boolean inLonLatBounds(ILcdPoint aLonLat);

  /**
   * Checks whether a given coordinate is inside the valid world projection domain on a sphere
   * with the specified radius.
   *
   * @param aWorld            the world ILcdPoint to check
   * @param aEllipsoidRadius  the radius of the sphere for which to check the boundaries
   * @return true if the world point is within the valid projection domain
   */
  boolean inWorldBoundsOnSphere(ILcdPoint aWorld, double aEllipsoidRadius);

  /**
   * Checks whether a given coordinate is inside the valid world projection domain on a given ellipsoid.
   *
   * @param aWorld            the world ILcdPoint to check
   * @param aEllipsoid      the ellipsoid for which to check the boundaries
   * @return true if the world point is within the valid projection domain
   */
  boolean inWorldBoundsOnEllipsoid(ILcdPoint aWorld, ILcdEllipsoid aEllipsoid);

  /**
   * Stores the world boundaries of the projection on a sphere with the given radius in <code>aBounds</code>.
   *
   * @param aRadius  the radius of the sphere
   * @param aBounds  the bounds which store the boundaries
   */
  void world2DEditableBoundsOnSphereSFCT(double aRadius,
                                         ILcd2DEditableBounds aBounds);

  /**
   * Stores the world boundaries of the projection on the given ellipsoid in <code>aBounds</code>.
   *
   * @param aEllipsoid   the ellipsoid for which to compute the boundaries
   * @param aBounds      the bounds which store the boundaries
   */
  void world2DEditableBoundsOnEllipsoidSFCT(ILcdEllipsoid aEllipsoid,
                                            ILcd2DEditableBounds aBounds);

  /**
   * Returns the longitudes of the boundary of the projection.
   *
   * @param aStep the step to be used when sampling the boundary
   * @return the boundary longitudes
   */
  double[][] boundaryLons(double aStep);

  /**
   * Returns the latitudes of the boundary of the projection.
   *
   * @param aStep the step to be used when sampling the boundary
   * @return the boundary latitudes
   */
  double[][] boundaryLats(double aStep);

  /**
   * Clones a projection object.
   *
   * @return the clone
   */
  Object clone();

  /**
   * Compares a projection object for equality
   *
   * @param aObject the object to compare
   *
   * @return true if the objects are equal
   */
  boolean equals(Object aObject);
}
