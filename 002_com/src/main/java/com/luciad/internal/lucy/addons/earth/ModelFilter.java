package com.luciad.internal.lucy.addons.earth;

/**
 * Accepts gxy layers only, except those showing the selector's layer model.
 */
class ModelFilter implements com.luciad.util.ILcdFilter {
  final AddTextureListener owner;

  ModelFilter(AddTextureListener owner) {
    this.owner = owner;
  }

  @Override
  public boolean accept(Object aLayer) {
    // must be a gxylayer
    if (!(aLayer instanceof com.luciad.view.gxy.ILcdGXYLayer)) {
      return false;
    }
    // must not show the model of the current selection
    com.luciad.view.gxy.ILcdGXYLayer toCompare = (com.luciad.view.gxy.ILcdGXYLayer) aLayer;
    if (toCompare.getModel().equals(owner.selector.getLayerModel())) {
      return false;
    }
    return true;
  }
}
