package com.luciad.projection;

import com.luciad.geodesy.ILcdEllipsoid;
import com.luciad.geodesy.TLcdSphereUtil;
import com.luciad.shape.ILcdPoint;
import com.luciad.shape.shape2D.ILcd2DEditableBounds;
import com.luciad.shape.shape2D.ILcd2DEditablePoint;
import com.luciad.shape.shape2D.TLcdLonLatPoint;
import com.luciad.util.TLcdConstant;
import com.luciad.util.TLcdLonLatCoord;
import com.luciad.util.TLcdOutOfBoundsException;

import java.text.NumberFormat;

/**
 * A Gauss Conformal Projection (also called Stereographic Projection).
 * This transformation can convert between longitude/latitude <-> world coordinates.
 * <p/>
 * Listed below are the setters for the transformation parameters and the
 * getters for some properties supported by TLcdStereographic:
 * <ul>
 * <li> setOrigin( ILcdPoint )</li>
 * <li> setOriginLon( double  )</li>
 * <li> setOriginLat( double  )</li>
 * <p/>
 * <li> getOrigin():ILcdPoint  </li>
 * <li> getOriginLon():double   </li>
 * <li> getOriginLat():double   </li>
 * <li> isAllInBounds() </li>
 * </ul>
 */
public class TLcdStereographic extends ALcdAzimuthal {

  /**
   * Single interval covering every latitude, returned when a whole meridian lies inside the
   * visible hemisphere.
   */
  private static final double[][] latRange = new double[][]{{-90., 90.}};
  private static final double[][] lonRange = new double[][]{{-180., 180.}};
  /**
   * Empty interval list, returned when no part of a latitude circle or meridian is visible.
   */
  private static final double[][] noBounds = new double[0][0];

  /**
   * Sine of the originlat.
   */
  private double sinOriginLat;

  /**
   * Sine of the originlon.
   */
  private double sinOriginLon;

  /**
   * Cosine of the originlat.
   */
  private double cosOriginLat;

  /**
   * Cosine of the originlon.
   */
  private double cosOriginLon;

  /**
   * Creates a new instance of TLcdStereographic, with the origin at longitude 0 and the origin at latitude 0.
   */
  public TLcdStereographic() {
    this(0, 0);
  }

  /**
   * Creates a new instance of TLcdStereographic with given origin longitude
   * and origin latitude.
   * @param aLongitude the origin longitude
   * @param aLatitude the origin latitude
   */
  public TLcdStereographic(double aLongitude, double aLatitude) {
    setOriginLat(aLatitude);
    setOriginLon(aLongitude);
    // Runs after both setters so the cached sines and cosines reflect the final origin longitude
    // and latitude.
    calculateCachedValues();
  }

  /**
   * Creates a new instance of TLcdStereographic with given origin.
   * @param aOrigin origin longitude (x) and origin latitude (y)
   */
  public TLcdStereographic(ILcdPoint aOrigin) {
    this(aOrigin.getX(), aOrigin.getY());
  }

  /**
   * Caches the sine and cosine of the origin in radians; DEG2RAD is pi/180. Must run
   * again whenever the origin changes, or every transform uses stale trigonometry.
   */
  protected  void calculateCachedValues() {
    sinOriginLat = Math.sin( getOriginLat() * TLcdConstant.DEG2RAD );
    sinOriginLon = Math.sin( getOriginLon() * TLcdConstant.DEG2RAD );
    cosOriginLat = Math.cos( getOriginLat() * TLcdConstant.DEG2RAD );
    cosOriginLon = Math.cos( getOriginLon() * TLcdConstant.DEG2RAD );
  }

  /* javadoc from ILcdProjection */
  public boolean isAllInBounds() {
    // Only the hemisphere within 90 degrees of the origin can be projected, so bounds always need
    // checking.
    return false;
  }

  /* javadoc from ILcdProjection */
  public void lonlatheight2worldOnSphereSFCT( ILcdPoint aLLHP,
                                              double aRadius,
                                              ILcd2DEditablePoint aWorldPoint )
          throws TLcdOutOfBoundsException {
    // Checks if the argument is in bounds.

    if (!inLonLatBounds(aLLHP)){
      throw TLcdOutOfBoundsException.getSharedInstance();
    }

    // Terms are expanded with the angle-difference identities, so sin(lon - originLon) and cos(lon
    // - originLon) come from cached values without a subtraction.
    double x = aLLHP.getCosY() * (aLLHP.getSinX() * cosOriginLon - aLLHP.getCosX() * sinOriginLon);

    double y = cosOriginLat * aLLHP.getSinY() - sinOriginLat * aLLHP.getCosY() * (aLLHP.getCosX() * cosOriginLon + aLLHP.getSinX() * sinOriginLon);

    // Point scale 2R/(1 + cos c), where c is the angular distance from the origin. It equals R at
    // the origin and 2R at 90 degrees, the edge accepted by inLonLatBounds.
    double kR = 2 * aRadius / (1 + sinOriginLat * aLLHP.getSinY() + cosOriginLat * aLLHP.getCosY() * (aLLHP.getCosX() * cosOriginLon + aLLHP.getSinX() * sinOriginLon));

    x = kR * x;
    y = kR * y;

    aWorldPoint.move2D( x, y );
  }
  
  /* javadoc from ILcdProjection */
  public void lonlatheight2worldOnEllipsoidSFCT( ILcdPoint aLLHP,
                                                 ILcdEllipsoid aEllipsoid,
                                                 ILcd2DEditablePoint aWorldPoint )
          throws TLcdOutOfBoundsException {
    // Checks if the argument is in bounds.

    if (!inLonLatBounds(aLLHP)){
      throw TLcdOutOfBoundsException.getSharedInstance();
    }

    // Reused for both conformal conversions; only its latitude sine and cosine are read
    // afterwards.
    ILcd2DEditablePoint tempLLP = new TLcdLonLatPoint();
    aEllipsoid.conformalSphericalLonLatPointSFCT( getOrigin(), tempLLP );
    double cos_chi1 = tempLLP.getCosY();
    double sin_chi1 = tempLLP.getSinY();

    aEllipsoid.conformalSphericalLonLatPointSFCT( aLLHP, tempLLP );
    double cos_chi = tempLLP.getCosY();
    double sin_chi = tempLLP.getSinY();

    double cos_dl = aLLHP.getCosX() * cosOriginLon + aLLHP.getSinX() * sinOriginLon;

    double sin_dl = aLLHP.getSinX() * cosOriginLon - aLLHP.getCosX() * sinOriginLon;

    // Prime vertical radius of curvature N at the origin latitude, a / sqrt(1 - e2 sin^2 phi0).
    double radius_vertical = aEllipsoid.getA() / Math.sqrt(1.0 - aEllipsoid.getE2()*sinOriginLat*sinOriginLat);

    // Scale chosen so the conformal-sphere projection keeps true scale at the origin on the
    // ellipsoid.
    double radius = radius_vertical * 2.0 * cosOriginLat / (cos_chi1 * ( 1.0 + sin_chi1*sin_chi + cos_chi1*cos_chi*cos_dl ));

    double x = radius * cos_chi * sin_dl;

    double y = radius * (cos_chi1*sin_chi - sin_chi1*cos_chi*cos_dl);

    aWorldPoint.move2D( x, y );
  }

  /* javadoc from ILcdProjection */
  public void world2lonlatOnSphereSFCT( ILcdPoint aXYPoint,
                                        double aRadius,
                                        ILcd2DEditablePoint aLLPSFCT )
          throws TLcdOutOfBoundsException {
    // Checks if the argument is in bounds.

    if (!inWorldBoundsOnSphere(aXYPoint, aRadius)){
      throw TLcdOutOfBoundsException.getSharedInstance();
    }

    double x = aXYPoint.getX();
    double y = aXYPoint.getY();
    double lon, lat;
    double rho = Math.sqrt(x*x+y*y);

    // At the origin rho is zero and the direction terms below divide by it, so the origin is
    // returned directly.
    if (rho < 1e-6){
      aLLPSFCT.move2D(getOriginLon(), getOriginLat());
      return;
    }

    // Inverse of rho = 2R tan(c/2), giving the angular distance c from the origin.
    double c = 2 * Math.atan2(rho, 2 * aRadius);

    double sin_c = Math.sin(c);
    double cos_c = Math.cos(c);

    double sin_lat = cos_c * sinOriginLat + y * sin_c * cosOriginLat / rho;
    // Rounding can push sin_lat just past 1 in magnitude, where asin returns NaN; such values
    // clamp to a pole.
    if (Math.abs(sin_lat) <= 1) {
      lat = Math.asin(sin_lat) * TLcdConstant.RAD2DEG;
    }
    else {
      lat = sin_lat >= 0 ? 90. : -90.;
    }

    double deltalon = Math.atan2(x * sin_c, rho * cosOriginLat * cos_c - y * sinOriginLat * sin_c) * TLcdConstant.RAD2DEG;
    // Wraps the result into the normal longitude range when origin plus offset passes 180 degrees.
    lon = TLcdLonLatCoord.normalizeLon(getOriginLon() + deltalon);

    aLLPSFCT.move2D(lon, lat);
  }

  /* javadoc from ILcdProjection */
  public void world2lonlatOnEllipsoidSFCT( ILcdPoint aXYPoint,
                                           ILcdEllipsoid aEllipsoid,
                                           ILcd2DEditablePoint aLLPSFCT )
          throws TLcdOutOfBoundsException {
    //The radius is a function of the latitude of both the ellipsoid and the origin.
    aEllipsoid.conformalSphericalLonLatPointSFCT( getOrigin(), aLLPSFCT );
    // aLLPSFCT temporarily holds the conformal origin, so its cosine and sine feed the radius here
    // and again below before the output is overwritten.
    double radius_vertical = aEllipsoid.getA() / Math.sqrt(1.0 - aEllipsoid.getE2()*sinOriginLat*sinOriginLat);
    // Same scale as the forward ellipsoid formula without the factor 2, because
    // inWorldBoundsOnSphere and the 2*radius below already apply it.
    double radius = radius_vertical * cosOriginLat / aLLPSFCT.getCosY();

    // Checks if the argument is in bounds.
    if (!inWorldBoundsOnSphere(aXYPoint, radius)){
      throw TLcdOutOfBoundsException.getSharedInstance();
    }

    double x = aXYPoint.getX();
    double y = aXYPoint.getY();
    double lon, lat;
    double rho = Math.sqrt(x*x+y*y);

    // Output point still holds the conformal origin, so the geodetic origin is written back before
    // returning.
    if (rho < 1e-6){
      aLLPSFCT.move2D(getOriginLon(), getOriginLat());
      return;
    }

    double c = 2 * Math.atan2(rho, 2 * radius);

    double sin_c = Math.sin(c);
    double cos_c = Math.cos(c);

    double cos_chi1 = aLLPSFCT.getCosY();
    double sin_chi1 = aLLPSFCT.getSinY();

    double sin_lat = cos_c * sin_chi1 + y * sin_c * cos_chi1 / rho;
    if (Math.abs(sin_lat) <= 1) {
      lat = Math.asin(sin_lat) * TLcdConstant.RAD2DEG;
    }
    else {
      lat = sin_lat >= 0 ? 90. : -90.;
    }

    double deltalon = Math.atan2(x * sin_c, rho * cos_chi1 * cos_c - y * sin_chi1 * sin_c) * TLcdConstant.RAD2DEG;
    lon = TLcdLonLatCoord.normalizeLon(getOriginLon() + deltalon);

    // Result so far is on the conformal sphere; the last step turns it back into a geodetic
    // latitude.
    aLLPSFCT.move2D(lon, lat);
      aEllipsoid.inverseConformalSphericalLonLatPointSFCT( aLLPSFCT, aLLPSFCT );
  }

  /* javadoc from ILcdProjection */
  public boolean inLonLatBounds( ILcdPoint aLLHP ) {
    // Visible region is the hemisphere around the origin; the small tolerance keeps points exactly
    // 90 degrees away inside despite rounding.
    return (TLcdSphereUtil.greatCircleDistance(getOrigin(), aLLHP) < 90.0000001);
  }

  /* javadoc from ILcdProjection */
  public double[][] boundaryLons( double aLat ) {
    // With a polar origin the boundary is the equator, and the tangent formula below would divide
    // by a near-zero cosine.
    if ((getOriginLat() > 89.9999999 && aLat >= 0.) ||
            (getOriginLat() < -89.9999999 && aLat < 0.)) {
      //I.e. all longitudes allowed.
      return lonRange;
    }
    else if ((getOriginLat() > 89.9999999 && aLat < 0.) ||
            (getOriginLat() < -89.9999999 && aLat >= 0.))  {
      return noBounds;
    }
    // Boundary points satisfy cos(dlon) = -tan(lat) tan(originLat). A magnitude of 1 or more means
    // the circle does not reach the boundary.
    double tanprod = -Math.tan(aLat * TLcdConstant.DEG2RAD) * sinOriginLat / cosOriginLat;
    if ((tanprod <= -0.9999999) || (tanprod >= 0.9999999)) {
      //The latitude circle does not cross the boundary of the projection:
      //either all longitudes are within bounds, or none are.
      return inLonLatBounds(new TLcdLonLatPoint(getOriginLon(), aLat)) ? lonRange : noBounds;
    }
    else {
      double deltalon = Math.acos(tanprod)*TLcdConstant.RAD2DEG;
      double lon1 = TLcdLonLatCoord.normalizeLon(getOriginLon() + deltalon);
      double lon2 = TLcdLonLatCoord.normalizeLon(getOriginLon() - deltalon);
      //Discover which region is within the bounds of the projection.
      deltalon = (lon1+lon2)/2.;
      // Midpoint of lon1 and lon2 shows which arc is visible. If it lies outside, the interval is
      // returned with min and max swapped, so it runs across the antimeridian.
      return inLonLatBounds(new TLcdLonLatPoint(deltalon, aLat)) ?
              new double[][]{{Math.min(lon1, lon2), Math.max(lon1,lon2)}} :
              new double[][]{{Math.max(lon1,lon2), Math.min(lon1, lon2)}};
    }
  }

  /* javadoc from ILcdProjection */
  public double[][] boundaryLats( double aLon ) {
    // An equatorial origin would make sinOriginLat zero in the division below.
    if (getOriginLat() < 1e-7 && getOriginLat() > -1e-7) {
      //For an equatorial origin, a meridian is either entirely within bounds or not at all.
      return inLonLatBounds(new TLcdLonLatPoint(aLon, 0)) ? latRange :
              noBounds;
    }
    // Boundary latitude on this meridian, from tan(lat) = -cos(dlon) cos(originLat) /
    // sin(originLat); the visible part lies on the side of the origin's pole.
    double lat = Math.atan(-Math.cos((aLon-getOriginLon())*TLcdConstant.DEG2RAD) * cosOriginLat / sinOriginLat)*TLcdConstant.RAD2DEG;
    return getOriginLat() > 0 ? new double[][]{{lat, 90}} :
            new double[][]{{-90, lat}};
  }

  public void world2DEditableBoundsOnSphereSFCT( double aRadius,
                                                 ILcd2DEditableBounds aWorldBound ) {
    // Hemisphere maps into a disk of radius 2R, so the bounds are a square of side 4R centred on
    // the origin.
    aWorldBound.move2D( -2*aRadius, -2*aRadius );
    aWorldBound.setWidth( 4*aRadius );
    aWorldBound.setHeight( 4*aRadius );
  }

  public boolean inWorldBoundsOnSphere( ILcdPoint aXYPoint, double aRadius ) {
    double x = aXYPoint.getX()/aRadius;
    double y = aXYPoint.getY()/aRadius;
    // Compares squared distance with (2R)^2, with both axes divided by R first. Example: x = y =
    // 1.5R gives 4.5 and is rejected.
    return (x*x + y*y) <= 4;
  }

  //<editor-fold desc="Cloning and toString() stuff">

  /* javadoc from java.lang.Object */
  public String toString() {
    NumberFormat nf = NumberFormat.getInstance();
    nf.setMaximumFractionDigits( 5 );
    return "Stereographic_" + nf.format(getOriginLat()) + "_" + nf.format(getOriginLon());
  }

  /* javadoc from java.lang.Object */
  public Object clone() {
    return super.clone();
  }

  //</editor-fold>
}
