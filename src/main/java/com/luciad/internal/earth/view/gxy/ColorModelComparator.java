/*
 * Tells whether an older color model equals the current one. It memoizes up to five answers, keyed
 * by object identity, for each current model.
 */
package com.luciad.internal.earth.view.gxy;

import com.luciad.internal.format.raster.TLinColorModelUtil;

import java.awt.image.ColorModel;
import java.util.Arrays;

public class ColorModelComparator {
  private ColorModel currentColorModel;
  private final ColorModel[] cachedColorModels = new ColorModel[5];
  private final boolean[] cachedResults = new boolean[5];
  public boolean isEqualColorModel(ColorModel aOldColorModel, ColorModel aNewColorModel) {
    // A new current model invalidates all memoized answers.
    if(aNewColorModel != currentColorModel){
      Arrays.fill(cachedColorModels,null);
      currentColorModel = aNewColorModel;
    }
    int i = 0;
    for (; i < cachedColorModels.length; i++) {
      final ColorModel ccm = cachedColorModels[i];
      if(ccm == null){
        break;
      }
      if(ccm == aOldColorModel){
        return cachedResults[i];
      }
    }
    boolean result = TLinColorModelUtil.equals(currentColorModel, aOldColorModel);
    // When all five slots are full, slot 0 is overwritten, and later misses keep reusing slot 0.
    if(i == cachedColorModels.length){
      i = 0;
    }
    cachedColorModels[i] = aOldColorModel;
    cachedResults[i] = result;
    return result;
  }
}
