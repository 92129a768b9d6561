/*
 * Combines an elevation image with a byte mask of the same size: each output pixel takes the
 * elevation value, unless the mask pixel at the same position is 0, in which case it gets the fill
 * value. The factories check that both sources share image and tile dimensions and have the
 * expected band counts and types. They then build a one-band layout with the elevation's data type
 * and color model and pass it to JAI as a rendering hint. JAI later calls computeTile per tile,
 * which reads the same tile index from both sources.
 */
package com.luciad.internal.format.raster;

import java.awt.Point;
import java.awt.RenderingHints;
import java.awt.image.ColorModel;
import java.awt.image.DataBuffer;
import java.awt.image.PixelInterleavedSampleModel;
import java.awt.image.Raster;
import java.awt.image.RenderedImage;
import java.awt.image.WritableRaster;
import java.util.Collections;
import java.util.Map;

import javax.media.jai.ImageLayout;
import javax.media.jai.JAI;
import javax.media.jai.PlanarImage;
import javax.media.jai.PointOpImage;

/**
 * Creates an image where all elevation pixels are replaced with a Fill Value (e.g. -32767) if the this pixel is marked as 'no-data' in the mask
 * image.
 * <p/>
 * A real mask file would have part of their pixels marked with value 0.
 */
public class ElevationMaskImage extends PointOpImage {
  private final int fillValue;

  private ElevationMaskImage(RenderedImage aSourceElevation, RenderedImage aSourceMask, ImageLayout aLayout, Map<?, ?> aConfiguration, int aFillValue) {
    super(aSourceElevation, aSourceMask, aLayout, aConfiguration, false);
    fillValue = aFillValue;
  }

  public int getFillValue() {
    return fillValue;
  }

  public static RenderedImage create(RenderedImage aElevationImage, RenderedImage aMaskImage) {
    // Uses -32767 as the fill, so with this factory an elevation of 120 under a mask value of 0
    // comes out as -32767.
    return createWithFillValue(aElevationImage, aMaskImage, -32_767);
  }


  public static RenderedImage createWithFillValue(RenderedImage aElevationImage, RenderedImage aMaskImage, int aFillValue) {
    // Equal tile sizes are required because computeTile fetches the same tile index from both
    // sources and reads the mask at the elevation tile's pixel coordinates.
    if (aElevationImage.getWidth() != aMaskImage.getWidth() ||
        aElevationImage.getHeight() != aMaskImage.getHeight() ||
        aElevationImage.getTileWidth() != aMaskImage.getTileWidth() ||
        aElevationImage.getTileHeight() != aMaskImage.getTileHeight()) {
      throw new IllegalArgumentException("Elevation and mask image must be compatible! " +
                                         "They must have the same image width/height and tile width/height.");
    }

    int dataType = aElevationImage.getSampleModel().getDataType();
    if (dataType == DataBuffer.TYPE_FLOAT || dataType == DataBuffer.TYPE_DOUBLE || dataType == DataBuffer.TYPE_SHORT) {
      if (aElevationImage.getSampleModel().getNumBands() != 1) {
        throw new IllegalArgumentException("The elevation image must contain single band data of type 'float', 'double' or 'short'");
      }
    } else {
      throw new IllegalArgumentException("The elevation image must contain single band data of type 'float', 'double' or 'short'");
    }

    // Only single-band byte masks are accepted; any nonzero byte keeps the elevation, and only 0
    // replaces it.
    if (aMaskImage.getSampleModel().getDataType() != DataBuffer.TYPE_BYTE ||
        aMaskImage.getSampleModel().getNumBands() != 1) {
      throw new IllegalArgumentException("The mask image must contain single band data of type 'byte'");
    }

    ImageLayout layout = new ImageLayout(aElevationImage);

    ColorModel colorModel = aElevationImage.getColorModel();

    int[] bandOffsets = { 0 };
    // The 1×1 size is a template that computeTile resizes to each tile's actual width and height.
    PixelInterleavedSampleModel sampleModel = new PixelInterleavedSampleModel(dataType, 1, 1, 1, 1, bandOffsets);
    layout.setColorModel(colorModel);
    layout.setSampleModel(sampleModel);

    RenderingHints renderingHints = new RenderingHints(Collections.emptyMap());
    renderingHints.put(JAI.KEY_IMAGE_LAYOUT, layout);

    return new ElevationMaskImage(aElevationImage, aMaskImage, layout, renderingHints, aFillValue);
  }

  public Raster computeTile(int aTileX, int aTileY) {
    PlanarImage elevation = this.getSourceImage(0);
    PlanarImage mask = this.getSourceImage(1);

    Raster eleRaster = elevation.getTile(aTileX, aTileY);
    Raster mskRaster = mask.getTile(aTileX, aTileY);
    // The output tile takes the elevation tile's origin, so the elevation, mask and result all
    // share pixel coordinates.
    WritableRaster tile = Raster.createWritableRaster(this.sampleModel.createCompatibleSampleModel(eleRaster.getWidth(), eleRaster.getHeight()),
                                                      new Point(eleRaster.getMinX(), eleRaster.getMinY()));

    // set all values
    tile.setRect(eleRaster);

    // mark 'no-data' values as missing
    for (int i = 0; i < eleRaster.getWidth(); i++) {
      for (int j = 0; j < eleRaster.getHeight(); j++) {
        int x = tile.getMinX() + i;
        int y = tile.getMinY() + j;
        if (mskRaster.getSample(x, y, 0) == 0) {
          tile.setSample(x, y, 0, fillValue);
        }
      }
    }

    return tile;
  }
}
