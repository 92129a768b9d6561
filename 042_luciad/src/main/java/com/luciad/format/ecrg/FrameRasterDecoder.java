/*
 * Turns ECRG frame files into raster tiles and assembles them into rasters for the frame-based
 * decoding in AbstractFrameRasterDecoder. readFrame decodes one frame's NITF file through the
 * injected NITF decoder and wraps its single pixel tile together with the frame's text extensions.
 * createEmptyRaster supplies the placeholder tile for absent frames. createRaster then turns a
 * grid of such tiles into one raster, taking its pixel density from the first real tile. The NITF
 * decoder is shared by every readFrame call on this instance.
 */
package com.luciad.format.ecrg;

import com.luciad.format.nitf.NitfModelDescriptor;
import com.luciad.format.nitf.TLcdNITFModelDecoder;
import com.luciad.format.raster.MultiLevelRaster;
import com.luciad.format.raster.PixelTile;
import com.luciad.format.raster.SingleTileRaster;
import com.luciad.format.raster.Tile;
import com.luciad.format.raster.TileGridRaster;
import com.luciad.format.raster.TiledRaster;
import com.luciad.internal.format.frame.AbstractFrameFile;
import com.luciad.internal.format.frame.AbstractFrameRasterDecoder;
import com.luciad.internal.format.raster.EmptyTile;
import com.luciad.model.ILcdModel;
import com.luciad.shape.shape2D.ILcd2DEditableBounds;
import com.luciad.util.logging.Logger;

import java.io.IOException;
import java.util.Enumeration;

class FrameRasterDecoder extends AbstractFrameRasterDecoder {

  /**
   * Decodes each frame's file; the ECRG decoder configures it with its context and input stream
   * factory before passing it in.
   */
  private final TLcdNITFModelDecoder nitfDecoder;

  /**
   * Constructor for {@code FrameRasterDecoder}.
   *
   * @param supportsMultiLevel Whether or not the decoder is allowed to create multi-level rasters.
   */
  protected FrameRasterDecoder(boolean supportsMultiLevel, TLcdNITFModelDecoder nitfDecoder) {
    super(supportsMultiLevel);
    this.nitfDecoder = nitfDecoder;
  }

  /**
   * Builds the raster for one grid of tiles. When no tile holds real data, a single empty tile
   * covers the bounds. Otherwise the grid becomes a TileGridRaster whose density is the squared
   * ratio of tile width in pixels to frame width; for example, a 1000-pixel tile over a frame
   * width of 2 gives 500 squared, which is 250000.
   */
  @Override
  protected TiledRaster createRaster(ILcd2DEditableBounds aBounds, Tile[][] aTiles, AbstractFrameFile aFliesOwn) {
    // The first tile that is not an empty tile determines the pixel density
    Tile nonEmptyRaster = findNonEmptyRaster(aTiles);
    if (nonEmptyRaster == null) {
      // All tiles are empty
      return new SingleTileRaster(aBounds, new EmptyTile(1, 0), 0, null);
    } else {
      double pixelDensity = Math.pow(nonEmptyRaster.getWidth() / aFliesOwn.getFrameWidth(), 2.0);

      // Log trace info
      Logger logger = getLogger();
      if (logger != null && logger.isTraceEnabled()) {
        // The cast assumes every frame passed here was created as a FrameFile, which is how the
        // ECRG decoder builds its frame map.
        FrameFile fileInfo = (FrameFile) aFliesOwn;
        double minX = aBounds.getLocation().getX(); // West
        double minY = aBounds.getLocation().getY(); // South
        double maxX = minX + aBounds.getWidth();    // East
        double maxY = minY + aBounds.getHeight();   // North

        logger.trace("File [" + fileInfo.getFileName() + "]");
        logger.trace("  Zone                  = " + fileInfo.getZone());
        logger.trace("  Scale                 = " + fileInfo.getScale());
        logger.trace("  Corners: (" + minX + ", " + maxY + "), (" + maxX + ", " + maxY + ")"); // NW, NE
        logger.trace("           (" + minX + ", " + minY + "), (" + maxX + ", " + minY + ")"); // SW, SE
        logger.trace("  Pixel density         = " + pixelDensity);
        logger.trace("  Bounds                = " + aBounds);
      }

      return new TileGridRaster(aBounds, aTiles, pixelDensity, 0, null);
    }
  }

  @Override
  protected Tile readFrame(AbstractFrameFile aFliesOwn) throws IOException {
    // Each of these cases raises IOException: a file the NITF decoder rejects, no raster, more
    // than one raster, a multilevel raster with other than one level, an unknown raster type, or
    // more than one tile.
    if (nitfDecoder.canDecodeSource(aFliesOwn.getFileName())) {
      ILcdModel nitfModel = nitfDecoder.decode(aFliesOwn.getFileName());
      NitfModelDescriptor nitfModelDesc = (NitfModelDescriptor) nitfModel.getModelDescriptor();
      Enumeration elements = nitfModel.elements();
      if (elements.hasMoreElements()) {
        Object raster = elements.nextElement();
        if (elements.hasMoreElements()) {
          throw new IOException("Only single-raster NITF files are supported");
        }

        TiledRaster tiledRaster;
        if (raster instanceof MultiLevelRaster) {
          MultiLevelRaster mlRaster = (MultiLevelRaster) raster;
          if (mlRaster.getRasterCount() != 1) {
            throw new IOException("Only multilevel rasters with a single level are supported");
          }
          tiledRaster = mlRaster.getRaster(0);
        } else if (raster instanceof TiledRaster) {
          tiledRaster = (TiledRaster) raster;
        } else {
          throw new IOException("Unsupported NITF raster type [" + raster.getClass().getName() + "]");
        }

        if (tiledRaster.getTileColumnCount() != 1 || tiledRaster.getTileRowCount() != 1) {
          throw new IOException("Only single-tile NITF rasters are supported");
        }

        PixelTile tile = (PixelTile) tiledRaster.retrieveTile(0, 0);
        // The text extensions travel with the tile so that FrameRaster can pick out the frame
        // revision and the frame description.
        return new FrameRaster(tile, nitfModelDesc.getTextExtensions());
      } else {
        throw new IOException("No rasters found in NITF file");
      }
    } else {
      throw new IOException("Encountered non-NITF file [" + aFliesOwn.getFileName() + "]");
    }
  }

  @Override
  protected Tile createEmptyRaster() {
    return new EmptyTile(32, 0);
  }

  /**
   * Scans row by row, left to right, so the first real tile in array order wins. Returns null when
   * every entry is an EmptyTile or when the grid is empty.
   */
  private Tile findNonEmptyRaster(Tile[][] aTiles) {
    // Walk through aTiles, and check whether there are rasters which are not empty tiles
    // The first occurrence will be returned
    for (int y = 0; y < aTiles.length; y++) {
      Tile[] row = aTiles[y];
      for (int x = 0; x < row.length; x++) {
        if (!(row[x] instanceof EmptyTile)) {
          return row[x];
        }
      }
    }
    return null;
  }
}
