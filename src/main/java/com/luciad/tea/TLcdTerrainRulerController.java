/*
 * Extends the advanced map ruler so that, with terrain use on and a terrain elevation provider
 * set, each segment's distance follows the terrain. calculateDistance calls terrainDistance with a
 * doubling number of intervals until two successive results agree within the relative tolerance or
 * the maximum number of samples is reached. terrainDistance places the samples along the segment
 * in the ruler's measure mode and adds the slope length of each interval. Changing the provider or
 * the terrain switch recalculates the shown measurements; tolerance and maximum affect only later
 * calculations.
 */
package com.luciad.tea;

import com.luciad.geodesy.ILcdEllipsoid;
import com.luciad.geodesy.TLcdEllipsoid;
import com.luciad.reference.ILcdGeoReference;
import com.luciad.shape.ILcdPoint;
import com.luciad.shape.shape2D.ILcd2DEditablePoint;
import com.luciad.shape.shape2D.TLcdLonLatPoint;
import com.luciad.shape.shape2D.TLcdXYPoint;
import com.luciad.view.gxy.ILcdGXYContext;
import com.luciad.view.map.TLcdAdvancedMapRulerController;

/**
 * The terrain-analysis module's terrain ruler, written from what the Lucy terrain ruler calls.
 * When terrain is used, a segment's distance follows the terrain: the segment is sampled (more
 * samples until the distance changes less than the relative tolerance, or the maximum number of
 * samples is reached) and the distances between the samples include their elevation differences
 * from the terrain elevation provider. Otherwise it measures as the advanced ruler does.
 */
public class TLcdTerrainRulerController extends TLcdAdvancedMapRulerController {

  /**
   * The first pass uses 8 intervals, fewer when the maximum is lower.
   */
  private static final int INITIAL_SAMPLES = 8;

  private ILcdTerrainElevationProvider terrainElevationProvider;
  private boolean useTerrain = false;
  /**
   * Convergence is relative to the newer distance: 0.01 on a 1000 m segment accepts a change of up
   * to 10 m.
   */
  private double relativeTolerance = 0.01;
  private int maximumSamples = 500;

  public ILcdTerrainElevationProvider getTerrainElevationProvider() {
    return terrainElevationProvider;
  }

  public void setTerrainElevationProvider(ILcdTerrainElevationProvider aTerrainElevationProvider) {
    terrainElevationProvider = aTerrainElevationProvider;
    // A new provider changes the distances only when terrain is in use, so only then are the
    // measurements recalculated.
    if (useTerrain) {
      recalculateMeasureMents();
    }
  }

  public boolean isUseTerrain() {
    return useTerrain;
  }

  /**
   * Sets whether distances follow the terrain; the measurements are calculated again.
   */
  public void setUseTerrain(boolean aUseTerrain) {
    if (useTerrain != aUseTerrain) {
      useTerrain = aUseTerrain;
      recalculateMeasureMents();
    }
  }

  public double getRelativeTolerance() {
    return relativeTolerance;
  }

  public void setRelativeTolerance(double aRelativeTolerance) {
    relativeTolerance = aRelativeTolerance;
  }

  public int getMaximumSamples() {
    return maximumSamples;
  }

  public void setMaximumSamples(int aMaximumSamples) {
    maximumSamples = aMaximumSamples;
  }

  @Override
  protected double calculateDistance(ILcdPoint aPoint1, ILcdPoint aPoint2, ILcdGeoReference aGeoReference, int aMeasureMode,
                                     ILcdGXYContext aGXYContext) {
    if (!useTerrain || terrainElevationProvider == null || aGeoReference == null) {
      return super.calculateDistance(aPoint1, aPoint2, aGeoReference, aMeasureMode, aGXYContext);
    }
    // At least one interval is used even when the maximum is zero or negative, and with a maximum
    // of 8 or less the refining loop never runs.
    int samples = Math.min(INITIAL_SAMPLES, Math.max(1, maximumSamples));
    double distance = terrainDistance(aPoint1, aPoint2, aGeoReference, aMeasureMode, aGXYContext, samples);
    while (samples < maximumSamples) {
      // The count doubles and is capped at the maximum: with the default 500 the passes use 8, 16,
      // 32, 64, 128, 256 and 500 intervals, so at most seven passes run.
      samples = Math.min(samples * 2, maximumSamples);
      double refined = terrainDistance(aPoint1, aPoint2, aGeoReference, aMeasureMode, aGXYContext, samples);
      boolean converged = Math.abs(refined - distance) <= relativeTolerance * refined;
      // The newer value is kept even when it has not converged, so the result is always the finest
      // pass computed.
      distance = refined;
      if (converged) {
        break;
      }
    }
    return distance;
  }

  /**
   * The length of the segment sampled at the given number of intervals, each interval running
   * over the ground and over the elevation difference of its ends (where both are known).
   */
  private double terrainDistance(ILcdPoint aPoint1, ILcdPoint aPoint2, ILcdGeoReference aGeoReference, int aMeasureMode,
                                 ILcdGXYContext aGXYContext, int aSamples) {
    // A reference without a geodetic datum falls back to the default ellipsoid.
    ILcdEllipsoid ellipsoid = aGeoReference.getGeodeticDatum() != null ? aGeoReference.getGeodeticDatum().getEllipsoid() : TLcdEllipsoid.DEFAULT;
    // The total ground length and the azimuth serve only to place the intermediate samples in the
    // geodesic and rhumb line modes.
    double total_ground = aMeasureMode == MEASURE_RHUMBLINE ? ellipsoid.rhumblineDistance(aPoint1, aPoint2) : ellipsoid.geodesicDistance(aPoint1, aPoint2);
    double azimuth = aMeasureMode == MEASURE_RHUMBLINE ? ellipsoid.rhumblineAzimuth2D(aPoint1, aPoint2) : ellipsoid.forwardAzimuth2D(aPoint1, aPoint2);

    ILcdPoint previous = aPoint1;
    double previous_elevation = terrainElevationProvider.retrieveElevationAt(aPoint1, aGeoReference);
    double distance = 0;
    for (int i = 1; i <= aSamples; i++) {
      ILcd2DEditablePoint sample;
      if (i == aSamples) {
        // The last sample is a clone of the segment's own end, so rounding in the placement cannot
        // change where the segment ends.
        sample = aPoint2.cloneAs2DEditablePoint();
      } else if (aMeasureMode == MEASURE_PROJECTION_PLANE) {
        // In the projection plane mode samples come from linear interpolation of the coordinates;
        // with four intervals, sample 1 lies a quarter of the way in both X and Y.
        double fraction = (double) i / aSamples;
        sample = new TLcdXYPoint(aPoint1.getX() + fraction * (aPoint2.getX() - aPoint1.getX()),
                                 aPoint1.getY() + fraction * (aPoint2.getY() - aPoint1.getY()));
      } else {
        sample = new TLcdLonLatPoint();
        double sample_distance = total_ground * i / aSamples;
        if (aMeasureMode == MEASURE_RHUMBLINE) {
          ellipsoid.rhumblinePointSFCT(aPoint1, sample_distance, azimuth, sample);
        } else {
          ellipsoid.geodesicPointSFCT(aPoint1, sample_distance, Math.toDegrees(azimuth), sample);
        }
      }
      // Each interval's ground length is measured by the plain ruler in the same measure mode, so
      // over flat or unknown terrain the sum follows the plain distance.
      double ground = super.calculateDistance(previous, sample, aGeoReference, aMeasureMode, aGXYContext);
      double elevation = terrainElevationProvider.retrieveElevationAt(sample, aGeoReference);
      if (terrainElevationProvider.isValidElevation(elevation) && terrainElevationProvider.isValidElevation(previous_elevation)) {
        double rise = elevation - previous_elevation;
        // Slope length of the interval: 30 m over the ground with a rise of 40 m adds 50 m.
        distance += Math.sqrt(ground * ground + rise * rise);
      } else {
        // When either end's elevation is invalid, the interval counts only its ground length.
        distance += ground;
      }
      previous = sample;
      // The elevation is kept even when invalid, so the next interval also falls back to its
      // ground length.
      previous_elevation = elevation;
    }
    return distance;
  }
}
