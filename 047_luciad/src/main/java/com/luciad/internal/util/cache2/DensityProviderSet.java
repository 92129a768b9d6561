package com.luciad.internal.util.cache2;

import com.luciad.shape.ILcdBounds;
import com.luciad.shape.ILcdPoint;
import com.luciad.util.elevation.MeasureAccess;

/**
 * Picks among providers by pixel density; densities must be ascending and index-aligned with
 * providers.
 */
public class DensityProviderSet implements MeasureAccess {

  private double[] densities = null;
  private MeasureAccess[] providers = null;

  /**
   * Create a container for several limited providers.
   *
   * @param aDensities array of pixel densities e.g. 16, 4, 1 pixels per model unit
   * @param aProviders array of limited providers
   */
  public DensityProviderSet(double[] aDensities, MeasureAccess[] aProviders) {
    if (aDensities == null || aProviders == null) {
      throw new IllegalArgumentException("Null pixel_densities and/or height providers arrays");
    }
    if (aDensities.length == 0 || aProviders.length == 0) {
      throw new IllegalArgumentException("Empty pixel_densities and/or height providers arrays");
    }
    // Arrays are kept by reference, so later changes by the caller are seen here.
    densities = aDensities;
    providers = aProviders;
  }

  /**
   * Query the value with the provider that matches the given pixel density
   */
  public double getValueAt(ILcdPoint aPoint2, double pixelDensity) {
    return getProvider(findDensityIndex(pixelDensity)).getValue(aPoint2);
  }

  /**
   * Query the value with the first provider
   */
  @Override
  public double getValue(ILcdPoint aPoint2) {
    return providers[0].getValue(aPoint2);
  }

  /**
   * the bounds of the first provider
   */
  @Override
  public ILcdBounds getBounds() {
    return providers[0].getBounds();
  }

  /**
   * the provider at a given density index
   */
  private MeasureAccess getProvider(int aDensityIndex) {
    return providers[aDensityIndex];
  }

  int findDensityIndex(double aPixelDensity) {
    // Densities below the first entry clamp to provider 0 and above the last to the final
    // provider.
    if (aPixelDensity <= densities[0]) {
      return 0;
    }
    int max = densities.length - 1;
    if (aPixelDensity >= densities[max]) {
      return max;
    }
    for (int i = 0; i < densities.length - 1; i++) {
      // Returns the first index whose density is at least the request, i.e. rounds up to the next
      // finer level; e.g. densities 1, 4, 16 and request 5 give index 2.
      if (aPixelDensity > densities[i] && aPixelDensity <= densities[i + 1]) {
        return i + 1;
      }
    }
    // Reached only when no interval matches, such as a NaN request or unsorted densities.
    return 0;
  }
}
