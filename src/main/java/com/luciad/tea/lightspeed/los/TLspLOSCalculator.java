/*
 * Computes line-of-sight coverage matrices for a TLspLOSProperties setup by delegating to one
 * shared TLcdLOSCoverageFactory. Each calculation turns the properties into a TLcdLOSCoverage, the
 * polar sampling grid, and a radar propagation function on a spherical earth. A plain altitude
 * provider is wrapped as terrain when needed. Once dispose has been called, every calculation call
 * throws IllegalStateException, while setCoverageAltitudeMode still works.
 */
package com.luciad.tea.lightspeed.los;

import com.luciad.reference.ILcdGeoReference;
import com.luciad.shape.ILcdPoint;
import com.luciad.tea.ALcdTerrainElevationProvider;
import com.luciad.tea.ILcdAltitudeProvider;
import com.luciad.tea.ILcdLOSCoverageMatrix;
import com.luciad.tea.TLcdCoverageAltitudeMode;
import com.luciad.tea.TLcdEarthRepresentationMode;
import com.luciad.tea.TLcdLOSCoverage;
import com.luciad.tea.TLcdLOSCoverageFactory;
import com.luciad.tea.TLcdLOSRadarPropagationFunction;

import java.util.List;

/**
 * The terrain-analysis module's line-of-sight calculator of the Lightspeed views, written from what
 * the Lucy line-of-sight add-ons call: it computes the radar coverage that its settings describe (the
 * lowest altitude, in the coverage altitude mode, at which a target is seen) over the terrain of an
 * altitude provider. The radar tilt raises the vertical angles by the tilt angle towards its azimuth,
 * and lowers them as much the other way.
 */
public class TLspLOSCalculator {

  private final TLcdLOSCoverageFactory coverageFactory = new TLcdLOSCoverageFactory();
  /**
   * Read each time a propagation function is created, so a change applies from the next
   * calculation on.
   */
  private TLcdCoverageAltitudeMode coverageAltitudeMode = TLcdCoverageAltitudeMode.ABOVE_GROUND_LEVEL;
  private boolean disposed;

  public TLspLOSCalculator() {
  }

  /**
   * Sets the mode of the altitudes in the coverage matrices this calculator computes.
   */
  public void setCoverageAltitudeMode(TLcdCoverageAltitudeMode aCoverageAltitudeMode) {
    coverageAltitudeMode = aCoverageAltitudeMode;
  }

  /**
   * Computes the coverage of the settings.
   *
   * @param aProperties       the observer, the area and the radar
   * @param aAltitudeProvider the terrain
   * @param aTargetReference  the reference of the points of the matrix
   */
  public ILcdLOSCoverageMatrix calculateLOS(TLspLOSProperties aProperties, ILcdAltitudeProvider aAltitudeProvider, ILcdGeoReference aTargetReference) {
    checkNotDisposed();
    // A new propagation function and coverage are built on every call, so changes to the
    // properties between calls are picked up.
    return coverageFactory.createLOSCoverageMatrix(createPropagationFunction(aProperties, aAltitudeProvider), createCoverage(aProperties), aTargetReference);
  }

  /**
   * Computes the coverage of the settings into a matrix this calculator computed before.
   */
  public void updateLOSCalculationSFCT(TLspLOSProperties aProperties, ILcdAltitudeProvider aAltitudeProvider, ILcdGeoReference aTargetReference,
                                       ILcdLOSCoverageMatrix aLOSCoverageMatrixSFCT) {
    checkNotDisposed();
    // Takes the same inputs as calculateLOS, but the factory writes the results into the given
    // matrix instead of allocating one.
    coverageFactory.updateLOSCoverageMatrixSFCT(createPropagationFunction(aProperties, aAltitudeProvider), createCoverage(aProperties),
                                                aTargetReference, aLOSCoverageMatrixSFCT);
  }

  /**
   * Releases what a computation of this calculator holds. The matrices this calculator computes
   * hold nothing beyond their values, which go with the matrix.
   *
   * @param aLOSCoverageMatrix a matrix this calculator computed
   */
  public void disposeLOSCalculation(ILcdLOSCoverageMatrix aLOSCoverageMatrix) {
    checkNotDisposed();
  }

  /**
   * Releases this calculator; it computes nothing afterwards.
   */
  public void dispose() {
    disposed = true;
  }

  private void checkNotDisposed() {
    if (disposed) {
      throw new IllegalStateException("The calculator was disposed.");
    }
  }

  private static TLcdLOSCoverage createCoverage(TLspLOSProperties aProperties) {
    // Radius sample distances sample the radials at their (even) step instead of the radius step.
    List<Double> samples = aProperties.getRadiusSampleDistances();
    // Only the first two distances count: for samples 0, 250, 500 the step is |250 - 0| = 250 m. A
    // list of fewer than two entries falls back to getRadiusStep.
    double radiusStep = samples != null && samples.size() >= 2 ? Math.abs(samples.get(1) - samples.get(0)) : aProperties.getRadiusStep();
    // The center point must be set before calculating: its Z is used as the observer altitude,
    // read in the center point altitude mode.
    return new TLcdLOSCoverage(aProperties.getCenterPoint(), aProperties.getCenterPointReference(), aProperties.getCenterPoint().getZ(),
                               aProperties.getCenterPointAltitudeMode(), aProperties.getRadius(), radiusStep,
                               aProperties.getAngleStart(), aProperties.getAngleArc(), aProperties.getAngleStep());
  }

  private TLcdLOSRadarPropagationFunction createPropagationFunction(final TLspLOSProperties aProperties, final ILcdAltitudeProvider aAltitudeProvider) {
    ALcdTerrainElevationProvider terrain = aAltitudeProvider instanceof ALcdTerrainElevationProvider ?
                                           (ALcdTerrainElevationProvider) aAltitudeProvider : new AltitudeTerrain(aAltitudeProvider);
    // Without tilt the plain function is enough; the subclass below only shifts the vertical
    // angles per radial.
    if (aProperties.getMaxRadarTiltAngle() == 0) {
      return new TLcdLOSRadarPropagationFunction(TLcdEarthRepresentationMode.SPHERICAL_FIXED_RADIUS, terrain, coverageAltitudeMode,
                                                 aProperties.getMinVerticalAngle(), aProperties.getMaxVerticalAngle(), aProperties.getKFactor());
    }
    return new TLcdLOSRadarPropagationFunction(TLcdEarthRepresentationMode.SPHERICAL_FIXED_RADIUS, terrain, coverageAltitudeMode,
                                               aProperties.getMinVerticalAngle(), aProperties.getMaxVerticalAngle(), aProperties.getKFactor()) {
      // Tilt of the radial being computed, in the unit of the vertical angles. It is set at the
      // start of computeRadialValues and read by the two getters, so they return the last radial's
      // shift (0 before the first).
      private double tilt;

      @Override
      public double getMinVerticalAngle() {
        return super.getMinVerticalAngle() + tilt;
      }

      @Override
      public double getMaxVerticalAngle() {
        return super.getMaxVerticalAngle() + tilt;
      }

      @Override
      public void computeRadialValues(ILcdPoint aCenter, double aCenterAltitude, TLcdCoverageAltitudeMode aCenterAltitudeMode,
                                      ILcdPoint[] aRadialPoints, double[] aDistances, ILcdGeoReference aReference, double[] aValuesSFCT) {
        ILcdPoint end = aRadialPoints[aRadialPoints.length - 1];
        // Azimuth of the radial from its last point, in radians clockwise from the +y axis because
        // x and y are swapped in atan2: east (dx > 0, dy = 0) gives pi/2.
        double azimuth = Math.atan2(end.getX() - aCenter.getX(), end.getY() - aCenter.getY());
        // Cosine falloff around the tilt azimuth: with tilt 2 and tilt azimuth 90, an east radial
        // gets cos(0) * 2 = 2, a west one cos(-pi) * 2 = -2, and north and south get 0.
        tilt = aProperties.getMaxRadarTiltAngle() * Math.cos(azimuth - Math.toRadians(aProperties.getMaxRadarTiltAzimuth()));
        // The tilt is stored before super runs, so the overridden vertical-angle getters already
        // report this radial's shift during its computation.
        super.computeRadialValues(aCenter, aCenterAltitude, aCenterAltitudeMode, aRadialPoints, aDistances, aReference, aValuesSFCT);
      }
    };
  }

  /**
   * The altitudes of an altitude provider as terrain elevations.
   */
  private static class AltitudeTerrain extends ALcdTerrainElevationProvider {

    private final ILcdAltitudeProvider altitudeProvider;

    AltitudeTerrain(ILcdAltitudeProvider aAltitudeProvider) {
      altitudeProvider = aAltitudeProvider;
    }

    public double retrieveElevationAt(ILcdPoint aPoint, ILcdGeoReference aReference) {
      return altitudeProvider.retrieveAltitudeAt(aPoint, aReference);
    }

    public double getUnknownElevation() {
      return Double.NaN;
    }

    /**
     * NaN, which getUnknownElevation returns, and infinite values count as invalid; any finite
     * altitude is accepted.
     */
    public boolean isValidElevation(double aElevation) {
      return !Double.isNaN(aElevation) && !Double.isInfinite(aElevation);
    }
  }
}
