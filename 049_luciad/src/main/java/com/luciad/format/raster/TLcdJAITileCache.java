package com.luciad.format.raster;

import com.luciad.util.logging.ILcdLogger;
import com.luciad.util.logging.TLcdLoggerFactory;

import java.awt.Point;
import java.awt.image.DataBuffer;
import java.awt.image.Raster;
import java.awt.image.RenderedImage;
import java.lang.ref.Reference;
import java.lang.ref.WeakReference;
import java.text.NumberFormat;
import java.text.ParsePosition;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.TreeSet;
import java.util.concurrent.atomic.AtomicLong;

import javax.media.jai.CachedTile;
import javax.media.jai.JAI;
import javax.media.jai.TileCache;

/**
 * <p>Implementation of the {@link javax.media.jai.TileCache TileCache} interface that stores
 * tiles in a hash map.</p>
 *
 * <p>This cache implements the memoryControl() method. If
 * the memory used by the cached tiles exceeds the memory capacity times
 * the memory threshold, the excess tiles are removed from the cache.</p>
 *
 * <p>The order in which the cache tiles are removed depends on the metric of
 * the tile and is controled internally by a {@link TreeSet}.</p>
 */

class TLcdJAITileCache implements TileCache {

  /**
   * Decides if the default JAI tile cache needs to be replaced by this tile cache. This is by default set to true.
   * Can be set to false by setting the property "optimize.jai.tile.cache" to false
   */
  private static boolean optimizeTileCache = readBooleanProperty("optimize.jai.tile.cache", true);

  // Initial capacity of 16 MB
  private static final long defaultMemoryCapacity = readLongProperty("jai.tilecache.capacity", 16 * 1024 * 1024);

  // Default memory threshold of 0,75
  private static final float defaultMemoryThreshold = readFloatProperty("jai.tilecache.threshold", 0.75f);

  private static final ILcdLogger sLogger = TLcdLoggerFactory.getLogger(TLcdJAITileCache.class);

  private Map<MyTileKey, MyTileEntry> tileMap;
  private float memoryThreshold;
  private long memoryCapacity;
  private long memoryUse;
  private Comparator<CachedTile> tileComparator = new MyTileComparator();
  /**
   * Entries are sorted ascending by tileComparator, and first() is the next to evict. The
   * comparator must never return 0 for distinct entries, because a TreeSet drops elements that
   * compare equal.
   */
  private TreeSet<MyTileEntry> tileOrder = new TreeSet<MyTileEntry>(tileComparator);

  /**
   * Method to optimally initialize a JAI instance with this TileCache.
   * @param aJAI The JAI instance that will use this TileCache for caching.
   */
  public static synchronized void init(JAI aJAI) {
    // The cache is installed only when the property allows it and is not already installed. A
    // larger existing capacity is kept.
    if (optimizeTileCache) {
      TileCache oldCache = aJAI.getTileCache();
      if (!(oldCache instanceof TLcdJAITileCache)) {
        TLcdJAITileCache newCache = new TLcdJAITileCache();
        if (oldCache != null) {
          long oldCapacity = oldCache.getMemoryCapacity();
          if (oldCapacity > newCache.getMemoryCapacity()) {
            newCache.setMemoryCapacity(oldCapacity);
          }
        }
        aJAI.setTileCache(newCache);
      }
    }
  }

  /**
   * Constructs a JAI tile cache.
   */
  public TLcdJAITileCache() {
    tileMap = new HashMap<MyTileKey, MyTileEntry>();
    memoryCapacity = defaultMemoryCapacity;
    memoryThreshold = defaultMemoryThreshold;
  }

  /**
   * Returns a reference to the internal tile cache data
   * structure.
   * @return The Map containing tiles currently in this tile cache.
   */
  Map<MyTileKey, MyTileEntry> getTileCache() {
    return tileMap;
  }

  /**
   * Returns the cache memory in use.
   *
   * @return The number of cached bytes.
   */
  long getMemoryUse() {
    return memoryUse;
  }

  // Implementation of TileCache interface

  @Override
  public synchronized void addTiles(RenderedImage owner,
                                    Point[] tileIndices,
                                    Raster[] tiles,
                                    Object tileCacheMetric) {
    for (int i = 0; i < tileIndices.length; i++) {
      Point index = tileIndices[i];
      add(owner, index.x, index.y, tiles[i], tileCacheMetric);
    }
  }

  @Override
  public synchronized void add(RenderedImage owner, int tileX, int tileY, Raster data) {
    // A null metric becomes the default metric with priority 0.
    add(owner, tileX, tileY, data, null);
  }

  public synchronized void add(RenderedImage owner, int tileX, int tileY, Raster data, Object tileCacheMetric) {
    MyTileKey key = new MyTileKey(owner, tileX, tileY);
    MyTileEntry value = new MyTileEntry(owner, data, tileCacheMetric, key);
    insertTile(key, value);
  }

  @Override
  public synchronized void remove(RenderedImage owner, int tileX, int tileY) {
    MyTileKey key = new MyTileKey(owner, tileX, tileY);
    removeTile(key);
  }

  @Override
  public synchronized void removeTiles(RenderedImage owner) {
    int minX = owner.getMinTileX();
    int minY = owner.getMinTileY();
    int maxX = minX + owner.getNumXTiles();
    int maxY = minY + owner.getNumYTiles();
    for (int y = minY; y < maxY; ++y) {
      for (int x = minX; x < maxX; ++x) {
        remove(owner, x, y);
      }
    }
  }

  @Override
  public synchronized Raster getTile(RenderedImage owner, int tileX, int tileY) {
    MyTileEntry value = tileMap.get(new MyTileKey(owner, tileX, tileY));
    // Keys hold only the owner's identity hash, so two images can share a key. Comparing the live
    // owner prevents returning another image's tile.
    if (value != null && value.getOwner() == owner) {
      // The entry is taken out before touch() changes its timestamp. The TreeSet finds elements by
      // comparing them, so it could not locate an entry that was re-stamped while still inside.
      tileOrder.remove(value);
      value.touch();
      tileOrder.add(value);
      return value.getTile();
    } else {
      if (sLogger.isDebugEnabled()) {
        sLogger.debug("TLcdJAITileCache.getTile:     memory = " + memoryUse + " bytes (cache miss)");
      }
      return null;
    }
  }

  @Override
  public synchronized Raster[] getTiles(RenderedImage owner) {
    int minX = owner.getMinTileX();
    int minY = owner.getMinTileY();
    int maxX = minX + owner.getNumXTiles();
    int maxY = minY + owner.getNumYTiles();

    // Only cached tiles are returned, so the array can be shorter than the tile grid and is not
    // aligned with it.
    ArrayList<Raster> tiles = new ArrayList<Raster>(10);

    for (int y = minY; y < maxY; ++y) {
      for (int x = minX; x < maxX; ++x) {
        Raster tile = getTile(owner, x, y);
        if (tile != null) {
          tiles.add(tile);
        }
      }
    }

    return tiles.toArray(new Raster[tiles.size()]);
  }

  @Override
  public synchronized Raster[] getTiles(RenderedImage owner, Point[] tileIndices) {
    ArrayList<Raster> tiles = new ArrayList<Raster>(10);

    for (Point index : tileIndices) {
      Raster tile = getTile(owner, index.x, index.y);
      if (tile != null) {
        tiles.add(tile);
      }
    }

    return tiles.toArray(new Raster[tiles.size()]);
  }

  // Implementation-specific methods

  private void insertTile(MyTileKey aKey, MyTileEntry aEntry) {
    // An existing tile under the same key is dropped first, so its size is not counted twice.
    removeTile(aKey);

    // When full, a tile ranking below the current lowest entry is not cached at all, rather than
    // evicting better tiles.
    if (memoryUse + aEntry.getTileSize() > memoryCapacity
        && !tileOrder.isEmpty()) {
      MyTileEntry firstEntry = tileOrder.first();
      if (firstEntry != null) {
        if (tileComparator.compare(aEntry, firstEntry) < 0) {
          return; // Cannot add low priority tile at this point
        }
      }
    }

    tileMap.put(aKey, aEntry);
    tileOrder.add(aEntry);

    memoryUse += aEntry.getTileSize();
    if (sLogger.isDebugEnabled()) {
      sLogger.debug("TLcdJAITileCache.insertTile:  memory = " + memoryUse + " bytes (added " + aEntry.getTileSize() + ")");
    }

    // memoryControl trims down to capacity times threshold, not to capacity. For example, 16 MB *
    // 0.75 leaves 12 MB.
    if (memoryUse > memoryCapacity) {
      memoryControl();
    }
  }

  private void removeTile(MyTileKey aKey) {
    MyTileEntry value = tileMap.remove(aKey);
    if (value != null) {
      tileOrder.remove(value);
      memoryUse -= value.getTileSize();
      if (sLogger.isDebugEnabled()) {
        sLogger.debug("TLcdJAITileCache.removeTile:  memory = " + memoryUse + " bytes (removed " + value.getTileSize() + ")");
      }
    }
  }

  @Override
  public synchronized void flush() {
    tileOrder.clear();
    tileMap.clear();
    memoryUse = 0;
    if (sLogger.isDebugEnabled()) {
      sLogger.debug("TLcdJAITileCache.flush:     memory = " + memoryUse + " bytes");
    }
  }

  @Override
  public synchronized void memoryControl() {
    // Start by removing all entries that will never be retrieved
    Iterator<Map.Entry<MyTileKey, MyTileEntry>> entries = tileMap.entrySet().iterator();
    while (entries.hasNext()) {
      Map.Entry<MyTileKey, MyTileEntry> entry = entries.next();
      // The owner is weakly held. Once it is collected its tiles can never be requested, so they
      // are dropped first.
      if (entry.getValue().getOwner() == null) {
        entries.remove();
        tileOrder.remove(entry.getValue());
        memoryUse -= entry.getValue().getTileSize();
        if (sLogger.isDebugEnabled()) {
          sLogger.debug("TLcdJAITileCache.memoryControl: memory = " + memoryUse + " bytes (removed unreferenced " + entry.getValue().getTileSize() + ")");
        }
      }
    }

    // Check if capacity is reached
    Iterator<MyTileEntry> iterator = tileOrder.iterator();
    // The loop walks in ascending order, so the lowest metric and then the oldest timestamp go
    // first.
    while (memoryUse > memoryCapacity * memoryThreshold && iterator.hasNext()) {
      MyTileEntry entryToRemove = iterator.next();
      iterator.remove();
      tileMap.remove(entryToRemove.getKey());
      memoryUse -= entryToRemove.getTileSize();
      if (sLogger.isDebugEnabled()) {
        sLogger.debug("TLcdJAITileCache.memoryControl: memory = " + memoryUse + " bytes (removed overflowing " + entryToRemove.getTileSize() + ")");
      }
    }
  }

  @Override
  public synchronized void setTileCapacity(int tileCapacity) {
    // Not used
    // tiles exist in various sizes
  }

  @Override
  public synchronized int getTileCapacity() {
    // Not used
    // tiles exist in various sizes
    return 0;
  }

  @Override
  public synchronized void setMemoryCapacity(long memoryCapacity) {
    this.memoryCapacity = memoryCapacity;
  }

  @Override
  public synchronized long getMemoryCapacity() {
    return memoryCapacity;
  }

  @Override
  public synchronized void setMemoryThreshold(float memoryThreshold) {
    this.memoryThreshold = memoryThreshold;
  }

  @Override
  public synchronized float getMemoryThreshold() {
    return memoryThreshold;
  }

  @Override
  public synchronized void setTileComparator(Comparator aComparator) {
    // Passing null restores the default ordering.
    tileComparator = aComparator != null ? aComparator : new MyTileComparator();

    // Recreate tree set as we might have changed order
    TreeSet<MyTileEntry> newOrder = new TreeSet<MyTileEntry>(tileComparator);
    newOrder.addAll(tileOrder);
    tileOrder = newOrder;
  }

  @Override
  public synchronized Comparator getTileComparator() {
    return tileComparator;
  }

  /**
   * Read boolean property from system. If property is not set, or not accessible because we are under a
   * Security manager, then return the default value.
   *
   * @param aPropertyName
   * @param aDefault
   * @return the value.
   */
  private static boolean readBooleanProperty(String aPropertyName, boolean aDefault) {
    try {
      String value = System.getProperty(aPropertyName, null);
      if (value == null) {
        return aDefault;
      } else {
        try {
          // parseBoolean does not throw. Any text other than "true" in any case yields false.
          return Boolean.parseBoolean(value);
        } catch (NumberFormatException e) {
          return aDefault;
        }
      }
    } catch (SecurityException e) {
      // Ignore
      return aDefault;
    }
  }

  /**
   * Read long property from system. If property is not set, or not accessible because we are under a
   * Security manager, then return the default value.
   * The string value may end with k,kb,m, or mb for kilobytes or megabytes.
   *
   * @param aPropertyName
   * @param aDefault
   * @return the long value.
   */
  private static long readLongProperty(String aPropertyName, long aDefault) {
    try {
      String value = System.getProperty(aPropertyName, null);
      if (value == null) {
        return aDefault;
      } else {
        try {
          // Parsing depends on the locale, so grouping separators such as "16,384" are accepted
          // where the locale uses them.
          NumberFormat format = NumberFormat.getIntegerInstance();
          ParsePosition position = new ParsePosition(0);
          Number parsed = format.parse(value, position);
          // An index of 0 means no leading digits were found, so the default is used.
          if (parsed == null || position.getIndex() <= 0) {
            return aDefault;
          }
          long numericValue = parsed.longValue();
          if (position.getIndex() < value.length()) {
            String remainder = value.substring(position.getIndex());
            if (remainder.length() > 0) {
              // For example, "32m" gives 32 * 1024 * 1024 = 33554432. Any other suffix is ignored,
              // so "32g" gives 32.
              if ("m".equalsIgnoreCase(remainder) || "mb".equalsIgnoreCase(remainder)) {
                numericValue *= 1024 * 1024;
              } else if ("k".equalsIgnoreCase(remainder) || "kb".equalsIgnoreCase(remainder)) {
                numericValue *= 1024;
              }
            }
          }
          return numericValue;
        } catch (NumberFormatException e) {
          return aDefault;
        }
      }
    } catch (SecurityException e) {
      // Ignore
      return aDefault;
    }
  }

  /**
   * Read float property from system. If property is not set, or not accessible because we are under a
   * Security manager, then return the default value.
   *
   * @param aPropertyName
   * @param aDefault
   * @return the value.
   */
  private static float readFloatProperty(String aPropertyName, float aDefault) {
    try {
      String value = System.getProperty(aPropertyName, null);
      if (value == null) {
        return aDefault;
      } else {
        try {
          return Float.parseFloat(value);
        } catch (NumberFormatException e) {
          return aDefault;
        }
      }
    } catch (SecurityException e) {
      // Ignore
      return aDefault;
    }
  }

  // Descriptor class of a key in the hash map of this cache
  // Rendered image (owner) and tile location (x and y) uniquely identify a tile
  private static class MyTileKey {
    private int ownerHash;
    private int tileX;
    private int tileY;

    public MyTileKey(RenderedImage aOwner, int aTileX, int aTileY) {
      // Only the identity hash is stored, so a key never keeps its image reachable.
      ownerHash = System.identityHashCode(aOwner);
      tileX = aTileX;
      tileY = aTileY;
    }

    @Override
    public boolean equals(Object aObject) {
      if (this == aObject) {
        return true;
      }
      if (aObject == null || aObject.getClass() != getClass()) {
        return false;
      }

      MyTileKey myTileKey = (MyTileKey) aObject;
      return ownerHash == myTileKey.ownerHash && tileX == myTileKey.tileX && tileY == myTileKey.tileY;
    }

    @Override
    public int hashCode() {
      int result;
      result = ownerHash;
      result = 31 * result + tileX;
      result = 31 * result + tileY;
      return result;
    }

    @Override
    public String toString() {
      return "Tile key [owner: " + ownerHash + ", x:+" + tileX + ", y:" + tileY + "]";
    }

  }

  // Map entry class in hash map of this cache
  // For every tile, the owner (renderedImage) and metric is stored together with the actual tile data itself (Raster)
  // Control members TileTimeStamp and TileSize are used internally for the content and order of the cache.
  // Note that the owner image can be garbage collected if no references remain other than this cache entry
  static class MyTileEntry implements CachedTile {

    /**
     * The counter is shared by all entries and only increases, so a higher stamp means more
     * recently added or read.
     */
    private static final AtomicLong timeStampSource = new AtomicLong();

    private Reference<RenderedImage> ownerRef;
    private Raster tileData;
    private Object tileCacheMetric;
    private MyTileKey key;
    private long timeStamp;
    private long tileSize;

    public MyTileEntry(RenderedImage aOwner, Raster aData, Object aMetric, MyTileKey aKey) {
      // The reference is weak so that cached tiles do not keep their owner image alive.
      ownerRef = new WeakReference<RenderedImage>(aOwner);
      tileData = aData;
      tileCacheMetric = (aMetric == null) ? Metric.defaultMetric : aMetric;
      key = aKey;
      touch();

      // Set tile size
      DataBuffer buffer = tileData.getDataBuffer();
      // The size is bytes per element times elements per bank times banks. For example, one
      // TYPE_INT bank of 256x256 gives 4 * 65536 = 262144 bytes.
      tileSize = DataBuffer.getDataTypeSize(buffer.getDataType()) / 8L * buffer.getSize() * buffer.getNumBanks();
    }

    public MyTileKey getKey() {
      return key;
    }

    public void touch() {
      timeStamp = timeStampSource.incrementAndGet();
    }

    @Override
    public int getAction() {
      return 0;
    }

    @Override
    public RenderedImage getOwner() {
      return ownerRef.get();
    }

    @Override
    public Raster getTile() {
      return tileData;
    }

    @Override
    public Object getTileCacheMetric() {
      return tileCacheMetric;
    }

    @Override
    public long getTileTimeStamp() {
      return timeStamp;
    }

    @Override
    public long getTileSize() {
      return tileSize;
    }

    @Override
    public String toString() {
      return "Tile Entry [time:" + timeStamp + ", metric:" + tileCacheMetric + "]";
    }

  }

  // Tile metric class used to prioritize tiles as they enter and leave the cache
  public static class Metric implements Comparable<Metric> {
    private static final Object defaultMetric = new Metric(0);

    private final int priority;

    public Metric(int aPriority) {
      priority = aPriority;
    }

    @Override
    public int compareTo(Metric o) {
      // A lower priority sorts first and is therefore evicted first.
      return priority < o.priority ? -1 : (priority > o.priority ? 1 : 0);
    }

    @Override
    public String toString() {
      return "Priority: " + priority;
    }
  }

  // Default tile comparator used in this cache
  // Comparison is made in the following hierarchical way:
  // 1) tile metric
  // 2) tile time stamp
  // 3) identity hash of the cached tile entry
  private static class MyTileComparator implements Comparator<CachedTile> {

    @Override
    public int compare(CachedTile o1, CachedTile o2) {
      Object m1 = o1.getTileCacheMetric();
      Object m2 = o2.getTileCacheMetric();
      // Metrics that are not Metric instances are skipped, and ordering falls back to the
      // timestamp.
      if (m1 instanceof Metric && m2 instanceof Metric) {
        int metric = ((Metric) m1).compareTo((Metric) m2);
        if (metric != 0) {
          return metric;
        }
      }
      long t1 = o1.getTileTimeStamp();
      long t2 = o2.getTileTimeStamp();
      if (t1 < t2) {
        return -1;
      } else if (t1 > t2) {
        return 1;
      } else {
        // The identity hash breaks remaining ties so that distinct entries rarely compare as equal
        // in the TreeSet.
        long h1 = System.identityHashCode(o1);
        long h2 = System.identityHashCode(o2);
        return h1 < h2 ? -1 : (h1 > h2 ? 1 : 0);
      }
    }

  }

}
