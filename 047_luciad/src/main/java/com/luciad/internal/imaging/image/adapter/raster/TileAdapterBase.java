package com.luciad.internal.imaging.image.adapter.raster;

import com.luciad.band.BandSemanticsBuilder;
import com.luciad.imaging.ALcdBandSemantics;
import com.luciad.format.raster.TiledRasterSource;
import com.luciad.format.raster.Tile;
import com.luciad.format.raster.RasterLevel;
import com.luciad.internal.imaging.raster.RasterSemantics;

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
import java.awt.image.WritableRaster;
import java.util.List;

/**
 * Base class to create an "image view" on a {@link RasterLevel}. This class provides the common interface and utility methods, as well as a static method to
 * create the view using the optimal mechanism.
 */
abstract class TileAdapterBase extends CachedTileSource {
  /**
   * Creates a color model for the given raster and band semantics.
   *
   * @return the color model for the raster.
   */
  protected static ColorModel createColorModel(RasterLevel raster,
                                               Tile tile,
                                               List<ALcdBandSemantics> semantics) {
    // Semantics with no single color model get a component color model; otherwise the raster's own
    // color model, if any, decides the sample layout.
    ColorModel result = RasterSemantics.singleColorModel(semantics);
    if (result == null) {
      // create component color model
      return RasterSemantics.componentColorModel(semantics);
    } else {
      ColorModel cm = raster.getColorModel();
      if (cm == null) {
        return result;
      } else {
        List<ALcdBandSemantics> sample = BandSemanticsBuilder.create().setColorModel(cm).createAllBands();
        SampleModel sample1 = cm.createCompatibleSampleModel(1, 1);
        // when the color model has more bands than the semantics, select a subset
        if (sample.size() > semantics.size()) {
          int[] bands = new int[semantics.size()];
          for (int b = 0; b < bands.length; b++) {
            bands[b] = b;
          }
          sample1 = sample1.createSubsetSampleModel(bands);
        }
        return RasterSemantics.colorModelFor(semantics, sample1);
      }
    }
  }

  protected final RasterLevel raster;

  public static RenderedImage toRenderedImage(RasterLevel raster, List<ALcdBandSemantics> semantics) {
    // A single tile that already has a source image is used directly, without an adapter.
    if (raster.getTileRowCount() == 1 && raster.getTileColumnCount() == 1) {
      Tile tile = raster.retrieveTile(0, 0);
      if (tile instanceof TiledRasterSource) {
        TiledRasterSource tiled = (TiledRasterSource) tile;
        return tiled.getSourceImage();
      } else {
        return new SingleTileAdapter(raster, tile, semantics);
      }
    } else {
      return new MosaicTileAdapter(raster, semantics);
    }
  }

  /**
   * Creates a new instance for the given level.
   *
   * @param raster the source level.
   */
  protected TileAdapterBase(RasterLevel raster) {
    this.raster = raster;
  }

  /**
   * Copies a tile from the given tiled raster into the target raster (image).
   */
  protected void copyImage(Tile src, Image tile, int sx, int sy, BufferedImage target, int tx, int ty, int tw, int th) {
    Graphics2D g;
    // Rendered tiles are copied as raw data elements, which requires the same layout as the
    // target.
    if (tile instanceof RenderedImage) {
      RenderedImage image = (RenderedImage) tile;
      Raster data = image.getData(new Rectangle(image.getMinX(), image.getMinY(), tw, th));
      Object dataElements = data.getDataElements(data.getMinX(), data.getMinY(), tw, th, null);
      WritableRaster raster = target.getRaster();
      raster.setDataElements(tx, ty, tw, th, dataElements);
    } else {
      int transferType = target.getSampleModel().getTransferType();
      // Use direct sample access for short type images and indexed color models.
      if (transferType == DataBuffer.TYPE_SHORT
          || transferType == DataBuffer.TYPE_USHORT
          || target.getColorModel() instanceof IndexColorModel) {
        // Uses setSample to handle index color models correctly.
        int numBands = target.getSampleModel().getNumBands();
        for (int y = 0; y < th; y++) {
          for (int x = 0; x < tw; x++) {
            for (int s = 0; s < numBands; s++) {
              // The same tile value is written to every band.
              int value = src.retrieveValue(sx + x, sy + y);
              target.getRaster().setSample(tx + x, ty + y, s, value);
            }
          }
        }
      } else {
        // For other images, use AlphaComposite to just repaint the area.
        g = target.createGraphics();
        // Src replaces the target pixels, including alpha, instead of blending with them.
        g.setComposite(AlphaComposite.Src);
        g.drawImage(tile, tx, ty, tw, th, null);
        g.dispose();
      }
    }
  }

  protected BufferedImage createBufferedTile() {
    return new BufferedImage(colorModel,
                             colorModel.createCompatibleWritableRaster(tileWidth, tileHeight),
                             colorModel.isAlphaPremultiplied(),
                             null);
  }

  protected Raster createTileRaster(int x, int y, BufferedImage tile) {
    // The tile's data buffer is reused and placed at the tile's pixel origin; for example, tile
    // (2, 1) with 256-pixel tiles starts at (512, 256).
    Raster r = Raster.createRaster(tile.getSampleModel(), tile.getData().getDataBuffer(),
                                   new Point(x * tileWidth, y * tileHeight));
    return r;
  }

  protected Raster translateTile(int tx, int ty, Raster r) {
    int targetX = tx * tileWidth;
    int targetY = ty * tileHeight;
    // Only translate when the raster is not yet at the target position.
    if (r.getMinX() != targetX || r.getMinY() != targetY) {
      r = r.createTranslatedChild(targetX, targetY);
    }
    Raster raster = r;
    return raster;
  }
}
