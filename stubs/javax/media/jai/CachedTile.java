/*
 * Stand-in for Java Advanced Imaging (javax.media.jai, not served by Maven Central): does the work
 * with java.awt.image.
 */
package javax.media.jai;

import java.awt.image.Raster;
import java.awt.image.RenderedImage;

/**
 * A tile held by a {@link TileCache}.
 */
public interface CachedTile {

  RenderedImage getOwner();

  Raster getTile();

  Object getTileCacheMetric();

  long getTileTimeStamp();

  long getTileSize();

  int getAction();
}
