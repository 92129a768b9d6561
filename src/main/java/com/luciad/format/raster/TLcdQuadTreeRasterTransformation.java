/*
 * Builds a raster transformation from a grid of tiles copied out of a raster, and swaps
 * image-backed tiles for lightweight readers that fetch pixel values straight from their AWT data.
 * newInstance walks every tile, records the largest tile width and height, and hands the grid, the
 * raster bounds and the default value to the superclass. The virtual pixel grid is columns times
 * the largest width by rows times the largest height. retrieveTileValue maps a pixel in that grid
 * to a tile cell and scales the local position for tiles smaller than a cell. The wrapper tiles
 * answer only size queries and value lookups.
 */
package com.luciad.format.raster;

import com.luciad.internal.format.raster.TLinEmptyTile;
import com.luciad.internal.format.raster.TLinSubTile;
import com.luciad.shape.ILcdBounds;
import com.luciad.shape.ILcdPoint;
import com.luciad.shape.shape2D.ILcd2DEditablePoint;
import com.luciad.transformation.ILcdModelXYWorldTransformation;
import com.luciad.view.gxy.ILcdGXYViewXYWorldTransformation;

import java.awt.Image;
import java.awt.image.ColorModel;
import java.awt.image.DataBuffer;
import java.awt.image.DataBufferInt;
import java.awt.image.DirectColorModel;
import java.awt.image.Raster;
import java.awt.image.RenderedImage;
import java.awt.image.SampleModel;
import java.awt.image.SinglePixelPackedSampleModel;

class TLcdQuadTreeRasterTransformation extends ALcdTileTransformation {

  private final ILcdTile[][] fTiles;

  private final int maxTileWidth;
  private final int maxTileHeight;

  public static ILcdRasterTransformation newInstance(
      ILcdRaster aRaster,
      int aWarpBlockWidth, int aWarpBlockHeight,
      int aSampleCountWidth, int aSampleCountHeight,
      ILcdModelXYWorldTransformation aMWT,
      ILcdGXYViewXYWorldTransformation aVWT) {
    int maxTileWidth = 0;
    int maxTileHeight = 0;
    // The grid is indexed [row][column], matching retrieveTile(y, x).
    ILcdTile[][] tiles = new ILcdTile[aRaster.getTileRowCount()][aRaster.getTileColumnCount()];
    for (int y = 0; y < aRaster.getTileRowCount(); y++) {
      for (int x = 0; x < aRaster.getTileColumnCount(); x++) {
        ILcdTile tile = aRaster.retrieveTile(y, x);
        tiles[y][x] = optimizeTile(tile, aRaster.getDefaultValue());
        // Sizes come from the raster's own tile, not the optimized one. The maxima fix the cell
        // size that retrieveTileValue divides by.
        maxTileWidth = Math.max(maxTileWidth, tile.getWidth());
        maxTileHeight = Math.max(maxTileHeight, tile.getHeight());
      }
    }

    ILcdBounds bounds = aRaster.getBounds();
    ILcdPoint lowerLeft = bounds.getLocation();
    // The upper right corner is the lower left shifted by the bounds size. For example, a location
    // of (10, 20) with 5 by 4 bounds gives (15, 24).
    ILcd2DEditablePoint upperRight = lowerLeft.cloneAs2DEditablePoint();
    upperRight.translate2D(bounds.getWidth(), bounds.getHeight());

    // The whole raster bounds are passed as the tile model size.
    double TileModelWidth = bounds.getWidth();
    double TileModelHeight = bounds.getHeight();
    int defaultValue = aRaster.getDefaultValue();

    return new TLcdQuadTreeRasterTransformation(
        tiles,
        maxTileWidth, maxTileHeight,
        lowerLeft, upperRight, TileModelWidth, TileModelHeight, defaultValue,
        aWarpBlockWidth, aWarpBlockHeight, aSampleCountWidth, aSampleCountHeight,
        aMWT, aVWT);
  }

  /**
   * Returns either a replacement or the original tile. A rendered-image tile is replaced only when
   * its image holds a single AWT tile. A sub-tile is rebuilt around an optimized delegate, keeping
   * its start offset and size. Every other tile is returned as it is.
   */
  private static ILcdTile optimizeTile(ILcdTile aTile, int aDefaultValue) {
    if (aTile instanceof TLcdRenderedImageTile) {
      TLcdRenderedImageTile renderedImageTile = (TLcdRenderedImageTile) aTile;
      ILcdTile optimizedTile = optimizeRenderedImage(renderedImageTile.getRenderedImage(), aDefaultValue, aTile.getPixelSize());
      if (optimizedTile != null) return optimizedTile;
    } else if (aTile instanceof TLinSubTile) {
      TLinSubTile subTile = (TLinSubTile) aTile;
      ILcdTile delegateTile = subTile.getDelegate();
      ILcdTile optimizedDelegateTile = optimizeTile(delegateTile, aDefaultValue);
      // This is an identity check: optimizeTile returns the same instance when nothing was
      // replaced, so an unchanged delegate keeps the original sub-tile.
      if (delegateTile != optimizedDelegateTile) {
        return new TLinSubTile(subTile.getDelegateStartX(), subTile.getDelegateStartY(), subTile.getWidth(), subTile.getHeight(), optimizedDelegateTile);
      }
    }

    return aTile;
  }

  /**
   * Returns null for an image split into several AWT tiles, which tells the caller to keep the
   * original tile. A missing tile at (0, 0) becomes an empty tile filled with the default value.
   */
  private static ILcdTile optimizeRenderedImage(RenderedImage aRenderedImage, int aDefaultValue, int aPixelSize) {
    if (aRenderedImage.getNumXTiles() == 1 && aRenderedImage.getNumYTiles() == 1) {
      Raster raster = aRenderedImage.getTile(0, 0);
      if (raster == null) {
        return new TLinEmptyTile(aPixelSize, aDefaultValue);
      } else if (aRenderedImage.getColorModel() instanceof DirectColorModel) {

        SampleModel sampleModel = aRenderedImage.getSampleModel();

        // The packed reader casts the data buffer to DataBufferInt and indexes it with the
        // scanline stride, so it is chosen only for an int-packed single-pixel sample model.
        if (sampleModel instanceof SinglePixelPackedSampleModel && ((SinglePixelPackedSampleModel) sampleModel).getTransferType() == DataBuffer.TYPE_INT) {
          return new PackedIntSingleRasterRenderedImageTile(aRenderedImage, aDefaultValue);
        } else {
          return new SingleRasterRenderedImageTile(aRenderedImage, aDefaultValue);
        }
      } else {
        return new SingleRasterRenderedImageTile(aRenderedImage, aDefaultValue);
      }
    } else {
      return null;
    }
  }

  private TLcdQuadTreeRasterTransformation(
      ILcdTile[][] aTiles,
      int aMaxTileWidth,
      int aMaxTileHeight,
      ILcdPoint aTileModelLowerLeft,
      ILcdPoint aTileModelUpperRight,
      double aTileModelWidth,
      double aTileModelHeight,
      int aDefaultValue,
      int aWarpBlockWidth,
      int aWarpBlockHeight,
      int aSampleCountWidth,
      int aSampleCountHeight,
      ILcdModelXYWorldTransformation aMWT,
      ILcdGXYViewXYWorldTransformation aVWT
  ) {
    // The superclass gets the virtual pixel size. For example, 3 columns with a largest width of
    // 256 give a width of 768.
    super(
        aTiles[0].length * aMaxTileWidth,
        aTiles.length * aMaxTileHeight,
        aTileModelLowerLeft, aTileModelUpperRight, aTileModelWidth, aTileModelHeight, aDefaultValue,
        aWarpBlockWidth, aWarpBlockHeight, aSampleCountWidth, aSampleCountHeight,
        aMWT, aVWT
    );
    fTiles = aTiles;
    this.maxTileWidth = aMaxTileWidth;
    this.maxTileHeight = aMaxTileHeight;
  }

  /**
   * Worked example: cells are 256 by 256 and tile (row 0, column 1) is 128 wide. For aX = 300,
   * tileX is 1 and the local x is 44. Scaling gives 44 * 128 / 256 = 22.
   */
  protected int retrieveTileValue(int aX, int aY) {
    int tileX = aX / maxTileWidth;
    int tileY = aY / maxTileHeight;

    ILcdTile tile = fTiles[tileY][tileX];
    // Null grid entries read as the transformation's default value.
    if (tile == null) {
      return fDefaultValue;
    }

    int w = tile.getWidth();
    int h = tile.getHeight();

    int x = aX - (tileX * maxTileWidth);
    int y = aY - (tileY * maxTileHeight);

    // Tiles smaller than the largest tile are scaled to the common tile size.
    if (w != maxTileWidth) {
      // Multiplying before dividing keeps integer precision. The result always stays below w
      // because x is below maxTileWidth.
      x = x * w / maxTileWidth;
    }

    if (h != maxTileHeight) {
      y = y * h / maxTileHeight;
    }

    return tile.retrieveValue(x, y);
  }

  /**
   * Base for the optimized wrappers. Only getWidth, getHeight and the subclasses' retrieveValue
   * return results; every other tile method throws UnsupportedOperationException.
   */
  private static abstract class OptimizedTile implements ILcdTile {
    private final int fWidth;
    private final int fHeight;
    protected final int fDefaultValue;

    protected OptimizedTile(int aWidth, int aHeight, int aDefaultValue) {
      fWidth = aWidth;
      fHeight = aHeight;
      fDefaultValue = aDefaultValue;
    }

    public int getWidth() {
      return fWidth;
    }

    public int getHeight() {
      return fHeight;
    }

    public int getType() {
      throw new UnsupportedOperationException();
    }

    public int getPixelSize() {
      throw new UnsupportedOperationException();
    }

    public ColorModel getColorModel() {
      throw new UnsupportedOperationException();
    }

    public boolean isAllDefault() {
      throw new UnsupportedOperationException();
    }

    public Image createImage() {
      throw new UnsupportedOperationException();
    }

    public Image createImage(ColorModel aColorModel) {
      throw new UnsupportedOperationException();
    }

    public Image createImage(int aX, int aY, int aWidth, int aHeight) {
      throw new UnsupportedOperationException();
    }

    public Image createImage(int aX, int aY, int aWidth, int aHeight, ColorModel aColorModel) {
      throw new UnsupportedOperationException();
    }
  }

  private static class SingleRasterRenderedImageTile extends OptimizedTile {
    private final Raster fAWTRaster;
    private final int numBands;
    private final int fNumDataElements;
    private final int transferType;
    /**
     * A scratch array sized to the sample model's data element count and reused on every lookup,
     * so calls on one tile share it. It is null for float, double and unknown transfer types, and
     * retrieveValue returns the default value for those.
     */
    private final Object dataBuffer;

    public SingleRasterRenderedImageTile(RenderedImage aRenderedImage, int aDefaultValue) {
      super(aRenderedImage.getWidth(), aRenderedImage.getHeight(), aDefaultValue);
      fAWTRaster = aRenderedImage.getTile(0, 0);

      SampleModel sampleModel = aRenderedImage.getSampleModel();
      numBands = sampleModel.getNumBands();
      fNumDataElements = sampleModel.getNumDataElements();
      transferType = sampleModel.getTransferType();

      // Both USHORT and SHORT use a short array, the array type Raster.getDataElements fills for
      // these transfer types.
      switch (transferType) {
      case DataBuffer.TYPE_BYTE:
        dataBuffer = new byte[fNumDataElements];
        break;
      case DataBuffer.TYPE_USHORT:
        dataBuffer = new short[fNumDataElements];
        break;
      case DataBuffer.TYPE_SHORT:
        dataBuffer = new short[fNumDataElements];
        break;
      case DataBuffer.TYPE_INT:
        dataBuffer = new int[fNumDataElements];
        break;
      case DataBuffer.TYPE_FLOAT:
      case DataBuffer.TYPE_DOUBLE:
      default:
        dataBuffer = null;
      }
    }

    public int retrieveValue(int aX, int aY) {
      int value;
      switch (transferType) {
      case DataBuffer.TYPE_BYTE:
        byte[] dataElements = (byte[]) dataBuffer;

        fAWTRaster.getDataElements(aX, aY, dataElements);

        // Byte elements are packed with element i in bits 8i to 8i+7. For example, {0x10, 0x20,
        // 0x30} gives 0x302010.
        value = 0xFF & dataElements[0];
        for (int index = 1; index < fNumDataElements; index++) {
          int nextValue = dataElements[index];

          value |= ((0xFF & nextValue) << (index << 3));
        }

        // With three bands there is no alpha sample, so the top byte is forced to 0xFF. Continuing
        // the example, the result becomes 0xFF302010.
        if (numBands == 3)
          value |= 0xFF000000;
        break;

      case DataBuffer.TYPE_USHORT:
        short[] dataElementsUShort = (short[]) dataBuffer;

        fAWTRaster.getDataElements(aX, aY, dataElementsUShort);
        // Only the first element is used, masked to the unsigned range 0 to 65535.
        value = 0xFFFF & dataElementsUShort[0];
        break;

      case DataBuffer.TYPE_SHORT:
        short[] dataElementsShort = (short[]) dataBuffer;
        fAWTRaster.getDataElements(aX, aY, dataElementsShort);
        // A signed short widens with sign extension, so negative samples stay negative.
        value = dataElementsShort[0];
        break;

      case DataBuffer.TYPE_INT:
        int[] dataElementsInt = (int[]) dataBuffer;
        fAWTRaster.getDataElements(aX, aY, dataElementsInt);
        value = dataElementsInt[0];

        if (numBands == 3)
          value |= 0xFF000000;
        break;
      case DataBuffer.TYPE_FLOAT:
      case DataBuffer.TYPE_DOUBLE:
      default:
        value = fDefaultValue;
      }

      return value;
    }
  }

  private static class PackedIntSingleRasterRenderedImageTile extends OptimizedTile {
    private final int fScanlineStride;
    private final int[] fData;
    private final int fOffset;
    private final int minX;
    private final int minY;
    private final int opaqueMask;

    public PackedIntSingleRasterRenderedImageTile(RenderedImage aRenderedImage, int aDefaultValue) {
      super(aRenderedImage.getWidth(), aRenderedImage.getHeight(), aDefaultValue);
      Raster awtRaster = aRenderedImage.getTile(0, 0);

      SinglePixelPackedSampleModel sampleModel = (SinglePixelPackedSampleModel) aRenderedImage.getSampleModel();
      fScanlineStride = sampleModel.getScanlineStride();

      DataBufferInt buffer = (DataBufferInt) awtRaster.getDataBuffer();
      fData = buffer.getData();
      fOffset = buffer.getOffset();

      minX = awtRaster.getMinX();
      minY = awtRaster.getMinY();

      boolean hasAlpha = aRenderedImage.getColorModel().hasAlpha();
      // Without alpha, ORing 0xFF000000 makes every pixel opaque. With alpha, a zero mask keeps
      // the stored alpha.
      opaqueMask = hasAlpha ? 0x00000000 : 0xFF000000;
    }

    public int retrieveValue(int aX, int aY) {
      // The index is offset + (aY - minY) * stride + (aX - minX). For example, with offset 0,
      // stride 100 and minimums of 0, pixel (5, 2) reads element 205.
      return fData[fOffset + ((aY - minY) * fScanlineStride) + (aX - minX)] | opaqueMask;
    }
  }
}
