package com.luciad.internal.view.terrain.cache;

import com.luciad.earth.tileset.EarthTileSet;
import com.luciad.earth.tileset.ILcdEarthTileSetCoverage;
import com.luciad.model.ILcdModelReference;
import com.luciad.model.ILcdModel;
import com.luciad.raster.Band;
import com.luciad.raster.TileSource;

import java.lang.ref.WeakReference;
import java.util.List;
import java.util.WeakHashMap;

/**
 * Creates tile sets that carry a cache key per domain object. The key of a domain object is kept until its model
 * reports a matching change.
 */
class TileSetCache {
  /**
   * Process-wide singleton, so the same domain object gets the same identity key across all
   * layers.
   */
  private static final TileSetCache instance = new TileSetCache();

  public static TileSetCache getInstance() {
    return instance;
  }

  // A single reference shared by all CacheKeyListeners created by this instance.
  private final WeakReference<TileSetCache> selfReference = new WeakReference<TileSetCache>(this);

  // The weak entries remove the instance from the inner map whenever the cached key is garbage collected.
  private final WeakHashMap<Object, CacheKeyListener> entriesByKey = new WeakHashMap<Object, CacheKeyListener>();

  /**
   * Repeated calls for the same domain object return tile sets that carry the same key until the
   * model reports a matching change.
   */
  public TileSource createTileSet(ILcdModel model, Object domainObject, EarthTileSet earthTileSet, ILcdEarthTileSetCoverage coverage, ILcdModelReference modelReference, List<Band> bands) {
    Object key = resolveKey(model, domainObject);
    return new KeyedTileSet(earthTileSet, coverage, modelReference, bands, key);
  }

  /**
   * Remove the entry with the given key from the cache.
   * @param key the entry associated with this key should be removed.
   */
  final synchronized void removeEntry(Object key) {
    entriesByKey.remove(key);
  }

  /**
   * Obtain the actual cache key for the given key.  If not yet known, a new key is created together with a listener
   * on the model that removes it again.
   * @param model the model of the domain object.
   * @param key the domain object. A {@link WeakReference} is kept to this object so it may be garbage collected.
   * @return the cache key to use internally.
   */
  private synchronized Object resolveKey(ILcdModel model, Object key) {
    CacheKeyListener listener = entriesByKey.get(key);
    if (listener == null) {
      listener = new CacheKeyListener(selfReference, model, key);
      entriesByKey.put(key, listener);
    }
    return listener.getIdentity();
  }

}
