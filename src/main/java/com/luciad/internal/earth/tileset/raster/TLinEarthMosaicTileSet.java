/*
 * Exposes a multilevel image mosaic as an earth tile set with one coverage. It has one level per
 * mosaic level and takes its level-0 row and column counts from mosaic level 0. The constructor
 * derives each level's tile size in pixels and its pixel density from the mosaic configuration and
 * stores them in an image coverage. produceTile looks up the mosaic tile at the requested level
 * and indices, converts it to a RenderedImage and hands it to the callback with its bounds, or
 * reports that the tile is not available.
 */
package com.luciad.internal.earth.tileset.raster;

import com.luciad.earth.tileset.ALcdEarthTileSet;
import com.luciad.earth.tileset.ILcdEarthTileSetCallback;
import com.luciad.earth.tileset.ILcdEarthTileSetCoverage;
import com.luciad.earth.tileset.TLcdEarthTile;
import com.luciad.earth.tileset.TLcdEarthTileFormat;
import com.luciad.earth.tileset.TLcdEarthTileOperationMode;
import com.luciad.imaging.ALcdBasicImage;
import com.luciad.imaging.ALcdImageMosaic;
import com.luciad.imaging.ALcdImagingEngine;
import com.luciad.imaging.ALcdMultilevelImageMosaic;
import com.luciad.imaging.ELcdImageSamplingMode;
import com.luciad.internal.earth.tileset.util.TLinEarthRasterTileSetCoverage;
import com.luciad.internal.earth.util.TLinEarthTileSetUtil;
import com.luciad.internal.imaging.TLinSharedImagingEngine;
import com.luciad.internal.imaging.image.TLinAWTImage;
import com.luciad.internal.imaging.image.TLinMosaicTileImage;
import com.luciad.internal.imaging.util.TLinAWTRasterRenderedImage;
import com.luciad.internal.view.gxy.painter.imaging.quadtree.TLinImageMosaicQuadTreeTileSet;
import com.luciad.reference.ILcdGeoReference;
import com.luciad.shape.ILcdBounds;
import com.luciad.shape.shape2D.ILcd2DEditableBounds;

import java.awt.Rectangle;
import java.awt.image.ColorModel;
import java.awt.image.Raster;
import java.awt.image.RenderedImage;

public class TLinEarthMosaicTileSet extends ALcdEarthTileSet {

  private final ALcdMultilevelImageMosaic mosaic;
  private final TLinEarthRasterTileSetCoverage coverage;

  public TLinEarthMosaicTileSet(ALcdMultilevelImageMosaic aMosaic) {
    super(aMosaic.getConfiguration().getNumberOfLevels(), aMosaic.getLevel(0).getConfiguration().getRowCount(), aMosaic.getLevel(0).getConfiguration().getColumnCount());
    mosaic = aMosaic;
    ALcdMultilevelImageMosaic.Configuration cfg = aMosaic.getConfiguration();

    int[] tileWidth = new int[cfg.getNumberOfLevels()];
    int[] tileHeight = new int[cfg.getNumberOfLevels()];
    double[] pixelDensities = new double[cfg.getNumberOfLevels()];
    for (int l = 0; l < cfg.getNumberOfLevels(); l++) {
      ALcdImageMosaic level = aMosaic.getLevel(l);
      // With POINT sampling one extra pixel is counted per tile side: a column width of 10 and a
      // pixel size of 0.1 give round(100 + 1) = 101 pixels, otherwise 100.
      int pixelSizeToCountOff = level.getConfiguration().getSamplingMode() == ELcdImageSamplingMode.POINT ? 1 : 0;
      ALcdImageMosaic.Configuration levelCfg = level.getConfiguration();
      tileWidth[l] = (int) Math.round(levelCfg.getColumnWidth() / levelCfg.getPixelSizeX() + pixelSizeToCountOff);
      tileHeight[l] = (int) Math.round(levelCfg.getRowHeight() / levelCfg.getPixelSizeY() + pixelSizeToCountOff);
      // Pixels per unit area: pixel sizes of 0.1 by 0.1 give 1 / 0.01 = 100.
      pixelDensities[l] = 1 / (levelCfg.getPixelSizeX() * levelCfg.getPixelSizeY());
    }
    coverage = new TLinEarthRasterTileSetCoverage(
        "Mosaic", ILcdEarthTileSetCoverage.CoverageType.IMAGE,
        TLinEarthTileSetUtil.IMAGE_FORMAT,
        (ILcdGeoReference) mosaic.getConfiguration().getImageReference(),
        tileWidth, tileHeight, pixelDensities
    );
  }

  /**
   * Returns true if the given mosaic can be represented as a quad-tree tile set.
   */
  public static boolean isTileSet(ALcdMultilevelImageMosaic aObject, int aMaxLevel0Tiles, int aMaxTileResolution) {
    // Delegates entirely to the quad-tree check of TLinImageMosaicQuadTreeTileSet with the same
    // limits.
    return TLinImageMosaicQuadTreeTileSet.isQuadTreeTileSet(aObject, aMaxLevel0Tiles, aMaxTileResolution);
  }

  @Override
  public void produceTile(ILcdEarthTileSetCoverage aCoverage, int aLevel, long aTileX, long aTileY, ILcdGeoReference aGeoReference, TLcdEarthTileFormat aFormat, TLcdEarthTileOperationMode aMode, ILcdEarthTileSetCallback aCallback, Object aContext) {
    // A null mosaic tile is reported through tileNotAvailable. Otherwise the tile is delivered
    // through tileAvailable before produceTile returns.
    ALcdBasicImage mosaicTile = mosaic.getLevel(aLevel).getTile(aTileX, aTileY);
    if (mosaicTile == null) {
      aCallback.tileNotAvailable(aLevel, aTileX, aTileY, aCoverage, aGeoReference, aFormat, aContext, null, null);
    } else {
      // Cloning the overall bounds gives an editable 2D bounds object, which getTileBoundsSFCT
      // then overwrites with this tile's extent.
      ILcd2DEditableBounds tileBounds = getBounds().cloneAs2DEditableBounds();
      getTileBoundsSFCT(aLevel, aTileX, aTileY, tileBounds);
      RenderedImage ri = toRenderedImage(mosaicTile);
      TLcdEarthTile tile = new TLcdEarthTile(
          tileBounds, ri, aLevel, aTileX, aTileY, aCoverage, aGeoReference, aFormat
      );
      aCallback.tileAvailable(tile, aContext);
    }
  }

  /**
   * Unwraps a TLinMosaicTileImage first. An AWT-backed image yields its RenderedImage directly.
   * Any other image is read in full, from (0,0) over its configured width and height, as a
   * read-only raster paired with a compatible color model.
   */
  private RenderedImage toRenderedImage(ALcdBasicImage aMosaicTile) {
    if (aMosaicTile instanceof TLinMosaicTileImage) {
      aMosaicTile = ((TLinMosaicTileImage) aMosaicTile).getImage();
    }

    if (aMosaicTile instanceof TLinAWTImage) {
      return ((TLinAWTImage) aMosaicTile).getRenderedImage();
    } else {
      ALcdImagingEngine engine = TLinSharedImagingEngine.getImagingEngine();
      try {
        Raster data = engine.getImageDataReadOnly(
            aMosaicTile, new Rectangle(0, 0,
                                       aMosaicTile.getConfiguration().getWidth(),
                                       aMosaicTile.getConfiguration().getHeight()
            )
        );
        ColorModel cm = engine.createCompatibleColorModel(aMosaicTile);
        return new TLinAWTRasterRenderedImage(data, cm);
      } finally {
        // The shared engine is released in finally, so it is returned even when reading the data
        // or creating the color model throws.
        TLinSharedImagingEngine.releaseImagingEngine(engine);
      }
    }
  }

  @Override
  public ILcdBounds getBounds() {
    return mosaic.getConfiguration().getBounds();
  }

  @Override
  public int getTileSetCoverageCount() {
    return 1;
  }

  /**
   * The index is ignored, and the single coverage is returned for any value.
   */
  @Override
  public ILcdEarthTileSetCoverage getTileSetCoverage(int aIndex) {
    return coverage;
  }
}
