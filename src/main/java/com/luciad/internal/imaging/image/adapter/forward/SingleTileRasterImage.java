package com.luciad.internal.imaging.image.adapter.forward;

import com.luciad.format.raster.ILcdRaster;
import com.luciad.format.raster.ILcdSubtiledTile;
import com.luciad.format.raster.ILcdTile;
import com.luciad.imaging.ALcdBandSemantics;

import java.awt.Image;
import java.awt.Rectangle;
import java.awt.image.BufferedImage;
import java.awt.image.Raster;
import java.awt.image.RenderedImage;
import java.util.List;

/**
 * This class behaves as an image wrapping a given {@link com.luciad.format.raster.ILcdTile}.
 * The resulting image has the same size as the tile itself. For a subtiled tile, the image
 * tiles have the size of the subtiles.
 */
class SingleTileRasterImage extends RasterBackedImage {

  private final ILcdTile fTile;

  public SingleTileRasterImage(ILcdRaster aRaster, ILcdTile aTile, List<ALcdBandSemantics> aSemantics) {
    super(aRaster);

    fTile = aTile;

    // Image tiles take the subtile size, while the image itself spans the whole tile.
    if (fTile instanceof ILcdSubtiledTile) {
      ILcdSubtiledTile stt = (ILcdSubtiledTile) fTile;
      tileWidth = stt.getSubTileWidth();
      tileHeight = stt.getSubTileHeight();
    } else {
      tileWidth = fTile.getWidth();
      tileHeight = fTile.getHeight();
    }

    width = fTile.getWidth();
    height = fTile.getHeight();

    colorModel = computeColorModel(aRaster, fTile, aSemantics);
    sampleModel = colorModel.createCompatibleSampleModel(1, 1);
  }

  @Override
  protected Raster getTileImpl(int aTileX, int aTileY) {
    int tileX0 = aTileX * tileWidth;
    int tileY0 = aTileY * tileHeight;
    // Edge tiles are clipped to the image. For example, width 300, tileWidth 256 and aTileX 1 give
    // tileX0 256 and lcdTileW 44.
    int lcdTileW = Math.min(width - tileX0, tileWidth);
    int lcdTileH = Math.min(height - tileY0, tileHeight);
    Image lcdTileImage = fTile.createImage(tileX0, tileY0, lcdTileW, lcdTileH);

    // The rendered data is reused directly only for a full-size tile. Clipped edge tiles are
    // copied into a full tile buffer, so every returned raster has the tile size.
    if (lcdTileImage instanceof RenderedImage && lcdTileW == tileWidth && lcdTileH == tileHeight) {
      RenderedImage ri = (RenderedImage) lcdTileImage;

      // Copy the data of the whole rendered image into a new raster
      Raster raster = ri.getData(new Rectangle(ri.getMinX(), ri.getMinY(), ri.getWidth(), ri.getHeight()));

      return getTileRasterAt(aTileX, aTileY, raster);
    } else {
      BufferedImage tileImage = createTileBuffer();
      copyTileImage(fTile, lcdTileImage, tileX0, tileY0, tileImage, 0, 0, lcdTileW, lcdTileH);
      return createTileRasterFromImage(aTileX, aTileY, tileImage);
    }
  }
}
