package com.luciad.internal.format.raster;

import com.luciad.format.raster.ILcdSubtiledTile;
import com.luciad.format.raster.ILcdTile;

import java.awt.Point;
import java.awt.image.ColorModel;
import java.awt.image.Raster;
import java.awt.image.SampleModel;
import java.awt.image.WritableRaster;

import javax.media.jai.ImageLayout;
import javax.media.jai.PlanarImage;

/**
 * <p>A {@link java.awt.image.RenderedImage} implementation that wraps a given {@link ILcdTile}.
 * The tiles will be obtained from the input tile.</p>
 */
class TileRenderedImage
    extends PlanarImage {

  /**
   * The wrapped tile is the only source of pixel values; rasters are always rebuilt from it on
   * demand.
   */
  private final ILcdTile fTile;
  /**
   * Together with cachedRow and cachedRaster this forms a one-entry cache. Only the most recently
   * requested tile is kept.
   */
  private int cachedColumn;
  private int cachedRow;
  private Raster cachedRaster;
  /**
   * Fixed at construction: the tile's own color model, or the raster color model when the tile has
   * none.
   */
  private final ColorModel tileColorModel;

  /**
   * Creates a rendered image that will wrap the supplied tile. The tile will be arranged according
   * to {@link #createLayout(ILcdTile, java.awt.image.ColorModel, boolean, boolean)}.
   * @param aTile                     the tile to wrap
   * @param aRasterColorModel         the raster color model, to be used if the tile's color model
   *                                  is <code>null</code>
   * @param aSigned                   whether the image values are signed
   * @param aKeepLargeIndexColorModel whether a 16-bit index color model is kept, rather than
   *                                  replaced by a gray component color model
   */
  public TileRenderedImage(ILcdTile aTile, ColorModel aRasterColorModel, boolean aSigned, boolean aKeepLargeIndexColorModel) {
    // The layout is built from the constructor arguments because fields cannot be assigned before
    // the superclass call.
    super(
        createLayout(aTile, aRasterColorModel, aSigned, aKeepLargeIndexColorModel),
        null,
        null
    );
    fTile = aTile;
    ColorModel tileColorModel = fTile.getColorModel();
    // Same fallback rule as createLayout, so the pixel conversion in getTile matches the layout's
    // color model.
    this.tileColorModel = tileColorModel != null ? tileColorModel : aRasterColorModel;
  }

  /**
   * Creates an image layout describing a non-offset image with tiling according to the input tile.
   * If the input tile implements {@link ILcdSubtiledTile}, that information will be used too.
   * @param aTile                     the tile
   * @param aRasterColorModel         the raster color model, to be used if the tile's color model is <code>null</code>
   * @param aSigned                   whether the image values are signed
   * @param aKeepLargeIndexColorModel whether a 16-bit index color model is kept, rather than
   *                                  replaced by a gray component color model
   * @return an initialized image layout
   */
  public static ImageLayout createLayout(ILcdTile aTile, ColorModel aRasterColorModel, boolean aSigned, boolean aKeepLargeIndexColorModel) {
    int tile_width = aTile.getWidth();
    int tile_height = aTile.getHeight();
    // A plain tile is treated as a single subtile covering the whole tile.
    int subtile_width = tile_width;
    int subtile_height = tile_height;
    if (aTile instanceof ILcdSubtiledTile) {
      ILcdSubtiledTile subtiled_tile = (ILcdSubtiledTile) aTile;
      subtile_width = subtiled_tile.getSubTileWidth();
      subtile_height = subtiled_tile.getSubTileHeight();
    }
    return ImageLayoutFactory.createImageLayout(
        aTile.getWidth(),
        aTile.getHeight(),
        subtile_width,
        subtile_height,
        aTile.getType(),
        aSigned,
        aKeepLargeIndexColorModel,
        aTile.getColorModel() != null ? aTile.getColorModel() : aRasterColorModel
    );
  }

  /**
   * Returns null for a column or row outside the tile grid. Repeated calls for the same tile
   * return the same raster instance.
   */
  @Override
  public Raster getTile(int aColumn, int aRow) {
    if (aColumn >= 0 && aColumn < getNumXTiles() &&
        aRow >= 0 && aRow < getNumYTiles()) {

      // is it cached?
      if (cachedColumn != aColumn || cachedRow != aRow || cachedRaster == null) {
        ColorModel cm = this.tileColorModel;

        int tile_width = getTileWidth();
        int tile_height = getTileHeight();

        int tile_x1 = aColumn * tile_width;
        int tile_y1 = aRow * tile_height;

        int tile_x2 = tile_x1 + tile_width;
        int tile_y2 = tile_y1 + tile_height;

        // Edge tiles are clipped to the image bounds. For example, width 300 with tile width 256
        // gives column 1 the span 256 to 300 instead of 512.
        if (tile_x2 > getWidth()) {
          tile_x2 = getWidth();
        }

        if (tile_y2 > getHeight()) {
          tile_y2 = getHeight();
        }

        SampleModel sample_model = getSampleModel();
        // Raster coordinates are placed at the tile origin, so setSample below uses image
        // coordinates directly.
        WritableRaster raster = Raster.createWritableRaster(sample_model, new Point(tile_x1, tile_y1));

        int band_count = sample_model.getNumBands();
        switch (band_count) {
        // A single band stores the raw tile value without color model conversion.
        case 1: {
          for (int y = tile_y1; y < tile_y2; y++) {
            for (int x = tile_x1; x < tile_x2; x++) {
              int value = fTile.retrieveValue(x, y);
              raster.setSample(x, y, 0, value);
            }
          }
          break;
        }
        // Three and four bands expand each tile value through the color model into separate red,
        // green, blue and alpha samples.
        case 3: {
          for (int y = tile_y1; y < tile_y2; y++) {
            for (int x = tile_x1; x < tile_x2; x++) {
              int value = fTile.retrieveValue(x, y);
              raster.setSample(x, y, 0, cm.getRed(value));
              raster.setSample(x, y, 1, cm.getGreen(value));
              raster.setSample(x, y, 2, cm.getBlue(value));
            }
          }
          break;
        }
        case 4: {
          for (int y = tile_y1; y < tile_y2; y++) {
            for (int x = tile_x1; x < tile_x2; x++) {
              int value = fTile.retrieveValue(x, y);
              raster.setSample(x, y, 0, cm.getRed(value));
              raster.setSample(x, y, 1, cm.getGreen(value));
              raster.setSample(x, y, 2, cm.getBlue(value));
              raster.setSample(x, y, 3, cm.getAlpha(value));
            }
          }
          break;
        }
        default:
          throw new IllegalArgumentException("The input raster has an unsupported number of bands: " + band_count);
        }

        // cache for quick access
        cachedColumn = aColumn;
        cachedRow = aRow;
        cachedRaster = raster;
      }
      return cachedRaster;
    } else {
      return null;
    }
  }

}
