/*
 * Adapts a single ILcdRaster into a cache-backed RenderedImage. createRenderedImage picks the
 * adapter. A one-tile raster whose tile already holds a RenderedImage is returned as that image.
 * Any other one-tile raster becomes a SingleTileRasterImage, and anything else becomes a
 * TiledRasterImage. The protected helpers give subclasses a color model derived from band
 * semantics, tile-sized buffers, copying of tile pixels into those buffers, and placement of
 * finished rasters at the grid origin (tileX * tileWidth, tileY * tileHeight).
 */
package com.luciad.internal.imaging.image.adapter.forward;

import com.luciad.format.raster.ILcdRaster;
import com.luciad.format.raster.ILcdTile;
import com.luciad.format.raster.TLcdRenderedImageTile;
import com.luciad.imaging.ALcdBandSemantics;
import com.luciad.imaging.TLcdBandColorSemanticsBuilder;
import com.luciad.internal.imaging.util.TLinImageSemanticsUtil;

import java.awt.AlphaComposite;
import java.awt.Graphics2D;
import java.awt.Image;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.image.BufferedImage;
import java.awt.image.ColorModel;
import java.awt.image.DataBuffer;
import java.awt.image.IndexColorModel;
import java.awt.image.Raster;
import java.awt.image.RenderedImage;
import java.awt.image.SampleModel;
import java.util.List;

/**
 * This abstract image class is used by implementations that are only dependent on one single raster.
 */

abstract class RasterBackedImage extends CacheBackedImage {

  /**
   * The single raster this image adapts; it is set once in the constructor.
   */
  protected final ILcdRaster fRaster;

  /**
   * Wraps the given raster in a RenderedImage.
   * Use this function instead of creating an explicit specializations of RasterBackedImage
   *
   * @param aRaster The ILcdRaster to wrap
   * @param aSemantics The semantics used to interpret the raster
   * @return The corresponding rendered image
   */
  public static RenderedImage createRenderedImage(ILcdRaster aRaster, List<ALcdBandSemantics> aSemantics) {
    RenderedImage bandedImage;
    // Only a raster with exactly one tile row and one tile column takes these paths, so
    // retrieveTile(0, 0) is its only tile.
    if (aRaster.getTileRowCount() == 1 && aRaster.getTileColumnCount() == 1) {
      ILcdTile tile = aRaster.retrieveTile(0, 0);
      if (tile instanceof TLcdRenderedImageTile) {
        bandedImage = ((TLcdRenderedImageTile) tile).getRenderedImage();  //shortcut if an image-backed raster is available, no need to recreate a wrapper class
      } else {
        bandedImage = new SingleTileRasterImage(aRaster, tile,aSemantics);
      }
    } else {
      bandedImage = new TiledRasterImage(aRaster, aSemantics);
    }
    return bandedImage;
  }

  protected RasterBackedImage(ILcdRaster aRaster) {
    this.fRaster = aRaster;
  }

  protected static ColorModel computeColorModel(final ILcdRaster aRaster, final ILcdTile aTile, final List<ALcdBandSemantics> aSemantics) {
    // When the semantics yield a color model and the raster has one, the model is rebuilt against
    // a 1x1 sample model compatible with the raster's own color model, so it follows the raster's
    // data layout.
    ColorModel colorModel = TLinImageSemanticsUtil.getColorModelOrNull(aSemantics);
    if (colorModel != null) {
      ColorModel rasterColorModel = aRaster.getColorModel();
      if (rasterColorModel != null) {
        List<ALcdBandSemantics> rasterColorSemantics = TLcdBandColorSemanticsBuilder.newBuilder().colorModel(rasterColorModel).buildSemantics();
        SampleModel sm = rasterColorModel.createCompatibleSampleModel(1, 1);
        // When the raster's color semantics have more bands than aSemantics, only the first
        // aSemantics.size() bands are kept. For example, a 4-band raster model with 3 semantics
        // keeps bands {0, 1, 2}.
        if (rasterColorSemantics.size() > aSemantics.size()) {
          int[] bands = new int[aSemantics.size()];
          for (int i = 0; i < bands.length; i++) {
            bands[i] = i;
          }
          sm = sm.createSubsetSampleModel(bands);
        }
        colorModel = TLinImageSemanticsUtil.getColorModelOrNull(aSemantics, sm);

      }
    } else {
      // Semantics without a color model get a synthetic one built from the semantics alone.
      colorModel = TLinImageSemanticsUtil.createFakeColorModel(aSemantics);
    }
    return colorModel;
  }

  /**
   * Copies a rectangular region of the tile to the given image.
   */
  protected void copyTileImage(ILcdTile aTile, Image aTileImage, int aTileX, int aTileY, BufferedImage aImage, int aImageX, int aImageY, int aWidth, int aHeight) {
    // A RenderedImage tile is copied as raw data elements from its top-left aWidth x aHeight
    // region. setDataElements needs the target image to use the same transfer type.
    if (aTileImage instanceof RenderedImage) {
      RenderedImage renderedTile = (RenderedImage) aTileImage;
      Raster tileData = renderedTile.getData(new Rectangle(renderedTile.getMinX(), renderedTile.getMinY(), aWidth, aHeight));
      Object dataElements = tileData.getDataElements(tileData.getMinX(), tileData.getMinY(), aWidth, aHeight, null);
      aImage.getRaster().setDataElements(aImageX, aImageY, aWidth, aHeight, dataElements);
    } else {
      // For 16-bit or indexed targets, pixel values are read with retrieveValue and written as
      // samples instead of drawn, because drawing would pass them through color conversion.
      if (aImage.getSampleModel().getTransferType() == DataBuffer.TYPE_SHORT ||
          aImage.getSampleModel().getTransferType() == DataBuffer.TYPE_USHORT ||
          aImage.getColorModel() instanceof IndexColorModel) {
        int nbBands = aImage.getSampleModel().getNumBands();
        for (int y = 0; y < aHeight; y++) {
          for (int x = 0; x < aWidth; x++) {
            for (int band = 0; band < nbBands; band++) {
              // The value does not depend on the band, so every band of a pixel receives the same
              // sample.
              int value = aTile.retrieveValue(aTileX + x, aTileY + y);
              aImage.getRaster().setSample(aImageX + x, aImageY + y, band, value);
            }
          }
        }
      } else {
        Graphics2D g2d = aImage.createGraphics();
        // Src replaces the target pixels, alpha included, instead of blending them with what the
        // buffer already holds.
        g2d.setComposite(AlphaComposite.Src);
        g2d.drawImage(aTileImage, aImageX, aImageY, aWidth, aHeight, null);
        g2d.dispose();
      }
    }
  }

  /**
   * Needs colorModel, tileWidth and tileHeight from init. The buffer covers exactly one tile and
   * starts at (0, 0), with a pixel layout made by the color model.
   */
  protected BufferedImage createTileBuffer() {
    return new BufferedImage(colorModel,
                             colorModel.createCompatibleWritableRaster(tileWidth, tileHeight),
                             colorModel.isAlphaPremultiplied(), null);
  }

  protected Raster createTileRasterFromImage(int aTileX, int aTileY,
                                             BufferedImage aBufferedImage) {
    // getData copies the pixels, so later writes to the buffer leave the returned raster
    // unchanged. For example, tile (2, 1) with 256x256 tiles is placed at (512, 256).
    return Raster.createRaster(aBufferedImage.getSampleModel(),
                               aBufferedImage.getData().getDataBuffer(),
                               new Point(aTileX * tileWidth, aTileY * tileHeight));
  }

  /**
   * Returns aRaster as is when it already starts at the tile's origin; otherwise it returns a
   * translated child sharing its data. For example, tile (1, 0) with 256-wide tiles needs its
   * minimum at (256, 0).
   */
  protected Raster getTileRasterAt(int aTileX, int aTileY, Raster aRaster) {
    int tileMinX = aTileX * tileWidth;
    int tileMinY = aTileY * tileHeight;
    return aRaster.getMinX() == tileMinX && aRaster.getMinY() == tileMinY
           ? aRaster : aRaster.createTranslatedChild(tileMinX, tileMinY);
  }

}
