/*
 * Produces a single-band elevation image from a two-band source: the output copies band 0, except
 * where band 1 reads 0, where it gets a fixed fill value. The static factory checks the source and
 * builds a layout from it with a one-band sample model and color model of the source data type. It
 * passes that layout to JAI as a rendering hint, and JAI then calls computeTile lazily for each
 * tile. Because the layout starts from the source, output tiles line up one-to-one with source
 * tiles.
 */
package com.luciad.internal.format.raster;

import com.sun.media.imageioimpl.common.BogusColorSpace;

import java.awt.Point;
import java.awt.RenderingHints;
import java.awt.Transparency;
import java.awt.image.ColorModel;
import java.awt.image.ComponentColorModel;
import java.awt.image.DataBuffer;
import java.awt.image.PixelInterleavedSampleModel;
import java.awt.image.Raster;
import java.awt.image.RenderedImage;
import java.awt.image.WritableRaster;
import java.util.Collections;
import java.util.Map;

import javax.media.jai.ImageLayout;
import javax.media.jai.JAI;
import javax.media.jai.PointOpImage;

/**
 * Creates a single band elevation image from a two band source, using the fill value wherever the second band is 0.
 */
public class ElevationFillImage extends PointOpImage {
  private final int fillValue;

  private ElevationFillImage(RenderedImage aSource, ImageLayout aLayout, Map<?, ?> aConfiguration, int aFillValue) {
    super(aSource, aLayout, aConfiguration, false);
    fillValue = aFillValue;
  }

  public int getFillValue() {
    return fillValue;
  }

  public static RenderedImage create(RenderedImage aRenderedImage, int aFillValue) {
    int dataType = aRenderedImage.getSampleModel().getDataType();
    if (dataType == DataBuffer.TYPE_FLOAT || dataType == DataBuffer.TYPE_DOUBLE || dataType == DataBuffer.TYPE_SHORT) {
      if (aRenderedImage.getSampleModel().getNumBands() != 2) {
        throw new IllegalArgumentException("The elevation image must contain two data bands of type 'float', 'double' or 'short'");
      }
    } else {
      throw new IllegalArgumentException("The elevation image must contain two data bands of type 'float', 'double' or 'short'");
    }

    ImageLayout layout = new ImageLayout(aRenderedImage);

    int[] bandOffsets = { 0 };
    // The 1×1 size is only a template; computeTile derives a sample model of each tile's real size
    // from it.
    PixelInterleavedSampleModel sampleModel = new PixelInterleavedSampleModel(dataType, 1, 1, 1, 1, bandOffsets);

    ColorModel colorModel = new ComponentColorModel(new BogusColorSpace(1), false, false, Transparency.OPAQUE, dataType);
    layout.setColorModel(colorModel);
    layout.setSampleModel(sampleModel);

    RenderingHints renderingHints = new RenderingHints(Collections.emptyMap());
    renderingHints.put(JAI.KEY_IMAGE_LAYOUT, layout);

    return new ElevationFillImage(aRenderedImage, layout, renderingHints, aFillValue);
  }


  /**
   * The same tile index is read from the source, relying on the matching tile grid set up in
   * create.
   */
  public Raster computeTile(int aTileX, int aTileY) {
    Raster sourceTile = this.getSourceImage(0).getTile(aTileX, aTileY);
    WritableRaster tile = Raster.createWritableRaster(this.sampleModel.createCompatibleSampleModel(sourceTile.getWidth(), sourceTile.getHeight()),
                                                      new Point(sourceTile.getMinX(), sourceTile.getMinY()));

    int dataType = sourceTile.getSampleModel().getDataType();
    for (int i = 0; i < sourceTile.getWidth(); i++) {
      for (int j = 0; j < sourceTile.getHeight(); j++) {
        int x = tile.getMinX() + i;
        int y = tile.getMinY() + j;
        // getSample returns an int, so for float or double data any band-1 value that truncates to
        // 0, such as 0.4, also selects the fill value.
        if (sourceTile.getSample(x, y, 1) == 0) {
          // The int fill value is stored as that number in float and double tiles, e.g. -32767
          // becomes -32767.0.
          tile.setSample(x, y, 0, fillValue);
        } else {
          // Copy with the accessor matching the data type so fractional values are kept
          if (dataType == DataBuffer.TYPE_FLOAT)
            tile.setSample(x, y, 0, sourceTile.getSampleFloat(x, y, 0));
          else if (dataType == DataBuffer.TYPE_DOUBLE)
            tile.setSample(x, y, 0, sourceTile.getSampleDouble(x, y, 0));
          else
            tile.setSample(x, y, 0, sourceTile.getSample(x, y, 0));
        }
      }
    }

    return tile;
  }
}
