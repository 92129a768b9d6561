/*
 * Exposes an image mosaic through the raster API, one tile at a time. Tiles are pulled from the
 * mosaic only when asked for, through a soft tile cache; each is turned into a rendered image with
 * the given imaging engine and wrapped as a tile. retrieveValue maps a model point to a tile row
 * and column, then to a pixel inside that tile, clamping both, and returns the default no-data
 * value when the point is outside the bounds or the tile is missing. Raster rows run opposite to
 * the mosaic's tile rows, so a row index is flipped as rowCount - 1 - index both where tiles are
 * located and where they are loaded.
 */
package com.luciad.internal.imaging.image.adapter.backward;

import com.luciad.format.raster.ALcdRaster;
import com.luciad.format.raster.ILcdTile;
import com.luciad.format.raster.TLcdRenderedImageTile;
import com.luciad.imaging.ALcdBandSemantics;
import com.luciad.imaging.ALcdBasicImage;
import com.luciad.imaging.ALcdImageMosaic;
import com.luciad.imaging.ALcdImagingEngine;
import com.luciad.imaging.ELcdImageSamplingMode;
import com.luciad.internal.imaging.image.ALinImageMosaic;
import com.luciad.internal.imaging.image.adapter.TLinSoftTileCacheSupport;
import com.luciad.internal.imaging.operator.util.TLinImageOperatorUtil;
import com.luciad.internal.imaging.util.TLinImageCoordinateUtil;
import com.luciad.internal.imaging.util.TLinImageSemanticsUtil;
import com.luciad.internal.util.TLinMath;
import com.luciad.shape.ILcdBounds;

import java.awt.image.BufferedImage;
import java.awt.image.ColorModel;
import java.awt.image.RenderedImage;
import java.awt.image.WritableRaster;
import java.util.List;

/**
 * Creates a raster backed by an image mosaic, allowing you to access tile per tile. A cache is used to improve
 * performance.
 */
class MosaicTileRaster extends ALcdRaster implements ILinImageRasterAdapter {

  /**
   * A 1x1 TYPE_INT_ARGB image starts as all zeros, so this tile is a single transparent pixel. It
   * is shared by every instance and handed to each tile cache together with the retriever.
   */
  private static final TLcdRenderedImageTile emptyTile;

  static {
    BufferedImage emptyImage = new BufferedImage(1, 1, BufferedImage.TYPE_INT_ARGB);
    emptyTile = new TLcdRenderedImageTile(emptyImage);
  }

  private final ALcdImageMosaic mosaic;
  private final ALcdImagingEngine imagingEngine;
  /**
   * Keyed by (column, row) in raster row order and filled by the retriever below.
   */
  private final TLinSoftTileCacheSupport<TLcdRenderedImageTile> tileCache;
  private final ELcdImageSamplingMode fSamplingMode;

  /**
   * Creates a new raster
   *
   * @param aMosaic       A mosaic defining the tile grid
   * @param aImagingEngine The imaging engine to use when reading the tiles
   */
  public MosaicTileRaster(ALcdImageMosaic aMosaic, ALcdImagingEngine aImagingEngine) {
    // Column width and row height become the tile size, and the no-data RGB becomes the default
    // value. computeNoDataRgb is static because it runs before any field is assigned.
    super(aMosaic.getBounds(), aMosaic.getConfiguration().getColumnWidth(), aMosaic.getConfiguration().getRowHeight(),
          TLinImageOperatorUtil.getPixelDensity(aMosaic), MosaicTileRaster.computeNoDataRgb(aMosaic), null);
    mosaic = aMosaic;
    imagingEngine = aImagingEngine;
    fSamplingMode = mosaic.getConfiguration().getSamplingMode();
    tileCache = new TLinSoftTileCacheSupport<TLcdRenderedImageTile>(
        new TLinSoftTileCacheSupport.TileRetriever() {
          public TLcdRenderedImageTile loadTile(int aTileX, int aTileY) {
            // Flips the raster row back to the mosaic row. For example, with 4 rows, raster row 0
            // asks the mosaic for row 3. getTileRowCount is only called when a tile is loaded,
            // after the mosaic field is set.
            ALcdBasicImage tile = mosaic.getTile(aTileX, getTileRowCount() - 1 - aTileY);
            if (tile != null) {
              RenderedImage tileImage = TLinRenderedImageFactory.createRenderedImage(tile, imagingEngine);
              return new TLcdRenderedImageTile(tileImage);
            } else {
              // A null result is passed on by retrieveTile; retrieveValue then answers with the
              // default value.
              return null;
            }
          }

          @Override
          public Object retrieveTile(int tileX, int tileY) {
            // Goes through loadTile so that both cache entry points build tiles the same way.
            return loadTile(tileX, tileY);
          }
        },
        emptyTile,
        TLinSoftTileCacheSupport.getMaximumSize(aMosaic)
    );
  }

  /**
   * With one band and a no-data value, the raw number is returned as an int, not as a colour.
   * Otherwise the method writes each band's no-data value (0 when absent) into a 1x1 raster of a
   * matching ColorModel and converts that pixel to packed ARGB. Without a ColorModel the result is
   * 0.
   */
  private static int computeNoDataRgb(ALcdImageMosaic aMosaic) {
    //We try to reuse the NoData value from the mosaic configuration itself (possible only for single band data)
    List<ALcdBandSemantics> semantics = aMosaic.getConfiguration().getSemantics();
    int numBands = semantics.size();

    if (numBands == 1) {
      Number noDataValue = semantics.get(0).getNoDataValue();
      if (noDataValue != null) {
        // intValue truncates, so a no-data value of 3.7 gives 3.
        return noDataValue.intValue();
      }
    }

    //If that fails, we try to compute the RGB value from a ColorModel compatible with the mosaic
    ColorModel colorModel = TLinImageSemanticsUtil.getColorModelOrNull(semantics);
    if (colorModel != null) {
      WritableRaster writableRaster = colorModel.createCompatibleWritableRaster(1, 1);

      // The first band's data type picks the setter used for every band.
      ALcdBandSemantics.DataType dataType = semantics.get(0).getDataType();
      switch (dataType) {
        case UNSIGNED_BYTE:
        case SIGNED_BYTE:
          for (int i = 0; i < numBands; i++) {
            Number aByte = semantics.get(i).getNoDataValue();
            writableRaster.setSample(0, 0, i, aByte != null ? aByte.byteValue() : 0);
          }
          break;
        case UNSIGNED_SHORT:
        case SIGNED_SHORT:
          for (int i = 0; i < numBands; i++) {
            Number aShort = semantics.get(i).getNoDataValue();
            writableRaster.setSample(0, 0, i, aShort != null ? aShort.shortValue() : 0);
          }
          break;
        case UNSIGNED_INT:
        case SIGNED_INT:
          for (int i = 0; i < numBands; i++) {
            Number anInt = semantics.get(i).getNoDataValue();
            writableRaster.setSample(0, 0, i, anInt != null ? anInt.intValue() : 0);
          }
          break;
        case FLOAT:
          for (int i = 0; i < numBands; i++) {
            Number aFloat = semantics.get(i).getNoDataValue();
            writableRaster.setSample(0, 0, i, aFloat != null ? aFloat.floatValue() : 0.0f);
          }
          break;
        case DOUBLE:
          for (int i = 0; i < numBands; i++) {
            Number aDouble = semantics.get(i).getNoDataValue();
            writableRaster.setSample(0, 0, i, aDouble != null ? aDouble.doubleValue() : 0.0);
          }
          break;
        default:
          // Any data type not listed above ends here, with no message.
          throw new IllegalArgumentException();
      }

      // getDataElements reads the pixel in the model's transfer type, and getRGB(Object) turns it
      // into packed ARGB.
      return colorModel.getRGB(writableRaster.getDataElements(0, 0, null));
    } else {
      return 0x00000000;
    }
  }

  /**
   * Returns the number of tile rows.
   * @return the number of tile rows.
   */
  @Override
  public int getTileRowCount() {
    // The configuration count is narrowed to int.
    return (int) mosaic.getConfiguration().getRowCount();
  }

  /**
   * Returns the number of tile columns.
   * @return the number of tile columns.
   */
  @Override
  public int getTileColumnCount() {
    return (int) mosaic.getConfiguration().getColumnCount();
  }

  @Override
  public int retrieveValue(double aX, double aY) {
    ILcdBounds bounds = getBounds();
    // Points outside the raster bounds get the no-data value computed in the constructor.
    if (!bounds.contains2D(aX, aY)) {
      return getDefaultValue();
    }

    ALcdImageMosaic.Configuration cfg = mosaic.getConfiguration();

    ILcdBounds gridBounds = cfg.getTileGridBounds();
    double gridX = gridBounds.getLocation().getX();
    double gridY = gridBounds.getLocation().getY();
    double tileW = getTileWidth();
    double tileH = getTileHeight();
    int tileRows = getTileRowCount();
    int tileCols = getTileColumnCount();

    // Tile indices are measured from the tile grid's origin, not from the raster bounds.
    int tileX = (int) TLinImageCoordinateUtil.getTileX(aX, gridX, tileW);
    int tileY = (int) TLinImageCoordinateUtil.getTileY(aY, gridY, tileH);
    int col = tileX;
    // Flips to raster row order. retrieveTile flips it back, so the mosaic receives (tileX,
    // tileY).
    int row = tileRows - 1 - tileY;

    // Keeps indices inside the grid. For example, a computed column 4 with 4 columns becomes 3.
    col = TLinMath.clamp(col, 0, tileCols - 1);
    row = TLinMath.clamp(row, 0, tileRows - 1);

    ILcdTile tile = retrieveTile(row, col);
    if (tile == null) {
      return getDefaultValue();
    }

    int tilePixelW = tile.getWidth();
    int tilePixelH = tile.getHeight();

    double boundsX = bounds.getLocation().getX();
    double boundsY = bounds.getLocation().getY();
    double boundsW = bounds.getWidth();
    double boundsH = bounds.getHeight();
    // The current tile's model extent runs from the edge at its index to the edge at index + 1.
    // Its width and height are the differences between those edges.
    double currTileX0 = ALinImageMosaic.getTileColumnX(tileX, gridX, boundsX, boundsW, cfg.getColumnWidth());
    double currTileY0 = ALinImageMosaic.getTileRowY(tileY, gridY, boundsY, boundsH, cfg.getRowHeight());
    double currTileX1 = ALinImageMosaic.getTileColumnX(tileX + 1, gridX, boundsX, boundsW, cfg.getColumnWidth());
    double currTileY1 = ALinImageMosaic.getTileRowY(tileY + 1, gridY, boundsY, boundsH, cfg.getRowHeight());
    double currTileW = currTileX1 - currTileX0;
    double currTileH = currTileY1 - currTileY0;


    // The pixel column is measured from X0, using a scale (extent over pixel count) and an offset
    // that both depend on the sampling mode. The pixel row is measured from Y1.
    int pixelX =
        (int) TLinImageCoordinateUtil.getPixelX(aX,
                                                currTileX0,
                                                TLinImageCoordinateUtil.getTilePixelScale(currTileW, tilePixelW, fSamplingMode),
                                                TLinImageCoordinateUtil.getTilePixelOffset(fSamplingMode));
    int pixelY =
        (int) TLinImageCoordinateUtil.getPixelY(aY,
                                                currTileY1,
                                                TLinImageCoordinateUtil.getTilePixelScale(currTileH, tilePixelH, fSamplingMode),
                                                TLinImageCoordinateUtil.getTilePixelOffset(fSamplingMode));

    // Clamps to the tile's pixel range, so a point on a tile edge cannot index one pixel past it.
    pixelX = TLinMath.clamp(pixelX, 0, tilePixelW - 1);
    pixelY = TLinMath.clamp(pixelY, 0, tilePixelH - 1);

    return tile.retrieveValue(pixelX, pixelY);
  }

  @Override
  public ILcdTile retrieveTile(int aRow, int aColumn) {
    // The cache takes (x, y), so row and column are swapped here.
    return tileCache.getTile(aColumn, aRow);
  }

  /**
   * Reports the cache's maximum size, which was fixed at construction from the mosaic.
   */
  public int getCacheSize() {
    return tileCache.getMaximumSize();
  }

  @Override
  public ELcdImageSamplingMode getSamplingMode() {
    return fSamplingMode;
  }

  @Override
  public ILcdBounds getTileGridBounds() {
    // Taken from the mosaic configuration. It can differ from getBounds, and retrieveValue uses it
    // as the tile origin.
    return mosaic.getConfiguration().getTileGridBounds();
  }
}
