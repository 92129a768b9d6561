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
 * Contract shared by all projections. Longitudes and latitudes are in degrees. Each method ending
 * in SFCT writes its result into the last argument instead of returning a new point. Forward and
 * inverse conversions throw TLcdOutOfBoundsException when the input lies outside the lon/lat or
 * world bounds, so callers either test first with inLonLatBounds and the inWorldBounds methods, or
 * catch the exception. Every conversion and bounds query comes in two variants: one takes a sphere
 * radius and one takes an ellipsoid, and the two are not interchangeable for the same point.
 * Because the type is Serializable, an implementation that keeps transient derived state must
 * rebuild it on deserialization, as the Albers conic does in readObject. Listeners registered
 * through the property change source take part in the object's state.
 */
public interface ILcdProjection extends ILcdPropertyChangeSource, Serializable {

  /**
   * Shared tolerance. In the Albers conic it is added to degrees: boundaryLons moves each end of
   * the longitude range inward by a quarter of it (2.5e-6 degrees), so the ends stay just inside
   * the cut opposite the origin longitude.
   */
  public static final double EPSILON = 1.0e-5;

  /**
   * Loads the projection properties from a given properties object.
   * Warning, this method should not be called directly. Use
   * TLcdProjectionFactory.create() instead.
   *
   * @see TLcdProjectionFactory#create
   * @param aPrefix      The prefix of the property keys
   * @param aProperties  The properties repository
   * @see #writePropertiesSFCT
   */
  public void loadProperties(String aPrefix, Properties aProperties);

  /**
   * Writes the properties of ILcdAzimuthal object to the argument properties SFCT
   * object in a format that allows reconstruction
   * of the object using the loadProperties method.
   * Warning, this method should not be called directly. Use
   * TLcdProjectionFactory.createProperties() instead.
   *
   * @param aPrefix      The prefix of the property keys
   * @param aProperties  The properties repository
   * @see ALcdProjection#loadProperties
   */
  public void writePropertiesSFCT(String aPrefix, Properties aProperties);

  /**
   * Returns whether the projection will project all points within it's
   * normal longitude/latitude range. For instance for a
   * projection with a central meridian, all points outside 180 degrees
   * from that central meridian will not be in those ranges.
   * The method inWorldBounds() will always return true
   * even if for instance the center of the projection is set
   * to the north pole.
   *
   * @return whether the projection will project all points within it's
   *         normal longitude/latitude range.
   */
  public boolean isAllInBounds();

  /**
   * Returns whether the projection has a one to one mapping
   * of all coordinates to world points and visa versa.
   *
   * @return whether the projection is continuous
   */
  public boolean isContinuous();

  /**
   * Returns the projection origin of the projection.
   * NB!  This method only works at the moment if the projection origin has been set already.
   *
   * @return origin of the projection
   */
  public ILcdPoint getOrigin();

  /**
   * Converts a longitude/latitude/height coordinate to the projected point (x,y,z) on
   * the given sphere (longitude/latitude are expressed in degrees) in the args[1]
   * DataElement object.
   * If the conversion is not possible, which is the case if the given longitude/latitude
   * is not contained in the LatLonBounds of the projection, then the method should
   * throw a TLcdOutOfBoundsException.
   *
   * @param aLLHP   ILcdPoint containing the longitude/latitude/height coordinate to convert
   * @param aRadius The radius of the sphere.
   * @param aDataArgSFCT on exit, ILcdPoint containing the corresponding projected world coordinate.
   */
  public void lonlatheight2worldOnSphereSFCT(ILcdPoint aLLHP, double aRadius, ILcd2DEditablePoint aDataArgSFCT) throws TLcdOutOfBoundsException;

  /**
   * Converts a longitude/latitude/height coordinate to the projected point (x,y,z) on
   * the given ellipsoid (latitude/longitude are expressed in degrees) in the args[1]
   * DataElement object.
   * The ellipsoid should be specified in the parameters of the ellipsoid class.
   * If the conversion is not possible, which is the case if the given longitude/latitude
   * is not contained in the LatLonBounds of the projection, then the method should
   * throw a TLcdOutOfBoundsException.
   *
   * @param aLLHP      ILcdPoint containing the longitude/latitude/height coordinate to convert.
   * @param aEllipsoid The ellipsoid used to do the conversion.
   * @param aXYPointSFCT  on exit, ILcdPoint containing the corresponding projected world coordinate.
   */
  public void lonlatheight2worldOnEllipsoidSFCT(ILcdPoint aLLHP, ILcdEllipsoid aEllipsoid, ILcd2DEditablePoint aXYPointSFCT) throws TLcdOutOfBoundsException;

  /**
   * Converts a projected coordinate (x,y) to longitude/latitude (expressed in degrees)
   * on the given sphere in the args[1] DataElement object.
   * The ellipsoid should be specified in the parameters of the ellipsoid class.
   * If the conversion is not possible, which is the case if the given projected coordinate
   * is not contained in the the WorldBounds of the projection, then the method should
   * throw a TLcdOutOfBoundsException.
   *
   * @param aXYPoint   on entry, ILcdPoint containing the projected coordinate to convert.
   * @param aRadius The radius of the sphere.
   * @param aLLPSFCT  on exit, ILcdPoint containing the corresponding longitude/latitude coordinate.
   */
  public void world2lonlatOnSphereSFCT(ILcdPoint aXYPoint, double aRadius, ILcd2DEditablePoint aLLPSFCT) throws TLcdOutOfBoundsException;

  /**
   * Converts a projected coordinate (x,y) to longitude/latitude (expressed in degrees)
   * on the given ellipsoid in the args[1] DataElement object.
   * The ellipsoid should be specified in the parameters of the ellipsoid class.
   * If the conversion is not possible, which is the case if the given projected coordinate
   * is not contained in the the WorldBounds of the projection, then the method should
   * throw a TLcdOutOfBoundsException.
   *
   * @param aXYPoint   on entry, ILcdPoint containing the projected coordinate to convert.
   * @param aEllipsoid The ellipsoid used to do the conversion.
   * @param aLLPSFCT  on exit, ILcdPoint containing the corresponding longitude/latitude coordinate.
   */
  public void world2lonlatOnEllipsoidSFCT(ILcdPoint aXYPoint, ILcdEllipsoid aEllipsoid, ILcd2DEditablePoint aLLPSFCT) throws TLcdOutOfBoundsException;

  /**
   * Returns whether the given longitude/latitude point
   * lies in the LatLon bounds of this projection.
   *
   * @param aLLP the ILcdPoint to check
   * @return     whether the given point lies in bounds of the projection
   */
  public boolean inLonLatBounds(ILcdPoint aLLP);

  /**
   * Returns whether the given projected point lies in the world bounds of this projection
   * on the given sphere.
   *
   * @param aXYPoint the ILcdPoint to check
   * @param aRadius The radius of the sphere.
   * @return  whether the given projected point lies in on the sphere in the world bounds of the projection
   */
  public boolean inWorldBoundsOnSphere(ILcdPoint aXYPoint, double aRadius);

  /**
   * Returns whether the given projected point lies in the world bounds of this projection
   * on the given ellipsoid.
   *
   * @param aXYPoint   the ILcdPoint to check
   * @param aEllipsoid The ellipsoid used to do the conversion.
   * @return whether the given projected point
   *         lies in on the ellipsoid in the world bounds of the projection
   */
  public boolean inWorldBoundsOnEllipsoid(ILcdPoint aXYPoint, ILcdEllipsoid aEllipsoid);

  /**
   * Returns the world bounds of this projection rectangle in the supplied rectangle for points on
   * the given sphere.  If no bounding box can be found, the result will be set to invalid.
   *
   * @param aRadius     The radius of the sphere.
   * @param aWorldBound ILcd2DEditableBounds to store the bounds on exit.
   */
  public void world2DEditableBoundsOnSphereSFCT(double aRadius, ILcd2DEditableBounds aWorldBound);

  /**
   * Returns the world bounds of this projection rectangle in the supplied rectangle for points on
   * the given ellipsoid.  If no bounding box can be found, the result will be set to invalid.
   *
   * @param aEllipsoid  The ellipsoid used to do the conversion.
   * @param aWorldBound ILcd2DEditableBounds on exit that contains the bounds.
   */
  public void world2DEditableBoundsOnEllipsoidSFCT(ILcdEllipsoid aEllipsoid, ILcd2DEditableBounds aWorldBound);

  /**
   * Returns the maximum and minimum longitudes of this projection for the given
   * latitude. The result consists of a double array where each row is a longitude
   * range that covers the given latitude.
   *
   * @param lat The latitude in the real world.
   * @return the maximum and minimum longitudes of this projection for the given
   *         latitude.
   */
  public double[][] boundaryLons(double lat);

  /**
   * Returns the maximum and minimum latitudes of this projection for the given
   * longitude. The result consists of a double array where each row is a latitude
   * interval that covers the given longitude.
   *
   * @param lon The longitude in the real world.
   * @return the maximum and minimum latitudes of this projection for the given
   *         longitude.
   */
  public double[][] boundaryLats(double lon);

  /**
   * Returns a description of the projection
   */
  public String toString();

  /**
   * Declared public here so that code holding only the interface type can copy a projection;
   * Object.clone itself is protected.
   */
  public Object clone();

  /**
   * Redeclaring this Object method adds nothing the compiler enforces. Any class that overrides it
   * must keep hashCode consistent, as Java requires.
   */
  public boolean equals(Object obj);
}
