/*
 * Projects geographic points to Swiss Oblique Mercator coordinates on an ellipsoid and back, and
 * hands every spherical projection, bounds and range query to an internal
 * TLcdSphericalObliqueMercator. The setters for central longitude, latitude and azimuth pass each
 * value to that delegate before the superclass, so both hold the same parameters. Ellipsoidal
 * project and unproject share an ObliqueMercatorParams cache, which is rebuilt when the ellipsoid
 * no longer matches and dropped in onParametersChanged and on clone.
 */
package com.luciad.projection;

import com.luciad.util.TLcdLonLatCoord;
import com.luciad.geodesy.Ellipsoid;
import com.luciad.shape.ILcdPoint;
import com.luciad.shape.shape2D.ILcd2DEditableBounds;
import com.luciad.shape.shape2D.ILcd2DEditablePoint;
import com.luciad.util.TLcdOutOfBoundsException;

import java.text.NumberFormat;

/**
 * The Swiss Oblique Mercator projection.
 * <p>
 * Spherical calculations are delegated to a {@link TLcdSphericalObliqueMercator}. The azimuth is always 90.0 degrees,
 * and there is no way to change that via the {@code setAzimuth} method.
 * </p>
 */
public class TLcdSwissObliqueMercator extends ALcdObliqueCylindrical {

  /**
   * The delegate's parameters are kept equal to this object's by the overridden setters; clone
   * gives each copy its own delegate.
   */
  private TLcdSphericalObliqueMercator fSphericalMercator = new TLcdSphericalObliqueMercator();
  /**
   * Null means the next getParams call builds a fresh set; transient, so it is not serialized.
   */
  private transient ObliqueMercatorParams fCachedParams;

  public TLcdSwissObliqueMercator() {
    this(0, 0, 90.0);
  }

  public TLcdSwissObliqueMercator( double aCentralLongitude, double aCentralLatitude ) {
    this(aCentralLongitude, aCentralLatitude, 90.0);
  }

  /**
   * Private, so the public constructors can only pass 90, the one azimuth setAzimuth accepts.
   */
  private TLcdSwissObliqueMercator( double aCentralLongitude, double aCentralLatitude, double aAzimuth ) {
    setCentralLongitude(aCentralLongitude);
    setCentralLatitude(aCentralLatitude);
    setAzimuth(aAzimuth);
  }

  @Override
  public void setCentralLatitude( double aPhi_0 ) {
    fSphericalMercator.setCentralLatitude(aPhi_0);
    super.setCentralLatitude(aPhi_0);
  }

  @Override
  public void setCentralLongitude( double aLambda_0 ) {
    fSphericalMercator.setCentralLongitude(aLambda_0);
    super.setCentralLongitude(aLambda_0);
  }

  /**
   * The azimuth is fixed at 90 degrees.
   *
   * @param v the new value. It can be only 90 degrees.
   * @throws IllegalArgumentException if the value differs from 90 degrees
   */
  @Override
  public void setAzimuth( double v ) {
    // Exact comparison, so a value such as 90.0000001 is rejected.
    if (v == 90.0) {
      fSphericalMercator.setAzimuth(v);
      super.setAzimuth(v);
    } else {
      throw new IllegalArgumentException("It doesn't make sense to change this value to anything different than 90 degrees!");
    }
  }

  @Override
  protected void onParametersChanged() {
    super.onParametersChanged();
    // Dropping the cache makes the next project or unproject rebuild the parameters from the new
    // central values.
    clearCache();
  }

  @Override
  public boolean isSpherical() {
    return fSphericalMercator.isSpherical();
  }

  @Override
  public void projectSpherical( ILcdPoint aSrcPoint, double aRadius, ILcd2DEditablePoint aDstPoint ) throws TLcdOutOfBoundsException {
    fSphericalMercator.projectSpherical(aSrcPoint, aRadius, aDstPoint);
  }

  @Override
  public void unprojectSpherical( ILcdPoint aSrcPoint, double aRadius, ILcd2DEditablePoint aDstPoint ) throws TLcdOutOfBoundsException {
    fSphericalMercator.unprojectSpherical(aSrcPoint, aRadius, aDstPoint);
  }

  @Override
  public boolean isWithinLongitudeRange( ILcdPoint aPoint ) {
    return fSphericalMercator.isWithinLongitudeRange(aPoint);
  }

  @Override
  public boolean isSphericalValid( ILcdPoint aPoint, double aRadius ) {
    return fSphericalMercator.isSphericalValid(aPoint, aRadius);
  }

  @Override
  public void getSphericalBounds( double aRadius, ILcd2DEditableBounds aBounds ) {
    fSphericalMercator.getSphericalBounds(aRadius, aBounds);
  }

  @Override
  public double[][] getLongitudeRange( double aX ) {
    return fSphericalMercator.getLongitudeRange(aX);
  }

  @Override
  public double[][] getLatitudeRange( double aY ) {
    return fSphericalMercator.getLatitudeRange(aY);
  }

  @Override
  public void project( ILcdPoint aSrcPoint, Ellipsoid aEllipsoid, ILcd2DEditablePoint aDstPoint ) throws TLcdOutOfBoundsException {
    if (!isWithinLongitudeRange(aSrcPoint)) {
      throw TLcdOutOfBoundsException.getSharedInstance();
    }

    double e = aEllipsoid.getEccentricity();
    ObliqueMercatorParams params = getParams(aEllipsoid);
    // Degrees to radians.
    double phi = aSrcPoint.getY() * 0.017453292519943295;
    double A1 = e * aSrcPoint.getSinY();
    // Maps geodetic latitude to a latitude psi on the sphere: the isometric latitude is scaled by
    // the exponent, corrected for eccentricity and shifted by the constant, then turned back into
    // an angle by 2*(atan(exp(q)) - pi/4).
    double psi = 2 * (Math.atan(Math.exp(-params.exponent * Math.log(Math.tan(Math.PI / 4 - phi / 2)) - params.exponent * e * Math.log((1 + A1) / (1 - A1)) / 2 + params.constant)) - Math.PI / 4);
    // The difference is normalized before scaling, so a difference of 190 degrees becomes -170.
    double lmd = params.exponent * TLcdLonLatCoord.normalizeLon(aSrcPoint.getX() - getCentralLongitude()) * 0.017453292519943295;
    double sin_lmd = Math.sin(lmd);
    double cos_lmd = Math.cos(lmd);
    double sin_psi = Math.sin(psi);
    double cos_psi = Math.cos(psi);
    // Rotates the sphere by the parameter rotation to get the oblique longitude and the sine of
    // the oblique latitude.
    double lmd_p = Math.atan2(sin_lmd, params.cosRotation * Math.tan(psi) + params.sinRotation * cos_lmd);
    double sin_phi_p = Math.sin(Math.asin(params.sinRotation * sin_psi - params.cosRotation * cos_psi * cos_lmd));

    // Near sin(psi) = ±1, tan(psi) is unbounded and the point lies at a pole of the sphere, so it
    // is refused before the results are used.
    if (Math.abs(Math.abs(sin_psi) - 1) < 1e-06) {
      throw TLcdOutOfBoundsException.getSharedInstance();
    }

    // Mercator on the rotated sphere: x is radius times oblique longitude, y is radius times atanh
    // of its sine.
    aDstPoint.move2D(params.radius * lmd_p, params.radius * Math.log((1 + sin_phi_p) / (1 - sin_phi_p)) / 2);
  }

  @Override
  public void unproject( ILcdPoint aSrcPoint, Ellipsoid aEllipsoid, ILcd2DEditablePoint aDstPoint ) throws TLcdOutOfBoundsException {
    if (!isWithinBounds(aSrcPoint, aEllipsoid)) {
      throw TLcdOutOfBoundsException.getSharedInstance();
    }

    ObliqueMercatorParams params = getParams(aEllipsoid);
    double y = aSrcPoint.getY();
    double x = aSrcPoint.getX() / params.radius;
    // Inverse Mercator: recovers the oblique spherical latitude from y.
    double psi = 2 * (Math.atan(Math.exp(y / params.radius)) - Math.PI / 4);
    double sin_psi = Math.sin(psi);
    double cos_psi = Math.cos(psi);
    double cos_x = Math.cos(x);
    double sin_x = Math.sin(x);
    // Undoes the rotation to get latitude and longitude on the sphere.
    double phi = Math.asin(params.sinRotation * sin_psi + params.cosRotation * cos_psi * cos_x);
    double lmd = Math.atan2(sin_x, params.sinRotation * cos_x - params.cosRotation * sin_psi / cos_psi);
    double A1;
    int iter;
    double prev_phi;

    // iterate the latitude until it changes by no more than 1e-12 radians
    double isoLat = (Math.log(Math.tan(Math.PI / 4 + phi / 2)) - params.constant) / params.exponent;
    // Starts from the spherical latitude; the loop runs at most 11 passes, stopping earlier once a
    // pass moves phi by no more than 1e-12 radians.
    iter = 0;
    do {
      A1 = params.eccentricity * Math.sin(phi);
      prev_phi = phi;
      phi = 2 * Math.atan(Math.exp(isoLat + params.eccentricity * Math.log(Math.tan(Math.PI / 4 + Math.asin(A1) / 2)))) - Math.PI / 2;
    }
    while (Math.abs(phi - prev_phi) > 1e-12 && ++iter <= 10);
    // Removes the longitude scaling from project, converts to degrees and adds the central
    // longitude.
    lmd = lmd / params.exponent * 57.29577951308232;
    lmd = getCentralLongitude() + lmd;
    lmd = TLcdLonLatCoord.normalizeLon(lmd);

    aDstPoint.move2D(lmd, phi * 57.29577951308232);
  }


  /////////////////////////////////
  // Standard java.lang.Object methods
  /////////////////////////////////

  @Override
  public Object clone() {
    TLcdSwissObliqueMercator clone = (TLcdSwissObliqueMercator) super.clone();
    // Without this copy, setters on the clone would also change the original's delegate.
    clone.fSphericalMercator = (TLcdSphericalObliqueMercator) clone.fSphericalMercator.clone();
    clone.clearCache();
    return clone;
  }

  @Override
  public String toString() {
    NumberFormat f = NumberFormat.getInstance();
    f.setMaximumFractionDigits(5);
    // The default-locale NumberFormat may use a comma as decimal separator; e.g. 7.4395833 prints
    // as 7.43958.
    return "Swiss_Oblique_Mercator_" + f.format(getCentralLongitude()) + "_" + f.format(getCentralLatitude()) + "_" + f.format(getAzimuth());
  }


  // This method returns a set of parameters using the given ellipsoid for the calculations,
  // reusing the cached set as long as it matches the ellipsoid.
  private ObliqueMercatorParams getParams( Ellipsoid aEllipsoid ) {
    ObliqueMercatorParams params = fCachedParams;
    // The field is read once into a local, and the set is replaced only when it is missing or
    // built for another ellipsoid.
    if (params == null || !params.matches(aEllipsoid)) {
      params = new ObliqueMercatorParams(this, aEllipsoid);
      fCachedParams = params;
    }
    return params;
  }

  private void clearCache() {
    fCachedParams = null;
  }
}
