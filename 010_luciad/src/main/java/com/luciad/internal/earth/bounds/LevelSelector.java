/*
 * Maps a requested density to a level index by binary search over per-level densities passed
 * through MathUtil.transformDensity. A caller with a different reference gets the last level.
 */
package com.luciad.internal.earth.bounds;

import com.luciad.earth.tile2.FeatureCoverage;
import com.luciad.internal.reference.format.ReferenceComparator;
import com.luciad.internal.util.math.MathUtil;
import com.luciad.reference.ILcdGeoReference;

import java.util.Arrays;

public class LevelSelector {

  private final double[] densities;
  private final ILcdGeoReference reference;
  private final double scale;
  private static final double scaleFactor = .9;

  public LevelSelector(double[] pixelDensities, ILcdGeoReference reference) {
    this.densities = new double[pixelDensities.length];
    for (int i = 0; i < densities.length; i++) {
      // Values are negated so that Arrays.binarySearch, which needs ascending order, works when
      // the transformed densities fall with level.
      this.densities[i] = -MathUtil.transformDensity(pixelDensities[i]);
    }
    this.reference = reference;
    this.scale = inverseSqrt(scaleFactor);
  }

  public LevelSelector(FeatureCoverage featureCoverage, int levelCount, ILcdGeoReference reference) {
    this.densities = new double[levelCount];
    for (int i = 0; i < densities.length; i++) {
      this.densities[i] = -MathUtil.transformDensity(featureCoverage.getPixelDensity(i));
    }
    this.reference = reference;
    this.scale = inverseSqrt(scaleFactor);
  }

  private static double inverseSqrt(double number) {
    return 1.0 / Math.sqrt(number);
  }

  public int findLevel(double density, ILcdGeoReference geoReference) {
    if (ReferenceComparator.isEquivalent(geoReference, reference)) {
      // With stored values -8, -4, -2, -1 and density 3, the key is about -3.16 and the insertion
      // point 2 is returned. A key above every value is clamped to the last level, and an empty
      // array yields -1.
      int index = Arrays.binarySearch(densities, -density * scale);
      if (index < 0) {
        // insertion point of a missing key
        index = index ^ -1;
      }
      return Math.min(index, densities.length - 1);
    } else {
      return densities.length - 1;
    }
  }

}
