/*
 * Stand-in for Java Advanced Imaging (javax.media.jai, not served by Maven Central): does the work
 * with java.awt.image.
 */
package javax.media.jai;

import java.awt.Point;
import java.awt.image.DataBuffer;
import java.awt.image.Raster;
import java.awt.image.RenderedImage;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;

/**
 * The tile cache that {@link JAI} starts with: least recently used tiles go first once the
 * memory capacity is passed.
 */
class MemoryTileCache implements TileCache {

  private final LinkedHashMap<Key, Raster> tiles = new LinkedHashMap<>(64, 0.75f, true);
  private long memoryCapacity;
  private float memoryThreshold = 0.75f;
  private int tileCapacity = 1000;
  private long memoryUsed;
  private Comparator comparator;

  MemoryTileCache(long aMemoryCapacity) {
    memoryCapacity = aMemoryCapacity;
  }

  private record Key(RenderedImage owner, int tileX, int tileY) {
    @Override
    public boolean equals(Object aObject) {
      return aObject instanceof Key other && other.owner == owner && other.tileX == tileX && other.tileY == tileY;
    }

    @Override
    public int hashCode() {
      return Objects.hash(System.identityHashCode(owner), tileX, tileY);
    }
  }

  static long sizeOf(Raster aTile) {
    DataBuffer buffer = aTile.getDataBuffer();
    return (long) buffer.getSize() * buffer.getNumBanks() * DataBuffer.getDataTypeSize(buffer.getDataType()) / 8;
  }

  @Override
  public void add(RenderedImage aOwner, int aTileX, int aTileY, Raster aTile) {
    add(aOwner, aTileX, aTileY, aTile, null);
  }

  @Override
  public synchronized void add(RenderedImage aOwner, int aTileX, int aTileY, Raster aTile, Object aTileCacheMetric) {
    Raster old = tiles.put(new Key(aOwner, aTileX, aTileY), aTile);
    if (old != null) {
      memoryUsed -= sizeOf(old);
    }
    memoryUsed += sizeOf(aTile);
    if (memoryUsed > memoryCapacity) {
      memoryControl();
    }
  }

  @Override
  public void addTiles(RenderedImage aOwner, Point[] aTileIndices, Raster[] aTiles, Object aTileCacheMetric) {
    for (int i = 0; i < aTileIndices.length; i++) {
      add(aOwner, aTileIndices[i].x, aTileIndices[i].y, aTiles[i], aTileCacheMetric);
    }
  }

  @Override
  public synchronized void remove(RenderedImage aOwner, int aTileX, int aTileY) {
    Raster old = tiles.remove(new Key(aOwner, aTileX, aTileY));
    if (old != null) {
      memoryUsed -= sizeOf(old);
    }
  }

  @Override
  public synchronized void removeTiles(RenderedImage aOwner) {
    for (Iterator<Map.Entry<Key, Raster>> it = tiles.entrySet().iterator(); it.hasNext(); ) {
      Map.Entry<Key, Raster> entry = it.next();
      if (entry.getKey().owner() == aOwner) {
        memoryUsed -= sizeOf(entry.getValue());
        it.remove();
      }
    }
  }

  @Override
  public synchronized Raster getTile(RenderedImage aOwner, int aTileX, int aTileY) {
    return tiles.get(new Key(aOwner, aTileX, aTileY));
  }

  @Override
  public synchronized Raster[] getTiles(RenderedImage aOwner) {
    List<Raster> result = new ArrayList<>();
    for (Map.Entry<Key, Raster> entry : tiles.entrySet()) {
      if (entry.getKey().owner() == aOwner) {
        result.add(entry.getValue());
      }
    }
    return result.isEmpty() ? null : result.toArray(new Raster[0]);
  }

  @Override
  public Raster[] getTiles(RenderedImage aOwner, Point[] aTileIndices) {
    Raster[] result = new Raster[aTileIndices.length];
    for (int i = 0; i < aTileIndices.length; i++) {
      result[i] = getTile(aOwner, aTileIndices[i].x, aTileIndices[i].y);
    }
    return result;
  }

  @Override
  public synchronized void flush() {
    tiles.clear();
    memoryUsed = 0;
  }

  @Override
  public synchronized void memoryControl() {
    long target = (long) (memoryCapacity * memoryThreshold);
    for (Iterator<Raster> it = tiles.values().iterator(); it.hasNext() && (memoryUsed > target || tiles.size() > tileCapacity); ) {
      memoryUsed -= sizeOf(it.next());
      it.remove();
    }
  }

  @Override
  public void setTileCapacity(int aTileCapacity) {
    tileCapacity = aTileCapacity;
  }

  @Override
  public int getTileCapacity() {
    return tileCapacity;
  }

  @Override
  public void setMemoryCapacity(long aMemoryCapacity) {
    // A negative capacity is taken here, while JAI's cache throws IllegalArgumentException for it.
    memoryCapacity = aMemoryCapacity;
    memoryControl();
  }

  @Override
  public long getMemoryCapacity() {
    return memoryCapacity;
  }

  @Override
  public void setMemoryThreshold(float aMemoryThreshold) {
    // Any threshold is taken here, while JAI's cache throws IllegalArgumentException for one
    // outside 0 to 1.
    memoryThreshold = aMemoryThreshold;
  }

  @Override
  public float getMemoryThreshold() {
    return memoryThreshold;
  }

  @Override
  public void setTileComparator(Comparator aComparator) {
    // The comparator is only stored, and memoryControl always drops the least recently used tiles
    // first, while JAI's cache orders its removals by a set comparator.
    comparator = aComparator;
  }

  @Override
  public Comparator getTileComparator() {
    return comparator;
  }
}
