/*
 * Computes, along each radial, the lowest altitude from which the wrapped radar sees a target
 * against the sky rather than against the terrain behind it. All terrain, angle and k-factor
 * queries are passed through to the wrapped function. computeRadialValues reuses
 * TLcdLOSRadarPropagationFunction.computeLowestAltitudes with the sky background on, so the
 * geometry stays shared with the plain radar function. Only the altitude mode of the output
 * belongs to this class.
 */
package com.luciad.tea;

import com.luciad.reference.ILcdGeoReference;
import com.luciad.shape.ILcdPoint;

/**
 * The terrain-analysis module's radar propagation against the sky, written from what the Lucy LOS
 * coverage back-end calls: as the radar function it wraps, but a target is only seen from the
 * altitude at which the radar sees it against the sky, above the line from the radar to the terrain
 * behind it along the radial.
 */
public class TLcdLOSRadarPropagationFunctionSkyBackground implements ILcdLOSRadarPropagationFunction {

  /**
   * Source of the terrain, the vertical angles and the k-factor; its own altitude mode and
   * computeRadialValues are not used here.
   */
  private final ILcdLOSRadarPropagationFunction radarPropagationFunction;
  private final TLcdCoverageAltitudeMode altitudeMode;

  /**
   * @param aRadarPropagationFunction the radar, its terrain and its vertical angles
   * @param aAltitudeMode             the mode of the altitudes this function gives
   */
  public TLcdLOSRadarPropagationFunctionSkyBackground(ILcdLOSRadarPropagationFunction aRadarPropagationFunction, TLcdCoverageAltitudeMode aAltitudeMode) {
    radarPropagationFunction = aRadarPropagationFunction;
    altitudeMode = aAltitudeMode;
  }

  public TLcdCoverageAltitudeMode getAltitudeMode() {
    return altitudeMode;
  }

  public ALcdTerrainElevationProvider getTerrainElevationProvider() {
    return radarPropagationFunction.getTerrainElevationProvider();
  }

  public double getMinVerticalAngle() {
    return radarPropagationFunction.getMinVerticalAngle();
  }

  public double getMaxVerticalAngle() {
    return radarPropagationFunction.getMaxVerticalAngle();
  }

  public double getKFactor() {
    return radarPropagationFunction.getKFactor();
  }

  public void computeRadialValues(ILcdPoint aCenter, double aCenterAltitude, TLcdCoverageAltitudeMode aCenterAltitudeMode,
                                  ILcdPoint[] aRadialPoints, double[] aDistances, ILcdGeoReference aReference, double[] aValuesSFCT) {
    // Passing this class's altitude mode with the wrapped function means that above-ground output
    // subtracts the wrapped function's terrain.
    TLcdLOSRadarPropagationFunction.computeLowestAltitudes(radarPropagationFunction, altitudeMode, true, aCenter, aCenterAltitude, aCenterAltitudeMode,
                                                           aRadialPoints, aDistances, aReference, aValuesSFCT);
  }
}
