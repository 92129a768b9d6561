package com.luciad.lucy.addons.asterix;

import com.luciad.util.ILcdFilter;

/**
 * Accepts layers whose model passes the owner's model filter and is not a model container.
 */
class LeafViewFilter implements ILcdFilter<com.luciad.view.gxy.ILcdGXYLayer> {

  final O owner;

  LeafViewFilter(O aOwner) {
    owner = aOwner;
  }

  /**
   * Null layers are rejected. Container models are excluded, so only leaf layers match.
   */
  public boolean acceptsView(com.luciad.view.gxy.ILcdGXYLayer aLayer) {
    return aLayer != null &&
           owner.Riv.accept(aLayer.getModel()) &&
           !(aLayer.getModel() instanceof com.luciad.model.o);
  }

  @Override
  public boolean accept(Object aNode) {
    return acceptsView((com.luciad.view.gxy.ILcdGXYLayer) aNode);
  }

}
