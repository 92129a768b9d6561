/*
 * Exposes one RasterLevel as an ImageLevel mosaic whose tiles are built on demand. Both
 * constructors describe the mosaic using the raster's bounds, tile counts and pixel density, plus
 * a tile grid sized to whole tiles. They then reject rasters whose tile size differs from grid
 * size divided by tile count. createLevelImage fetches the matching raster tile and wraps it as a
 * BasicImage. When a fallback color model exists, it forces the result back to the descriptor's
 * semantics. The two constructors differ only in where the model reference comes from and in
 * registering an owner and level.
 */
package com.luciad.internal.imaging.image.adapter.raster;


import com.luciad.shape.shape2D.TLcdXYBounds;
import com.luciad.band.BasicImage;
import com.luciad.band.ImageBuilder;
import com.luciad.band.MosaicDescriptor;
import com.luciad.band.BandSemantics;
import com.luciad.band.PixelDomain;
import com.luciad.format.raster.RasterLevel;
import com.luciad.format.raster.TileRaster;
import com.luciad.format.raster.Tile;
import com.luciad.internal.imaging.cache.ImageSizes;
import com.luciad.internal.imaging.buffer.ImageUtils;
import com.luciad.internal.imaging.image.ImageLevel;
import com.luciad.internal.imaging.image.ImageSet;
import com.luciad.internal.imaging.raster.RasterSemantics;
import com.luciad.model.ILcdModelReference;
import com.luciad.shape.ILcdBounds;
import com.luciad.shape.shape2D.ILcd2DEditableBounds;
import com.luciad.shape.shape2D.ILcd2DEditableBounds;

import java.awt.image.ColorModel;
import java.awt.image.RenderedImage;
import java.util.List;

class RasterTileLayer extends ImageLevel {

  private final RasterLevel raster;
  private final ColorModel fallbackColorModel;

  /**
   * Pixel width and height are both 1/sqrt(pixel density), treating density as pixels per unit
   * area. For example, density 4 gives 0.5 per pixel, and density 0 gives positive infinity.
   */
  public RasterTileLayer(RasterLevel raster, ILcdModelReference modelReference, PixelDomain pixelDomain, List<BandSemantics> semantics) {
    super(MosaicDescriptor.builder()
                          .setSemantics(semantics)
                          .setBounds(raster.getBounds())
                          .setModelReference(modelReference)
                          .setPixelDomain(pixelDomain)
                          .setTileColumnCount(raster.getTileColumnCount())
                          .setTileRowCount(raster.getTileRowCount())
                          .setPixelWidth(1 / Math.sqrt(raster.getPixelDensity()))
                          .setPixelHeight(1 / Math.sqrt(raster.getPixelDensity()))
                          .setTileGrid(createTileGrid(raster))
                          .build());

    this.raster = raster;
    // The check runs after super so it can use the tile grid already stored in the descriptor.
    checkTileSize(raster, getMosaicDescriptor().getTileGrid());

    // A null result switches createLevelImage to the path without color-model handling, where
    // tiles keep the descriptor's semantics.
    this.fallbackColorModel = RasterSemantics.singleColorModel(getMosaicDescriptor().getSemantics());
  }

  /**
   * Same descriptor as the standalone constructor, but the model reference comes from the owner's
   * pyramid descriptor, and owner and level are handed to ImageLevel.
   */
  public RasterTileLayer(RasterLevel raster, ImageSet owner, int level, PixelDomain pixelDomain, List<BandSemantics> semantics) {
    super(MosaicDescriptor.builder()
                          .setSemantics(semantics)
                          .setBounds(raster.getBounds())
                          .setModelReference(owner.getPyramidDescriptor().getModelReference())
                          .setPixelDomain(pixelDomain)
                          .setTileColumnCount(raster.getTileColumnCount())
                          .setTileRowCount(raster.getTileRowCount())
                          .setPixelWidth(1 / Math.sqrt(raster.getPixelDensity()))
                          .setPixelHeight(1 / Math.sqrt(raster.getPixelDensity()))
                          .setTileGrid(createTileGrid(raster))
                          .build(), owner, level);

    this.raster = raster;
    checkTileSize(raster, getMosaicDescriptor().getTileGrid());
    this.fallbackColorModel = RasterSemantics.singleColorModel(getMosaicDescriptor().getSemantics());
  }

  /**
   * The grid starts at the raster's x and keeps the raster's top edge. Its origin is lowered by
   * however much the full tile rows exceed the bounds height. Example: bounds y 0 and height 250
   * with 3 rows of height 100 give grid y 0 - (300 - 250) = -50 and height 300, so the grid top
   * stays at 250.
   */
  private static ILcd2DEditableBounds createTileGrid(RasterLevel raster) {
    return new TLcdXYBounds(raster.getBounds().getLocation().getX(),
                        raster.getBounds().getLocation().getY() - (raster.getTileRowCount() * raster.getTileHeight() - raster.getBounds().getHeight()),
                        raster.getTileColumnCount() * raster.getTileWidth(),
                        raster.getTileRowCount() * raster.getTileHeight());
  }

  /**
   * Tolerance is the smaller of one millionth of the tile size and 0.001. For example, tile width
   * 100 allows a difference up to 0.0001. When no grid is given, the raster bounds are used
   * instead.
   */
  private static void checkTileSize(RasterLevel raster, ILcdBounds tileGrid) {
    if (tileGrid == null) {
      tileGrid = raster.getBounds();
    }
    if (Math.abs(raster.getTileWidth() - tileGrid.getBounds().getWidth() / raster.getTileColumnCount()) >
        Math.min(raster.getTileWidth() * 1e-6, 0.001)) {
      throw new IllegalArgumentException("ILcdRaster's with an irregular geographical tile size are not supported: " +
                                         "raster.getColumnWidth() must be equal to raster.getBounds().getWidth() / raster.getTileColumnCount()");
    }
    if (Math.abs(raster.getTileHeight() - tileGrid.getBounds().getHeight() / raster.getTileRowCount()) >
        Math.min(raster.getTileHeight() * 1e-6, 0.001)) {
      throw new IllegalArgumentException("ILcdRaster's with an irregular geographical tile size are not supported: " +
                                         "raster.getRowHeight() must be equal to raster.getBounds().getHeight() / raster.getRowCount()");
    }
  }

  @Override
  protected BasicImage createLevelImage(long column, long row) {
    // Mosaic rows count from the bottom and raster rows from the top, so the row index is flipped.
    // For example, with 4 rows, mosaic row 0 reads raster row 3. Long indices are truncated to
    // int.
    Tile tile = raster.retrieveTile(raster.getTileRowCount() - 1 - (int) row, (int) column);
    // A missing tile, or one holding only default values, produces no image, and null is returned.
    if (tile != null && !tile.isAllDefault()) {
      ILcd2DEditableBounds tileBounds = getTileBounds(column, row);
      ColorModel colorModel;
      List<BandSemantics> semantics;

      // The color model is picked from the tile, then the raster, then the fallback, and the
      // semantics are derived from whichever is chosen. Without a fallback, no color model is
      // passed and the descriptor's semantics are used.
      if (fallbackColorModel != null) {
        // use the color model from the tile, or the raster
        colorModel = tile.getColorModel();
        if (colorModel == null) {
          colorModel = raster.getColorModel();
        }
        if (colorModel == null) {
          colorModel = fallbackColorModel;
        }
        semantics = RasterSemantics.semanticsOfColorModel(colorModel);
      } else {
        colorModel = null;
        semantics = getMosaicDescriptor().getSemantics();
      }

      // Wraps the tile as a raster with the tile's grid bounds and the raster's default value,
      // adapted with the descriptor's model reference and sampling mode.
      BasicImage basicImage = RasterAdapters.adaptRaster(
          new TileRaster(tileBounds, tile, raster.getDefaultValue(), colorModel),
          this.getMosaicDescriptor().getModelReference(), semantics, this.getMosaicDescriptor().getSamplingMode());

      // check if the semantics match
      if (fallbackColorModel != null && !(this.getMosaicDescriptor().getSemantics().equals(basicImage.configuration().getSemantics()))) {
        // compute a new image
        RenderedImage image = ImageUtils.toRenderedImage(tile.createImage(), fallbackColorModel);

        // The replacement keeps the bounds of the first adaptation but uses the tile image
        // converted with the fallback color model. When a fallback exists, the returned tile
        // therefore always carries the descriptor's semantics.
        basicImage = ImageBuilder.create()
                                 .addRenderedImage(image)
                                 .setBounds(basicImage.getBounds())
                                 .setModelReference(this.getMosaicDescriptor().getModelReference())
                                 .setSemantics(this.getMosaicDescriptor().getSemantics())
                                 .build();
      }
      // The image's estimated size from ImageSizes is passed along with the tile to
      // createMosaicTile.
      return createMosaicTile(column, row, basicImage, ImageSizes.basicImageSize(basicImage));
    }
    return null;
  }

  public RasterLevel getRaster() {
    return raster;
  }

  @Override
  public boolean equals(Object o) {
    if (this == o) {
      return true;
    }
    if (!(o instanceof RasterTileLayer)) {
      return false;
    }
    if (!super.equals(o)) {
      return false;
    }

    RasterTileLayer that = (RasterTileLayer) o;

    // The fallback color model takes part in equality, so layers whose semantics give different
    // single color models are not equal.
    if (fallbackColorModel != null ? !fallbackColorModel.equals(that.fallbackColorModel) : that.fallbackColorModel != null) {
      return false;
    }
    if (raster != null ? !raster.equals(that.raster) : that.raster != null) {
      return false;
    }

    return true;
  }

  @Override
  public int hashCode() {
    int result = super.hashCode();
    result = 31 * result + (raster != null ? raster.hashCode() : 0);
    result = 31 * result + (fallbackColorModel != null ? fallbackColorModel.hashCode() : 0);
    return result;
  }
}
