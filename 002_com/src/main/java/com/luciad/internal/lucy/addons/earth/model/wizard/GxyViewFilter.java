/*
 * Accepts only GXY layers that also pass the wrapped filter; a null filter lets every GXY layer
 * through.
 */
package com.luciad.internal.lucy.addons.earth.model.wizard;

import com.luciad.util.ILcdFilter;
import com.luciad.view.gxy.ILcdGXYLayer;

class GxyViewFilter implements ILcdFilter {
  final ILcdFilter delegate;
  final TextureSelection owner;

  GxyViewFilter(TextureSelection textureSelection, ILcdFilter layerFilter) {
    owner = textureSelection;
    delegate = layerFilter;
  }

  public boolean accept(Object o) {
    // The delegate is asked before the type check, so it also sees objects that are not GXY
    // layers.
    return (delegate == null || delegate.accept(o)) && (o instanceof ILcdGXYLayer);
  }
}
