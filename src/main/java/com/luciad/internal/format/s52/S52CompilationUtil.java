/*
 * Derives two scale values for S52 rendering: the inverse compilation scale of an S-57 model, and
 * a symbology scale factor measured from the painted height of a known reference icon.
 */
package com.luciad.internal.format.s52;

import com.luciad.format.s52.ILcdS52Symbology;
import com.luciad.format.s57.TLcdS57ModelDescriptor;
import com.luciad.gui.ILcdIcon;
import com.luciad.model.ILcdModel;
import com.luciad.model.TLcdModelList;

/**
 * Conversion helper methods for compilation scales (ENC) and symbology scales (S52).
 */
public class S52CompilationUtil {

  private static final int DEFAULT_SCALE_FACTOR = 3;

  public static double getInverseCompilationScale(ILcdModel aModel) {
    // Nested model lists are unwrapped by always taking the first child, so only that leaf model's
    // descriptor is consulted.
    while (aModel instanceof TLcdModelList) {
      aModel = ((TLcdModelList) aModel).getModel(0);
    }
    if (aModel.getModelDescriptor() instanceof TLcdS57ModelDescriptor) {
      double inverse_scale = ((TLcdS57ModelDescriptor) aModel.getModelDescriptor()).getCompilationScale();
      // A zero compilation scale, like a non-S-57 descriptor, falls through to positive infinity
      // instead of dividing by zero.
      if (inverse_scale != 0) {
        return 1.0 / inverse_scale;
      }
    }
    return Double.POSITIVE_INFINITY;
  }

  private static final String[] ICON_NAMES = new String[]{"BLKADJ01", "LIGHTS11", "LIGHTS12", "LIGHTS13"};
  private static final int[] ICON_SIZES = new int[]{2086, 1410, 1410, 1410};

  /**
   * Returns the symbology scale factor of the given S52 symbology.
   *
   * @param aS52Symbology the S52 symbology
   *
   * @return the symbology scale factor
   */
  public static double getSymbologyScale(ILcdS52Symbology aS52Symbology) {
    // Names pair by index with ICON_SIZES and are tried in order; the first icon the symbology
    // provides decides the result, else DEFAULT_SCALE_FACTOR.
    for (int i = 0; i < ICON_NAMES.length; i++) {
      ILcdIcon icon = aS52Symbology.getS52Icon(ICON_NAMES[i]);
      if (icon != null) {
        return computeScale(icon.getIconHeight() - 2, ICON_SIZES[i]);
      }
    }
    return DEFAULT_SCALE_FACTOR;
  }

  private static double computeScale(int aSize, int aOriginalSize) {
    // Example: an icon 30 pixels high gives aSize 28, 28 / 0.010 = 2800, and 2800 / 1410 is about
    // 1.99.
    return (aSize / 0.010) / aOriginalSize;
  }
}
