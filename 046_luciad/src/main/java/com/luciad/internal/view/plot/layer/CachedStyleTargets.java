/*
 * Supplies one style target per tile, computes it once through the subclass and reuses it on later
 * calls for the same TileKey instance.
 */
package com.luciad.internal.view.plot.layer;

import com.luciad.internal.view.culling.TileKey;
import com.luciad.shape.TargetShape;
import com.luciad.view.lightspeed.TLspContext;
import com.luciad.view.lightspeed.style.styler.ALspStyleTargetProvider;

import java.util.IdentityHashMap;
import java.util.List;

abstract class CachedStyleTargets extends ALspStyleTargetProvider {

  /**
   * Keyed by identity, so an equal but distinct TileKey gets its own entry; entries are only ever
   * added here.
   */
  private final IdentityHashMap<TileKey, TargetShape> targetCache = new IdentityHashMap<TileKey, TargetShape>();

  @Override
  public void getStyleTargetsSFCT(Object aObject, TLspContext aLayerViewRef, List<Object> aOutTargetList) {
    // Lookup and insert run under one lock, so two threads cannot compute and store a target for
    // the same key at the same time.
    synchronized (targetCache) {
      TileKey bounds = (TileKey) aObject;
      TargetShape target = targetCache.get(bounds);
      if (target == null) {
        target = computeTarget(bounds, aLayerViewRef);
        targetCache.put(bounds, target);
      }
      aOutTargetList.add(target);
    }
  }

  protected abstract TargetShape computeTarget(TileKey tileBounds, TLspContext aContext);
}
