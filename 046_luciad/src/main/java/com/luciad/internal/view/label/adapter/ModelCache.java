package com.luciad.internal.view.label.adapter;

import com.luciad.view.lightspeed.ILspView;

/**
 * Caches the discretized model paths per view, keyed on the labeled shape.
 */
class ModelCache {

  /**
   * Keyed on world reference, MODEL_CACHE_KEY and the shape, so each world reference has its own
   * entry. Entries are replaced only when CacheEntry.matchesKey fails.
   */
  public CacheEntry getModelEntry(ILspView aView, Object aModel) {
    return (CacheEntry) aView.getServices().getSharedCache().get(new Object[]{aView.getXYZWorldReference(), ElevationModes.MODEL_CACHE_KEY, aModel});
  }

  public void putModelEntry(ILspView aView, Object aModel, CacheEntry aCacheEntry){
    aView.getServices().getSharedCache().put(new Object[]{aView.getXYZWorldReference(), ElevationModes.MODEL_CACHE_KEY, aModel}, aCacheEntry);
  }

}
