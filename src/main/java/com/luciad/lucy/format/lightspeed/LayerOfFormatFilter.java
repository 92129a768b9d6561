/*
 * Accepts an object only if it is an ILspLayer that the wrapper counts as being of its format;
 * null and non-layer objects are rejected without consulting the wrapper.
 */
package com.luciad.lucy.format.lightspeed;

class LayerOfFormatFilter implements com.luciad.util.ILcdFilter {
  final TLcyLspSafeGuardFormatWrapper wrapper;

  LayerOfFormatFilter(TLcyLspSafeGuardFormatWrapper aWrapper) {
    wrapper = aWrapper;
  }

  @Override
  public boolean accept(Object aObject) {
    return aObject instanceof com.luciad.view.lightspeed.layer.ILspLayer && wrapper.isLayerOfFormat((com.luciad.view.lightspeed.layer.ILspLayer) aObject);
  }
}
