/*
 * Exposes a multilevel image mosaic as a quadtree tile set. The constructor snapshots the
 * per-level configurations, so bounds, tile counts, pixel density and sampling mode are answered
 * from that snapshot, while tiles are fetched from the mosaic itself on request. produceTile reads
 * a tile through the weakly held mosaic, converts it to an AWT RenderedImage and hands it to the
 * callback. isQuadTreeTileSet is evaluated once, at construction, and
 * isQuadTreeTileSetWithSameBounds reports its result.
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
import com.luciad.shape.ILcdBounds;

import java.awt.Rectangle;
import java.awt.image.BufferedImage;
import java.awt.image.ColorModel;
import java.awt.image.Raster;
import java.awt.image.RenderedImage;
import java.awt.image.WritableRaster;
import java.lang.ref.WeakReference;

/**
 * This class provides access to the tiles of a {@link com.luciad.imaging.ALcdMultilevelImageMosaic}.
 */
public class TLinImageMosaicQuadTreeTileSet implements ILinQuadTreeTileSet {

  private final WeakReference<ALcdMultilevelImageMosaic> mosaicRef; // use weak reference to allow GC
  private final ALcdMultilevelImageMosaic.Configuration configuration;
  /**
   * One entry per level, filled in the constructor and indexed directly by level, so an
   * out-of-range level throws ArrayIndexOutOfBoundsException.
   */
  private final ALcdImageMosaic.Configuration[] levelConfigurations;
  private final ALcdImagingEngine imagingEngine; //may be null
  private final boolean quadTreeWithSameBounds;

  public TLinImageMosaicQuadTreeTileSet(ALcdMultilevelImageMosaic aMosaic, ALcdImagingEngine aImagingEngine) {
    quadTreeWithSameBounds = isQuadTreeTileSet(aMosaic, 1024, 1024);
    configuration = aMosaic.getConfiguration();
    levelConfigurations = new ALcdImageMosaic.Configuration[configuration.getNumberOfLevels()];
    for (int i = 0; i < levelConfigurations.length; i++) {
      levelConfigurations[i] = aMosaic.getLevel(i).getConfiguration();
    }
    mosaicRef = new WeakReference<ALcdMultilevelImageMosaic>(aMosaic);
    imagingEngine = aImagingEngine;
  }

  /**
   * Returns true only when the mosaic has at least one level, level 0 has at most aMaxLevel0Tiles
   * tiles and bounds equal to its tile grid, and each further level l has the same bounds and tile
   * grid as level 0, exactly 2^l times its rows and columns, the same sampling mode and tiles
   * within aMaxTileResolution.
   */
  public static boolean isQuadTreeTileSet(ALcdMultilevelImageMosaic aMosaic, int aMaxLevel0Tiles, int aMaxTileResolution) {
    int numberOfLevels = aMosaic.getConfiguration().getNumberOfLevels();
    if (numberOfLevels <= 0) {
      return false;
    }
    ALcdImageMosaic mosaic0 = aMosaic.getLevel(0);
    ALcdImageMosaic.Configuration cfg0 = mosaic0.getConfiguration();
    long level0Rows = cfg0.getRowCount();
    long level0Cols = cfg0.getColumnCount();
    ELcdImageSamplingMode level0SamplingMode = cfg0.getSamplingMode();
    if (level0Rows * level0Cols > aMaxLevel0Tiles) {
      return false;
    }
    // Column width is compared with aMaxTileResolution times the pixel size, which caps the pixels
    // per tile side; a 2048-unit-wide column with pixel size 1 exceeds a limit of 1024.
    if (cfg0.getColumnWidth() > (aMaxTileResolution * cfg0.getPixelSizeX()) || cfg0.getRowHeight() > (aMaxTileResolution * cfg0.getPixelSizeY())) {
      return false;
    }
    if (!boundsEqual(cfg0.getBounds(), cfg0.getTileGridBounds())) {
      return false;
    }

    for (int l = 1; l < numberOfLevels; l++) {
      ALcdImageMosaic mosaic = aMosaic.getLevel(l);
      ALcdImageMosaic.Configuration cfg = mosaic.getConfiguration();
      if (!cfg0.getBounds().equals(cfg.getBounds())) {
        return false;
      }
      if (!cfg0.getTileGridBounds().equals(cfg.getTileGridBounds())) {
        return false;
      }
      // Example: with 2 by 3 tiles at level 0, level 2 must have exactly 8 rows and 12 columns.
      if (cfg.getRowCount() != (level0Rows << l) || cfg.getColumnCount() != (level0Cols << l)) {
        return false;
      }
      if (cfg.getColumnWidth() > (aMaxTileResolution * cfg.getPixelSizeX()) || cfg.getRowHeight() > (aMaxTileResolution * cfg.getPixelSizeY())) {
        return false;
      }
      if (cfg.getSamplingMode() != level0SamplingMode) {
        return false;
      }
    }
    return true;
  }

  private static boolean boundsEqual(ILcdBounds aBounds1, ILcdBounds aBounds2) {
    // Compares location and size component by component with exact double equality.
    return (aBounds1.getLocation().getX() == aBounds2.getLocation().getX() &&
            aBounds1.getLocation().getY() == aBounds2.getLocation().getY() &&
            aBounds1.getWidth() == aBounds2.getWidth() &&
            aBounds1.getHeight() == aBounds2.getHeight());
  }

  @Override
  public ILcdBounds getBounds() {
    return configuration.getBounds();
  }

  @Override
  public ILcdBounds getBounds(int level) {
    return levelConfigurations[level].getBounds();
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
  public ELcdImageSamplingMode getSamplingMode(int aLevel) {
    return levelConfigurations[aLevel].getSamplingMode();
  }

  @Override
  public void produceTile(int aLevel, long aTileX, long aTileY, ILinQuadTreeTileCallback aCallback, boolean aAsynchronous) {
    try {
      // The mosaic may have been garbage collected; a cleared reference is then reported as a
      // missing tile with no exception.
      ALcdMultilevelImageMosaic mosaic = mosaicRef.get();
      ALcdBasicImage tile = mosaic != null ? mosaic.getLevel(aLevel).getTile(aTileX, aTileY) : null;
      if (tile != null) {
        RenderedImage ri = toRenderedImage(tile);
        // The callback runs on the calling thread before produceTile returns, whatever
        // aAsynchronous says; any exception from fetching or converting goes to tileNotAvailable
        // instead of being thrown.
        aCallback.tileAvailable(new TLinQuadTreeTile(aLevel, aTileX, aTileY, ri));
      } else {
        aCallback.tileNotAvailable(aLevel, aTileX, aTileY, null);
      }
    } catch (Exception e) {
      aCallback.tileNotAvailable(aLevel, aTileX, aTileY, e);
    }
  }

  private RenderedImage toRenderedImage(ALcdBasicImage aTile) {
    if (aTile instanceof TLinMosaicTileImage) {
      // Unwraps the mosaic tile and converts the image it holds, which may itself be an AWT image.
      return toRenderedImage(((TLinMosaicTileImage) aTile).getImage());
    }

    if (aTile instanceof TLinAWTImage) {
      return ((TLinAWTImage) aTile).getRenderedImage();
    }

    // Otherwise, build a rendered image from the tile's raster data.
    ALcdImagingEngine engineField = imagingEngine;

    ALcdBasicImage.Configuration cfg = aTile.getConfiguration();
    Rectangle rectangle = new Rectangle(0, 0, cfg.getWidth(), cfg.getHeight());
    // Without a supplied engine a shared one is borrowed, and the finally block returns it even if
    // creating the color model or reading data fails; a supplied engine is never released here.
    ALcdImagingEngine engine = engineField == null ? TLinSharedImagingEngine.getImagingEngine() : engineField;
    ColorModel cm;
    Raster data;
    try {
      cm = engine.createCompatibleColorModel(aTile);
      data = engine.getImageDataReadOnly(aTile, rectangle);
    } finally {
      if (engineField == null) {
        TLinSharedImagingEngine.releaseImagingEngine(engine);
      }
    }

    // A BufferedImage needs a color model and a writable raster; otherwise the raster is wrapped
    // as a RenderedImage with the possibly null color model.
    if (cm == null || !(data instanceof WritableRaster)) {
      return new TLinAWTRasterRenderedImage(data, cm);
    } else {
      return new BufferedImage(cm, (WritableRaster) data, cm.isAlphaPremultiplied(), null);
    }
  }

  @Override
  public void updateTile(TLinQuadTreeTile aTile, ILinQuadTreeTileCallback aCallback, boolean aAsynchronous) {
  }

  @Override
  public void cancelTile(int aLevel, long aTileX, long aTileY, ILinQuadTreeTileCallback aCallback) {
  }

  @Override
  public void dispose() {
  }

  @Override
  public boolean isQuadTreeTileSetWithSameBounds() {
    return quadTreeWithSameBounds;
  }
}
