/*
 * Computes, for each point of a radial around a radar, the altitude from which a target there is
 * seen, with terrain masking, vertical angle limits and earth curvature. computeLimits does the
 * geometry for every radar function here: it turns the k-factor into an effective earth radius and
 * the vertical angles into slopes. It then walks the radial outwards, carrying the steepest slope
 * of terrain seen so far as the masking line. computeLowestAltitudes turns those limits into
 * output values. The fixed-height and sky-background classes call these static helpers with
 * another radar function as the source of terrain and angles.
 */
package com.luciad.tea;

import com.luciad.reference.ILcdGeoReference;
import com.luciad.shape.ILcdPoint;

/**
 * The terrain-analysis module's radar propagation function, written from what the Lucy LOS coverage
 * back-end calls. Along a radial, the terrain closer to the radar masks what lies behind it: a
 * target is seen from the lowest altitude at which the line from the radar to it passes over all
 * closer terrain and over the lowest vertical angle of the radar, up to the highest vertical angle
 * (above it lies the cone of silence). The earth is a sphere whose radius is scaled by the k-factor.
 */
public class TLcdLOSRadarPropagationFunction implements ILcdLOSRadarPropagationFunction {

  private final ALcdTerrainElevationProvider terrainElevationProvider;
  private final TLcdCoverageAltitudeMode altitudeMode;
  private final double minVerticalAngle;
  private final double maxVerticalAngle;
  private final double kFactor;

  /**
   * @param aEarthRepresentationMode  the shape of the earth: the only one there is, a sphere with a fixed radius
   * @param aTerrainElevationProvider the terrain
   * @param aAltitudeMode             the mode of the altitudes this function gives
   * @param aMinVerticalAngle         the lowest vertical angle the radar sees, in degrees from straight down (90: level)
   * @param aMaxVerticalAngle         the highest vertical angle the radar sees, in degrees from straight down (180: straight up)
   * @param aKFactor                  the factor by which the radius of the earth is scaled, NaN for 4/3
   */
  public TLcdLOSRadarPropagationFunction(TLcdEarthRepresentationMode aEarthRepresentationMode, ALcdTerrainElevationProvider aTerrainElevationProvider,
                                         TLcdCoverageAltitudeMode aAltitudeMode, double aMinVerticalAngle, double aMaxVerticalAngle, double aKFactor) {
    terrainElevationProvider = aTerrainElevationProvider;
    altitudeMode = aAltitudeMode;
    minVerticalAngle = aMinVerticalAngle;
    maxVerticalAngle = aMaxVerticalAngle;
    kFactor = aKFactor;
  }

  public TLcdCoverageAltitudeMode getAltitudeMode() {
    return altitudeMode;
  }

  public ALcdTerrainElevationProvider getTerrainElevationProvider() {
    return terrainElevationProvider;
  }

  public double getMinVerticalAngle() {
    return minVerticalAngle;
  }

  public double getMaxVerticalAngle() {
    return maxVerticalAngle;
  }

  public double getKFactor() {
    return kFactor;
  }

  public void computeRadialValues(ILcdPoint aCenter, double aCenterAltitude, TLcdCoverageAltitudeMode aCenterAltitudeMode,
                                  ILcdPoint[] aRadialPoints, double[] aDistances, ILcdGeoReference aReference, double[] aValuesSFCT) {
    // Delegates with the sky background off, so only terrain between the radar and the point masks
    // it.
    computeLowestAltitudes(this, altitudeMode, false, aCenter, aCenterAltitude, aCenterAltitudeMode, aRadialPoints, aDistances, aReference, aValuesSFCT);
  }

  /**
   * Gives every point the lowest altitude at which the radar sees a target there, in the given mode,
   * or {@link #INVISIBLE} or {@link #UNKNOWN}.
   *
   * @param aSkyBackground whether the target must also be seen against the sky: above the line from
   *                       the radar to the terrain behind it along the radial
   */
  static void computeLowestAltitudes(ILcdLOSRadarPropagationFunction aRadar, TLcdCoverageAltitudeMode aAltitudeMode, boolean aSkyBackground,
                                     ILcdPoint aCenter, double aCenterAltitude, TLcdCoverageAltitudeMode aCenterAltitudeMode,
                                     ILcdPoint[] aRadialPoints, double[] aDistances, ILcdGeoReference aReference, double[] aValuesSFCT) {
    int count = aRadialPoints.length;
    double[] terrain = new double[count];
    double[] lowest = new double[count];
    double[] highest = new double[count];
    if (!computeLimits(aRadar, aSkyBackground, aCenter, aCenterAltitude, aCenterAltitudeMode, aRadialPoints, aDistances, aReference, terrain, lowest, highest)) {
      java.util.Arrays.fill(aValuesSFCT, 0, count, UNKNOWN);
      return;
    }
    for (int i = 0; i < count; i++) {
      // A point whose terrain is unknown gets UNKNOWN even though its limits may be finite.
      if (Double.isNaN(terrain[i])) {
        aValuesSFCT[i] = UNKNOWN;
      } else if (lowest[i] > highest[i]) {
        aValuesSFCT[i] = INVISIBLE;
      } else {
        // For above-ground and above-object modes the result is the height above the terrain; for
        // example, lowest 370 m over terrain at 320 m gives 50.
        aValuesSFCT[i] = aAltitudeMode == TLcdCoverageAltitudeMode.ABOVE_GROUND_LEVEL || aAltitudeMode == TLcdCoverageAltitudeMode.ABOVE_OBJECT ?
                         lowest[i] - terrain[i] : lowest[i];
      }
    }
  }

  /**
   * Computes, for every point of the radial, the terrain elevation (NaN where unknown) and the lowest
   * and highest altitude above mean sea level at which the radar sees a target there.
   *
   * @return false when the altitude of the radar is unknown
   */
  static boolean computeLimits(ILcdLOSRadarPropagationFunction aRadar, boolean aSkyBackground,
                               ILcdPoint aCenter, double aCenterAltitude, TLcdCoverageAltitudeMode aCenterAltitudeMode,
                               ILcdPoint[] aRadialPoints, double[] aDistances, ILcdGeoReference aReference,
                               double[] aTerrainSFCT, double[] aLowestSFCT, double[] aHighestSFCT) {
    ALcdTerrainElevationProvider provider = aRadar.getTerrainElevationProvider();
    // The radar's altitude is brought to mean sea level so that it can be compared with the
    // terrain elevations and the limits below.
    double radar = TerrainProfile.altitudeAboveSeaLevel(provider, aCenter, aReference, aCenterAltitude, aCenterAltitudeMode);
    if (Double.isNaN(radar)) {
      return false;
    }
    double k = aRadar.getKFactor();
    // A missing or non-positive k-factor falls back to 4/3; scaling the radius by 4/3 makes every
    // drop three quarters of what it would be on the bare sphere.
    double radius = TerrainProfile.EARTH_RADIUS * (Double.isNaN(k) || k <= 0 ? 4.0 / 3.0 : k);
    // The vertical angles count from straight down; 90 less is the angle above the horizon.
    double min_slope = Math.tan(Math.toRadians(Math.max(-89.9, Math.min(89.9, aRadar.getMinVerticalAngle() - 90))));
    // An angle of 180 or more means no upper limit, so the highest altitude becomes infinite and
    // no cone of silence appears.
    double max_slope = aRadar.getMaxVerticalAngle() >= 180 ? Double.POSITIVE_INFINITY :
                       Math.tan(Math.toRadians(Math.max(-89.9, aRadar.getMaxVerticalAngle() - 90)));
    int count = aRadialPoints.length;
    // The slope from the radar of the apparent terrain (lowered by the drop of the earth surface).
    double[] slopes = new double[count];
    for (int i = 0; i < count; i++) {
      aTerrainSFCT[i] = TerrainProfile.elevation(provider, aRadialPoints[i], aReference);
      double distance = aDistances[i];
      // Points at the radar itself or with unknown terrain get a NaN slope, which never raises the
      // masking line.
      slopes[i] = distance > 0 && !Double.isNaN(aTerrainSFCT[i]) ? (aTerrainSFCT[i] - drop(distance, radius) - radar) / distance : Double.NaN;
    }
    // The masking line starts at the lowest beam, so terrain only matters where it rises above it.
    double masking = min_slope;
    for (int i = 0; i < count; i++) {
      double distance = aDistances[i];
      // At or behind the radar's own position there is no line to mask; the target is seen from
      // the ground upwards.
      if (distance <= 0) {
        aLowestSFCT[i] = aTerrainSFCT[i];
        aHighestSFCT[i] = Double.POSITIVE_INFINITY;
        continue;
      }
      double slope = masking;
      // Against the sky, terrain farther out along the radial also counts: the target must be
      // above the line to the steepest terrain behind it. This inner loop makes the work grow with
      // the square of the point count.
      if (aSkyBackground) {
        for (int j = i + 1; j < count; j++) {
          if (!Double.isNaN(slopes[j])) {
            slope = Math.max(slope, slopes[j]);
          }
        }
      }
      // Example, ignoring the drop: a radar at 100 m, and a point at 1000 m with terrain at 200 m,
      // give a masking slope of 0.1. At 2000 m the lowest seen altitude is then 100 + 2000 * 0.1 =
      // 300 m, or the terrain if that is higher.
      aLowestSFCT[i] = Math.max(aTerrainSFCT[i], radar + distance * slope + drop(distance, radius));
      aHighestSFCT[i] = radar + distance * max_slope + drop(distance, radius);
      // A point's own slope only raises the masking after its limits are set, so terrain never
      // masks itself, only the points beyond it.
      if (!Double.isNaN(slopes[i])) {
        masking = Math.max(masking, slopes[i]);
      }
    }
    return true;
  }

  private static double drop(double aDistance, double aRadius) {
    // Parabolic approximation of how far a sphere of this radius falls below the level tangent
    // plane at this distance; it grows with the square of the distance.
    return aDistance * aDistance / (2 * aRadius);
  }
}
