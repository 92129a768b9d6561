package com.luciad.projection;

import com.luciad.geodesy.Ellipsoid;

/**
 * Parameters of a Cassini Soldner frame.
 */
final class FrameParameters {

  /** semi major axis of the ellipsoid */
  final double semiMajorAxis;
  /** eccentricity of the ellipsoid */
  private final double eccentricity;
  /** eccentricity of the ellipsoid squared */
  final double e2;

  /** distance from the equator to the center parallel */
  final double originOffs;
  /** meridian quadrant (0-90 degree arc length of the ellipsoid) */
  private final double mquad;
  /** coefficient Ai used for the computation of the foot point latitude */
  private final double A0, A1, A2, A3;

  /** distance from the equator to a pole */
  final double poleDistance;
  /** lo (y=0) distance from central meridian to vertical longitude, times a */
  final double lo;

  final TLcdCassiniSoldner projection;

  /**
   * Exact double comparison: any change in axis or eccentricity, however small, gives a new
   * instance.
   */
  boolean matches( Ellipsoid aEllipsoid ) {
    return semiMajorAxis == aEllipsoid.getA() && eccentricity == aEllipsoid.getEccentricity();
  }

  FrameParameters( TLcdCassiniSoldner aProjection, Ellipsoid aEllipsoid ) {
    // try to derive all ref frame related params
    // from the Ellipsoid class instance and projection.
    projection = aProjection;
    semiMajorAxis = aEllipsoid.getA();
    eccentricity = aEllipsoid.getEccentricity();
    e2 = aEllipsoid.getEccentricitySquared();

    // This is the meridian distance from the equator to the origin parallel. footpointLatitude
    // adds it back, so its aY is measured from the origin parallel.
    originOffs = aEllipsoid.meridianArc( aProjection.getOriginLat(), aProjection.getShape().getCosY(), aProjection.getShape().getSinY() );

    final double e2cu = e2 * e2;
    final double e3cu = e2cu * e2;
    mquad = semiMajorAxis * (1.0 - e2 / 4.0 - 3.0 * e2cu / 64.0 - 5.0 * e3cu / 256.0);

    // eta = (1 - sqrt(1 - e2)) / (1 + sqrt(1 - e2)). On a sphere eta is 0, so A0..A3 are 0 and the
    // footpoint latitude equals v.
    final double t = Math.sqrt( 1.0 - e2 );
    final double eta = ( 1.0 - t ) / (1.0 + t);
    final double etasq = eta * eta;
    final double etacu = eta * etasq;
    final double etaq = etasq * etasq;
    A0 = (3.0 * eta / 2.0) - (27.0 * etacu / 32.0);
    A1 = (21.0 * etasq / 16.0) - (55.0 * etaq / 32.0);
    A2 = 151.0 * etacu / 96.0;
    A3 = 1097.0 * etaq / 512.0;

    // The meridian arc from the equator to 90 degrees gives the full equator-to-pole distance.
    poleDistance = aEllipsoid.meridianArc( 90.0, 0.0, 1.0 );
    // Example: a limit of 10 degrees with a = 6378137 gives about 1113194.9.
    lo = semiMajorAxis * Math.toRadians( aProjection.getLongitudeLimit() );
  }

  // calculate the Footpoint Latitude via the integral formula
  final double footpointLatitude( double aY ) {
    final double v = ( aY + originOffs) / mquad;
    return v + A0 * Math.sin( 2.0 * v ) +
           A1 * Math.sin( 4.0 * v ) +
           A2 * Math.sin( 6.0 * v ) +
           A3 * Math.sin( 8.0 * v );
  }
}
