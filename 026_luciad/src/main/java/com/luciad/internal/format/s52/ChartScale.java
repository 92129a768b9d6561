package com.luciad.internal.format.s52;

import com.luciad.format.s52.SymbolContext;
import com.luciad.format.s57.S57ModelDescriptor;
import com.luciad.gui.ILcdIcon;
import com.luciad.model.ILcdModel;
import com.luciad.model.ModelContainer;
import com.luciad.view.MapScale;

public class ChartScale {

  // Default symbolScale of presentation elements
  public static final int DEFAULT_SCALE_INDEX = 2;

  // Default scale for screen resolution
  private final static int FALLBACK_SCALE_INDEX = 3;

  /**
   * Descends through nested containers using only their first model. Returns NO_SCALE unless the
   * innermost descriptor is an S57ModelDescriptor with a non-zero easting, which holds the
   * compilation scale denominator; its inverse is then used as the scale value, e.g. 50000 gives
   * 0.00002.
   */
  public static MapScale getModelScale(ILcdModel aModel) {
    ILcdModel lModel = aModel;
    while (lModel instanceof ModelContainer) {
      lModel = ((ModelContainer) lModel).getModel(0);
    }
    if (lModel.getModelDescriptor() instanceof S57ModelDescriptor) {
      double lEasting = ((S57ModelDescriptor) lModel.getModelDescriptor()).getEasting();
      if (lEasting != 0) {
        return MapScale.fromValue(1.0 / lEasting);
      }
    }
    return MapScale.NO_SCALE;
  }

  // Relevant symbol names
  private final static String[] LIGHT_SYMBOL_NAMES = {"BLKADJ01", "LIGHTS11", "LIGHTS12", "LIGHTS13"};

  // Equation divisors for corresponding symbols
  private final static int[] LIGHT_SYMBOL_DIVISORS = {2086, 1410, 1410, 1410};

  /**
   * The first light symbol found in the context sets the scale, in array order. Its pixel height
   * minus 2 feeds the equation: a height of 32 with divisor 1410 gives 30 / 0.01 / 1410 ≈ 2.13.
   */
  public static double getSymbolScale(SymbolContext aSymbolContext) {
    for (int i = 0; i < LIGHT_SYMBOL_NAMES.length; i++) {
      ILcdIcon lIcon = aSymbolContext.getIcon(LIGHT_SYMBOL_NAMES[i]);
      if (lIcon != null) {
        return computeScale(lIcon.getIconHeight() - 2, LIGHT_SYMBOL_DIVISORS[i]);
      }
    }
    return FALLBACK_SCALE_INDEX;
  }

  // Symbol scale computed from a symbol's pixel height and its divisor
  private static double computeScale(int aPixels, int aDivisor) {
    return (aPixels / 0.01) / aDivisor;
  }
}
