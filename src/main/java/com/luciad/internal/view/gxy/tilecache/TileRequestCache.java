/*
 * Tracks outstanding tile requests in two maps: primary ones made by coordinates and secondary
 * ones made for an existing Tile. Keys are equal by coordinates and listener, so each map holds at
 * most one request per tile and listener. Each CachedTileRequest points back through a weak
 * reference and removes itself via store when its tile loads or fails, while removeTiles and
 * removeAll drop requests early. The empty on* hooks let subclasses react to added, replaced and
 * removed entries, and all public operations synchronize on this object.
 */
package com.luciad.internal.view.gxy.tilecache;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;

/**
 * Class to keep track of logical tile requests.
 */
public class TileRequestCache<E> {

  /**
   * Shared by every request this cache creates, so the requests do not keep the cache reachable.
   */
  private final WeakReference<TileRequestCache<E>> selfRef;

  //primary - requested by level and tile coordinates
  private final HashMap<CachedTileRequest<E>, CachedTileRequest<E>> primaryTiles;
  //secondary - requested for an existing tile
  private final HashMap<CachedTileRequest<E>, CachedTileRequest<E>> secondaryTiles;

  public TileRequestCache() {
    selfRef = new WeakReference<>(this);
    primaryTiles = new HashMap<>();
    secondaryTiles = new HashMap<>();
  }

  public synchronized CachedTileRequest<E> addPrimary(int level, long tileX, long tileY, TileListener listener) {
    return putEntry(newPrimaryEntry(level, tileX, tileY, listener), primaryTiles);
  }

  public synchronized CachedTileRequest<E> addSecondary(Tile tile, TileListener listener) {
    return putEntry(newSecondaryEntry(tile, listener), secondaryTiles);
  }

  /**
   * Always stores the new entry; an equal older one is displaced and reported to onReplaced before
   * onAdded runs.
   */
  private CachedTileRequest<E> putEntry(CachedTileRequest<E> newEntry, HashMap<CachedTileRequest<E>, CachedTileRequest<E>> map) {
    CachedTileRequest<E> oldEntry = map.put(newEntry, newEntry);
    if (oldEntry != null) {
      onReplaced(oldEntry);
    }
    onAdded(newEntry);
    return newEntry;
  }

  public synchronized CachedTileRequest<E> tryAddPrimary(int level, long tileX, long tileY, TileListener listener) {
    CachedTileRequest<E> newEntry = newPrimaryEntry(level, tileX, tileY, listener);
    return tryAdd(newEntry, primaryTiles);
  }

  public synchronized CachedTileRequest<E> tryAddSecondary(Tile tile, TileListener listener) {
    CachedTileRequest<E> newEntry = newSecondaryEntry(tile, listener);
    return tryAdd(newEntry, secondaryTiles);
  }

  /**
   * Returns null and leaves the map unchanged when an equal request is already present, so callers
   * can tell whether they created the request.
   */
  private CachedTileRequest<E> tryAdd(CachedTileRequest<E> newEntry, HashMap<CachedTileRequest<E>, CachedTileRequest<E>> map) {
    if (map.containsKey(newEntry)) {
      return null;
    }
    CachedTileRequest<E> oldEntry = map.put(newEntry, newEntry);
    if (oldEntry != null) {
      return null;
    }
    onAdded(newEntry);
    return newEntry;

  }

  public synchronized Collection<CachedTileRequest<E>> removeTiles(int level, long tileX, long tileY, TileListener listener) {
    // The lookup key is built as a primary entry, but equality ignores that flag, so it finds
    // matches in both maps.
    CachedTileRequest<E> key = newLookupKey(level, tileX, tileY, listener);
    CachedTileRequest<E> e0 = primaryTiles.remove(key);
    CachedTileRequest<E> e1 = secondaryTiles.remove(key);
    //Check whether a map where an entry was found still holds another entry for the same key.
    CachedTileRequest<E> e2 = e0 != null ? primaryTiles.remove(key) : null;
    CachedTileRequest<E> e3 = e1 != null ? secondaryTiles.remove(key) : null;
    // With one match per map, each removed entry goes to onReplaced and the result lists the
    // primary match before the secondary one.
    if (e2 == null && e3 == null) {
      if (e0 != null && e1 != null) {
        onReplaced(e0);
        onReplaced(e1);
        return Arrays.asList(e0, e1);
      } else if (e0 != null) {
        onReplaced(e0);
        return Collections.singletonList(e0);
      } else if (e1 != null) {
        onReplaced(e1);
        return Collections.singletonList(e1);
      }
      return Collections.emptyList();
    }

    //scan to find if we had other primary or secondary tiles
    ArrayList<CachedTileRequest<E>> delay = new ArrayList<>();
    if (e0 != null) {
      delay.add(e0);
    }
    if (e2 != null) {
      delay.add(e2);
    }
    if (e1 != null) {
      delay.add(e1);
    }
    if (e3 != null) {
      delay.add(e3);
    }
    CachedTileRequest<E> e;
    while ((e = primaryTiles.remove(key)) != null) {
      delay.add(e);
    }
    while ((e = secondaryTiles.remove(key)) != null) {
      delay.add(e);
    }
    // When extra matches turn up, all removed entries are reported together through onRemovedBatch
    // instead.
    onRemovedBatch(delay);
    return delay;
  }

  /**
   * Removes every request from both maps and reports them in one onRemovedBatch call; the returned
   * list holds primary requests first.
   */
  public synchronized Collection<CachedTileRequest<E>> removeAll() {
    ArrayList<CachedTileRequest<E>> removes = new ArrayList<>(primaryTiles.values());
    removes.addAll(secondaryTiles.values());
    primaryTiles.clear();
    secondaryTiles.clear();
    onRemovedBatch(removes);
    return removes;
  }

  private CachedTileRequest<E> newPrimaryEntry(int level, long tileX, long tileY, TileListener listener) {
    return new CachedTileRequest<>(selfRef, level, tileX, tileY, listener);
  }

  private CachedTileRequest<E> newSecondaryEntry(Tile tile, TileListener listener) {
    return new CachedTileRequest<>(selfRef, tile, listener);
  }

  private CachedTileRequest<E> newLookupKey(int level, long tileX, long tileY, TileListener listener) {
    return new CachedTileRequest<>(selfRef, level, tileX, tileY, listener);
  }

  /**
   * Called by a finishing request; it searches only the map that matches its primary flag.
   */
  final synchronized void store(CachedTileRequest<E> entry) {
    removeEntry(entry, entry.isPrimary() ? primaryTiles : secondaryTiles);
  }

  protected void onAdded(CachedTileRequest<E> entry) {
  }

  protected void onRemoved(CachedTileRequest<E> entry) {
  }

  protected void onReplaced(CachedTileRequest<E> entry) {
  }

  //can be overwritten in a performance important implementation
  protected void onRemovedBatch(List<CachedTileRequest<E>> entries) {
  }

  /**
   * A newer equal request may have replaced the finishing one; onRemoved fires only when the exact
   * instance is removed.
   */
  private void removeEntry(CachedTileRequest<E> entry, HashMap<CachedTileRequest<E>, CachedTileRequest<E>> map) {
    CachedTileRequest<E> removed = map.remove(entry);
    if (removed != null) {
      if (removed != entry) {
        //the entry to be removed was not the actual masked one; re-add the masked key
        map.put(removed, removed);
      } else {
        onRemoved(removed);
      }
    }
  }

}
