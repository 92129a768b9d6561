/*
 * Stand-in for Java Advanced Imaging (javax.media.jai, not served by Maven Central): does the work
 * with java.awt.image.
 */
package javax.media.jai;

import java.awt.Point;
import java.awt.image.Raster;
import java.awt.image.RenderedImage;
import java.util.Comparator;

/**
 * A cache of computed image tiles, keyed by owner image and tile index.
 */
public interface TileCache {

  void add(RenderedImage aOwner, int aTileX, int aTileY, Raster aTile);

  void add(RenderedImage aOwner, int aTileX, int aTileY, Raster aTile, Object aTileCacheMetric);

  void addTiles(RenderedImage aOwner, Point[] aTileIndices, Raster[] aTiles, Object aTileCacheMetric);

  void remove(RenderedImage aOwner, int aTileX, int aTileY);

  void removeTiles(RenderedImage aOwner);

  Raster getTile(RenderedImage aOwner, int aTileX, int aTileY);

  Raster[] getTiles(RenderedImage aOwner);

  Raster[] getTiles(RenderedImage aOwner, Point[] aTileIndices);

  void flush();

  void memoryControl();

  void setTileCapacity(int aTileCapacity);

  int getTileCapacity();

  void setMemoryCapacity(long aMemoryCapacity);

  long getMemoryCapacity();

  void setMemoryThreshold(float aMemoryThreshold);

  float getMemoryThreshold();

  void setTileComparator(Comparator aComparator);

  Comparator getTileComparator();
}
