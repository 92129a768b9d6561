/*
 * Adapts a tiled ILcdRaster into a cached image mosaic whose tile counts, tile grid and pixel size
 * come from the raster. Each constructor builds the mosaic configuration from the raster, checks
 * that the raster's tile size fits that grid, and derives a target color model from the band
 * semantics. On each tile request, getTileImpl flips the row index, fetches the raster tile, and
 * wraps it in a single-tile raster and a hybrid basic image. It color-converts that image when a
 * target color model exists and the tile's semantics differ. The raster and the target color model
 * are the only per-instance state, and equals and hashCode both use them.
 */
package com.luciad.internal.imaging.image.adapter.forward;

import com.luciad.format.raster.ILcdRaster;
import com.luciad.format.raster.ILcdTile;
import com.luciad.format.raster.TLcdSingleTileRaster;
import com.luciad.imaging.ALcdBandSemantics;
import com.luciad.imaging.ALcdBasicImage;
import com.luciad.imaging.ALcdImageMosaic;
import com.luciad.imaging.ELcdImageSamplingMode;
import com.luciad.imaging.TLcdImageBuilder;
import com.luciad.internal.imaging.cache.TLinImageMemoryUtils;
import com.luciad.internal.imaging.image.ALinCachedImageMosaic;
import com.luciad.internal.imaging.image.ALinMultilevelImageMosaic;
import com.luciad.internal.imaging.operator.util.TLinImageOperatorUtil;
import com.luciad.internal.imaging.util.TLinImageSemanticsUtil;
import com.luciad.model.ILcdModelReference;
import com.luciad.shape.ILcdBounds;
import com.luciad.shape.shape2D.ILcd2DEditableBounds;
import com.luciad.shape.shape2D.TLcdXYBounds;

import java.awt.image.ColorModel;
import java.awt.image.RenderedImage;
import java.util.List;

/**
 * This {@link com.luciad.imaging.ALcdImageMosaic} wraps a {@link com.luciad.format.raster.ILcdRaster}.
 */
class RasterImageMosaic extends ALinCachedImageMosaic {

  private final ILcdRaster fRaster;
  /**
   * Target color model derived from the configured semantics. When it is null, getTileImpl uses
   * the configured semantics directly and never converts.
   */
  private final ColorModel colorModel;

  public RasterImageMosaic(ILcdRaster aRaster,
                           ILcdModelReference aImageReference,
                           ELcdImageSamplingMode aSamplingMode,
                           List<ALcdBandSemantics> aSemantics) {
    // Both axes get the same pixel size: a pixel density of 4 gives 1 / sqrt(4) = 0.5. Column and
    // row counts equal the raster's tile counts, so each mosaic tile maps to one raster tile.
    super(ALcdImageMosaic.Configuration.newBuilder()
                                       .semantics(aSemantics)
                                       .bounds(aRaster.getBounds())
                                       .imageReference(aImageReference)
                                       .samplingMode(aSamplingMode)
                                       .columnCount(aRaster.getTileColumnCount())
                                       .rowCount(aRaster.getTileRowCount())
                                       .pixelSizeX(1.0 / Math.sqrt(aRaster.getPixelDensity()))
                                       .pixelSizeY(1.0 / Math.sqrt(aRaster.getPixelDensity()))
                                       .tileGridBounds(computeTileGridBounds(aRaster))
                                       .build());
    fRaster = aRaster;
    // Runs after super so it checks the grid bounds stored in the configuration; the
    // IllegalArgumentException it may throw aborts construction.
    validateTileSize(aRaster, getConfiguration().getTileGridBounds());
    this.colorModel = TLinImageSemanticsUtil.getColorModelOrNull(getConfiguration().getSemantics());
  }

  /**
   * Builds one level of a multilevel mosaic: the image reference comes from the parent mosaic, and
   * the parent and level are passed to the superclass.
   */
  public RasterImageMosaic(ILcdRaster aRaster,
                           ALinMultilevelImageMosaic aMultiLevelImageMosaic,
                           int aLevel,
                           ELcdImageSamplingMode aSamplingMode,
                           List<ALcdBandSemantics> aSemantics) {
    super(ALcdImageMosaic.Configuration.newBuilder()
                                       .semantics(aSemantics)
                                       .bounds(aRaster.getBounds())
                                       .imageReference(aMultiLevelImageMosaic.getConfiguration().getImageReference())
                                       .samplingMode(aSamplingMode)
                                       .columnCount(aRaster.getTileColumnCount())
                                       .rowCount(aRaster.getTileRowCount())
                                       .pixelSizeX(1.0 / Math.sqrt(aRaster.getPixelDensity()))
                                       .pixelSizeY(1.0 / Math.sqrt(aRaster.getPixelDensity()))
                                       .tileGridBounds(computeTileGridBounds(aRaster))
                                       .build(),
          aMultiLevelImageMosaic,
          aLevel
    );
    fRaster = aRaster;
    validateTileSize(aRaster, getConfiguration().getTileGridBounds());
    this.colorModel = TLinImageSemanticsUtil.getColorModelOrNull(getConfiguration().getSemantics());
  }

  /**
   * The grid covers whole tiles, so it can be taller than the raster bounds; its left and top
   * edges match the bounds and the surplus lies below. Example: bounds at y = 0 with height 90 and
   * 2 rows of height 50 give a grid of height 100 starting at y = -10, whose top is still at 90.
   */
  private static TLcdXYBounds computeTileGridBounds(ILcdRaster aRaster) {
    return new TLcdXYBounds(
        aRaster.getBounds().getLocation().getX(),
        aRaster.getBounds().getLocation().getY() - (((aRaster.getTileRowCount() * aRaster.getTileHeight()) - aRaster.getBounds().getHeight())),
        aRaster.getTileColumnCount() * aRaster.getTileWidth(),
        aRaster.getTileRowCount() * aRaster.getTileHeight()
    );
  }

  /**
   * The tolerance is one millionth of the tile size, capped at 1e-3: a tile width of 10 allows a
   * difference of 1e-5, while a tile width of 5000 allows 1e-3.
   */
  private static void validateTileSize(ILcdRaster aRaster, ILcdBounds aTileGridBounds) {
    ILcdBounds bounds = aTileGridBounds == null ? aRaster.getBounds() : aTileGridBounds;
    if (Math.abs(aRaster.getTileWidth() - (bounds.getBounds().getWidth() / aRaster.getTileColumnCount())) > Math.min(aRaster.getTileWidth() * 1e-6, 1e-3)) {
      throw new IllegalArgumentException("ILcdRaster's with an irregular geographical tile size are not supported: " +
                                         "raster.getColumnWidth() must be equal to raster.getBounds().getWidth() / raster.getTileColumnCount()");
    }
    if (Math.abs(aRaster.getTileHeight() - (bounds.getBounds().getHeight() / aRaster.getTileRowCount())) > Math.min(aRaster.getTileHeight() * 1e-6, 1e-3)) {
      throw new IllegalArgumentException("ILcdRaster's with an irregular geographical tile size are not supported: " +
                                         "raster.getRowHeight() must be equal to raster.getBounds().getHeight() / raster.getRowCount()");
    }
  }

  @Override
  protected ALcdBasicImage getTileImpl(long aTileX, long aTileY) {
    // Mosaic rows run opposite to raster rows. With 4 rows, mosaic row 0 reads raster row 3, and
    // mosaic row 3 reads raster row 0.
    ILcdTile tile = fRaster.retrieveTile(fRaster.getTileRowCount() - 1 - (int) aTileY, (int) aTileX);
    // An absent or all-default tile yields no tile image.
    if (tile == null || tile.isAllDefault()) {
      return null;
    }

    ILcd2DEditableBounds tileBounds = getMosaicTileBounds(aTileX, aTileY);

    List<ALcdBandSemantics> nativeTileSemantics;
    ColorModel nativeColorModel;
    // With a target color model, the tile image first gets semantics matching its own native color
    // model, so its pixels are read correctly before any conversion.
    if (colorModel != null) {
      //Take the color model of the tile, else of the raster, else the target color model.
      nativeColorModel = tile.getColorModel();
      if (nativeColorModel == null) {
        nativeColorModel = fRaster.getColorModel();
      }
      if (nativeColorModel == null) {
        nativeColorModel = colorModel;
      }
      nativeTileSemantics = TLinImageSemanticsUtil.createSemantics(nativeColorModel);
    } else {
      nativeTileSemantics = getConfiguration().getSemantics();
      nativeColorModel = null;
    }

    // Wraps only this tile, placed at its mosaic tile bounds and keeping the raster's default
    // value, so the hybrid image factory can handle it like a whole raster.
    TLcdSingleTileRaster raster = new TLcdSingleTileRaster(
        tileBounds,
        tile,
        fRaster.getDefaultValue(),
        nativeColorModel
    );
    ALcdBasicImage tileImage = TLinHybridImageFactory.createHybridBasicImage(
        raster,
        getConfiguration().getImageReference(),
        nativeTileSemantics,
        getConfiguration().getSamplingMode()
    );

    // Converts the tile's rendered image to the target color model and rebuilds it with the same
    // bounds and the configured semantics. This makes every converted tile carry the mosaic's
    // semantics.
    if (colorModel != null && !getConfiguration().getSemantics().equals(tileImage.getConfiguration().getSemantics())) {
      //Convert the tile to the expected ColorModel.
      RenderedImage tempImage = TLinImageOperatorUtil.colorConvert(tile.createImage(), colorModel);
      tileImage = TLcdImageBuilder.newBuilder()
                                  .image(tempImage)
                                  .bounds(tileImage.getBounds())
                                  .imageReference(getConfiguration().getImageReference())
                                  .semantics(getConfiguration().getSemantics())
                                  .buildBasicImage();
    }

    return createMosaicTile(aTileX, aTileY, tileImage, TLinImageMemoryUtils.getSize(tileImage));
  }

  public ILcdRaster getRaster() {
    return fRaster;
  }

  /**
   * Equal only when the superclass state, the raster and the target color model all match. Because
   * the check uses instanceof, a subclass instance can compare equal.
   */
  @Override
  public boolean equals(Object o) {
    if (this == o) {
      return true;
    }
    if (!(o instanceof RasterImageMosaic)) {
      return false;
    }
    if (!super.equals(o)) {
      return false;
    }

    RasterImageMosaic that = (RasterImageMosaic) o;

    if (colorModel != null ? !colorModel.equals(that.colorModel) : that.colorModel != null) {
      return false;
    }
    if (fRaster != null ? !fRaster.equals(that.fRaster) : that.fRaster != null) {
      return false;
    }

    return true;
  }

  /**
   * Uses the same fields as equals, so equal mosaics get equal hash codes.
   */
  @Override
  public int hashCode() {
    int result = super.hashCode();
    result = 31 * result + (fRaster != null ? fRaster.hashCode() : 0);
    result = 31 * result + (colorModel != null ? colorModel.hashCode() : 0);
    return result;
  }
}
