/*
 * Collects a decoded tile's geometry lists in key order while the tile is being built, then
 * freezes them into an array that supports lookup by id. Callers insert lists, call trimToSize
 * once, and only after that use findById or getItems.
 */
package com.luciad.internal.fusion.tilestore.cache;

import com.luciad.fusion.tiling.TileIndex;
import com.luciad.shape.ILcdBounds;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;

/**
 * Holds geometry lists of a decoded tile, sorted by id. Provides access to the elements through an ID.
 */
class CacheEntry {

  private static final Comparator<GeometryList> ID_COMPARATOR = new IdComparator();
  private static final GeometryList[] EMPTY = new GeometryList[0];

  final String tileKey;
  final int level;
  final TileIndex tileId;
  final boolean compressed;

  int version;

  DataRecord data;

  /**
   * Kept sorted by key on each insert. trimToSize sets it to null, after which insert can no
   * longer be used.
   */
  private ArrayList<GeometryList> pendingItems = new ArrayList<GeometryList>();
  private GeometryList[] items;

  ILcdBounds fBounds;

  public CacheEntry(String tileKey, int level, TileIndex tileId, boolean compressed) {
    this.tileKey = tileKey;
    this.level = level;
    this.tileId = tileId;
    this.compressed = compressed;
  }

  public void insert(GeometryList element) {
    int index = Collections.binarySearch(pendingItems, element, ID_COMPARATOR);
    // For an absent key, binarySearch returns minus the insertion point minus one, and the
    // complement turns that back into the insertion point; for example, -3 becomes 2.
    index = ~index;
    pendingItems.add(index, element);
  }

  public GeometryList findById(int id) {
    // A NodeList serves only as a search probe, since the comparator looks at nothing but the key.
    int index = Arrays.binarySearch(items, new NodeList(id), ID_COMPARATOR);
    return (index >= 0) ? items[index] : null;
  }

  public GeometryList[] getItems() {
    return items;
  }

  /**
   * Runs once, because the null check makes later calls no-ops. An empty list maps to the shared
   * empty array.
   */
  public void trimToSize() {
    if (pendingItems != null) {
      items = pendingItems.isEmpty() ? EMPTY : pendingItems.toArray(new GeometryList[pendingItems.size()]);
      pendingItems = null;
    }
  }
}
