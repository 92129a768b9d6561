package com.luciad.internal.lucy.luciadx.view;

import com.luciad.util.ILcdInterval;
import com.luciad.view.gxy.ILcdGXYLayer;

public class ScaleRanges {

  /**
   * A hidden layer is never visible at any scale; the range is only checked for visible layers.
   */
  public static boolean isLayerVisibleAtScale(ILcdGXYLayer aLayer, double aScale) {
    return aLayer.isVisible() && isInScaleRange(aLayer.getScaleRange(), aScale);
  }

  /**
   * Returns if the given scale lies within the given scale range.
   *
   * @param aScaleRange the scalerange to check against, can be <code>null</code>
   * @return <code>true</code> if the given scale lies within the given scale range or if the range
   * is <code>null</code>, <code>false</code> otherwise.
   */
  public static boolean isInScaleRange(ILcdInterval aScaleRange, double aScale) {
    if (aScaleRange == null) {
      return true;
    }
    // Both bounds are inclusive, so a scale equal to the min or max counts as inside.
    return aScale <= aScaleRange.getMax() && aScale >= aScaleRange.getMin();
  }

}
