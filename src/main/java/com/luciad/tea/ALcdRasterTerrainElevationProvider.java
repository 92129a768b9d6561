/*
 * Pins down how a raster-backed provider marks missing data: unknown elevations are NaN, and only
 * finite values count as elevations.
 */
package com.luciad.tea;

/**
 * The terrain-analysis module's raster elevation provider base, written from what the Lucy terrain
 * ruler calls. Unknown elevations are NaN; raster values of {@link Short#MIN_VALUE} or below mark
 * missing elevation data.
 */
public abstract class ALcdRasterTerrainElevationProvider extends ALcdTerrainElevationProvider {

  public double getUnknownElevation() {
    return Double.NaN;
  }

  /**
   * Rejects both NaN and infinities, so a provider that returns infinity is also treated as
   * unknown.
   */
  public boolean isValidElevation(double aElevation) {
    return !Double.isNaN(aElevation) && !Double.isInfinite(aElevation);
  }

  /**
   * Tells whether a value read from an elevation raster is an elevation, rather than the
   * no-data value.
   */
  public boolean isValidRasterValue(int aRasterValue) {
    return aRasterValue > Short.MIN_VALUE;
  }
}
