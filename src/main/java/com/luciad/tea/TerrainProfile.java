/*
 * Samples the terrain along the path between two points and decides line of sight over it. The
 * constructor picks the sample distances and finds each sample point on the geodesic or on the
 * straight line. It stores each elevation lowered by the curvature drop for an effective earth
 * radius, and visibility then compares those apparent elevations with the straight ray between two
 * altitudes. The static helpers turn provider results into elevations with NaN for unknown ones,
 * which passes through apparent unchanged and makes visibility answer UNCERTAIN.
 */
package com.luciad.tea;

import com.luciad.geodesy.TLcdEllipsoid;
import com.luciad.reference.ILcdGeoReference;
import com.luciad.reference.ILcdGeodeticReference;
import com.luciad.shape.ILcdPoint;
import com.luciad.shape.shape2D.TLcdLonLatPoint;
import com.luciad.shape.shape3D.TLcdXYZPoint;

/**
 * The terrain between two points of a reference, as the line-of-sight computations of the
 * terrain-analysis module use it: the terrain elevation sampled at (about) a step size apart along
 * the path from the first point to the second one, possibly continued beyond the second one. The
 * path is a geodesic in a geodetic reference and a straight line in a grid reference. The
 * elevations are seen from the first point on a spherical earth: each is lowered by the drop of the
 * earth surface at its distance, so a straight ray from the first point tells what can be seen.
 */
final class TerrainProfile {

  /** The mean radius of the earth, in meters. */
  static final double EARTH_RADIUS = 6371000;

  /** The distance of every sample from the first point, in meters. */
  final double[] distances;
  /** The apparent elevation of every sample, or NaN where the terrain elevation is unknown. */
  final double[] apparentElevations;
  /** The distance between the two points, in meters. */
  final double length;

  /**
   * The earth radius scaled by the refraction factor; apparent divides by twice this value, so a
   * larger radius gives a smaller drop.
   */
  private final double effectiveRadius;

  /**
   * @param aProvider        the terrain
   * @param aFrom            the first point
   * @param aTo              the second point
   * @param aReference       the reference of the points
   * @param aStepSize        the distance between two samples, in meters
   * @param aExtension       the distance in meters the path is continued beyond the second point
   * @param aRefraction      the factor by which the radius of the earth is scaled (refraction), NaN for 4/3
   */
  TerrainProfile(ILcdTerrainElevationProvider aProvider, ILcdPoint aFrom, ILcdPoint aTo, ILcdGeoReference aReference,
                 double aStepSize, double aExtension, double aRefraction) {
    // A NaN, zero or negative factor falls back to 4/3, which gives 6371000 * 4/3 ≈ 8494667 m.
    effectiveRadius = EARTH_RADIUS * (Double.isNaN(aRefraction) || aRefraction <= 0 ? 4.0 / 3.0 : aRefraction);
    length = TLcdAltitudeMatrixViewFactory.distance(aReference, aFrom, aTo);
    // The step is kept at least a millimeter so that the sample count below never divides by zero.
    double step = Math.max(aStepSize, 1e-3);
    // There is one more sample than steps so that both ends are included: a length of 1000 m, no
    // extension and a step of 30 m give ceil(33.3) + 1 = 35 samples. Coincident points give no
    // samples at all, so the division by length in the loop never runs for them.
    int count = length > 0 ? (int) Math.ceil((length + aExtension) / step) + 1 : 0;
    distances = new double[count];
    apparentElevations = new double[count];
    ILcdGeodeticReference geodetic = aReference instanceof ILcdGeodeticReference ? (ILcdGeodeticReference) aReference : null;
    TLcdLonLatPoint lon_lat = new TLcdLonLatPoint();
    TLcdXYZPoint xyz = new TLcdXYZPoint();
    for (int i = 0; i < count; i++) {
      // The last sample is clamped onto the end of the path; with the numbers above, sample 34
      // lies at 1000 m instead of 1020 m.
      double distance = Math.min(i * step, length + aExtension);
      // For samples of the extension the fraction exceeds 1, reaching 1 + aExtension / length at
      // the end.
      double fraction = distance / length;
      ILcdPoint sample;
      // The datum's ellipsoid is used when there is one, and the default ellipsoid otherwise.
      if (geodetic != null) {
        (geodetic.getGeodeticDatum() != null ? geodetic.getGeodeticDatum().getEllipsoid() : TLcdEllipsoid.DEFAULT)
            .geodesicPointSFCT(aFrom, aTo, fraction, lon_lat);
        sample = lon_lat;
      } else {
        // In a grid reference the sample is interpolated linearly in x and y, with a z of 0.
        xyz.move3D(aFrom.getX() + fraction * (aTo.getX() - aFrom.getX()), aFrom.getY() + fraction * (aTo.getY() - aFrom.getY()), 0);
        sample = xyz;
      }
      distances[i] = distance;
      // An unknown elevation stays NaN after apparent, so it marks the sample as unknown.
      apparentElevations[i] = apparent(elevation(aProvider, sample, aReference), distance);
    }
  }

  /**
   * The terrain elevation at a point, or NaN where it is unknown.
   */
  static double elevation(ILcdTerrainElevationProvider aProvider, ILcdPoint aPoint, ILcdGeoReference aReference) {
    double elevation = aProvider.retrieveElevationAt(aPoint, aReference);
    // No-data values of the provider become NaN here, so later code only has to test for NaN.
    return aProvider.isValidElevation(elevation) ? elevation : Double.NaN;
  }

  /**
   * The altitude above mean sea level of a point with an altitude in the given mode, NaN when the
   * terrain it is measured from is unknown. Altitudes above the geoid or the ellipsoid are taken as
   * altitudes above mean sea level; an altitude above the object or above the ground is measured from
   * the terrain at the point.
   */
  static double altitudeAboveSeaLevel(ILcdTerrainElevationProvider aProvider, ILcdPoint aPoint, ILcdGeoReference aReference,
                                      double aAltitude, TLcdCoverageAltitudeMode aAltitudeMode) {
    // ABOVE_OBJECT is treated like ABOVE_GROUND_LEVEL, as terrain elevation plus altitude, and
    // unknown terrain makes the sum NaN; every other mode returns the altitude unchanged.
    if (aAltitudeMode == TLcdCoverageAltitudeMode.ABOVE_GROUND_LEVEL || aAltitudeMode == TLcdCoverageAltitudeMode.ABOVE_OBJECT) {
      return elevation(aProvider, aPoint, aReference) + aAltitude;
    }
    return aAltitude;
  }

  /**
   * The altitude as seen from the first point: lowered by the drop of the earth surface at the
   * distance.
   */
  double apparent(double aAltitude, double aDistance) {
    // The drop is d² / (2R): at 10 km with R = 8494667 m it is 1e8 / 16989333 ≈ 5.89 m.
    return aAltitude - aDistance * aDistance / (2 * effectiveRadius);
  }

  /**
   * Tells whether the straight ray from the first point at the given altitude through the second
   * point at the given altitude (both above mean sea level) clears the terrain between them, and,
   * when the profile was continued, whether the terrain beyond the second point stays below the ray
   * (the second point is then seen against the sky).
   */
  TLcdVisibilityInterpretation visibility(double aFromAltitude, double aToAltitude) {
    // An unknown altitude at either end leaves nothing to compare with, so the answer is
    // UNCERTAIN.
    if (Double.isNaN(aFromAltitude) || Double.isNaN(aToAltitude)) {
      return TLcdVisibilityInterpretation.UNCERTAIN;
    }
    // Coincident points have no samples and count as visible.
    if (length == 0) {
      return TLcdVisibilityInterpretation.VISIBLE;
    }
    // The ray runs from aFromAltitude at distance 0 to the apparent target altitude at length;
    // from 100 m to 50 m over 10 km gives (44.11 - 100) / 10000 ≈ -0.00559 per meter.
    double slope = (apparent(aToAltitude, length) - aFromAltitude) / length;
    boolean uncertain = false;
    // Starting at 1 skips the first point itself.
    for (int i = 1; i < distances.length; i++) {
      double distance = distances[i];
      // The sample on the second point, within a micrometer, is skipped so that the target's own
      // terrain does not hide it; samples beyond it, from an extension, are still checked against
      // the continued ray.
      if (distance >= length && distance - length < 1e-6) {
        continue;
      }
      double elevation = apparentElevations[i];
      if (Double.isNaN(elevation)) {
        uncertain = true;
      } else if (elevation >= aFromAltitude + slope * distance) {
        return TLcdVisibilityInterpretation.INVISIBLE;
      }
    }
    // VISIBLE only when every checked sample was known and below the ray.
    return uncertain ? TLcdVisibilityInterpretation.UNCERTAIN : TLcdVisibilityInterpretation.VISIBLE;
  }
}
