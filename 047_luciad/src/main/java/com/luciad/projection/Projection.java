package com.luciad.projection;

import com.luciad.geodesy.Ellipsoid;
import com.luciad.shape.ILcdPoint;
import com.luciad.shape.Tile;
import com.luciad.shape.shape2D.ILcd2DEditablePoint;
import com.luciad.shape.shape2D.Point2D;
import com.luciad.util.TLcdOutOfBoundsException;

import java.io.Serializable;

/**
 * Projects geodetic points (longitude, latitude, in degrees) to planar coordinates on a sphere of
 * a given radius or on an ellipsoid, and back. The project methods fill a caller-supplied result
 * point rather than returning a new one, and throw ConversionException for points outside the
 * domain. Zone variants project with a given zone number instead of one derived from the point.
 */
public interface Projection extends Serializable {

  /**
   * Returns a code that indicates the kind of this projection.
   *
   * @return the kind of this projection
   */
  public int getKind();

  /**
   * Indicates whether this projection is equal area or not.
   *
   * @return <code>true</code> if the projection is equal area; <code>false</code> otherwise.
   */
  public boolean isEqualArea();

  /**
   * Returns the projection model associated with the subzone <code>aSubZone</code>.
   *
   * @param aSubZone the subzone index.
   */
  public ProjectionModel getSubProjection(int aSubZone);

  /**
   * Projects the given geodetic coordinate onto a sphere with radius <code>aRadius</code>.
   *
   * @param aGeodetic source geodetic point
   * @param aRadius   the radius of the sphere
   * @param aResult   result to store the projected point in
   * @throws ConversionException if the projection is not possible
   */
  public void projectSphere(ILcdPoint aGeodetic, double aRadius, Point2D aResult) throws TLcdOutOfBoundsException;

  /**
   * Projects the given geodetic coordinate using the given ellipsoid.
   *
   * @param aGeodeticPoint source geodetic point
   * @param aEllipsoid     the ellipsoid to be used
   * @param aResult        result to store the projected point in
   * @throws ConversionException if the projection is not possible
   */
  public void projectEllipsoid(ILcdPoint aGeodeticPoint, Ellipsoid aEllipsoid, Point2D aResult) throws TLcdOutOfBoundsException;

  /**
   * Projects the given geodetic coordinate onto a sphere with radius <code>aRadius</code>,
   * assuming that the geodetic coordinate lies in the given zone.
   *
   * @param aGeodetic source geodetic point
   * @param aZoneID   the zone to assume for aGeodetic
   * @param aRadius   the radius of the sphere
   * @param aResult   result to store the projected point in
   * @throws ConversionException if the projection is not possible
   */
  public void projectSphereZone(ILcdPoint aGeodetic, int aZoneID, double aRadius, Point2D aResult) throws TLcdOutOfBoundsException;

  /**
   * Projects the given geodetic coordinate using the given ellipsoid, assuming that the geodetic
   * coordinate lies in the given zone.
   *
   * @param aGeodetic  source geodetic point
   * @param aZoneID    the zone to assume for aGeodetic
   * @param aEllipsoid the ellipsoid to be used
   * @param aResult    result to store the projected point in
   * @throws ConversionException if the projection is not possible
   */
  public void projectEllipsoidZone(ILcdPoint aGeodetic, int aZoneID, Ellipsoid aEllipsoid, Point2D aResult) throws TLcdOutOfBoundsException;

  /**
   * Reverse projects the given coordinate using a sphere.
   *
   * @param aTile   the coordinate to reverse project
   * @param aRadius radius of the sphere
   * @param aResult result to store the geodetic point in
   * @throws ConversionException if the reverse projection is not possible
   */
  public void unprojectSphere(Tile aTile, double aRadius, ILcd2DEditablePoint aResult) throws TLcdOutOfBoundsException;

  /**
   * Reverse projects the given coordinate using an ellipsoid.
   *
   * @param aTile      the coordinate to reverse project
   * @param aEllipsoid the ellipsoid to be used
   * @param aResult    result to store the geodetic point in
   * @throws ConversionException if the reverse projection is not possible
   */
  public void unprojectEllipsoid(Tile aTile, Ellipsoid aEllipsoid, ILcd2DEditablePoint aResult) throws TLcdOutOfBoundsException;

  /**
   * Returns the zone number associated with this point.
   *
   * @param aPoint The point whose zone we are asking for.
   * @return The zone number associated with this point.
   * @throws ConversionException If the point does not have a valid zone.
   */
  public int getZone(ILcdPoint aPoint) throws TLcdOutOfBoundsException;

  /**
   * Indicates whether the given point can be projected using this projection.
   *
   * @param aGeodeticPoint The point to check.
   * @return <code>true</code> if the point can be projected, <code>false</code> otherwise.
   */
  public boolean isInDomain(ILcdPoint aGeodeticPoint);

  /**
   * Indicates whether the given coordinate can be reverse projected using an ellipsoid.
   *
   * @param aTile      The coordinate to check.
   * @param aEllipsoid the ellipsoid to be used
   * @return <code>true</code> if the coordinate can be reverse projected, <code>false</code>
   *         otherwise.
   */
  public boolean isUnprojectableEllipsoid(Tile aTile, Ellipsoid aEllipsoid);

  /**
   * Indicates whether the given coordinate can be reverse projected using a sphere.
   *
   * @param aTile   The coordinate to check.
   * @param aRadius radius of the sphere
   * @return <code>true</code> if the coordinate can be reverse projected, <code>false</code>
   *         otherwise.
   */
  public boolean isUnprojectableSphere(Tile aTile, double aRadius);

  /**
   * Returns the X extent of this projection for the given y coordinate.
   *
   * @param aGeodeticY the y coordinate/latitude to use (in degrees).
   * @return The X extent for the given y coordinate.
   */
  public double[] getXExtent(double aGeodeticY);

  /**
   * Returns the Y extent of this projection for the given x coordinate.
   *
   * @param aGeodeticX the x coordinate/longitude to use (in degrees).
   * @return The Y extent for the given x coordinate.
   */
  public double[] getYExtent(double aGeodeticX);

  /**
   * Returns a String that describes this projection.
   */
  @Override
  public String toString();

  /**
   * Returns a copy of this projection.
   *
   * @return a copy of this projection.
   */
  public Projection copyProjection();

  /**
   * Indicates whether two projections are considered to be equal.
   */
  @Override
  public boolean equals(Object aObject);

}
