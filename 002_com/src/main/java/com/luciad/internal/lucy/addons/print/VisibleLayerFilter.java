package com.luciad.internal.lucy.addons.print;

import com.luciad.util.Filter;
import com.luciad.view.gxy.GxyLayer;

/**
 * Passes only the layers that PrintPreviewBuilder.isVisibleLayer accepts. Objects that are not a
 * GxyLayer cause a ClassCastException.
 */
class VisibleLayerFilter implements Filter<GxyLayer> {
  final PrintPreviewBuilder owner;

  VisibleLayerFilter(PrintPreviewBuilder aList) {
    owner = aList;
  }

  public boolean isVisible(GxyLayer layer) {
    return PrintPreviewBuilder.isVisibleLayer(layer);
  }

  @Override
  public boolean accept(Object object) {
    return isVisible((GxyLayer) object);
  }
}
