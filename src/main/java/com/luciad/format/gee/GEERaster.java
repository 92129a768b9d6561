/*
 * Serves one pyramid level's tiles on demand. retrieveTile looks a tile up in a small
 * access-ordered cache. On a miss, readTile fetches the tile from the layer's URL, redraws it as
 * ARGB and wraps it. The cache, guarded by synchronized access, is the only state shared between
 * callers.
 */
package com.luciad.format.gee;

import com.luciad.format.raster.ALcdRaster;
import com.luciad.format.raster.ILcdTile;
import com.luciad.format.raster.TLcdRenderedImageTile;
import com.luciad.shape.ILcdBounds;
import com.luciad.util.logging.ILcdLogger;
import com.luciad.util.logging.TLcdLoggerFactory;

import java.awt.image.BufferedImage;
import java.awt.image.ColorModel;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Optional;
import javax.imageio.ImageIO;

/**
 * One level of a Google Earth Enterprise map layer: 2^level by 2^level tiles of 256 by 256 pixels over
 * the Mercator world, the first row in the north. A tile is read from the server when it is first
 * asked for, and the most recent ones are kept; a tile the server does not have is null, one that
 * could not be read is null until it is asked for again.
 */
class GEERaster extends ALcdRaster {

  private static final ILcdLogger sLogger = TLcdLoggerFactory.getLogger(GEERaster.class.getName());

  private static final int TILE_SIZE = 256;
  private static final int CACHED_TILES = 64;

  private final int fLevel;
  private final String fTileRequest;
  /**
   * Access order true makes this an LRU map: each get moves its entry to the end, and a put that
   * exceeds 64 entries drops the least recently used one.
   */
  private final Map<Long, Optional<ILcdTile>> fTiles = new LinkedHashMap<>(CACHED_TILES, 0.75f, true) {
    @Override
    protected boolean removeEldestEntry(Map.Entry<Long, Optional<ILcdTile>> aEldest) {
      return size() > CACHED_TILES;
    }
  };

  /**
   * @param aTileRequest the URL of the tiles of the layer, without their x, y and z
   */
  GEERaster(ILcdBounds aWorld, int aLevel, String aTileRequest) {
    // Tile width and height in world units are the world's size over 2^level, and the density is
    // pixels per world area. For example, at level 2, 4 by 4 tiles give 1024 by 1024 pixels. The
    // shift overflows for levels of 31 and above.
    super(aWorld, aWorld.getWidth() / (1 << aLevel), aWorld.getHeight() / (1 << aLevel),
          Math.pow(TILE_SIZE * (double) (1 << aLevel), 2) / (aWorld.getWidth() * aWorld.getHeight()), 0, ColorModel.getRGBdefault());
    fLevel = aLevel;
    fTileRequest = aTileRequest;
  }

  @Override
  public int getTileRowCount() {
    return 1 << fLevel;
  }

  @Override
  public int getTileColumnCount() {
    return 1 << fLevel;
  }

  @Override
  public int getType() {
    return 2;
  }

  @Override
  public int getPixelSize() {
    return 32;
  }

  @Override
  public synchronized ILcdTile retrieveTile(int aRow, int aColumn) {
    // Row in the high 32 bits, column in the low ones, for non-negative indices.
    Long key = ((long) aRow << 32) | aColumn;
    Optional<ILcdTile> tile = fTiles.get(key);
    if (tile == null) {
      try {
        // An empty Optional is cached for a tile the server lacks, so it isn't requested again
        // while cached. A failed read is not stored and is retried next time.
        tile = Optional.ofNullable(readTile(aRow, aColumn));
      } catch (IOException e) {
        sLogger.warn("Could not read tile " + aColumn + "," + aRow + " of level " + fLevel + " from " + fTileRequest + ": " + e.getMessage());
        return null;
      }
      fTiles.put(key, tile);
    }
    return tile.orElse(null);
  }

  /**
   * @return the tile, or null when the server has none (or sends no image)
   */
  private ILcdTile readTile(int aRow, int aColumn) throws IOException {
    try (InputStream in = new URL(fTileRequest + "&x=" + aColumn + "&y=" + aRow + "&z=" + fLevel).openStream()) {
      BufferedImage image = ImageIO.read(in);
      if (image == null) {
        return null;
      }
      // Redrawing into ARGB gives every tile the same pixel layout, whatever image format the
      // server sent.
      BufferedImage argb = new BufferedImage(image.getWidth(), image.getHeight(), BufferedImage.TYPE_INT_ARGB);
      argb.getGraphics().drawImage(image, 0, 0, null);
      return new TLcdRenderedImageTile(argb);
    } catch (FileNotFoundException e) {
      return null;
    }
  }
}
