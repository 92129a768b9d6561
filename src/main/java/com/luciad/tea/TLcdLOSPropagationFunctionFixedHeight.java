/*
 * Classifies each point of a radial around a radar by whether a target at one fixed height there
 * would be seen. computeRadialValues asks TLcdLOSRadarPropagationFunction.computeLimits, without
 * the sky background, for the terrain elevation and the lowest and highest seen altitudes above
 * mean sea level at every point. It then places the target altitude against that window. The
 * wrapped radar function supplies the terrain, the vertical angles and the k-factor; this class
 * keeps only the target height and its mode.
 */
package com.luciad.tea;

import com.luciad.reference.ILcdGeoReference;
import com.luciad.shape.ILcdPoint;

/**
 * The terrain-analysis module's propagation for targets at a fixed height, written from what the
 * Lucy LOS coverage back-end calls: a point is {@link #VISIBLE} when the radar of the wrapped function
 * sees a target at the fixed height there, {@link #CONE_OF_SILENCE} when that height lies above its
 * highest vertical angle, {@link #INVISIBLE} when closer terrain masks it, and {@link #UNKNOWN} where
 * the terrain is unknown.
 */
public class TLcdLOSPropagationFunctionFixedHeight implements ILcdLOSPropagationFunction {

  private final ILcdLOSRadarPropagationFunction radarPropagationFunction;
  private final double fixedHeight;
  private final TLcdCoverageAltitudeMode fixedHeightMode;

  /**
   * @param aRadarPropagationFunction the radar, its terrain and its vertical angles
   * @param aFixedHeight              the height of the targets, in meters
   * @param aFixedHeightMode          what the height of the targets is measured from
   */
  public TLcdLOSPropagationFunctionFixedHeight(ILcdLOSRadarPropagationFunction aRadarPropagationFunction, double aFixedHeight,
                                               TLcdCoverageAltitudeMode aFixedHeightMode) {
    radarPropagationFunction = aRadarPropagationFunction;
    fixedHeight = aFixedHeight;
    fixedHeightMode = aFixedHeightMode;
  }

  public void computeRadialValues(ILcdPoint aCenter, double aCenterAltitude, TLcdCoverageAltitudeMode aCenterAltitudeMode,
                                  ILcdPoint[] aRadialPoints, double[] aDistances, ILcdGeoReference aReference, double[] aValuesSFCT) {
    int count = aRadialPoints.length;
    double[] terrain = new double[count];
    double[] lowest = new double[count];
    double[] highest = new double[count];
    // When the radar's own altitude cannot be found, no point can be judged, so the whole output
    // range becomes UNKNOWN.
    if (!TLcdLOSRadarPropagationFunction.computeLimits(radarPropagationFunction, false, aCenter, aCenterAltitude, aCenterAltitudeMode,
                                                       aRadialPoints, aDistances, aReference, terrain, lowest, highest)) {
      java.util.Arrays.fill(aValuesSFCT, 0, count, UNKNOWN);
      return;
    }
    // Above-ground and above-object heights are both added to the bare terrain elevation; any
    // other mode takes the fixed height as the altitude itself.
    boolean above_terrain = fixedHeightMode == TLcdCoverageAltitudeMode.ABOVE_GROUND_LEVEL || fixedHeightMode == TLcdCoverageAltitudeMode.ABOVE_OBJECT;
    for (int i = 0; i < count; i++) {
      // Example: 50 m above ground where the terrain is at 320 m gives a target at 370 m, which is
      // compared with limits that are also above sea level.
      double target = above_terrain ? terrain[i] + fixedHeight : fixedHeight;
      // The NaN test must come first: a NaN target would fail both comparisons below and fall
      // through to VISIBLE.
      if (Double.isNaN(terrain[i])) {
        aValuesSFCT[i] = UNKNOWN;
      } else if (target < lowest[i]) {
        aValuesSFCT[i] = INVISIBLE;
      } else if (target > highest[i]) {
        aValuesSFCT[i] = CONE_OF_SILENCE;
      } else {
        aValuesSFCT[i] = VISIBLE;
      }
    }
  }
}
