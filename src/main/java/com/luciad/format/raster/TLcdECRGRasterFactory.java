/*
 * Turns ECRG frames into rasters by implementing the hooks of the CADRG raster factory base class.
 * createTile decodes one frame file with the supplied NITF decoder, accepts it only if it holds
 * one raster with one level and one tile, and wraps that tile with the file's text segments.
 * createEmptyTile supplies placeholder tiles, and createRasterFromTiles builds a raster over a
 * tile grid using the first non-empty tile to derive the pixel density.
 */
package com.luciad.format.raster;

import com.luciad.internal.format.raster.TLinEmptyTile;
import com.luciad.model.ILcdModel;
import com.luciad.shape.shape2D.TLcdLonLatBounds;
import com.luciad.util.logging.ILcdLogger;

import java.io.IOException;
import java.util.Enumeration;

/**
 * Builds the in-memory ECRG rasters.
 * This implementation uses an NITF model decoder to read the ECRG frames.
 */
class TLcdECRGRasterFactory extends ALcdCADRGRasterFactory {

  /**
   * Used by every createTile call, so the input stream factory and buffer set on it apply to all
   * frames.
   */
  private final TLcdNITFModelDecoder nitfModelDecoder;

  /**
   * Creates a new raster factory.
   *
   * @param aCreateMultilevelRasters whether to construct raster chains or not.
   *                                 If set to <code>false</code>,
   *                                 no attempt will be made to discern different resolutions of the same frame.
   * @param aNITFModelDecoder        the NITF decoder to use
   */
  protected TLcdECRGRasterFactory(boolean aCreateMultilevelRasters, TLcdNITFModelDecoder aNITFModelDecoder) {
    super(aCreateMultilevelRasters);

    nitfModelDecoder = aNITFModelDecoder;
  }

  @Override
  protected ILcdRaster createRasterFromTiles(TLcdLonLatBounds aBounds, ILcdTile[][] aTiles, ALcdCADRGFrameInfo aFrameInfo) {
    // Only the first non-empty tile's width feeds the density, so it stands for every tile in the
    // grid.
    ILcdTile tile = findFirstNonEmptyTile(aTiles);
    // Only empty tiles: return a raster with a single empty tile
    if (tile == null) {
      // With no real tile, the grid is replaced by one empty tile over the whole bounds instead of
      // building a TLcdRaster.
      TLcdSingleTileRaster singleTileRaster = new TLcdSingleTileRaster(aBounds, new TLinEmptyTile(1, 0), 0, null);
      return singleTileRaster;
    }

    // Square of the ratio between the tile width in pixels and the frame width; a ratio of 4 gives
    // a density of 16.
    double pixelDensity = Math.pow(tile.getWidth() / aFrameInfo.getFrameWidth(), 2);
    ILcdLogger logger = getLogger();
    if (logger != null && logger.isTraceEnabled()) {
      // The cast expects ECRG frame info and runs only when tracing is on.
      TLcdECRGFrameInfo frameInfo = (TLcdECRGFrameInfo) aFrameInfo;

      double minLon = aBounds.getLocation().getX();
      double minLat = aBounds.getLocation().getY();
      double maxLon = minLon + aBounds.getWidth();
      double maxLat = minLat + aBounds.getHeight();

      logger.trace("File [" + frameInfo.getFileName() + "]");
      logger.trace("  Zone                  = " + frameInfo.getZone());
      logger.trace("  Scale                 = " + frameInfo.getScale());
      // Corners are logged top row first, computed from the lower-left location of the bounds plus
      // their width and height.
      logger.trace("  Corners: (" + minLon + ", " + maxLat + "), (" + maxLon + ", " + maxLat + ")");
      logger.trace("           (" + minLon + ", " + minLat + "), (" + maxLon + ", " + minLat + ")");
      logger.trace("  Pixel density         = " + pixelDensity);
      logger.trace("  Bounds                = " + aBounds);
    }
    return new TLcdRaster(aBounds, aTiles, pixelDensity, 0, null);
  }

  @Override
  protected ILcdTile createTile(ALcdCADRGFrameInfo aFrameInfo) throws IOException {
    // Checking first turns a non-NITF path into an IOException that names the file.
    if (!nitfModelDecoder.canDecodeSource(aFrameInfo.getFileName())) {
      throw new IOException("Encountered non-NITF file [" + aFrameInfo.getFileName() + "]");
    }

    ILcdModel model = nitfModelDecoder.decode(aFrameInfo.getFileName());
    TLcdNITFModelDescriptor modelDescriptor = (TLcdNITFModelDescriptor) model.getModelDescriptor();
    Enumeration elements = model.elements();

    if (elements.hasMoreElements()) {
      Object o = elements.nextElement();

      // A second element means more than one raster, which one frame tile cannot hold.
      if (elements.hasMoreElements()) {
        throw new IOException("Only single-raster NITF files are supported");
      }

      ILcdRaster raster;
      if (o instanceof ILcdMultilevelRaster) {
        ILcdMultilevelRaster r = (ILcdMultilevelRaster) o;
        // A multilevel raster is accepted only with exactly one level, which is then unwrapped.
        if (r.getRasterCount() != 1) {
          throw new IOException("Only multilevel rasters with a single level are supported");
        }
        raster = r.getRaster(0);
      } else if (o instanceof ILcdRaster) {
        raster = (ILcdRaster) o;
      } else {
        throw new IOException("Unsupported NITF raster type [" + o.getClass().getName() + "]");
      }

      // Assumed inter-relationship between frame size and file is 1-to-1
      if (raster.getTileColumnCount() != 1 || raster.getTileRowCount() != 1) {
        throw new IOException("Only single-tile NITF rasters are supported");
      }

      // The single tile is cast to a buffered tile and paired with the file's text segments.
      return new TLcdECRGTile((TLcdBufferedTile) raster.retrieveTile(0, 0), modelDescriptor.getTextSegments());
    } else {
      throw new IOException("No rasters found in NITF file");
    }

  }

  @Override
  protected ILcdTile createEmptyTile() {
    // Placeholders are TLinEmptyTile instances, which findFirstNonEmptyTile recognises by type.
    return new TLinEmptyTile(32, 0);
  }

  /**
   * Scans rows then columns, and returns null for an empty grid or when every tile is a
   * TLinEmptyTile.
   */
  private ILcdTile findFirstNonEmptyTile(ILcdTile[][] tiles) {
    for (int i = 0; i < tiles.length; i++) {
      ILcdTile[] tileVector = tiles[i];
      for (int j = 0; j < tileVector.length; j++) {
        if (!(tileVector[j] instanceof TLinEmptyTile)) {
          return tileVector[j];
        }
      }
    }
    return null;
  }

}
