/*
 * Answers whether an old color model is equivalent to the latest new one, remembering up to five
 * results per new model. A call with a different new model (compared by reference) clears the
 * memo. Old models are matched by reference, and TLinColorModelUtil.equals runs only on a miss.
 */
package com.luciad.internal.earth.view.gxy;

import com.luciad.internal.format.raster.TLinColorModelUtil;

import java.awt.image.ColorModel;
import java.util.Arrays;

/**
 * Compares two ColorModels for equivalence.
 */
public class ColorModelComparator {

  private ColorModel lastColorModel;
  private final ColorModel[] cachedColorModels = new ColorModel[5];
  private final boolean[] cachedComparisons = new boolean[5];

  public boolean isEquivalentColorModel(final ColorModel aOldColorModel, final ColorModel aNewColorModel) {
    if (aNewColorModel != lastColorModel) {
      Arrays.fill(cachedColorModels, null);
      lastColorModel = aNewColorModel;
    }

    int i;
    for (i = 0; i < cachedColorModels.length; ++i) {
      final ColorModel oldColorModel = cachedColorModels[i];
      if (oldColorModel == null) {
        break;
      }
      if (oldColorModel == aOldColorModel) {
        return cachedComparisons[i];
      }
    }
    final boolean equal = TLinColorModelUtil.equals(lastColorModel, aOldColorModel);
    // When all five slots are full and none matched, slot 0 is overwritten.
    if (i == cachedColorModels.length) {
      i = 0;
    }
    cachedColorModels[i] = aOldColorModel;
    cachedComparisons[i] = equal;
    return equal;
  }
}
