package com.luciad.view.graphics;

import com.luciad.format.raster.RasterLevel;

import java.util.Comparator;

/**
 * Comparator implementation used to compare two objects by their pixel density values.
 * If a fallback comparator is set, it is consulted first and its result is used when it is not zero.
 */
class PixelDensityComparator implements Comparator<Object> {

  private Comparator<Object> fallbackComparator;

  @Override
  public int compare(Object aO1, Object aO2) {

    // if available first check fallback
    if (fallbackComparator != null) {
      int fallbackResult = fallbackComparator.compare(aO1, aO2);
      if (fallbackResult != 0) {
        return fallbackResult;
      }
    }

    // determine if we have a raster type
    final boolean lRas1 = aO1 instanceof RasterLevel;
    final boolean lRas2 = aO2 instanceof RasterLevel;

    // a raster type is always before i.e. lower in return then a non raster type
    if (lRas1 && !lRas2) {
      return -1;
    }
    else if (!lRas1 && lRas2) {
      return 1;
    }
    else if (!lRas1 && !lRas2) {
      return 0;
    }

    // if we get here we have a raster object and use the pixel density in that case
    double first = ((RasterLevel) aO1).getPixelDensity();
    double second = ((RasterLevel) aO2).getPixelDensity();

    // compare the pixel densities
    return Double.compare(first, second);
  }

  /**
   * Set the value for the fallback comparator
   *
   * @param aFallbackComparator a Comparator<Object>
   */
  public void setFallbackComparator(Comparator<Object> aFallbackComparator) {
    fallbackComparator = aFallbackComparator;
  }

  /**
   * Returns the fallback comparator
   *
   * @return a Comparator<Object>
   */
  public Comparator<Object> getFallbackComparator() {
    return fallbackComparator;
  }
}
