/*
 * Gives one layer a view onto a shared multi-key resource cache. Lookups and clears go to the
 * child of the shared cache under this layer's key path, unless an override cache is set. The
 * constructor registers a listener with the view that refers to this cache only weakly.
 * getResource and clear synchronize on this instance.
 */
package com.luciad.internal.view.lightspeed.painter.raster.oldrasterpainter.raster;

import com.luciad.internal.lightspeed.view.resources.cache.CachedResource;
import com.luciad.internal.lightspeed.view.resources.cache.ResourceMultiKeyCache;
import com.luciad.util.ILcdCloneable;
import com.luciad.util.logging.ILcdLogger;
import com.luciad.util.logging.TLcdLoggerFactory;
import com.luciad.view.lightspeed.ALspViewAdapter;
import com.luciad.view.lightspeed.ILspView;
import com.luciad.view.lightspeed.layer.ILspLayer;

import java.lang.ref.WeakReference;
import java.util.HashMap;

public class LayerResourceCache<K extends ILcdCloneable> {
  private static final ILcdLogger sLogger = TLcdLoggerFactory.getLogger(
      com.luciad.internal.lightspeed.view.resources.cache.ResourceCache.class);

  final private Object[] keys;
  final private ResourceMultiKeyCache cache;
  private ResourceMultiKeyCache overrideCache;

  private final String fIdentifier;

  private boolean disposed = false;

  /**
   * clear calls setLocked(false) on each entry before emptying this map.
   */
  private final HashMap<K, CachedResource> resourcesByKey = new HashMap<K, CachedResource>();
  private int resourceCount = 0;

  public LayerResourceCache(ResourceMultiKeyCache aCache, Object[] aKeys, ILspView aView, ILspLayer aLayer) {
    cache = aCache;
    keys = aKeys;
    fIdentifier = aLayer.getLabel();
    ResourceCacheViewListener viewListener = new ResourceCacheViewListener(this);
    aView.addViewListener(viewListener);
  }

  public synchronized CachedResource getResource(K aKey) {
    return getActiveCache().getResource(aKey);
  }

  public synchronized void clear() {
    for (CachedResource r : resourcesByKey.values()) {
      r.setLocked(false);
    }
    resourcesByKey.clear();
    getActiveCache().clearRecursive();
  }

  /**
   * Unsynchronized, but it only delegates to the synchronized clear.
   */
  public void dispose() {
    clear();
  }

  /**
   * The child is looked up, or created, through getOrCreateChild on every call rather than kept in
   * a field.
   */
  private ResourceMultiKeyCache getActiveCache() {
    if (overrideCache != null) {
      return overrideCache;
    }
    return cache.getOrCreateChild(keys);
  }

  static private class ResourceCacheViewListener extends ALspViewAdapter {
    /**
     * Held weakly so the view's listener does not by itself keep this cache reachable.
     */
    private final WeakReference<LayerResourceCache> cacheRef;

    public ResourceCacheViewListener(LayerResourceCache aCache) {
      cacheRef = new WeakReference<LayerResourceCache>(aCache);
    }
  }
}
