package com.luciad.internal.view.gxy.controller;

import com.luciad.view.gxy.ILcdGXYLayer;
import com.luciad.view.gxy.ILcdGXYView;

/**
 * Utility class for ILcdGXYLayers
 */
public class GXYLayerUtil {

  /**
   * Returns true if aGXYLayer can be selected, i.e. if it supports selection, is selectable.
   *
   * @param aGXYLayer the GXYLayer to test.
   *
   * @return true if aGXYLayer can be selected.
   */
  public static boolean isSelectable( ILcdGXYLayer aGXYLayer ) {
    return aGXYLayer.isSelectableSupported() && aGXYLayer.isSelectable();
  }

  /**
   * Returns true if <code>aGXYLayer</code> can be displayed at the
   * current scale of the view.
   */
  public static boolean isVisibleAtScale( ILcdGXYView aGXYView,
                                          ILcdGXYLayer aGXYLayer ) {
    double scale = aGXYView.getScale();
    // A null scale range means no scale limit. The bounds are inclusive.
    return aGXYLayer.isVisible() &&
        ( aGXYLayer.getScaleRange() == null ||
          ( aGXYLayer.getScaleRange().getMin() <= scale &&
            scale <= aGXYLayer.getScaleRange().getMax() ) );
  }

  /**
   * Returns true if the label of <code>aGXYLayer</code> can be displayed at
   * the current scale of the view.
   */
  public static boolean isLabelVisibleAtScale( ILcdGXYView aGXYView,
                                               ILcdGXYLayer aGXYLayer ) {
    // A label is shown only when its layer is shown, and only if the layer supports labels; a null
    // label range means no limit.
    if ( isVisibleAtScale( aGXYView, aGXYLayer ) &&
        aGXYLayer.isLabeledSupported() ) {
      double scale = aGXYView.getScale();
      return ( aGXYLayer.getLabelScaleRange() == null ) ||
          ( aGXYLayer.getLabelScaleRange().getMin() <= scale &&
            scale <= aGXYLayer.getLabelScaleRange().getMax() );
    }
    return false;
  }
}
