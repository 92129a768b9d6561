package com.luciad.projection;

import com.luciad.geodesy.Ellipsoid;
import com.luciad.shape.ILcdPoint;
import com.luciad.shape.shape2D.ILcd2DEditableBounds;
import com.luciad.shape.shape2D.ILcd2DEditablePoint;
import com.luciad.util.TLcdOutOfBoundsException;

import java.text.NumberFormat;

/**
 * Implements a kind of Mercator projection on a sphere, where the Earth is treated
 * as a sphere with equatorial radius, i.e., <code>a</code>.
 *
 * @see TLcdMercator
 */
public class TLcdPseudoMercator
    extends TLcdMercator {

  /**
   * Constructs a PseudoMercator projection with its central
   * meridian set to zero degrees.
   */
  public TLcdPseudoMercator() {
    this(0.0);
  }

  /**
   * Constructs a PseudoMercator projection with the given
   * central meridian.
   *
   * @param aCentralMeridian the projection's central meridian (in degrees)
   */
  public TLcdPseudoMercator(double aCentralMeridian) {
    setCentralMeridian(aCentralMeridian);
  }

  /**
   * Projects (forward projection) a geodetic location (in degrees) into a
   * projected location, using a sphere with the semi-major axis of the
   * ellipsoid as radius.
   *
   * @param aLocation   a geodetic location (in degrees).
   * @param aEllipsoid  the ellipsoid that describes the shape of the Earth.
   * @param aResultPP2  a result parameter where the result will be written to.
   *
   * @throws ConversionException if the location cannot be converted into a valid
   *                             'projected' location.
   */
  @Override
  public void toProjectedEllipsoid(ILcdPoint aLocation, Ellipsoid aEllipsoid, ILcd2DEditablePoint aResultPP2) throws TLcdOutOfBoundsException {
    // Only the semi-major axis of the ellipsoid is used, as the sphere radius. The eccentricity
    // never enters, so results equal the spherical form with radius a.
    super.toProjected(aLocation, aEllipsoid.getA(), aResultPP2);
  }

  /**
   * Method <code>toGeodeticEllipsoid()</code> computes an inverse projection of a projected point, returning the result in
   * a provided result point.  The process is accomplished by computing the inverse on the 'spherical' case, such that
   * <code>e = 0</code>
   *
   * @param aLocation   the projected location (in meters).
   * @param aEllipsoid  the ellipsoid that describes the shape of the Earth.
   * @param aResultPP2  the result location (in degrees).
   *
   * @throws ConversionException if the location cannot be converted into a valid
   *                             'geodetic' location.
   */
  @Override
  public void toGeodeticEllipsoid(ILcdPoint aLocation, Ellipsoid aEllipsoid, ILcd2DEditablePoint aResultPP2) throws TLcdOutOfBoundsException {
    // This uses the same sphere as toProjectedEllipsoid, so the inverse matches the forward
    // projection.
    super.toGeodetic(aLocation, aEllipsoid.getA(), aResultPP2);
  }

  /**
   * Fills the parameter with the projected bounds of this projection, using a
   * sphere with the semi-major axis of the ellipsoid as radius.
   *
   * @param aEllipsoid  the ellipsoid that describes the shape of the Earth.
   * @param aBounds  a result parameter where the result will be written to.
   *
   */
  @Override
  public void fillEllipsoidBounds(Ellipsoid aEllipsoid, ILcd2DEditableBounds aBounds) {
    // The bounds use the same sphere of radius a.
    super.fillSphereBounds(aEllipsoid.getA(), aBounds);
  }

  /**
   * Checks if the inverse of a point is inside this projection.
   *
   * @param aLocation  the location in projected coordinates.
   * @param aEllipsoid the ellipsoid that describes the shape of the Earth.
   *
   * @return true if this point is inside this projection, false otherwise.
   */
  @Override
  public boolean isInverseDefinedEllipsoid(ILcdPoint aLocation, Ellipsoid aEllipsoid) {
    // The inverse test uses the same sphere of radius a.
    return super.isInverseDefined(aLocation, aEllipsoid.getA());
  }

  /**
   * Create a standard toString representation of this projection.
   *
   * @return a standard toString representation of this projection.
   */
  @Override
  public String toString() {
    // NumberFormat.getInstance() follows the default locale, so 2.5 may appear as "2,5". At most 5
    // fraction digits are kept, so 12.3456789 becomes "12.34568".
    NumberFormat format = NumberFormat.getInstance();
    format.setMaximumFractionDigits(5);
    return "PseudoMercator_" + format.format(getCentralMeridian());
  }

  /**
   * Returns the clone of <code>this</code>.
   *
   * @return  a new object of the same class as and with an identical state to <code>this</code> pseudo mercator projection.
   */
  @Override
  public Object clone() {
    return super.clone();
  }
}
