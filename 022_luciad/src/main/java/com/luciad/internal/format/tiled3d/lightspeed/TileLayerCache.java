package com.luciad.internal.format.tiled3d.lightspeed;

import com.luciad.internal.format.tiled3d.tile.TiledObject;
import com.luciad.internal.util.cache.WeightedCache;
import com.luciad.internal.view.lightspeed.util.collections.ObjectSet;
import com.luciad.util.Pair;
import com.luciad.internal.util.ObjectMap;
import com.luciad.view.XYZWorldReference;
import com.luciad.view.lightspeed.RenderContext;
import com.luciad.view.lightspeed.layer.Layer;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Keeps track of paint groups mapped to tiles.
 * <p>
 * The client code is responsible for adding and removing the paint groups. However, the cache may evict a paint group
 * on its own. In that case, the relation between a tile and paint group is broken. Clients can handle this as follows:
 * <ul>
 *     <li>Call {@link #containsLayer(TiledObject, XYZWorldReference)} to check if this cache contains a paint group and there is no
 *     need to recompute it. This returns false if a paint group associated with the tile has been evicted from the cache.</li>
 *     <li>Call {@link #putLayer(TiledObject, RenderContext, List, int)} that associates the new paint group with the tile.</li>
 *     <li>Adding tiles, removing tiles,... from this cache needs to happen with a lock on this object.</li>
 * </ul>
 *
 */
class TileLayerCache {

  // Number of times evicted tiles may be added again for the same view key before the evicted tiles are forgotten.
  private static final int clearThreshold = Math.max(Runtime.getRuntime().availableProcessors() * 10, 40);

  /**
   * Maps each tile to one entry per world reference. Each entry holds an identity key into
   * paintGroupCache and the layer that created it.
   */
  private final Map<TiledObject, Map<XYZWorldReference, Pair<Object, Layer>>> layersByTile = new ObjectMap();
  private final WeightedCache<Object, List<?>> paintGroupCache;
  private final ObjectSet<TiledObject<?>> evictedTiles = new ObjectSet<>();

  private long frameCounter = 0;
  private Object lastViewKey;

  public TileLayerCache(long limit) {
    // Eviction listener. It locks this cache because it edits layersByTile. A tile is dropped and
    // marked as evicted only when its last paint group is gone.
    paintGroupCache = new WeightedCache<>(limit, (o, list) -> {
      synchronized (TileLayerCache.this) {
        TiledObject<?> tile = findTileByKey(o);
        if (tile != null) {
          layersByTile.remove(tile);
          evictedTiles.add(tile);
        }
      }
    });
  }

  /**
   * Side effect: this removes the entry whose key is identical (==) to o. It returns the tile only
   * if that removal left the tile with no entries. It returns null if the tile still has other
   * references or if no key matched.
   */
  private TiledObject<?> findTileByKey(Object o) {
    for (Map.Entry<TiledObject, Map<XYZWorldReference, Pair<Object, Layer>>> entry : layersByTile.entrySet()) {
      // remove the paint group with this key
      Collection<Pair<Object, Layer>> values = entry.getValue().values();
      if (values.removeIf(p -> p.getKey() == o)) {
        if (values.isEmpty()) {
          return entry.getKey();
        } else {
          return null;
        }
      }
    }
    return null;
  }

  /**
   * Returns true if a paint group exists for the tile in the provided reference.
   *
   * @param tile The tile.
   * @param ref The model reference.
   * @return Whether this cache contains a valid paint group for the tile+reference combination.
   */
  public synchronized boolean containsLayer(TiledObject<?> tile, XYZWorldReference ref) {
    return getObjects(tile, ref) != null;
  }

  /**
   * Returns the paint group for the tile at the model reference.
   *
   * @param tile The tile.
   * @param ref The model reference.
   * @return The paint group, or null if this cache doesn't contain a paint group for the tile+reference combination.
   */
  public synchronized List<?> getObjects(TiledObject<?> tile, XYZWorldReference ref) {
    Map<XYZWorldReference, Pair<Object, Layer>> paintGroupMap = layersByTile.get(tile);
    if (paintGroupMap == null) {
      return null;
    }
    Pair<Object, Layer> keyLayerPair = paintGroupMap.get(ref);
    if (keyLayerPair == null) {
      return null;
    }
    Object key = keyLayerPair.getKey();
    if (key == null) {
      return null;
    }
    // This returns null once the cache has evicted the list, so containsLayer then reports false
    // even though the key is still mapped.
    return paintGroupCache.get(key);
  }

  /**
   * Adds a new paint group for the tile.
   *
   * @param object  The TiledObject belonging to the paint group
   * @param context The render context in which the paint group is created
   * @param objects The objects from which the paint group originates
   * @param level   Passed on to the paint group cache together with the objects
   * @return whether the set of evicted tiles was reset.
   */
  public synchronized boolean putLayer(TiledObject<?> object, RenderContext context, List<?> objects, int level) {
    // If the layer has no current views, nothing is stored and the eviction state is left
    // untouched.
    if (context.getLayer().getCurrentViews().isEmpty()) {
      return false;
    }
    XYZWorldReference ref = context.getXYZWorldReference();
    Map<XYZWorldReference, Pair<Object, Layer>> map = layersByTile.get(object);
    if (map == null) {
      map = new HashMap<>();
      layersByTile.put(object, map);
    }
    Pair<Object, Layer> keyLayerPair = map.get(ref);
    Object key;
    // An existing key is reused, so a second put for the same tile and reference replaces the
    // cached list instead of adding one more entry.
    if (keyLayerPair == null) {
      key = new Object();
      map.put(ref, new Pair<>(key, context.getLayer()));
    } else {
      key = keyLayerPair.getKey();
    }
    paintGroupCache.put(key, objects, level);
    return updateEvictionState(object, context);
  }

  /**
   * A change of view identifier resets the counter and forgets evicted tiles. The counter is
   * shared by all evicted tiles and grows on each put of one. Example: with 4 processors the
   * threshold is max(40, 40) = 40, so the 41st such put clears the set and returns true.
   */
  private boolean updateEvictionState(TiledObject<?> object, RenderContext context) {
    Object viewKey = context.getView().getIdentifier();
    if (!viewKey.equals(lastViewKey)) {
      lastViewKey = viewKey;
      frameCounter = 0;
      evictedTiles.clear();
    }
    if (evictedTiles.contains(object)) {
      frameCounter++;
      if (frameCounter > clearThreshold) {
        frameCounter = 0;
        evictedTiles.clear();
        return true;
      }
    }
    return false;
  }

  /**
   * Removes all paint groups for the given layer from this cache.
   *
   * @param layer The layer.
   */
  public synchronized void removeLayer(Layer layer) {
    // Pairs are collected first and removed afterwards, so the maps are not modified while they
    // are being iterated.
    List<Pair<TiledObject<?>, XYZWorldReference>> objectsToRemove = new ArrayList<>();
    for (Map.Entry<TiledObject, Map<XYZWorldReference, Pair<Object, Layer>>> entry : layersByTile.entrySet()) {
      for (Map.Entry<XYZWorldReference, Pair<Object, Layer>> reference : entry.getValue().entrySet()) {
        Layer reflayer = reference.getValue().getValue();
        if (reflayer.equals(layer)) {
          // don't change the contents of object here, we're iterating
          objectsToRemove.add(new Pair<>(entry.getKey(), reference.getKey()));
        }
      }
    }
    for (Pair<TiledObject<?>, XYZWorldReference> pair : objectsToRemove) {
      TiledObject<?> obj = pair.getKey();
      Map<XYZWorldReference, Pair<Object, Layer>> ref = layersByTile.get(obj);
      if (ref != null) {
        Pair<Object, Layer> keyLayerPair = ref.remove(pair.getValue());
        if (keyLayerPair != null) {
          Object key = keyLayerPair.getKey();
          paintGroupCache.remove(key);
          // Once a tile has no references left, its entry and its evicted mark are both dropped.
          if (ref.isEmpty()) {
            layersByTile.remove(obj);
            evictedTiles.remove(obj);
          }
        }
      }
    }
  }

}
