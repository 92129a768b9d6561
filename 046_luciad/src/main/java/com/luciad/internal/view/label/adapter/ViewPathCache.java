package com.luciad.internal.view.label.adapter;

import com.luciad.internal.view.buffers.vertex.ObjectSet;
import com.luciad.view.lightspeed.ILspView;

import java.util.Set;

/**
 * Caches terrain-adjusted paths per view and drops them once a registered invalidator has fired.
 */
class ViewPathCache {

  private final Set<ILspView> registeredViews = new ObjectSet<ILspView>();
  /**
   * Set by PathCacheInvalidator and shared by all views. The next get or put clears the flag and
   * flushes the path entries of all registered views and of the view it was called with.
   */
  boolean invalidated = false;

  public CacheEntry getPathEntry(ILspView aView, Object aModelKey) {
    flushIfInvalidated(aView);
    // Key is world reference, PATH_CACHE_KEY and shape key. Removal uses the same key without its
    // last element.
    return (CacheEntry) aView.getServices().getMultiKeyCache().get(new Object[]{aView.getXYZWorldReference(), ElevationModes.PATH_CACHE_KEY, aModelKey});
  }

  public void putPathEntry(ILspView aView, Object aModelKey, CacheEntry aCacheEntry){
    flushIfInvalidated(aView);
    registerInvalidator(aView);
    aView.getServices().getMultiKeyCache().put(new Object[]{aView.getXYZWorldReference(), ElevationModes.PATH_CACHE_KEY, aModelKey}, aCacheEntry);
  }

  private void removePathEntry(ILspView aView){
    aView.getServices().getMultiKeyCache().removeAll(new Object[]{aView.getXYZWorldReference(), ElevationModes.PATH_CACHE_KEY});
  }

  private void flushIfInvalidated(ILspView aView) {
    if (invalidated) {
      invalidated = false;
      for (ILspView view : registeredViews) {
        removePathEntry(view);
      }
      removePathEntry(aView);
    }
  }

  /**
   * At most one invalidator per view. registeredViews never shrinks.
   */
  private void registerInvalidator(ILspView aView) {
    if (!registeredViews.contains(aView)) {
      // register an invalidator only once per view
      PathCacheInvalidator invalidator = new PathCacheInvalidator(this);
      aView.getServices().getEnvironment().addRefresher(invalidator);
      registeredViews.add(aView);
    }
  }
}
