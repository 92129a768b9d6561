package com.luciad.projection;

import com.luciad.geodesy.ILcdEllipsoid;
import com.luciad.shape.ILcdPoint;
import com.luciad.shape.shape2D.ILcd2DEditableBounds;
import com.luciad.shape.shape2D.ILcd2DEditablePoint;
import com.luciad.shape.shape2D.TLcdLonLatPoint;
import com.luciad.util.TLcdLonLatCoord;
import com.luciad.util.TLcdOutOfBoundsException;

import java.text.NumberFormat;

public class TLcdTransverseMercatorSPCS extends ALcdTransverseCylindrical {

  /**
   * Longitudes farther than 61 degrees from the central meridian are rejected by inLonLatBounds
   * and are also the edges reported by boundaryLons.
   */
  private static final double maxLonOffset = 61.0;
  private static final double minLonOffset = -61.0;

  /**
   * Scratch point used only by inWorldBoundsOnSphere, so that check allocates nothing but it makes
   * concurrent calls on one instance share state.
   */
  private ILcd2DEditablePoint tempLonLatPoint = new TLcdLonLatPoint();

  public TLcdTransverseMercatorSPCS() {
    this(0.0, 0.0);
  }

  public TLcdTransverseMercatorSPCS(double aCentralMeridian) {
    this(aCentralMeridian, 0.0);
  }

  /**
   * Creates a new Transverse Mercator projection with the specified central meridian,
   * and latitude of origin.
   *
   * @param aCentralMeridian the central meridian of this projection.
   * @param aOriginLat       the latitude of origin of this projection.
   */
  public TLcdTransverseMercatorSPCS(double aCentralMeridian, double aOriginLat) {
    setCentralMeridian(aCentralMeridian);
    setOriginLat(aOriginLat);
  }

  /**
   * Spherical forward formula with scale factor 1: x = R*atanh(cos(phi)*sin(dlon)), y =
   * R*(atan(tan(phi)/cos(dlon)) - originLat). Points outside the 61 degree band throw the shared
   * out-of-bounds instance.
   */
  @Override
  public void lonlatheight2worldOnSphereSFCT(ILcdPoint aLLHP, double aRadius, ILcd2DEditablePoint aXYPointSFCT) throws TLcdOutOfBoundsException {
    if (inLonLatBounds(aLLHP)) {
      double dlon = aLLHP.getX() - getCentralMeridian();

      double sin_dlon = Math.sin(dlon * (Math.PI / 180.0));
      double cos_dlon = Math.cos(dlon * (Math.PI / 180.0));

      // x = (k0*a*ln((1 + B)/(1 - B)))/2
      // where:
      //   B = cos phi sin (lambda - lambdao)
      //   k0 = 1.0

      double x = aRadius * Math.log((1.0 + aLLHP.getCosY() * sin_dlon) /
                                    (1.0 - aLLHP.getCosY() * sin_dlon)) / 2.0;


      // y = k0*a*[atan (tn phi / cos (lambda - lambdao)) - phio]

      double dy = getOriginLat() * (Math.PI / 180.0);

      // A cos_dlon of zero gives an infinite quotient, and atan turns that into plus or minus
      // pi/2, so a point 90 degrees off the meridian still yields a finite y.
      double y = aRadius * (Math.atan(aLLHP.getTanY() / cos_dlon) - dy);

      aXYPointSFCT.move2D(x, y);
    } else {
      throw TLcdOutOfBoundsException.getSharedInstance();
    }
  }

  @Override
  public void lonlatheight2worldOnEllipsoidSFCT(ILcdPoint aLLHP, ILcdEllipsoid aEllipsoid, ILcd2DEditablePoint aXYPointSFCT) throws TLcdOutOfBoundsException {
    if (inLonLatBounds(aLLHP)) {
      projectOnEllipsoid(aLLHP, aEllipsoid, aXYPointSFCT);
    } else {
      throw TLcdOutOfBoundsException.getSharedInstance();
    }
  }

  /**
   * Series expansion in A = dlon*cos(phi), up to A^5 for easting and A^6 for northing, so accuracy
   * drops as dlon grows toward the 61 degree limit.
   */
  private void projectOnEllipsoid(ILcdPoint aLLP, ILcdEllipsoid aEllipsoid, ILcd2DEditablePoint aXYPoint) {
    double dlon = aLLP.getX() - getCentralMeridian();

    // get difference between central meridian and this point
    if (dlon > 180.0) {
      // Wrapping keeps dlon in [-180, 180]; for example a central meridian of 170 and a longitude
      // of -175 give dlon = -345, which becomes 15.
      dlon -= 360.0;
    } else if (dlon < -180.0) {
      dlon += 360.0;
    }

    double e2 = aEllipsoid.getE2(); // first eccentricity squared
    double l = dlon * aLLP.getCosY() * (Math.PI / 180.0); // A = cos phi * lambda, lambda in radians
    double l2 = l * l; // A squared
    double t = aLLP.getTanY(); // tan phi
    double t2 = t * t; // tan square
    double eP2 = e2 / (1.0 - e2); // E prime squared, e'2
    double c = eP2 * aLLP.getCosY() * aLLP.getCosY(); // C is e'2cos2phi

    //A is cosphi l
    double N = aEllipsoid.radiusVertical(aLLP.getY(), aLLP.getSinY()); // N is the radius of curvature in the prime vertical
    double a1 = 1.0;
    double a3 = (1.0 - t2 + c) / 6.0;
    // Fifth-order easting coefficient; the 58*e'^2 term is the ellipsoid correction and vanishes
    // on a sphere.
    double a5 = (5.0 - t2 * (18.0 - t2) + 72.0 * c - 58.0 * eP2) / 120.0;

    double easting = N * l * (a1 + l2 * (a3 + l2 * a5));


    // Now do the northing, M is the meridional arc from the equator to this point
    double a2 = 0.5;
    // The easting and northing coefficients differ, so an edit to one series must not be copied
    // into the other.
    double a4 = (5.0 - t2 + c * (9 + 4.0 * c)) / 24.0;
    double a6 = (61.0 - t2 * (58.0 - t2) + 600.0 * c - 330.0 * eP2) / 720.0;

    double m = aEllipsoid.meridionalArcDistance(aLLP.getY(), aLLP.getCosY(), aLLP.getSinY());
    double northing = m + N * t * l2 * (a2 + l2 * (a4 + l2 * a6));

    // Subtracting the meridional arc to the origin latitude makes northing zero at the latitude of
    // origin.
    double dy = aEllipsoid.meridionalArcDistance(getOriginLat(), getOrigin().getCosY(), getOrigin().getSinY());


    aXYPoint.move2D(easting, northing - dy);
  }


  @Override
  public void world2lonlatOnSphereSFCT(ILcdPoint aXYPoint, double aRadius, ILcd2DEditablePoint aLLPSFCT) throws TLcdOutOfBoundsException {
    // Adding back the origin offset gives the distance from the equator, and only |y| <= R*pi/2
    // can map to a latitude.
    double y = aXYPoint.getY() + aRadius * getOriginLat() * (Math.PI / 180.0);

    boolean inbounds = y <= aRadius * Math.PI / 2.0 && y >= -aRadius * Math.PI / 2.0;

    if (!inbounds) {
      throw TLcdOutOfBoundsException.getSharedInstance();
    }

    inverseOnSphere(aXYPoint, aRadius, aLLPSFCT);

    // The inverse can still land outside the 61 degree band for large x, so the result is checked
    // again and an exception is thrown even after aLLPSFCT was moved.
    if (!inLonLatBounds(aLLPSFCT)) {
      throw TLcdOutOfBoundsException.getSharedInstance();
    }
  }

  private void inverseOnSphere(ILcdPoint aXYPoint, double aRadius, ILcd2DEditablePoint aLLPSFCT) {
    double phi;
    double lambda;

    double dy = aRadius * getOriginLat() * (Math.PI / 180.0);

    double e0, t0;
    double phi2, lambda2, denom;
    double e02, t02;

    // Closed-form inverse: e0 = exp(2x/R) undoes the log in the forward x, and t0 = tan(y/R)
    // undoes the atan in the forward y.
    e0 = Math.exp(2.0 * aXYPoint.getX() / aRadius);
    t0 = Math.tan((aXYPoint.getY() + dy) / aRadius);
    e02 = e0 * e0;
    t02 = t0 * t0;
    lambda2 = (t02 + 1.0) * (e02 - 1.0);
    denom = Math.sqrt((t02 + 1.0) * (e0 + 1.0) * (e0 + 1.0));
    phi2 = Math.sqrt((t02 + 1.0) * (e02 + 1.0) - 2.0 * e0 * (t02 - 1.0));

    phi = Math.acos(phi2 / denom) * (180.0 / Math.PI);
    lambda = Math.asin(lambda2 / (denom * phi2)) * (180.0 / Math.PI);

    // acos returns only 0..pi, so the sign of latitude is taken from y shifted by the origin
    // offset.
    if (aXYPoint.getY() + dy < 0) {
      phi = -phi;
    }

    lambda = TLcdLonLatCoord.normalizeLon(lambda + getCentralMeridian());

    aLLPSFCT.move2D(lambda, phi);
  }

  @Override
  public void world2lonlatOnEllipsoidSFCT(ILcdPoint aXYPoint, ILcdEllipsoid aEllipsoid, ILcd2DEditablePoint aLLPSFCT) throws TLcdOutOfBoundsException {
    double r = aEllipsoid.getAuxRadius();

    double y = aXYPoint.getY() + r * getOriginLat() * (Math.PI / 180.0);

    boolean inbounds = y <= r * Math.PI / 2.0 && y >= -r * Math.PI / 2.0;

    if (!inbounds) {
      throw TLcdOutOfBoundsException.getSharedInstance();
    }

    inverseOnEllipsoid(aXYPoint, aEllipsoid, aLLPSFCT);

    if (!inLonLatBounds(aLLPSFCT)) {
      throw TLcdOutOfBoundsException.getSharedInstance();
    }
  }

  private void inverseOnEllipsoid(ILcdPoint aXYPoint, ILcdEllipsoid aEllipsoid, ILcd2DEditablePoint aLLPSFCT) {
    // Same origin arc as the forward ellipsoid step, added back so y is measured from the equator.
    double dy = aEllipsoid.meridionalArcDistance(getOriginLat(), getOrigin().getCosY(), getOrigin().getSinY());

    double x = aXYPoint.getX(); // easting in meters
    double y = aXYPoint.getY() + dy; // northing in meters

    /* Get the value of Phi1, the latitude of the footpoint */

    double a = aEllipsoid.getA(); // a ellipsoid major radius
    double e2 = aEllipsoid.getE2(); // first eccentricity squared
    double se = Math.sqrt(1.0 - e2); // sqrt(1 - e^2)
    double ee = (1.0 - se) / (1.0 + se); // ee = e1
    double ee2 = ee * ee; // ee squared

    // mu is the rectifying latitude

    double M0 = 0.0; // meridional arc of the origin, already included in y
    double M = M0 + (y);

    // Divides by the meridian length per radian to get the rectifying latitude mu, and the sine
    // series below converts mu to the footpoint latitude.
    double mu = M / (a * (1.0 - e2 * (0.25 + e2 * (3.0 / 64.0 + e2 * 5.0 / 256.0))));

    double sin_2mu = Math.sin(2.0 * mu);
    double sin_4mu = Math.sin(4.0 * mu);
    double sin_6mu = Math.sin(6.0 * mu);
    double sin_8mu = Math.sin(8.0 * mu);

    double ee3 = (ee * ee2);
    double m2 = ee * (1.5 - 27.0 * ee2 / 32.0);
    double m4 = ee2 * (21.0 / 16.0 - 55.0 * ee2 / 32.0);
    double m6 = 151.0 * ee3 / 96.0;
    double m8 = ee2 * ee2 * 1097.0 / 512.0;

    double phi1rad = mu + m2 * sin_2mu + m4 * sin_4mu + m6 * sin_6mu + m8 * sin_8mu;

    // phi1rad is footprint latitude in radians
    //
    // To calculate latitude, we need some forward forms.
    // Calculate sin_phi1, cos_phi1, tan_phi1 squared .

    double cos_phi1 = Math.cos(phi1rad);
    double sin_phi1 = Math.sin(phi1rad);
    double tan_phi1 = Math.tan(phi1rad);
    double sin_2phi1 = sin_phi1 * sin_phi1;
    double tan_2phi1 = tan_phi1 * tan_phi1;

    double e12 = (e2 / (1.0 - e2)); // second eccentricity squared, 'E prime'
    double c1 = e12 * cos_phi1 * cos_phi1;

    double u = 1.0 - e2 * sin_2phi1;
    double n1 = a / Math.sqrt(u); // N1: radius of curvature in the prime vertical
    // R is R1: the radius of meridian curvature at latitude p1
    double r1 = n1 * (1.0 - e2) / u;

    // D is the easting as a fraction of N1; the latitude and longitude series are truncated at D^6
    // and D^5.
    double D = x / (n1); // D=x/N1. We calculate the various powers of D in the equations
    double d2 = D * D;

    /* Calculate Phi. Ignore terms with powers higher than D^6 */
    double z2 = 0.5;
    double z4 = -(5.0 + 3.0 * tan_2phi1 + c1 * (10.0 - 4.0 * c1) - 9.0 * e12) / 24.0;
    double z6 = (61.0 + tan_2phi1 * (90.0 + 45.0 * tan_2phi1) + c1 * (298.0 - 3.0 * c1) - 252.0 * e12) / 720.0;

    double phi = 180.0 / (Math.PI) * (phi1rad - n1 * tan_phi1 / r1 * d2 * (z2 + d2 * (z4 + d2 * z6)));

    /* Now get lambda */
    double z3 = -(1.0 + 2.0 * tan_2phi1 + c1) / 6.0;
    double z5 = (5.0 - c1 * (2.0 + 3.0 * c1) + tan_2phi1 * (28.0 + 24.0 * tan_2phi1) + 8.0 * e12) / 120.0;

    double lambda = D / cos_phi1 * (1.0 + d2 * (z3 + d2 * z5));

    // lambda is the longitude difference in radians
    // it is converted to decimal degrees

    aLLPSFCT.move2D(getCentralMeridian() + (180.0 / (Math.PI)) * lambda, phi);
  }


  @Override
  public boolean isAllInBounds() {
    // World coordinates are only valid for a limited range of longitudes
    return false;
  }

  @Override
  public boolean isContinuous() {
    return true;
  }

  @Override
  public boolean inLonLatBounds(ILcdPoint aLLP) {
    double lon = TLcdLonLatCoord.normalizeLon(aLLP.getX() - getCentralMeridian());
    return lon >= minLonOffset && lon <= maxLonOffset;
  }

  @Override
  public double[][] boundaryLons(double lat) {
    double lon1 = TLcdLonLatCoord.normalizeLon(minLonOffset + getCentralMeridian());
    double lon2 = TLcdLonLatCoord.normalizeLon(maxLonOffset + getCentralMeridian());

    return new double[][]{{lon1, lon2}};
  }

  @Override
  public double[][] boundaryLats(double lon) {
    return new double[][]{{-90, 90.0}};
  }

  @Override
  public void world2DEditableBoundsOnSphereSFCT(double aRadius, ILcd2DEditableBounds aWorldBounds) {
    // Reuses the 61 degree limit as an angle: at the equator the forward x is R*atanh(sin(dlon)),
    // so this is the largest |x|.
    double sinBoundLat = Math.sin(61 * Math.PI / 180);
    double xb = (aRadius / 2.0) * Math.log((1.0 + sinBoundLat) / (1.0 - sinBoundLat));
    // The bounds are centred on x = 0 and span the whole latitude range, with height R*pi, shifted
    // by the origin offset as in inWorldBoundsOnSphere.
    aWorldBounds.move2D(-xb, -aRadius * Math.PI / 2.0 - aRadius * getOriginLat() * (Math.PI / 180.0));
    aWorldBounds.setWidth(2 * xb);
    aWorldBounds.setHeight(aRadius * Math.PI);
  }

  @Override
  public boolean inWorldBoundsOnSphere(ILcdPoint aXYPoint, double aRadius) {
    double y = aXYPoint.getY() + aRadius * getOriginLat() * (Math.PI / 180.0);

    boolean inbounds = y <= aRadius * Math.PI / 2.0 && y >= -aRadius * Math.PI / 2.0;

    if (inbounds) {
      inverseOnSphere(aXYPoint, aRadius, tempLonLatPoint);
      return inLonLatBounds(tempLonLatPoint);
    } else {
      return false;
    }
  }

  @Override
  public Object clone() {
    // The scratch point is cloned so the copy and the original do not write into the same object.
    TLcdTransverseMercatorSPCS clone = (TLcdTransverseMercatorSPCS) super.clone();
    clone.tempLonLatPoint = (ILcd2DEditablePoint) clone.tempLonLatPoint.clone();
    return clone;
  }

  /**
   * Returns a string representation of this projection.
   *
   * @return a string representation of this projection.
   */
  @Override
  public String toString() {
    NumberFormat nf = NumberFormat.getInstance();
    nf.setMaximumFractionDigits(5);
    return "Transverse_Mercator_SPCS_" + nf.format(getCentralMeridian());
  }
}
