/*
 * Projects latitude and longitude onto a Lambert azimuthal equal-area plane and back, on an
 * ellipsoid or a sphere. Sphere work is handed to a spherical TLcdLambertAzimuthalEqualArea
 * delegate built around the same origin. Ellipsoid work uses LambertParameters, which are built
 * lazily for an ellipsoid and cached. onParameterChanged refreshes the origin-latitude sine and
 * cosine, rebuilds the delegate and drops the cache, so both paths follow the current origin. The
 * forward and inverse ellipsoid methods each split into a polar-origin branch and a general
 * oblique branch.
 */
package com.luciad.projection;

import com.luciad.geodesy.Ellipsoid;
import com.luciad.shape.ILcdPoint;
import com.luciad.shape.shape2D.ILcd2DEditableBounds;
import com.luciad.shape.shape2D.ILcd2DEditablePoint;
import com.luciad.util.TLcdOutOfBoundsException;
import com.luciad.util.MathUtil;

import java.text.NumberFormat;

/**
 * An ellipsoidal azimuthal equal-area projection model, also known as Lambert Azimuthal
 * Equal-Area projection.
 */
public class TLcdEllipsoidalLambertAzimuthalEqualArea extends ALcdAzimuthal {

  private ProjectionModel lambertDelegate;
  /**
   * Sine and cosine of the origin latitude, recomputed in onParameterChanged. A sine of about plus
   * or minus one selects the polar branches.
   */
  double sinCentralLatitude;
  double cosCentralLatitude;
  /**
   * Per-ellipsoid cache filled by getParameters; it is transient and reset on every parameter
   * change and on clone.
   */
  private transient LambertParameters cachedParameters;

  /**
   * Constructs a {@code TLcdEllipsoidalLambertAzimuthalEqualArea} model centered around latitude 0
   * and longitude 0.
   */
  public TLcdEllipsoidalLambertAzimuthalEqualArea() {
    this(0.0, 0.0);
  }

  /**
   * Constructs a {@code TLcdEllipsoidalLambertAzimuthalEqualArea} model centered around the given
   * latitude and longitude.
   *
   * @param aOriginLon the longitude of the origin of the projection.
   * @param aOriginLat the latitude of the origin of the projection.
   */
  public TLcdEllipsoidalLambertAzimuthalEqualArea(double aOriginLon, double aOriginLat) {
    // The delegate is assigned before the setters run. The explicit onParameterChanged call then
    // makes sure the cached sine, cosine and delegate match the origin stored by the setters.
    lambertDelegate = new TLcdLambertAzimuthalEqualArea(aOriginLon, aOriginLat);
    setOriginLat(aOriginLat);
    setOriginLon(aOriginLon);
    onParameterChanged();
  }

  /**
   * Constructs a {@code TLcdEllipsoidalLambertAzimuthalEqualArea} model centered around the given
   * point. After construction, it is possible to call the method
   * {@link TLcdEllipsoidalLambertAzimuthalEqualArea#setOriginLon(double)} and
   * {@link TLcdEllipsoidalLambertAzimuthalEqualArea#setOriginLat(double)} to augment the origin of
   * the projection along the longitude and latitude axes
   * .
   *
   * @param aOrigin the center around which the projection will be built.
   * @see #setOriginLon(double) setOriginLon for more details
   * @see #setOriginLat(double) setOriginLat for more details
   */
  public TLcdEllipsoidalLambertAzimuthalEqualArea(ILcdPoint aOrigin) {
    // X is read as longitude and Y as latitude; only the two numbers are kept, not the point.
    this(aOrigin.getX(), aOrigin.getY());
  }

  @Override
  protected void onParameterChanged() {
    // The factor converts degrees to radians.
    sinCentralLatitude = Math.sin(getOriginLat() * 0.017453292519943295);
    cosCentralLatitude = Math.cos(getOriginLat() * 0.017453292519943295);
    // The delegate is rebuilt around the current origin and the ellipsoid parameters are cleared.
    lambertDelegate = new TLcdLambertAzimuthalEqualArea(getOriginLon(), getOriginLat());
    resetCache();
  }

  @Override
  public boolean isEqualArea() {
    return false;
  }

  @Override
  public void toProjected(ILcdPoint aSrcPoint, double aRefRadius, ILcd2DEditablePoint aDstPoint) throws TLcdOutOfBoundsException {
    lambertDelegate.toProjected(aSrcPoint, aRefRadius, aDstPoint);
  }

  @Override
  public void toProjectedEllipsoid(ILcdPoint aSrcPoint, Ellipsoid aEllipsoid, ILcd2DEditablePoint aDstPoint) throws TLcdOutOfBoundsException {
    // A sphere is projected with the spherical formulas, using its semi-major axis as the radius.
    if (aEllipsoid.isSphere()) {
      toProjected(aSrcPoint, aEllipsoid.getSemiMajorAxis(), aDstPoint);
    }
    else {
      // Points outside the delegate's domain are rejected with the shared out-of-bounds exception
      // instead of being projected.
      if (isInDomain(aSrcPoint)) {
        LambertParameters p = getParameters(aEllipsoid);

        double radius = p.rq;
        double e = p.eccentricity;
        double sinLat = aSrcPoint.getSinY();
        double sinTerm = e * sinLat;
        //The q map coordinate:
        double qMapCoord = (1 - e * e) * (sinLat / (1 - sinTerm * sinTerm) - p.logCoefficient * Math.log((1 - sinTerm) / (1 + sinTerm)));

        double deltaLon = MathUtil.toLongitude(getOriginLon(), aSrcPoint.getX());
        double heineSin = Math.sin(Math.toRadians(deltaLon));
        double heineCos = Math.cos(Math.toRadians(deltaLon));

        //The case where the origin lies at one of the poles is covered here:
        if (Math.abs(Math.abs(sinCentralLatitude) - 1.0) < 1e-8) {
          double origB = Math.sqrt(p.qpPolar - sinCentralLatitude*qMapCoord);
          double origx = radius * origB * heineSin;
          double origy = -sinCentralLatitude*(radius*origB)*heineCos;
          aDstPoint.move2D(origx, origy);
          return;
        }

        // betaq = q / qp acts as the sine of the authalic latitude, and D = sqrt(1 - betaq²) as
        // its cosine.
        double betaq = qMapCoord / p.qpPolar;

        double D = Math.sqrt(1 - betaq * betaq);
        double B = Math.sqrt(2 / (1 + p.coefficientA * betaq + p.coefficientB * D * heineCos));
        double scale = p.scaleFactor * B;
        // x is stretched by xFactor and y is shrunk by it. The inverse undoes this when it
        // computes cRo.
        double x = scale * p.xFactor * (D * heineSin);
        double y = scale / p.xFactor * (p.coefficientB * betaq - p.coefficientA * D * heineCos);

        aDstPoint.move2D(x, y);
      }
      else {
        throw TLcdOutOfBoundsException.getSharedInstance();
      }
    }
  }

  @Override
  public void toGeodetic(ILcdPoint aSrcPoint, double aRefRadius, ILcd2DEditablePoint aDstPoint) throws TLcdOutOfBoundsException {
    lambertDelegate.toGeodetic(aSrcPoint, aRefRadius, aDstPoint);
  }

  @Override
  public void toGeodeticEllipsoid(ILcdPoint aSrcPoint, Ellipsoid aEllipsoid, ILcd2DEditablePoint aDstPoint) throws TLcdOutOfBoundsException {
    if (aEllipsoid.isSphere()) {
      toGeodetic(aSrcPoint, aEllipsoid.getSemiMajorAxis(), aDstPoint);
    }
    else {
      if (isInverseDefinedEllipsoid(aSrcPoint, aEllipsoid)) {
        LambertParameters p = getParameters(aEllipsoid);
        
        // Uses the same polar test as the forward method, so both directions take matching
        // branches.
        if (Math.abs(Math.abs(sinCentralLatitude) - 1.0) < 1e-8) {
          double radius = p.rq;
          double e = p.eccentricity;

          double xSquared = aSrcPoint.getX() * aSrcPoint.getX();
          double ySquared = aSrcPoint.getY() * aSrcPoint.getY();
          double rQ = Math.sqrt(xSquared + ySquared);

          // rQ is the radial distance from the pole in the plane. Example: x = y = 0 gives rQ = 0,
          // qP_r = 1 and an authalic latitude of asin(1) times the origin-latitude sign, that is
          // ±π/2. At ±π/2 every sin(2k·β) term is 0, so the result is exactly ±90 degrees.
          double qMapCoordinate = radius * radius * (1 - (1 - e * e) / (2 * e) * Math.log((1 - e) / (1 + e)));

          double qP_r = 1 - rQ * rQ / qMapCoordinate;

          double origAuthalicLatitudePolar = sinCentralLatitude*Math.asin(qP_r);

          double origLatitudePolar =
            origAuthalicLatitudePolar +
            p.authalicCoefficient1*Math.sin(2*origAuthalicLatitudePolar) +
            p.authalicCoefficient2*Math.sin(4*origAuthalicLatitudePolar) +
            p.authalicCoefficient3*Math.sin(6*origAuthalicLatitudePolar);

          aDstPoint.move2D((Math.toRadians(getOriginLon())+Math.atan2(aSrcPoint.getX(), -sinCentralLatitude*aSrcPoint.getY()))*57.29577951308232, origLatitudePolar*57.29577951308232);
        }
        else {
          double xFactor = p.xFactor;
          double coefA = p.coefficientA;
          double coefB = p.coefficientB;

          // Removes the xFactor stretch applied in the forward method by dividing x and
          // multiplying y before taking the radial distance.
          double cRo = Math.sqrt((aSrcPoint.getX() / xFactor) * (aSrcPoint.getX() / xFactor) + (aSrcPoint.getY() * xFactor) * (aSrcPoint.getY() * xFactor));
          double arcsinArg = cRo / (2 * p.scaleFactor);
          // asin is only defined on [-1, 1]. A radius beyond 2·scaleFactor therefore has no
          // inverse and throws instead of producing NaN.
          if (Math.abs(arcsinArg) > 1) {
            throw TLcdOutOfBoundsException.getSharedInstance();
          }
          double c = 2 * Math.asin(arcsinArg);

          double cosc = Math.cos(c);
          double sinc = Math.sin(c);
          double rqbetaq;

          // At the projection centre cRo is zero, so the general expression, which divides by cRo,
          // is not evaluated there.
          if (cRo == 0) {
            rqbetaq = 0;
          }
          else {
            rqbetaq = coefA * cosc + xFactor * aSrcPoint.getY() * sinc * coefB / cRo;
          }

          double origAuthalicLatitude = Math.asin(rqbetaq);

          // Converts the authalic latitude to geodetic latitude with a three-term sine series
          // whose coefficients come from the ellipsoid parameters.
          double origLatitude =
            origAuthalicLatitude +
            p.authalicCoefficient1*Math.sin(2*origAuthalicLatitude) +
            p.authalicCoefficient2*Math.sin(4*origAuthalicLatitude) +
            p.authalicCoefficient3*Math.sin(6*origAuthalicLatitude);

          aDstPoint.move2D((Math.toRadians(getOriginLon())+Math.atan2(aSrcPoint.getX()*sinc, xFactor*cRo*coefB*cosc-xFactor*xFactor*aSrcPoint.getY()*coefA*sinc))*57.29577951308232, origLatitude*57.29577951308232);
        }
      }
      else {
        throw TLcdOutOfBoundsException.getSharedInstance();
      }
    }
  }

  @Override
  public boolean isInDomain(ILcdPoint aSrcPoint) {
    return lambertDelegate.isInDomain(aSrcPoint);
  }

  @Override
  public double[][] getXRange(double aRefRadius) {
    return lambertDelegate.getXRange(aRefRadius);
  }

  @Override
  public double[][] getYRange(double aRefRadius) {
    return lambertDelegate.getYRange(aRefRadius);
  }

  @Override
  public void fillSphereBounds(double aRefRadius, ILcd2DEditableBounds aRefBounds) {
    lambertDelegate.fillSphereBounds(aRefRadius, aRefBounds);
  }

  @Override
  public void fillEllipsoidBounds(Ellipsoid aEllipsoid, ILcd2DEditableBounds aRefBounds) {
    super.fillEllipsoidBounds(aEllipsoid, aRefBounds);
  }

  @Override
  public boolean isInverseDefined(ILcdPoint aDstPoint, double aRefRadius) {
    return lambertDelegate.isInverseDefined(aDstPoint, aRefRadius);
  }

  @Override
  public boolean isInverseDefinedEllipsoid(ILcdPoint aDstPoint, Ellipsoid aEllipsoid) {
    return super.isInverseDefinedEllipsoid(aDstPoint, aEllipsoid);
  }

  @Override
  public String toString() {
    NumberFormat lNumberFormat = NumberFormat.getInstance();
    lNumberFormat.setMaximumFractionDigits(5);
    return "EllipsoidalLambertAzimuthalEqualArea" + "_" + lNumberFormat.format(getOriginLat()) + "_" + lNumberFormat.format(getOriginLon());
  }

  @Override
  public Object clone() {
    TLcdEllipsoidalLambertAzimuthalEqualArea clone = (TLcdEllipsoidalLambertAzimuthalEqualArea) super.clone();
    // super.clone() would leave the copy sharing this delegate, so the copy gets its own cloned
    // delegate. Its cache is emptied so it builds fresh parameters.
    clone.lambertDelegate = (ProjectionModel) lambertDelegate.clone();
    clone.resetCache();
    return clone;
  }

  private LambertParameters getParameters(Ellipsoid aEllipsoid) {
    // The field is read once into a local, so the null check, the match check and the return all
    // see the same object. A cache for a different ellipsoid is replaced.
    LambertParameters parameters = cachedParameters;
    if (parameters == null || !parameters.matches(aEllipsoid)) {
      parameters = new LambertParameters(this, aEllipsoid);
      cachedParameters = parameters;
    }
    return parameters;
  }

  /**
   * Clears only the ellipsoid parameters; the delegate is rebuilt separately in
   * onParameterChanged.
   */
  private void resetCache() {
    cachedParameters = null;
  }
}
