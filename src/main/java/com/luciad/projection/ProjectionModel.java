package com.luciad.projection;

import com.luciad.geodesy.Ellipsoid;
import com.luciad.shape.ILcdPoint;
import com.luciad.shape.shape2D.ILcd2DEditableBounds;
import com.luciad.shape.shape2D.ILcd2DEditablePoint;
import com.luciad.util.TLcdOutOfBoundsException;
import com.luciad.util.ILcdPropertyChangeSource;

import java.io.Serializable;
import java.util.Properties;

/**
 * Base interface of the spherical and ellipsoidal projections.
 */
public interface ProjectionModel extends ILcdPropertyChangeSource, Serializable {

  /**
   * Numerical tolerance for projection computations.
   */
  double EPSILON = 1e-5;

  /**
   * Loads the properties for this projection from a Properties object.
   *
   * @param aPropertyPrefix the property prefix that is used to create property names for this
   *                        projection.
   * @param aProperties     collection holding the properties.
   */
  public void loadProperties(String aPropertyPrefix, Properties aProperties);

  /**
   * Saves the projection properties using the property names as required by the SFCT format.
   */
  public void writePropertiesSFCT(String aPropertyPrefix, Properties aProperties);

  /**
   * Indicates whether this projection is equal area or not.
   *
   * @return <code>true</code> if the projection is equal area; <code>false</code> otherwise.
   */
  public boolean isEqualArea();

  /**
   * Indicates whether this projection is conformal or not.
   *
   * @return <code>true</code> if the projection is conformal; <code>false</code> otherwise.
   */
  public boolean isConformal();

  /**
   * Returns the center of the projection.
   *
   * @return the center of the projection.
   */
  public ILcdPoint getCenter();

  /**
   * Projects the given geodetic coordinate onto a sphere with radius <code>aRadius</code>.
   *
   * @param aGeodetic source geodetic point
   * @param aRadius   the radius of the sphere
   * @param aResult   result to store the projected point in
   * @throws ConversionException if the projection is not possible
   */
  public void toProjected(ILcdPoint aGeodetic, double aRadius,
                          ILcd2DEditablePoint aResult) throws TLcdOutOfBoundsException;

  /**
   * Projects the given geodetic coordinate using the given ellipsoid.
   *
   * @param aGeodetic  source geodetic point
   * @param aEllipsoid the ellipsoid to be used
   * @param aResult    result to store the projected point in
   * @throws ConversionException if the projection is not possible
   */
  public void toProjectedEllipsoid(ILcdPoint aGeodetic, Ellipsoid aEllipsoid,
                                   ILcd2DEditablePoint aResult) throws TLcdOutOfBoundsException;

  /**
   * Reverse projects a given projected coordinate using a sphere.
   *
   * @param aProjected source projected point
   * @param aRadius    radius of the sphere
   * @param aResult    result to store the geodetic point in
   * @throws ConversionException if the reverse projection is not possible.
   */
  public void toGeodetic(ILcdPoint aProjected, double aRadius,
                         ILcd2DEditablePoint aResult) throws TLcdOutOfBoundsException;

  /**
   * Reverse projects a given projected coordinate using an ellipsoid.
   *
   * @param aXY        source projected point
   * @param aEllipsoid the ellipsoid to be used
   * @param aResult    result to store the geodetic point in
   * @throws ConversionException if the reverse projection is not possible.
   */
  public void toGeodeticEllipsoid(ILcdPoint aXY, Ellipsoid aEllipsoid,
                                  ILcd2DEditablePoint aResult) throws TLcdOutOfBoundsException;

  /**
   * Indicates whether the given point can be projected using this projection.
   *
   * @param aGeodeticPoint The point to check.
   * @return <code>true</code> if the point can be projected, <code>false</code> otherwise.
   */
  public boolean isInDomain(ILcdPoint aGeodeticPoint);

  /**
   * Indicates whether the given projected point can be reverse projected using a sphere.
   *
   * @param aXY     the point to check
   * @param aRadius radius of the sphere
   * @return <code>true</code> if the point can be reverse projected, <code>false</code> otherwise.
   */
  public boolean isInverseDefined(ILcdPoint aXY, double aRadius);

  /**
   * Indicates whether the given projected point can be reverse projected using an ellipsoid.
   *
   * @param aGeodetic  the point to check
   * @param aEllipsoid the ellipsoid to be used
   * @return <code>true</code> if the point can be reverse projected, <code>false</code> otherwise.
   */
  public boolean isInverseDefinedEllipsoid(ILcdPoint aGeodetic, Ellipsoid aEllipsoid);

  /**
   * Fills the given bounds with the spherical bounds of this projection.
   *
   * @param aRadius The radius of the sphere.
   * @param aBounds The Bounds to fill.
   */
  public void fillSphereBounds(double aRadius, ILcd2DEditableBounds aBounds);

  /**
   * Fills the given bounds with the ellipsoidal bounds of this projection.
   *
   * @param aEllipsoid The ellipsoid to use.
   * @param aBounds    The Bounds to fill.
   */
  public void fillEllipsoidBounds(Ellipsoid aEllipsoid, ILcd2DEditableBounds aBounds);

  /**
   * Returns pairs of minimum and maximum longitudes that can be projected at the given latitude.
   *
   * @param aLat the latitude to use (in degrees).
   * @return The intervals of longitudes; each element holds a start and an end value.
   */
  public double[][] getXRange(double aLat);

  /**
   * Returns pairs of minimum and maximum latitudes that can be projected at the given longitude.
   *
   * @param aLon the longitude to use (in degrees).
   * @return The intervals of latitudes; each element holds a start and an end value.
   */
  public double[][] getYRange(double aLon);

  /**
   * Returns a String that describes this projection.
   */
  @Override
  public String toString();

  /**
   * Returns a clone of this projection model.
   */
  public Object clone();

  /**
   * Indicates whether two projection models are considered to be equal.
   */
  @Override
  public boolean equals(Object aObject);

}
