/*
 * Accepts only layers that are visible or shown and are not preview layers, delegating to
 * PrintPreviewBuilder.isVisibleLayer.
 */
package com.luciad.internal.lucy.addons.print;

import com.luciad.util.ILcdFilter;
import com.luciad.view.gxy.GxyLayer;

class VisibleLayerFilter implements ILcdFilter<GxyLayer> {
  final PrintPreviewBuilder owner;

  VisibleLayerFilter(PrintPreviewBuilder aList) {
    owner = aList;
  }

  public boolean isVisible(GxyLayer layer) {
    return PrintPreviewBuilder.isVisibleLayer(layer);
  }

  @Override
  public boolean accept(Object object) {
    // Non-GxyLayer input throws ClassCastException.
    return isVisible((GxyLayer) object);
  }
}
