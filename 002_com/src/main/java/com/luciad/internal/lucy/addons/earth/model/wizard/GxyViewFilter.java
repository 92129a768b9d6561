package com.luciad.internal.lucy.addons.earth.model.wizard;

import com.luciad.util.LayerFilter;
import com.luciad.view.gxy.ILcdGXYLayer;

class GxyViewFilter implements LayerFilter {
  final LayerFilter delegate;
  final TextureSelection owner;

  GxyViewFilter(TextureSelection textureSelection, LayerFilter layerFilter) {
    owner = textureSelection;
    delegate = layerFilter;
  }

  public boolean accept(Object o) {
    // A null delegate accepts everything. Only GXYLayer instances ever pass.
    return (delegate == null || delegate.accept(o)) && (o instanceof ILcdGXYLayer);
  }
}
