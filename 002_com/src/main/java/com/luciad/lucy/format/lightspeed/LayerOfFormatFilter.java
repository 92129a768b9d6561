package com.luciad.lucy.format.lightspeed;

class LayerOfFormatFilter implements com.luciad.util.G {
  final TLcyLspSafeGuardFormatWrapper wrapper;

  LayerOfFormatFilter(TLcyLspSafeGuardFormatWrapper aWrapper) {
    wrapper = aWrapper;
  }

  @Override
  public boolean accept(Object aObject) {
    // Anything that is not a Lightspeed layer, null included, is rejected before the format check.
    return aObject instanceof com.luciad.view.lightspeed.layer.p && wrapper.isLayerOfFormat((com.luciad.view.lightspeed.layer.p) aObject);
  }
}
