package com.luciad.internal.imaging.image.adapter.forward;

import com.luciad.format.raster.ILcdRaster;
import com.luciad.format.raster.ILcdSubtiledTile;
import com.luciad.format.raster.ILcdTile;
import com.luciad.imaging.ALcdBandSemantics;

import java.awt.Image;
import java.awt.image.BufferedImage;
import java.awt.image.Raster;
import java.util.List;

/**
 * We wrap an ILcdRaster in an image. In such case, we inspect
 * tile (0,0) to define the image, and assume all tiles will have
 * the same size.
 */
class TiledRasterImage extends RasterBackedImage {

  /**
   * True when the tiles of the raster are aligned with the tiles of this image,
   * so that the contents of a raster tile can be copied directly.
   */
  private final boolean tilesAligned;

  /**
   * Tile size in pixels of {@link #fRaster}.
   */
  private final int lcdTileWidth;
  private final int lcdTileHeight;

  public TiledRasterImage(ILcdRaster aRaster, List<ALcdBandSemantics> aSemantics) {
    super(aRaster);

    // Tile (0,0) is taken as the template for every tile. retrieveTile takes the row first, then
    // the column.
    ILcdTile tile = fRaster.retrieveTile(0, 0);

    if (null == tile) {
      // Without a tile at 0,0 we cannot inspect the tile size,
      // so estimate it from the pixel density.

      double pixelDensity = fRaster.getPixelDensity();
      if (0 == pixelDensity) {
        pixelDensity = 1; // probably not true, but let's not divide by zero...
      }

      // Pixel density assumes a {x,y} -> {x//sqrt(density),y//sqrt(density)} relation between
      // a raster and its downsampled counterpart.
      // Assuming that also holds for decimation, this should get us a good estimate
      // of what the start level tile size will be.

      pixelDensity = Math.sqrt(pixelDensity);
      // The square root turns an area ratio into a per-axis factor. For example, a density of 4
      // and a raster tile width of 256 give 2 * 256 = 512 pixels.
      tileWidth = (int) (pixelDensity * fRaster.getTileWidth());
      tileHeight = (int) (pixelDensity * fRaster.getTileHeight());
      // With no tile to inspect there is no subtiling, so a raster tile and an image tile have the
      // same size.
      lcdTileWidth = tileWidth;
      lcdTileHeight = tileHeight;

    } else {
      if (tile instanceof ILcdSubtiledTile) {
        ILcdSubtiledTile stt = (ILcdSubtiledTile) tile;
        tileWidth = stt.getSubTileWidth();
        tileHeight = stt.getSubTileHeight();
      } else {
        tileWidth = tile.getWidth();
        tileHeight = tile.getHeight();
      }
      lcdTileWidth = tile.getWidth();
      lcdTileHeight = tile.getHeight();
    }

    // The image spans whole raster tiles of the template size. For example, 3 columns of 256
    // pixels give 768.
    width = lcdTileWidth * fRaster.getTileColumnCount();
    height = lcdTileHeight * fRaster.getTileRowCount();

    colorModel = computeColorModel(aRaster, tile, aSemantics);
    sampleModel = colorModel.createCompatibleSampleModel(width, height);

    // Be careful when comparing tile dimensions because of possible rounding errors
    tilesAligned = tile != null &&
                   Math.abs(
                           aRaster.getTileWidth()
                           - (aRaster.getBounds().getWidth() / aRaster.getTileColumnCount())
                   ) < 1e-6 &&
                   Math.abs(
                           aRaster.getTileHeight()
                           - (aRaster.getBounds().getHeight() / aRaster.getTileRowCount())
                   ) < 1e-6 &&
                   lcdTileWidth % tileWidth == 0 &&
                   lcdTileHeight % tileHeight == 0;
  }

  /**
   * On the aligned path, the raster tile size is a multiple of the image tile size, so one image
   * tile never straddles two raster tiles.
   */
  @Override
  public Raster getTileImpl(int aTileX, int aTileY) {
    BufferedImage output = createTileBuffer();

    if (tilesAligned) {
      // The tile sizes are aligned, so we can simply get the tile from the raster and copy its contents.
      int pixelX = aTileX * tileWidth;
      int pixelY = aTileY * tileHeight;

      // the pixel arrives in a tile of the raster it wraps
      int lcdTileX = pixelX / lcdTileWidth;
      // For example, with tileWidth 256, lcdTileWidth 512 and aTileX 3: pixelX is 768, lcdTileX is
      // 1 and the copy starts at offset 256.
      int lcdTileY = pixelY / lcdTileHeight;

      ILcdTile tile = fRaster.retrieveTile(lcdTileY, lcdTileX);

      // A missing tile yields the default value everywhere. A tile that differs from the template
      // size falls back to sampling each pixel.
      if (tile == null) {
        fillTile(aTileX, aTileY, output, true);
      } else if (tile.getWidth() != lcdTileWidth || tile.getHeight() != lcdTileHeight) {
        fillTile(aTileX, aTileY, output, false);
      } else {
        // in the lcd tile, where to start copying from
        int rasterTileX0 = pixelX % lcdTileWidth;
        int rasterTileY0 = pixelY % lcdTileHeight;

        Image image = tile.createImage(rasterTileX0, rasterTileY0, tileWidth, tileHeight, getColorModel());
        copyTileImage(tile, image, rasterTileX0, rasterTileY0, output, 0, 0, tileWidth, tileHeight);
      }
    } else {
      // The tile sizes are not aligned, so instead we need to pick our values one by one.
      fillTile(aTileX, aTileY, output, false);
    }
    return createTileRasterFromImage(aTileX, aTileY, output);
  }

  /**
   * When isAllDefault is set, retrieveValue is skipped. A single band takes the raw value as a
   * sample; otherwise the value is written as packed RGB.
   */
  protected void fillTile(int aTileX, int aTileY, BufferedImage aOutput, boolean isAllDefault) {
    double boundsX = fRaster.getBounds().getLocation().getX();
    double modelPixelWidth = fRaster.getBounds().getWidth() / width;

    double boundsY = fRaster.getBounds().getLocation().getY();
    double modelPixelHeight = fRaster.getBounds().getHeight() / height;

    boolean singleBand = sampleModel.getNumBands() == 1;

    for (int y = 0; y < tileHeight; y++) {
      for (int x = 0; x < tileWidth; x++) {
        int absoluteX = tileWidth * aTileX + x;
        int absoluteY = tileHeight * aTileY + y;

        // model coordinates of the pixel center; the image y axis points down
        double modelX = boundsX + (0.5 + absoluteX) * modelPixelWidth;
        // Flips the row against the model y axis. With height 100, row 0 gives 99.5 pixel heights
        // above boundsY, the centre of the topmost row.
        double modelY = boundsY + (height - absoluteY + 0.5 - 1) * modelPixelHeight;

        int rasterValue = isAllDefault ? fRaster.getDefaultValue() : fRaster.retrieveValue(modelX, modelY);

        if (singleBand) {
          aOutput.getRaster().setSample(x, y, 0, rasterValue);
        } else {
          aOutput.setRGB(x, y, rasterValue);
        }
      }
    }
  }

}
