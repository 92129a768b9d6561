/*
 * Static checks decide whether a layer can be selected, or its objects or labels shown, at the
 * view's current scale. The label check builds on the layer check: the layer must be visible at
 * scale and support labels before the label scale range is tested.
 */
package com.luciad.internal.view.gxy.controller;

import com.luciad.view.gxy.ILcdGXYLayer;
import com.luciad.view.gxy.ILcdGXYView;

public class GXYLayerUtil {

  /**
   * Both flags must hold, so a layer without selection support counts as unselectable even if its
   * selectable flag is set.
   */
  public static boolean isSelectable(ILcdGXYLayer aGXYLayer) {
    return aGXYLayer.isSelectableSupported() && aGXYLayer.isSelectable();
  }

  public static boolean isVisibleAtScale(ILcdGXYView aGXYView, ILcdGXYLayer aGXYLayer) {
    double scale = aGXYView.getScale();
    // A null scale range means no limit. Both bounds are inclusive, so a scale equal to the
    // minimum or maximum still counts as visible.
    return (aGXYLayer.isVisible() &&
        (aGXYLayer.getScaleRange() == null || (aGXYLayer.getScaleRange().getMin() <= scale && scale <= aGXYLayer.getScaleRange().getMax())));

  }

  public static boolean isLabelVisibleAtScale(ILcdGXYView aGXYView, ILcdGXYLayer aGXYLayer) {
    if(!isVisibleAtScale(aGXYView, aGXYLayer)) {
      return false;
    } else {
      if(!aGXYLayer.isLabeledSupported()) {
        return false;
      } else {
        double scale = aGXYView.getScale();
        return (aGXYLayer.getLabelScaleRange() == null ||
                (aGXYLayer.getLabelScaleRange().getMin() <= scale && scale <= aGXYLayer.getLabelScaleRange().getMax()));
      }
    }
  }
}
