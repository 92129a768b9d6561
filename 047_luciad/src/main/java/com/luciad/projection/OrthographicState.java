/*
 * Caches, per ellipsoid, the three scale factors that the orthographic projection needs at its
 * origin. They are built from the prime vertical radius N at the origin latitude and from the
 * projection's cached sines and cosines of the origin. A caller uses matches to reuse them for an
 * ellipsoid with an equal axis and eccentricity.
 */
package com.luciad.projection;

import com.luciad.geodesy.Ellipsoid;

class OrthographicState {
  final TLcdOrthographic projection;
  private final double semiMajorAxis;
  private final double eccentricity;
  final double xScale;
  final double yScale;
  final double zScale;

  OrthographicState(TLcdOrthographic aProjection,
                    Ellipsoid aEllipsoid) {
    projection = aProjection;
    semiMajorAxis = aEllipsoid.getA();
    eccentricity = aEllipsoid.getEccentricity();
    double N = aEllipsoid.getPrimeVerticalRadius(projection.getOriginLat(), projection.sinLat);

    xScale = N * projection.cosLat * projection.cosLon;
    yScale = N * projection.cosLat * projection.sinLon;
    // The z factor uses N·(1 - e²) instead of N; for a sphere all three factors use the same N.
    zScale = N * (1. - aEllipsoid.getEccentricitySquared()) * projection.sinLat;
  }

  boolean matches(Ellipsoid aEllipsoid) {
    return semiMajorAxis == aEllipsoid.getA() && eccentricity == aEllipsoid.getEccentricity();
  }
}
