/*
 * Stand-in for Java Advanced Imaging (javax.media.jai, not served by Maven Central): does the work
 * with java.awt.image.
 */
package javax.media.jai;

import java.awt.Point;
import java.awt.Rectangle;
import java.awt.image.Raster;
import java.awt.image.RenderedImage;
import java.awt.image.WritableRaster;
import java.util.HashMap;
import java.util.Map;

/**
 * An image held in memory in writable tiles, filled from a source image.
 */
public class TiledImage extends PlanarImage {

  private final RenderedImage source;
  private final Map<Point, WritableRaster> tiles = new HashMap<>();

  public TiledImage(RenderedImage aSource, int aTileWidth, int aTileHeight) {
    super(new ImageLayout(aSource).setTileWidth(aTileWidth).setTileHeight(aTileHeight)
                                  .setTileGridXOffset(aSource.getMinX()).setTileGridYOffset(aSource.getMinY()),
          null, null);
    source = aSource;
  }

  @Override
  public synchronized Raster getTile(int aTileX, int aTileY) {
    return getWritableTile(aTileX, aTileY);
  }

  /**
   * Tracks no writers, whereas JAI's TiledImage is a WritableRenderedImage that counts checked-out
   * tiles for releaseWritableTile and tile observers.
   */
  public synchronized WritableRaster getWritableTile(int aTileX, int aTileY) {
    Point key = new Point(aTileX, aTileY);
    WritableRaster tile = tiles.get(key);
    if (tile == null) {
      tile = Raster.createWritableRaster(getSampleModel(), new Point(tileXToX(aTileX), tileYToY(aTileY)));
      Rectangle rect = getTileRect(aTileX, aTileY);
      if (!rect.isEmpty()) {
        tile.setRect(0, 0, source.getData(rect));
      }
      tiles.put(key, tile);
    }
    return tile;
  }
}
