package com.luciad.internal.view.label.adapter;

import com.luciad.view.lightspeed.LightspeedView2;

/**
 * Caches the discretized model paths per view, keyed on the labeled shape.
 */
class ModelCache {

  /**
   * Keyed on world reference, MODEL_CACHE_KEY and the shape, so each world reference has its own
   * entry. Entries are replaced only when CacheEntry.matchesKey fails.
   */
  public CacheEntry getModelEntry(LightspeedView2 aView, Object aModel) {
    return (CacheEntry) aView.getRenderContext().getSharedCache().get(new Object[]{aView.getXYZWorldReference(), ElevationModes.MODEL_CACHE_KEY, aModel});
  }

  public void putModelEntry(LightspeedView2 aView, Object aModel, CacheEntry aCacheEntry){
    aView.getRenderContext().getSharedCache().put(new Object[]{aView.getXYZWorldReference(), ElevationModes.MODEL_CACHE_KEY, aModel}, aCacheEntry);
  }

}
