/*
 * Exposes a multilevel image mosaic as a quad-tree tile set. The static isQuadTreeTileSet check
 * accepts a mosaic only when every level shares level 0's bounds, tile-grid bounds and sampling
 * mode and doubles level 0's row and column counts per level. The constructor snapshots the
 * per-level configurations, so the metadata getters never touch the mosaic. After construction
 * only produceTile reads the mosaic, through a weak reference, converting each fetched tile to an
 * AWT RenderedImage and reporting success or failure through the callback. Updating, cancelling
 * and disposing do nothing.
 */
package com.luciad.internal.view.gxy.painter.imaging.quadtree;

import com.luciad.imaging.ALcdBasicImage;
import com.luciad.imaging.ALcdImageMosaic;
import com.luciad.imaging.ALcdImagingEngine;
import com.luciad.imaging.ALcdMultilevelImageMosaic;
import com.luciad.imaging.ELcdImageSamplingMode;
import com.luciad.internal.imaging.TLinSharedImagingEngine;
import com.luciad.internal.imaging.image.TLinAWTImage;
import com.luciad.internal.imaging.image.TLinMosaicTileImage;
import com.luciad.internal.imaging.operator.util.TLinImageOperatorUtil;
import com.luciad.internal.imaging.util.TLinAWTRasterRenderedImage;
import com.luciad.model.ILcdModelReference;
import com.luciad.shape.ILcdBounds;

import java.awt.Rectangle;
import java.awt.image.BufferedImage;
import java.awt.image.ColorModel;
import java.awt.image.Raster;
import java.awt.image.RenderedImage;
import java.awt.image.WritableRaster;
import java.lang.ref.WeakReference;

/**
 * ILinQuadTreeTileSet implementation that wraps an ALcdMultilevelImageMosaic.
 */
public class TLinImageMosaicQuadTreeTileSet implements ILinQuadTreeTileSet {

  /**
   * Checks whether the given mosaic is suitable for being wrapped by a TLinImageMosaicQuadTreeTileSet.
   *
   * @param aMosaic            the mosaic to check.
   * @param aMaxLevel0Tiles    the maximum number of tiles allowed on level 0.
   * @param aMaxTileResolution the maximum number of pixels in 1 direction for a tile.
   * @return whether the given mosaic is suited to be wrapped by a TLinImageMosaicQuadTreeTileSet.
   */
  public static boolean isQuadTreeTileSet(ALcdMultilevelImageMosaic aMosaic, int aMaxLevel0Tiles, int aMaxTileResolution) {
    // A mosaic with no levels cannot form a pyramid, and level 0 is only read after this guard.
    int numberOfLevels = aMosaic.getConfiguration().getNumberOfLevels();
    if (numberOfLevels <= 0) {
      return false;
    }
    ALcdImageMosaic mosaic0 = aMosaic.getLevel(0);
    ALcdImageMosaic.Configuration cfg0 = mosaic0.getConfiguration();
    long level0Rows = cfg0.getRowCount();
    long level0Cols = cfg0.getColumnCount();
    ELcdImageSamplingMode level0SamplingMode = cfg0.getSamplingMode();
    // Rows times columns is computed in long before comparing with the int limit; e.g. 2 rows by 3
    // columns is 6 tiles, rejected when the limit is 4.
    if ((level0Rows * level0Cols) > aMaxLevel0Tiles) {
      return false;
    }
    // Column width and row height are in the same units as the pixel size, so the pixel limit is
    // scaled by it; e.g. with a limit of 256 and pixel size 0.5, a column wider than 128 units is
    // rejected.
    if ((cfg0.getColumnWidth() > aMaxTileResolution * cfg0.getPixelSizeX()) || (cfg0.getRowHeight() > aMaxTileResolution * cfg0.getPixelSizeY())) {
      return false;
    }
    //Check the tilegrid bounds
    boolean sameBounds = sameBounds(cfg0.getBounds(), cfg0.getTileGridBounds());
    // The tile grid must cover exactly the image bounds, compared field by field.
    if (!sameBounds) {
      return false;
    }
    //Verify consecutive levels
    for (int l = 1; l < numberOfLevels; l++) {
      ALcdImageMosaic mosaic = aMosaic.getLevel(l);
      ALcdImageMosaic.Configuration cfg = mosaic.getConfiguration();
      // Each level is compared against level 0, not its predecessor.
      if (!cfg0.getBounds().equals(cfg.getBounds())) {
        return false;
      }
      if (!cfg0.getTileGridBounds().equals(cfg.getTileGridBounds())) {
        return false;
      }
      // Level l needs exactly 2^l times level 0's rows and columns; e.g. a 2x3 level 0 needs 8x12
      // tiles at level 2.
      if (cfg.getRowCount() != (level0Rows << l) || cfg.getColumnCount() != (level0Cols << l)) {
        return false;
      }
      if ((cfg.getColumnWidth() > aMaxTileResolution * cfg.getPixelSizeX()) || (cfg.getRowHeight() > aMaxTileResolution * cfg.getPixelSizeY())) {
        return false;
      }
      if (cfg.getSamplingMode() != level0SamplingMode) {
        return false;
      }
    }

    return true;
  }

  private static boolean sameBounds(ILcdBounds aBounds1, ILcdBounds aBounds2) {
    // Uses exact == on x, y, width and height, so tiny floating-point differences make the bounds
    // count as different.
    return aBounds1.getLocation().getX() == aBounds2.getLocation().getX() &&
           aBounds1.getLocation().getY() == aBounds2.getLocation().getY() &&
           aBounds1.getWidth() == aBounds2.getWidth() &&
           aBounds1.getHeight() == aBounds2.getHeight();
  }

  /**
   * Held weakly so this tile set does not keep the mosaic alive; once it is collected, produceTile
   * reports every tile as unavailable.
   */
  private final WeakReference<ALcdMultilevelImageMosaic> mosaicRef;
  private final ALcdMultilevelImageMosaic.Configuration configuration;
  /**
   * Indexed by level; the level getters index it directly, so a level outside 0..getLevelCount()-1
   * throws ArrayIndexOutOfBoundsException.
   */
  private final ALcdImageMosaic.Configuration[] levelConfigurations;
  /**
   * May be null, in which case toRenderedImage borrows the shared engine for each conversion.
   */
  private final ALcdImagingEngine imagingEngine;

  public TLinImageMosaicQuadTreeTileSet(ALcdMultilevelImageMosaic aMosaic, ALcdImagingEngine aImagingEngine) {
    this.configuration = aMosaic.getConfiguration();
    this.levelConfigurations = new ALcdImageMosaic.Configuration[this.configuration.getNumberOfLevels()];
    for (int i = 0; i < levelConfigurations.length; i++) {
      levelConfigurations[i] = aMosaic.getLevel(i).getConfiguration();
    }
    this.mosaicRef = new WeakReference<ALcdMultilevelImageMosaic>(aMosaic);
    this.imagingEngine = aImagingEngine;
  }

  @Override
  public ILcdBounds getBounds() {
    return configuration.getBounds();
  }

  @Override
  public ILcdModelReference getQuadTreeReference() {
    return configuration.getImageReference();
  }

  @Override
  public int getLevelCount() {
    return configuration.getNumberOfLevels();
  }

  @Override
  public long getTileRowCount(int aLevel) {
    return levelConfigurations[aLevel].getRowCount();
  }

  @Override
  public long getTileColumnCount(int aLevel) {
    return levelConfigurations[aLevel].getColumnCount();
  }

  @Override
  public double getPixelDensity(int aLevel) {
    return TLinImageOperatorUtil.getPixelDensity(levelConfigurations[aLevel]);
  }

  @Override
  public void produceTile(int aLevel, long aTileX, long aTileY, ILinQuadTreeTileCallback aCallback) {
    try {
      // Reads the reference once into a local so the mosaic cannot be collected between the null
      // check and getTile.
      ALcdMultilevelImageMosaic mosaic = mosaicRef.get();
      ALcdBasicImage tile = mosaic != null ? mosaic.getLevel(aLevel).getTile(aTileX, aTileY) : null;
      if (tile != null) {
        RenderedImage ri = toRenderedImage(tile);
        aCallback.tileAvailable(new TLinQuadTreeTile(aLevel, aTileX, aTileY, ri));
      } else {
        //Tile not available anymore
        //Notify the callback that the tile cannot be produced
        aCallback.tileNotAvailable(aLevel, aTileX, aTileY, null);
      }
    } catch (Exception e) {
      // Any exception in the try block, whether from fetching, converting or the tileAvailable
      // call itself, is reported as the cause instead of propagating.
      aCallback.tileNotAvailable(aLevel, aTileX, aTileY, e);
    }
  }

  private RenderedImage toRenderedImage(ALcdBasicImage aTile) {
    // Mosaic tile wrappers are unwrapped recursively until an AWT image or another basic image is
    // reached.
    if (aTile instanceof TLinMosaicTileImage) {
      return toRenderedImage(((TLinMosaicTileImage) aTile).getImage());
    } else if (aTile instanceof TLinAWTImage) {
      // AWT images already carry a RenderedImage, returned without going through an imaging
      // engine.
      return ((TLinAWTImage) aTile).getRenderedImage();
    } else {
      //Need to retrieve the data and create the rendered image
      ALcdImagingEngine engineField = imagingEngine;
      ALcdBasicImage.Configuration cfg = aTile.getConfiguration();
      Rectangle rectangle = new Rectangle(0, 0, cfg.getWidth(), cfg.getHeight());
      // A borrowed shared engine is released in the finally block even if reading fails; a
      // configured engine is never released here.
      ALcdImagingEngine engine = engineField == null ? TLinSharedImagingEngine.getImagingEngine() : engineField;
      ColorModel cm;
      Raster data;
      try {
        cm = engine.createCompatibleColorModel(aTile);
        // Reads the whole tile, from (0,0) to its configured width and height.
        data = engine.getImageDataReadOnly(aTile, rectangle);
      } finally {
        if (engineField == null) {
          TLinSharedImagingEngine.releaseImagingEngine(engine);
        }
      }
      // A writable raster with a color model backs a BufferedImage directly; a null color model or
      // read-only raster is wrapped in TLinAWTRasterRenderedImage instead.
      if (cm != null && data instanceof WritableRaster) {
        return new BufferedImage(cm, (WritableRaster) data, cm.isAlphaPremultiplied(), null);
      } else {
        return new TLinAWTRasterRenderedImage(data, cm);
      }
    }
  }

  /**
   * Leaves the tile unchanged and never invokes the callback.
   */
  @Override
  public void updateTile(TLinQuadTreeTile aTile, ILinQuadTreeTileCallback aCallback) {
    //Nothing to do here
  }

  /**
   * produceTile invokes its callback before returning, so no request is left pending to cancel.
   */
  @Override
  public void cancelTile(int aLevel, long aTileX, long aTileY, ILinQuadTreeTileCallback aCallback) {
    //Nothing to do here
  }

  @Override
  public void dispose() {
    //No resources to dispose
  }
}
