/*
 * Projects longitude/latitude in degrees to plane coordinates on an Albers equal-area cone and
 * back, either on a sphere of a given radius or on an ellipsoid. onParameterChanged turns the two
 * standard parallels and the origin into unit-sphere constants: the cone constant n, C, the origin
 * radius, and the largest radius and fan angle. These must be recomputed after any parameter
 * change, and the method also drops the cached ellipsoid state. The ellipsoid methods hand
 * spherical ellipsoids to the sphere methods and otherwise read their constants from a single
 * cached state built by stateFor.
 */
package com.luciad.projection;

import com.luciad.util.TLcdLonLatCoord;
import com.luciad.geodesy.Ellipsoid;
import com.luciad.shape.ILcdPoint;
import com.luciad.shape.shape2D.GeodesicPoint;
import com.luciad.shape.shape2D.ILcd2DEditableBounds;
import com.luciad.shape.shape2D.ILcd2DEditablePoint;
import com.luciad.util.AngleUtil;
import com.luciad.util.TLcdLonLatCoord;
import com.luciad.util.TLcdOutOfBoundsException;

import java.io.IOException;
import java.io.ObjectInputStream;
import java.text.NumberFormat;

/**
 * Albers Equal Area Conic projection.
 *
 */
public class TLcdAlbersEqualAreaConic extends ALcdConic {
  /**
   * Latitude limit on the side the cone opens toward, away from its apex; inLonLatBounds and
   * boundaryLats apply it on one side or both, depending on the sign of the cone constant.
   */
  private static final double MAX_LATITUDE = 89;
  private static final double MIN_LATITUDE = -MAX_LATITUDE;

  // max coordinates in spherical coordinates
  private double maxRadiusSquared;
  /**
   * Unit-sphere distance from the cone apex to the limit parallel, so it is the square root of
   * maxRadiusSquared.
   */
  private double maxRadius;
  /**
   * Half-angle of the projected fan: a longitude offset of 180 degrees scaled by the cone
   * constant.
   */
  private double maxAngle;

  /**
   * The sign of n decides which way the fan opens, and the inverse and bounds methods branch on
   * it.
   */
  private double coneConstant;
  private double cValue;
  /**
   * Unit-sphere distance from the apex to the origin point; callers scale it by the radius.
   */
  private double originRadius;
  // sin of the origin latitude, cos and sin of the standard parallels
  double sinOrigin;
  double cosStd1;
  double sinStd1;
  double cosStd2;
  double sinStd2;

  // cache for ellipsoid internal data
  private transient AlbersEqualAreaCache cachedState;

  /**
   * Creates a Albers Equal Area Conic projection, using
   * (29.5, 45.5, 3, 50) as default parameters for standard parallel 1
   * standard parallel 2, origin longitude and origin latitude.
   */
  public TLcdAlbersEqualAreaConic() {
    this(29.5, 45.5, 3, 50);
  }

  /**
   * Creates an Albers Equal Area Conic projection with the given standard parallels and origin.
   */
  public TLcdAlbersEqualAreaConic(double aFirstStandardParallel,
                                  double aSecondStandardParallel,
                                  double aOriginLongitude,
                                  double aOriginLatitude) {
    // The derived fields are only valid after onParameterChanged, so it runs once all four
    // parameters are in place.
    setFirstParallel(aFirstStandardParallel);
    setSecondParallel(aSecondStandardParallel);
    setOriginLat(aOriginLatitude);
    setOriginLon(aOriginLongitude);
    onParameterChanged();
  }

  @Override
  protected void onParameterChanged() {
    double sinValue;
    // Degrees times pi/180 give radians.
    double latOriginRad = getOriginLat() * 0.017453292519943295;
    double latParallel1Rad = getFirstParallel() * 0.017453292519943295;
    double latParallel2Rad = getSecondParallel() * 0.017453292519943295;
    double m1 = Math.cos(latParallel1Rad);
    double m2 = Math.cos(latParallel2Rad);
    double q1 = Math.sin(latParallel1Rad);
    double q2 = Math.sin(latParallel2Rad);
    // n is coneConstant
    coneConstant = (q1 + q2) / 2.0;
    // C = cos²φ1 + 2n·sinφ1; with the defaults, 0.7576 + 0.5936 = 1.3512.
    cValue = m1 * m1 + 2.0 * coneConstant * q1;

    sinValue = coneConstant * Math.sin(latOriginRad);
    // rho0 = sqrt(C − 2n·sinφ0)/n; with origin latitude 50, sqrt(1.3512 − 0.9236)/0.6028 ≈ 1.085.
    originRadius = Math.sqrt(cValue - 2 * sinValue) / coneConstant;
    sinOrigin = Math.sin(latOriginRad);
    // spherical values do not depend on origin lon/lat
    this.cosStd1 = m1;
    this.sinStd1 = q1;
    this.cosStd2 = m2;
    this.sinStd2 = q2;

    // furthest projected point from the apex lies on the latitude limit (89 degrees, in radians)
    double AHALFPI = coneConstant >= 0 ? -1.5533430342749532 : 1.5533430342749532;
    sinValue = coneConstant * Math.sin(AHALFPI);
    // Since sin of the chosen limit has the opposite sign to n, −2n·sin equals 2|n·sin|, so this
    // is rho² at the limit parallel.
    maxRadiusSquared = (cValue + 2.0 * Math.abs(sinValue)) / (coneConstant * coneConstant);
    maxRadius = Math.sqrt(maxRadiusSquared);
    maxAngle = Math.abs(coneConstant * Math.PI);

    // make sure the precomputed state is recomputed in case some member variable changes
    clearCache();
  }

  /**
   * Converts longitude/latitude (in degrees) to a projected value
   * on a sphere with the given radius.
   */
  @Override
  public void geodeticToWorldOnSphere(ILcdPoint aGP, double aRadius,
                                      ILcd2DEditablePoint aResult) throws TLcdOutOfBoundsException {
    // Latitudes past the limit are rejected by throwing the shared out-of-bounds exception.
    if (inLonLatBounds(aGP)) {
      // The longitude offset from the origin, times n, is the polar angle around the apex, still
      // in degrees.
      double theta = coneConstant * AngleUtil.deltaLon(getOriginLon(), aGP.getX());
      theta *= 0.017453292519943295;
      // rho = R·sqrt(C − 2n·sinφ)/n, using the point's precomputed sine of latitude.
      double radius = aRadius * Math.sqrt(cValue - 2.0 * coneConstant * aGP.getSinY()) / coneConstant;
      double x = radius * Math.sin(theta);
      // y is measured from the apex, which sits at R·rho0, so the origin maps to (0, 0): there
      // theta is 0 and radius equals R·rho0.
      double y = aRadius * originRadius - radius * Math.cos(theta);

      aResult.move2D(x, y);
    } else {
      throw TLcdOutOfBoundsException.getSharedInstance();
    }
  }

  /**
   * Converts longitude/latitude (in degrees) to a projected value
   * on the given ellipsoid.
   */
  @Override
  public void geodeticToWorld(ILcdPoint aGP,
                              Ellipsoid aEllipsoid,
                              ILcd2DEditablePoint aResult) throws TLcdOutOfBoundsException {
    // A spherical ellipsoid takes the sphere path, with its semi-major axis as the radius.
    if (aEllipsoid.isSphere()) {
      geodeticToWorldOnSphere(aGP, aEllipsoid.getA(), aResult);
    } else {
      if (inLonLatBounds(aGP)) {
        AlbersEqualAreaCache state = stateFor(aEllipsoid);

        double sinPhi = aGP.getSinY();

        double eSinPhi = state.eccentricity * sinPhi;
        double q = 0.0d;
        // q is the authalic function of latitude; with zero eccentricity it reduces to 2·sinφ,
        // which matches the sphere path's term and avoids inverseTwoE.
        if (state.eccentricity != 0) {
          q = (1d - aEllipsoid.getEccentricitySquared()) *
              (sinPhi / (1 - eSinPhi * eSinPhi) -
               (state.inverseTwoE * Math.log((1 - eSinPhi) / (1 + eSinPhi)))
              );
        } else {
          q = 2 * sinPhi;
        }
        double radius = state.semiMajorAxis * Math.sqrt(state.cConstant - state.coneConstant * q) / state.coneConstant;
        double theta = state.coneConstant * AngleUtil.deltaLon(getOriginLon(), aGP.getX());
        theta *= 0.017453292519943295;

        double x = radius * Math.sin(theta);
        // Unlike the sphere path, the cached originRadius is used unscaled here.
        double y = state.originRadius - radius * Math.cos(theta);

        aResult.move2D(x, y);
      } else {
        throw TLcdOutOfBoundsException.getSharedInstance();
      }
    }
  }

  /**
   * Converts a projected value on a sphere with the given radius to longitude/latitude (in degrees).
   */
  @Override
  public void worldToGeodeticOnSphere(ILcdPoint aPoint,
                                      double aRadius, ILcd2DEditablePoint aResult) throws TLcdOutOfBoundsException {
    if (inWorldBoundsOnSphere(aPoint, aRadius)) {
      // Scales the unit origin radius to this sphere; the local name shadows the field.
      double originRadius = this.originRadius * aRadius;
      // rho radius used for coordinates
      double x = aPoint.getX();
      double y = aPoint.getY();

      double yInnerDiff = originRadius - y;
      // rho is taken before any sign flip; it is squared later, so its sign never matters.
      double rho = Math.sqrt(x * x + yInnerDiff * yInnerDiff);

      // For a negative cone constant the fan opens the other way, so x, y and rho0 are negated
      // before atan2. The angle, divided by n, then gives the longitude offset with the right
      // sign.
      if (coneConstant < 0) {
        originRadius = -originRadius;
        y = -y;
        x = -x;
      }
      double theta = Math.atan2(x, originRadius - y);
      rho = coneConstant * rho / aRadius;
      // Inverts (n·ρ/R)² = C − 2n·sinφ for sinφ.
      double sinPhi = (cValue - rho * rho) / (2.0d * coneConstant);
      // Points outside the projected ring give |sinφ| > 1 and are rejected.
      if (Math.abs(sinPhi) > 1.0d) {
        throw TLcdOutOfBoundsException.getSharedInstance();
      }
      double phi = Math.asin(sinPhi);

      phi = 57.29577951308232 * phi;
      theta = theta / coneConstant * 57.29577951308232;
      // The longitude offset is added back to the origin longitude and normalized.
      theta = TLcdLonLatCoord.normalizeLon(theta + getOriginLon());
      aResult.move2D(theta, phi);
    } else {
      throw TLcdOutOfBoundsException.getSharedInstance();
    }
  }

  /**
   * Converts a projected value on the given ellipsoid to longitude/latitude (in degrees).
   */
  @Override
  public void worldToGeodetic(ILcdPoint aPoint,
                              Ellipsoid aEllipsoid,
                              ILcd2DEditablePoint aResult) throws TLcdOutOfBoundsException {
    if (aEllipsoid.isSphere()) {
      worldToGeodeticOnSphere(aPoint, aEllipsoid.getA(), aResult);
    } else {
      if (inWorldBounds(aPoint, aEllipsoid)) {
        double phi;
        double theta;
        double semiMajorAxis = aEllipsoid.getA();
        AlbersEqualAreaCache state = stateFor(aEllipsoid);
        double x = aPoint.getX();
        // y becomes the distance below the apex, so (x, y) is relative to the apex.
        double y = state.originRadius - aPoint.getY();
        if (state.coneConstant < 0) {
          x = -x;
          y = -y;
        }
        double rho = Math.sqrt(x * x + y * y);
        theta = 57.29577951308232 * Math.atan2(x, y);

        // ANormal = (ρ·n/a)², the ellipsoidal counterpart of rho² in the sphere inverse.
        double ANormal = rho * rho * state.coneConstant * state.coneConstant / (semiMajorAxis * semiMajorAxis);
        double q = (state.cConstant - ANormal) / (state.coneConstant);

        double lon = theta / state.coneConstant + getOriginLon();
        lon = TLcdLonLatCoord.normalizeLon(lon);
        // When |q| equals |polarQ| within 1e-12, the point is a pole, and the sign of q picks +90
        // or −90 without using asin.
        if (Math.abs(Math.abs(q) - Math.abs(state.polarQ)) < 0.000000000001) {
          if (q >= 0) {
            phi = 90;
          } else {
            phi = -90;
          }
        } else {
          // sinβ = q/q_p gives the authalic latitude β; a ratio above 1 means the point is off the
          // ellipsoid.
          double sinBeta = (q / state.polarQ);
          if (Math.abs(sinBeta) > 1) {
            throw TLcdOutOfBoundsException.getSharedInstance();
          }
          double beta = Math.asin(sinBeta);
          // Converts authalic latitude β to geodetic latitude with a three-term sine series whose
          // coefficients are cached per ellipsoid.
          phi = beta +
                state.seriesCoefficient1 * Math.sin(2 * beta) +
                state.seriesCoefficient2 * Math.sin(4 * beta) +
                state.seriesCoefficient3 * Math.sin(6 * beta);

          phi = 57.29577951308232 * phi;
        }
        aResult.move2D(lon, phi);
      } else {
        throw TLcdOutOfBoundsException.getSharedInstance();
      }
    }
  }

  @Override
  public boolean isAllInBounds() {
    // Some lon/lat points (past the limit latitude) and world points cannot be converted, so
    // callers must check the bounds.
    return false;
  }

  @Override
  public boolean inLonLatBounds(ILcdPoint aGP) {

    // Only the limit away from the apex applies; on the apex side latitudes up to the pole pass.
    if (coneConstant > 0) {
      // when out of range, then return false
      return aGP.getY() >= MIN_LATITUDE;
    } else if (coneConstant < 0) {
      return aGP.getY() <= MAX_LATITUDE;
    } else {
      return aGP.getY() >= MIN_LATITUDE && aGP.getY() <= MAX_LATITUDE;
    }
  }

  @Override
  public double[][] boundaryLons(double aLatitude) {
    // Only the latitude matters to inLonLatBounds, so longitude 0 is a placeholder.
    GeodesicPoint geoPt = new GeodesicPoint(0.0, aLatitude);
    if (inLonLatBounds(geoPt)) {
      double minLon = -180;
      minLon += getOriginLon();
      // Before normalizing, the range is the origin longitude ±180 pulled in by 0.0000025. For
      // origin 3 that gives −176.9999975 to 182.9999975, a small gap at the meridian where the
      // fan's two edges meet.
      minLon += 0.0000025;    // center longitude is not a singularity
      minLon = TLcdLonLatCoord.normalizeLon(minLon);
      double maxLon = 180;
      maxLon += getOriginLon();
      maxLon -= 0.0000025;    // center longitude is not a singularity
      maxLon = TLcdLonLatCoord.normalizeLon(maxLon);
      return new double[][]{{minLon, maxLon}};
    } else {
      return new double[0][];
    }
  }

  @Override
  public double[][] boundaryLats(double aLongitude) {
    // A single latitude interval, the same for every longitude.
    double[][] latRange = new double[1][2];

    if (coneConstant > 0) {
      latRange[0][0] = MIN_LATITUDE;
      latRange[0][1] = 90;
    } else if (coneConstant < 0) {
      latRange[0][0] = -90;
      latRange[0][1] = MAX_LATITUDE;
    } else {
      latRange[0][0] = MIN_LATITUDE; // note also polar point is not included
      latRange[0][1] = MAX_LATITUDE; // note also polar point is not included
    }

    return latRange;
  }

  @Override
  public void worldBoundsOnSphere(double aRadius, ILcd2DEditableBounds aBounds2D) {
    // maximum distance from the cone apex, scaled to the given radius
    double maxProjectedRadius = Math.abs(aRadius * maxRadius);
    // The half-width is the full radius when the fan exceeds 90°, and otherwise radius·sin(angle).
    double maxWidth = maxProjectedRadius;
    if (maxAngle < Math.PI / 2.0) {
      maxWidth *= Math.sin(maxAngle);
    }

    double max = 0;
    // With n > 0 the far limit parallel bounds the bottom. The top goes past the apex only by the
    // part of the fan beyond 90°. For the defaults, 0.6028π ≈ 1.894 rad, so the top extends by
    // maxRadius·sin(0.323).
    double min = aRadius * originRadius - maxProjectedRadius;
    if (coneConstant < 0) {
      max = aRadius * originRadius + maxProjectedRadius;
      min = aRadius * originRadius - maxProjectedRadius * Math.sin(Math.max(0, maxAngle - Math.PI / 2.0));
    } else {
      max = aRadius * originRadius + maxProjectedRadius * Math.sin(Math.max(0, maxAngle - Math.PI / 2.0));
    }

    // Each value moves away from zero by a relative 1e-15.
    min *= 1.000000000000001;
    max *= 1.000000000000001;
    maxWidth *= 1.000000000000001;
    aBounds2D.move2D(-maxWidth, min);
    aBounds2D.setWidth(2 * maxWidth);
    aBounds2D.setHeight(max - min);
  }

  @Override
  public boolean inWorldBoundsOnSphere(ILcdPoint aPoint, double aRadius) {
    // check max radius and max angle
    double radius = aRadius * originRadius - aPoint.getY();
    double x = aPoint.getX();
    double y = radius;
    double polyRadius = x * x + y * y;
    // Compares squared distances, so the squared maximum is scaled by R².
    double maxRadius = (aRadius * aRadius * maxRadiusSquared) * 1.0000000000001;
    double maxAngle = this.maxAngle + 0.00000000000001;

    if (coneConstant < 0) {
      x = -x;
      y = -y;
    }
    // The angle from the apex axis must lie within the fan half-angle, with a 1e-14 margin.
    double angle = Math.atan2(x, y);
    return polyRadius <= maxRadius &&
           (angle <= maxAngle && angle >= -maxAngle);
  }

  @Override
  public void worldBounds(Ellipsoid aEllipsoid, ILcd2DEditableBounds aBounds2D) {
    if (aEllipsoid.isSphere()) {
      worldBoundsOnSphere(aEllipsoid.getA(), aBounds2D);
    } else {
      AlbersEqualAreaCache state = stateFor(aEllipsoid);
      // Same layout as the sphere bounds, using the cached ellipsoid radius and cone angle.
      double maxProjectedRadius = Math.abs(state.rhoPoleRoot);
      double maxWidth = maxProjectedRadius;
      double maxAngle = state.absConeAngle + 0.00000000000001;
      if (maxAngle < Math.PI / 2.0) {
        maxWidth *= Math.sin(maxAngle);
      }

      double max = state.originRadius;
      double min = state.originRadius;
      if (state.coneConstant < 0) {
        min = state.originRadius - maxProjectedRadius * Math.sin(Math.max(0, maxAngle - Math.PI / 2.0));
        max += maxProjectedRadius;
      } else {
        min = state.originRadius - maxProjectedRadius;
        max += maxProjectedRadius * Math.sin(Math.max(0, maxAngle - Math.PI / 2.0));
      }

      min *= 1.000000000000001;
      max *= 1.000000000000001;
      maxWidth *= 1.000000000000001;
      aBounds2D.move2D(-maxWidth, min);
      aBounds2D.setWidth(2 * maxWidth);
      aBounds2D.setHeight(max - min);
    }
  }

  @Override
  public boolean inWorldBounds(ILcdPoint aPoint, Ellipsoid aEllipsoid) {
    if (aEllipsoid.isSphere()) {
      return inWorldBoundsOnSphere(aPoint, aEllipsoid.getA());
    } else {
      AlbersEqualAreaCache state = stateFor(aEllipsoid);
      double x = aPoint.getX();
      double y = state.originRadius - aPoint.getY();
      // squared distance from the cone apex
      double polyRadius = x * x + y * y;

      if (state.coneConstant < 0) {
        x = -x;
        y = -y;
      }
      double angle = Math.atan2(x, y);
      double maxRadius = state.rhoPole * 1.0000000000001;
      double maxAngle = state.absConeAngle + 0.00000000000001;

      return polyRadius <= maxRadius &&
             (angle <= maxAngle && angle >= -maxAngle);
    }
  }

  @Override
  public String toString() {
    // The default-locale NumberFormat sets the separators. Latitude comes before longitude, unlike
    // the constructor, so the defaults print as AlbersEqualArea_29.5_45.5_50_3 in an English
    // locale.
    NumberFormat format = NumberFormat.getInstance();
    format.setMaximumFractionDigits(5);
    StringBuffer sb = new StringBuffer();
    sb.append("AlbersEqualArea_")
        .append(format.format(getFirstParallel()))
        .append("_")
        .append(format.format(getSecondParallel()))
        .append("_")
        .append(format.format(getOriginLat()))
        .append("_")
        .append(format.format(getOriginLon()));
    return sb.toString();
  }

  @Override
  public Object clone() {
    // The clone starts with no cached state and builds its own on its first ellipsoid call.
    TLcdAlbersEqualAreaConic result = (TLcdAlbersEqualAreaConic) super.clone();
    // clear cache to make clone consistent
    result.clearCache();
    return result;
  }

  private void readObject(ObjectInputStream aIn) throws IOException, ClassNotFoundException {
    // cachedState is transient and so null after reading; ellipsoid state is rebuilt lazily.
    aIn.defaultReadObject();
    onParameterChanged(); // recompute the derived values
  }

  /**
   * Returns the cached ellipsoidal state for the given ellipsoid, creating it when needed.
   *
   * @return the projection state for the given ellipsoid, never <code>null</code>.
   */
  private AlbersEqualAreaCache stateFor(Ellipsoid aEllipsoid) {
    // Keeps a single entry, so switching between two ellipsoids rebuilds the state each time
    // matches reports a mismatch.
    AlbersEqualAreaCache stateForEllipsoid = cachedState;
    if (stateForEllipsoid == null || !stateForEllipsoid.matches(aEllipsoid)) {
      stateForEllipsoid = new AlbersEqualAreaCache(this, aEllipsoid);
      cachedState = stateForEllipsoid;
    }
    return stateForEllipsoid;
  }

  /**
   * Clears the cached state for the currently cached ellipsoid.
   */
  private void clearCache() {
    // The next stateFor call builds a new state.
    cachedState = null;
  }
}
