/*
 * Projects between geodetic lon-lat and oblique Mercator world coordinates on an ellipsoid, and
 * hands every sphere-based transform and bound to a TLcdSphericalObliqueMercator that the setters
 * keep on the same origin and azimuth. Origin and azimuth terms are computed in
 * calculateCachedValues, and the ellipsoid-dependent constants are built from them lazily in an
 * inner EllipsoidParams, cached in cachedParams and rebuilt when that field is null or the
 * ellipsoid's semi-major axis or eccentricity differ. Forward, a point becomes skew coordinates
 * (u, v), u is shifted for variant B, and (u, v) is rotated by the azimuth into (x, y); the
 * inverse undoes these steps in reverse order. The variant is persisted through the property
 * methods.
 */
package com.luciad.projection;

import com.luciad.geodesy.ILcdEllipsoid;
import com.luciad.shape.ILcdPoint;
import com.luciad.shape.shape2D.ILcd2DEditableBounds;
import com.luciad.shape.shape2D.ILcd2DEditablePoint;
import com.luciad.util.TLcdLonLatCoord;
import com.luciad.util.TLcdOutOfBoundsException;

import java.text.NumberFormat;
import java.util.Properties;

/**
 * A rotated version of Mercator, supporting both variant A and variant B coordinate systems.
 * The origin of the projection is given by the central meridian and the standard parallel,
 * and the initial line goes through it at the given azimuth.
 */
public class TLcdObliqueMercator extends ALcdObliqueCylindrical {

  /**
   * The variants on how the projected coordinates of this projection are laid out.
   * In variant B the coordinate along the initial line is offset so that it is measured
   * from the origin of the projection.
   */
  public static enum Variant {
    A, B
  }

  private static final double PI = java.lang.Math.PI;
  private static final double TWO_PI = 2 * PI;
  /**
   * Delegate for the spherical case; each setter below forwards to it before calling super, so
   * both objects describe the same projection.
   */
  private TLcdSphericalObliqueMercator sphericalMercator = new TLcdSphericalObliqueMercator();
  /**
   * Multiplied into mercatorScale when EllipsoidParams is built; 1.0 leaves the scale unchanged.
   */
  private double scale = 1.0;
  /**
   * Origin and azimuth terms filled by calculateCachedValues and read by both ellipsoid transforms
   * and by EllipsoidParams.computeDerived.
   */
  private double sinOriginLat;
  private double sin2OriginLat;
  private double cosOriginLat;
  private double cos4OriginLat;
  private double tOrigin;
  private double sinAzimuth;
  private double cosAzimuth;
  private Variant variant;
  /**
   * Package-private cache; null means the next paramsFor call builds a fresh EllipsoidParams.
   */
  EllipsoidParams cachedParams;

  /**
   * Origin at longitude 0 and latitude 0 with azimuth 0, using variant A.
   */
  public TLcdObliqueMercator() {
    this(0, 0, 0);
  }

  public TLcdObliqueMercator(double aCentralMeridian, double aStandardParallel, double aAzimuth) {
    this(aCentralMeridian, aStandardParallel, aAzimuth, Variant.A);
  }

  /**
   * Goes through the overridden setters so the spherical delegate gets the same values; the
   * variant is assigned after them.
   */
  public TLcdObliqueMercator(double aCentralMeridian, double aStandardParallel, double aAzimuth, Variant aVariant) {
    setCentralMeridian(aCentralMeridian);
    setStandardParallel(aStandardParallel);
    setAzimuth(aAzimuth);
    variant = aVariant;
  }

  public void setStandardParallel(double aStandardParallel) {
    sphericalMercator.setStandardParallel(aStandardParallel);
    super.setStandardParallel(aStandardParallel);
  }

  public void setCentralMeridian(double aCentralMeridian) {
    sphericalMercator.setCentralMeridian(aCentralMeridian);
    super.setCentralMeridian(aCentralMeridian);
  }

  public void setAzimuth(double aAzimuth) {
    sphericalMercator.setAzimuth(aAzimuth);
    super.setAzimuth(aAzimuth);
  }

  public Variant getVariant() {
    return variant;
  }

  /**
   * Scale enters mercatorScale only when EllipsoidParams are built, so this setter clears
   * cachedParams.
   */
  void setScale(double aScale) {
    scale = aScale;
    cachedParams = null;
  }

  /**
   * Checks if all coordinates are in bounds of this projection, as the spherical
   * oblique Mercator projection does.
   *
   * @return    the result of the spherical oblique Mercator projection
   */
  public boolean isAllInBounds() {
    return sphericalMercator.isAllInBounds();
  }

  /**
   * Checks if this projection contains a continuous function that covers its domain of definition,
   * as the spherical oblique Mercator projection does.
   * @return     the result of the spherical oblique Mercator projection
   */
  public boolean isContinuous() {
    return sphericalMercator.isContinuous();
  }

  /**
   * Also consulted by the ellipsoidal forward transform, where it can accept a point that falls
   * outside the world bounds.
   */
  public boolean inLonLatBounds(ILcdPoint aLLP) {
    return sphericalMercator.inLonLatBounds(aLLP);
  }

  /**
   * World lon-lat boundaries, taken from the spherical oblique Mercator projection.
   */
  public double[][] boundaryLons(double lat) {
    return sphericalMercator.boundaryLons(lat);
  }
  public double[][] boundaryLats(double lon) {
    return sphericalMercator.boundaryLats(lon);
  }

  /**
   * World coordinate boundaries, taken from the spherical oblique Mercator projection.
   */
  public boolean inWorldBoundsOnSphere(ILcdPoint aXYPoint, double aRadius){
    return sphericalMercator.inWorldBoundsOnSphere(aXYPoint, aRadius);
  }

  public void world2DEditableBoundsOnSphereSFCT(double aRadius, ILcd2DEditableBounds aWorldBound){
    sphericalMercator.world2DEditableBoundsOnSphereSFCT(aRadius, aWorldBound);
  }

  /**
   * The spherical transforms come wholly from the delegate; only the ellipsoid methods use this
   * class's own formulas.
   */
  public void lonlatheight2worldOnSphereSFCT(ILcdPoint aLLHP, double aRadius, ILcd2DEditablePoint aXYPointSFCT) throws TLcdOutOfBoundsException {
    sphericalMercator.lonlatheight2worldOnSphereSFCT(aLLHP, aRadius, aXYPointSFCT);
  }

  public void world2lonlatOnSphereSFCT(ILcdPoint aXYPoint, double aRadius, ILcd2DEditablePoint aLLPSFCT) throws TLcdOutOfBoundsException {
    sphericalMercator.world2lonlatOnSphereSFCT(aXYPoint, aRadius, aLLPSFCT);
  }

  /**
   * Derives the origin-latitude sines and cosines, cos^4 of that latitude, the azimuth sine and
   * cosine in radians, and tOrigin = tan(pi/4 - phi0/2). For an origin on the equator this gives
   * sin 0, cos^4 1 and tOrigin = tan(pi/4) = 1. cachedParams is cleared because computeDerived
   * reads these values when it builds.
   */
  protected void calculateCachedValues(){
    super.calculateCachedValues();
    sinOriginLat = getOrigin().getSinY();
    sin2OriginLat = sinOriginLat*sinOriginLat;
    cosOriginLat = getOrigin().getCosY();
    double cos2Phi0 = cosOriginLat*cosOriginLat;
    cos4OriginLat = cos2Phi0*cos2Phi0;
    sinAzimuth = java.lang.Math.sin(getAzimuth()*(PI/180.0));
    cosAzimuth = java.lang.Math.cos(getAzimuth()*(PI/180.0));
    tOrigin = java.lang.Math.tan(PI / 4.0 - (getOrigin().getY() * (PI / 180.0)) / 2.0);
    cachedParams = null;
  }

  /**
   * Reads the field once, so the object tested is the one returned. A mismatch replaces the single
   * cached entry, so alternating between two ellipsoids rebuilds the parameters on each switch.
   */
  private EllipsoidParams paramsFor(ILcdEllipsoid aEllipsoid){
    EllipsoidParams cachedValues = cachedParams;
    if(cachedValues == null || !cachedValues.matches(aEllipsoid)) {
      cachedValues = new EllipsoidParams(aEllipsoid);
      cachedParams = cachedValues;
    }
    return cachedValues;
  }

  public void lonlatheight2worldOnEllipsoidSFCT(
      ILcdPoint aLLP, ILcdEllipsoid aEllipsoid,
      ILcd2DEditablePoint aXYPointSFCT
  ) throws TLcdOutOfBoundsException{
    EllipsoidParams params = paramsFor(aEllipsoid);

    double u;
    double v;
    double phi_rad = (aLLP.getY() * (PI / 180.0));

    // Points within 1e-8 degrees of a pole go to the else branch: at the north pole t reaches 0
    // and qq = C / t^B cannot be evaluated.
    if ((java.lang.Math.abs(aLLP.getY() - 90.0) >= 1.e-08) &&
        (java.lang.Math.abs(aLLP.getY() - -90.0) >= 1.e-08)){
      double esin = params.eccentricity * aLLP.getSinY();
      // Isometric-latitude term: tan(pi/4 - phi/2) divided by ((1 - e sin phi)/(1 + e sin
      // phi))^(e/2). With e = 0 only the tangent remains, and at phi = 0 t = 1.
      double t = java.lang.Math.tan((PI/4.0) - phi_rad/2.0) / java.lang.Math.pow((1.0 - esin)/(1.0 + esin), (params.eccentricity/2.0));
      // Longitude is taken from lambda0 and normalized in degrees before it is turned back into
      // radians.
      double delta_lambda = (PI/180.0) * TLcdLonLatCoord.normalizeLon(aLLP.getX() - (params.lambda0 * (180.0/PI)));
      double qq = params.constantC / java.lang.Math.pow(t, params.bExponent);
      // Hyperbolic-style pair from qq: for qq = 1, ss = 0 and tt = 1, and for any positive qq, tt
      // is at least 1, so the division below is by a value of at least 1.
      double ss = (qq - 1.0/qq)/2.0;
      double tt = (qq + 1.0/qq)/2.0;
      double vv = java.lang.Math.sin(params.bExponent*delta_lambda);

      double uu = (-vv*params.cosGamma0 + ss*params.sinGamma0) / tt;
      // With uu = 0 the log term is ln 1 = 0, so v = 0.
      v = params.mercatorScale * java.lang.Math.log((1.0-uu)/(1.0+uu)) / (2.0*params.bExponent);

      // Prevent divide by zero if z is at 90 degrees off the meridian (where v = infinity)
      double cos_bb_dl = java.lang.Math.cos(params.bExponent*delta_lambda);
      // When B times delta_lambda is near 90 degrees the atan2 form is avoided and u falls back to
      // mercatorScale times delta_lambda.
      if (java.lang.Math.abs(cos_bb_dl) > 1.0e-12){
        u = params.mercatorScale * java.lang.Math.atan2((ss*params.cosGamma0 + vv*params.sinGamma0),cos_bb_dl) / params.bExponent;
      } else {
        u = params.mercatorScale * delta_lambda;
      }
      if (variant == Variant.B){
        // Subtracts the offset with the sign of the origin latitude; signum gives 0 for an origin
        // on the equator, so no shift happens there. Near cos(B dl) = 0 the sign of delta_lambda
        // also flips the shift.
        u -= java.lang.Math.abs(params.variantBOffset)*java.lang.Math.signum(getOrigin().getY()) * (java.lang.Math.abs(cos_bb_dl) < 1.0e-08 ? java.lang.Math.signum(delta_lambda) : 1.0);
      }
    } else {
      // Handle north or south pole here, since rest of method will have problems
      if (java.lang.Math.abs(aLLP.getY() - 90.0) >= 1.e-08){
        // This branch is the south pole, since the north pole failed the test above; it uses
        // tan(pi/4 + gamma0/2), while the north pole below uses the minus sign.
        v = (params.mercatorScale/ params.bExponent)*java.lang.Math.log(java.lang.Math.tan(PI/4.0 + params.gamma0/2.0));
        u = (params.mercatorScale / params.bExponent) * (phi_rad);
      } else {
        v = (params.mercatorScale / params.bExponent)*java.lang.Math.log(java.lang.Math.tan(PI/4.0 - params.gamma0/2.0));
        u = (params.mercatorScale / params.bExponent) * (phi_rad);
      }
    }

    // Compute X and Y from U and V (rotating U, V by the azimuth)
    double x = v*cosAzimuth + u*sinAzimuth;
    // Rotation by the azimuth: x = v cos a + u sin a, y = u cos a - v sin a. With azimuth 0 this
    // gives x = v and y = u.
    double y = u*cosAzimuth - v*sinAzimuth;
    aXYPointSFCT.move2D(x, y);
    // The output point is already moved when this throws, and the exception is raised only when
    // both the world-bounds and the lon-lat checks fail.
    if ( !( inWorldBoundsOnEllipsoid( aXYPointSFCT, aEllipsoid ) || inLonLatBounds( aLLP ) ) ) {
      throw TLcdOutOfBoundsException.getSharedInstance();
    }
  }

  public void world2lonlatOnEllipsoidSFCT(
      ILcdPoint aXYPoint, ILcdEllipsoid aEllipsoid,
      ILcd2DEditablePoint aLLPSFCT
  ) throws TLcdOutOfBoundsException{
    // Check that mercator coordinates (u, v) are in the complete bounds.
    if( inWorldBoundsOnEllipsoid( aXYPoint, aEllipsoid ) ) {
      // Built only after the bounds check passes, although inWorldBoundsOnEllipsoid may already
      // have built it for variant B.
      EllipsoidParams params = paramsFor(aEllipsoid);

      double v;
      double u;
      double x = aXYPoint.getX();
      double y = aXYPoint.getY();
      // Inverse of the forward rotation: substituting x and y back gives v(cos^2 + sin^2) = v and
      // likewise u.
      v = x*cosAzimuth - y*sinAzimuth;
      u = y*cosAzimuth + x*sinAzimuth;
      if (variant == Variant.B){
        // Adds back the signed variant B offset that the forward transform subtracts.
        u += java.lang.Math.abs(params.variantBOffset)*java.lang.Math.signum(getOrigin().getY());
      }
      // Reverses the log in the forward v formula: qq = exp(-B v / mercatorScale).
      double qq = java.lang.Math.exp(-params.bExponent*v/ params.mercatorScale);
      double ss = (qq - 1.0/qq)/2.0;
      double tt = (qq + 1.0/qq)/2.0;
      double vv = java.lang.Math.sin((params.bExponent*u/ params.mercatorScale));
      double uu = (vv * params.cosGamma0 + ss * params.sinGamma0) / tt;

      double lat, lon;

      // |uu| at 1 marks a pole; the longitude is then lambda0 in degrees, and the sign of uu picks
      // the north or south pole.
      if ((java.lang.Math.abs(java.lang.Math.abs(uu) - 1.0) < 1.e-12)){
        lat = 90.0;
        lon = params.lambda0 * (180.0 / PI);
        if (uu < 0.0){
          lat = -lat;
        }
      } else {
        // Compute latitude (i.e. phi) and longitude (i.e. lambda)
        double t = java.lang.Math.pow((params.constantC / java.lang.Math.sqrt((1.0+uu)/(1.0-uu))),
                                      1.0 / params.bExponent);
        // Conformal latitude chi = pi/2 - 2 atan(t), which becomes the geodetic latitude through
        // the series below.
        double chi_rad = PI/2.0 - (2.0 * java.lang.Math.atan(t));
        double cos_chi = java.lang.Math.cos(chi_rad);
        double sin_chi = java.lang.Math.sin(chi_rad);
        double sin_chi2 = sin_chi*sin_chi;
        // Nested polynomial in sin^2 chi using seriesA to seriesD; with e = 0 every coefficient is
        // 0 and lat equals chi.
        lat = chi_rad + ((sin_chi*cos_chi)*(params.seriesA + (sin_chi2*(params.seriesB + (sin_chi2*(params.seriesC + sin_chi2*params.seriesD))))));
        lat *= (180.0/PI);

        double dlon = TLcdLonLatCoord.normalizeLon((180.0/PI)*java.lang.Math.atan2(ss*params.cosGamma0 - vv*params.sinGamma0,
                                                                                   java.lang.Math.cos((params.bExponent*u/ params.mercatorScale)))) / params.bExponent;
        // The rotated longitude offset, divided by B, is taken from lambda0 and normalized again.
        lon = TLcdLonLatCoord.normalizeLon((180.0/PI)* params.lambda0 - dlon);
      }

      aLLPSFCT.move2D( lon, lat );
    } else {
      throw TLcdOutOfBoundsException.getSharedInstance();
    }
  }

  /**
   * Rotates back to (u, v), adds the variant B shift, and accepts the point only when |u| <= b*pi
   * and |v| <= 2*a*pi, with a and b the semi-axes.
   */
  public boolean inWorldBoundsOnEllipsoid(ILcdPoint aXYPoint, ILcdEllipsoid aEllipsoid){
    double semiMajorAxis = aEllipsoid.getA();
    double semiMinorAxis = aEllipsoid.getB();
    double x = aXYPoint.getX();
    double y = aXYPoint.getY();
    double du = (variant == Variant.B) ? java.lang.Math.abs(paramsFor(aEllipsoid).variantBOffset)*java.lang.Math.signum(getOrigin().getY()) : 0.0;
    double v = x*cosAzimuth - y*sinAzimuth;
    double u = x*sinAzimuth + y*cosAzimuth + du;
    // Check that mercator coordinates (u, v) are in the complete bounds.
    return ( (u<=semiMinorAxis*PI)&&(u>=-semiMinorAxis*PI) &&
             (v<=semiMajorAxis*2*PI)&&(v>=-semiMajorAxis*2*PI) );
  }

  /**
   * Rotates the four corners (+-b*pi shifted by du, +-2*a*pi) by the azimuth. The bounds are
   * placed at the first corner and grown to include the other three.
   */
  public void world2DEditableBoundsOnEllipsoidSFCT(
      ILcdEllipsoid aEllipsoid,
      ILcd2DEditableBounds aWorldBoundsSFCT
  ){
    double semiMajorAxis = aEllipsoid.getA();
    double semiMinorAxis = aEllipsoid.getB();
    double u = (semiMinorAxis*PI);
    double v = 2.0*semiMajorAxis*PI;
    double du = (variant == Variant.B) ? java.lang.Math.abs(paramsFor(aEllipsoid).variantBOffset)*java.lang.Math.signum(getOrigin().getY()) : 0.0;
    double x = v*cosAzimuth + (u - du)*sinAzimuth;
    double y = (u - du)*cosAzimuth - v*sinAzimuth;
    aWorldBoundsSFCT.move2D(x, y);
    v = -v;
    x = v*cosAzimuth + (u - du)*sinAzimuth;
    y = (u - du)*cosAzimuth - v*sinAzimuth;
    aWorldBoundsSFCT.setToIncludePoint2D(x, y);
    u = -u;
    x = v*cosAzimuth + (u - du)*sinAzimuth;
    y = (u - du)*cosAzimuth - v*sinAzimuth;
    aWorldBoundsSFCT.setToIncludePoint2D(x, y);
    v = -v;
    x = v*cosAzimuth + (u - du)*sinAzimuth;
    y = (u - du)*cosAzimuth - v*sinAzimuth;
    aWorldBoundsSFCT.setToIncludePoint2D(x, y);
  }

  @Override
  public Object clone(){
    // The delegate is cloned so the clone's setters do not change the original's delegate.
    TLcdObliqueMercator clone = (TLcdObliqueMercator)super.clone();
    clone.sphericalMercator = (TLcdSphericalObliqueMercator)clone.sphericalMercator.clone();
    // EllipsoidParams is an inner class bound to the instance that created it, so the clone must
    // build its own rather than share one built from the original's fields.
    clone.cachedParams = null;
    return clone;
  }

  /**
   * Non-static, so computeDerived reads the outer fields (origin terms, scale, variant, azimuth)
   * as they are at construction. Later changes reach it only through a rebuild.
   */
  private class EllipsoidParams {
    private double semiMajorAxis = -1.0;
    private double eccentricity = -1.0;
    private double eccentricitySquared = -1.0;

    private double oneMinusE2 = -1.0;
    private double sqrtOneMinusE2 = -1.0;
    private final double seriesA;
    private final double seriesB;
    private final double seriesC;
    private final double seriesD;

    private double mercatorScale  = -1.0;
    private double bExponent = -1.0;
    private double constantC  = -1.0;

    private double sinGamma0 = -1.0;
    private double gamma0 = -1.0;
    private double cosGamma0 = -1.0;
    private double lambda0 = -1.0;

    private double variantBOffset = 0.0;

    EllipsoidParams(ILcdEllipsoid aEllipsoid){
      semiMajorAxis = aEllipsoid.getA();
      eccentricity = aEllipsoid.getE();
      eccentricitySquared = aEllipsoid.getE2();
      oneMinusE2 = 1.0 - eccentricitySquared;
      sqrtOneMinusE2 = java.lang.Math.sqrt(oneMinusE2);
      double e2 = eccentricitySquared;
      double e4 = e2*e2;
      double e6 = e4*e2;
      double e8 = e4*e4;
      // Coefficients in powers of e^2 up to e^8 for the conformal-to-geodetic latitude series.
      double coeffa = e2/2.0 + (5.0/24.0)*e4 + (1.0/12.0)*e6 + (13.0/360.0)*e8;
      double coeffb = (7.0/48.0)*e4 + (29.0/240.0)*e6 + (811.0/11520.0)*e8;
      double coeffc = (7.0/120.0)*e6 + (81.0/1120.0)*e8;
      double coeffd = (4279.0/161280.0)*e8;

      // Recast so that the series can be evaluated as a nested polynomial in sin^2 chi in
      // world2lonlatOnEllipsoidSFCT.
      seriesA = 2.0*coeffa + 4.0*coeffb + 6.0*coeffc + 8.0*coeffd;
      seriesB = -8.0*coeffb - 32.0*coeffc - 80.0*coeffd;
      seriesC = +32.0*coeffc + 192.0*coeffd;
      seriesD = -128.0*coeffd;
      computeDerived();
    }

    /**
     * Only A and E are compared, both exactly; ellipsoids equal in these two values reuse the same
     * parameters.
     */
    boolean matches(ILcdEllipsoid aEllipsoid){
      return (semiMajorAxis == aEllipsoid.getA()) &&
             (eccentricity == aEllipsoid.getE());
    }
    void computeDerived(){
      double zz_ephi = 1.0 - eccentricitySquared * sin2OriginLat;
      // B = sqrt(1 + e^2 cos^4 phi0 / (1 - e^2)); for a sphere (e = 0) B = 1 and mercatorScale
      // below reduces to a times scale.
      bExponent = java.lang.Math.sqrt(1.0 + eccentricitySquared * cos4OriginLat / oneMinusE2);
      mercatorScale  = semiMajorAxis *scale *bExponent *sqrtOneMinusE2 / (zz_ephi);
      double esin0 = eccentricity * sinOriginLat;
      double t0 = tOrigin / java.lang.Math.pow(((1.0 - esin0)/(1.0 + esin0)), (eccentricity/2.0));
      // D is clamped to 1 when D^2 < 1, so sqrt(D^2 - 1) below is never taken of a negative
      // number.
      double dd = (bExponent*sqrtOneMinusE2) / (cosOriginLat*java.lang.Math.sqrt(zz_ephi));
      if ((dd*dd) < 1.0) {
        dd = 1.0;
      }
      double ff;
      // The root is chosen by the hemisphere of the standard parallel: D plus the root for values
      // of 0 or more, D minus it otherwise.
      if(getStandardParallel() >= 0) {
        ff = dd + java.lang.Math.sqrt(dd*dd - 1.0);
      } else {
        ff = dd - java.lang.Math.sqrt(dd*dd - 1.0);
      }
      constantC  = ff*java.lang.Math.pow(t0, bExponent);
      double gg = (ff - 1.0/ff)/2.0;

      // gamma0 comes from sin(azimuth) / D, so an azimuth of 0 gives gamma0 = 0 and cosGamma0 = 1.
      sinGamma0 = sinAzimuth / dd;
      gamma0 = java.lang.Math.asin(sinGamma0);
      cosGamma0 = java.lang.Math.cos(gamma0);

      // Compute lambda0 (rotated long. at origin), in radians
      lambda0 = (getCentralMeridian() * (PI/180.0)) - (java.lang.Math.asin(gg * java.lang.Math.tan(gamma0)) / bExponent);

      // Only variant B sets this offset, and variant A keeps 0. For an azimuth of 90 degrees it is
      // mercatorScale times (origin longitude - lambda0). Otherwise it is (mercatorScale / B)
      // times atan(sqrt(D^2 - 1) / cos azimuth), signed by the origin latitude.
      if (variant == Variant.B){
        double alpha_c = getAzimuth()*(PI/180.0);
        variantBOffset = (java.lang.Math.abs(getAzimuth()-90) < 1.e-08) ?
                         (mercatorScale * (java.lang.Math.toRadians(getOrigin().getX()) - lambda0)) :
                         (mercatorScale / bExponent)*java.lang.Math.atan(java.lang.Math.sqrt(dd*dd - 1.0)/java.lang.Math.cos(alpha_c)) * java.lang.Math.signum(getOrigin().getY());
      }
    }

  }

  /**
   * Compares the superclass state, scale and variant; the delegate and cachedParams are left out.
   */
  public boolean equals(Object o){
    if(this == o) return true;
    if(o == null || getClass() != o.getClass()) return false;
    if(!super.equals(o)) return false;

    TLcdObliqueMercator that = (TLcdObliqueMercator)o;

    if(Double.compare(that.scale, scale) != 0) return false;
    if(variant != that.variant) return false;

    return true;
  }

  /**
   * Combines the same fields as equals, so equal objects get equal hash codes.
   */
  public int hashCode() {
    int result;
    long temp;
    result = super.hashCode();
    temp = Double.doubleToLongBits(scale);
    result = 31 * result + (int)(temp ^ (temp >>> 32));
    result = 31 * result + (variant != null ? variant.hashCode() : 0);
    return result;
  }

  public String toString(){
    NumberFormat nf = NumberFormat.getInstance();
    // Uses the default locale with at most five fraction digits; scale and variant do not appear
    // in the string.
    nf.setMaximumFractionDigits(5);
    return "Oblique_Mercator_" + nf.format(getCentralMeridian())
           +"_"+nf.format(getStandardParallel())
           +"_"+nf.format(getAzimuth());
  }

  /**
   * Loads the properties from the given {@code java.util.Properties} with the given prefix.
   *
   * @param aPrefix the prefix to which the property keys will be prepended.
   * @param aProperty the properties where the properties will be filled in.
   * @throws IllegalArgumentException in case loading the properties failed.
   */
  public void loadProperties(String aPrefix, Properties aProperty) throws IllegalArgumentException {
    // The key is aPrefix followed directly by the runtime class's simple name and ".variant", for
    // example "p.TLcdObliqueMercator.variant" for prefix "p.". A missing key gives variant A. An
    // unknown name makes valueOf throw, and that exception is wrapped with the key in the message.
    super.loadProperties(aPrefix, aProperty);

    String property = null;
    try {
      // Check for class name extension
      String path = getClass().getName();
      String prefix = aPrefix;

      int dot_index = path.lastIndexOf( "." );
      if ( dot_index > 0 ) {
        prefix += path.substring( dot_index + 1 );
      }

      property = prefix + ".variant";
      String s_variant = aProperty.getProperty( property, Variant.A.name() );
      variant = Variant.valueOf( s_variant );
    }
    catch ( Exception ex ) {
      throw new IllegalArgumentException( "TLcdObliqueMercator.loadProperties: " + aProperty.toString() +
                                          " doesn't contain a correct value for [" + property + "] (" +
                                          ex.getMessage() + ")", ex );
    }
  }

  /**
   * Write the properties describing this projection to a {@code java.util.Properties}.
   *
   * @param  aPrefix the prefix that must be prepended to all properties
   *
   * @param aPropertySFCT a reference to a {@code java.util.Properties} to which this
   *                      projection's persistent properties are added to.
   */
  public void writePropertiesSFCT(String aPrefix, Properties aPropertySFCT) {
    // Writes the variant under the same key that loadProperties reads.
    super.writePropertiesSFCT(aPrefix, aPropertySFCT);

    // Check for class name extension
    String path = getClass().getName();
    String prefix = aPrefix;

    int dot_index = path.lastIndexOf(".");
    if (dot_index > 0) {
      prefix += path.substring(dot_index + 1);
    }

    String property = prefix + ".variant";
    aPropertySFCT.put( property, variant.name() );
  }
}
