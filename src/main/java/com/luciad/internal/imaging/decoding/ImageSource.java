package com.luciad.internal.imaging.decoding;

import java.awt.image.DataBuffer;
import java.awt.image.PixelInterleavedSampleModel;
import java.awt.image.SampleModel;
import java.awt.image.WritableRaster;
import java.io.IOException;
import java.util.Arrays;

/**
 * A source of image data that is decoded region by region.
 * {@link DecodedRenderedImage} can be used to read from this.
 * <p/>
 * An {@code ImageSource} is assumed to be pixel-interleaved.
 */
public abstract class ImageSource {

  private String sourceName;

  /**
   * Constructs a new image source.
   * @param sourceName A description of the source, used in error messages.
   */
  protected ImageSource(String sourceName) {
    this.sourceName = sourceName;
  }

  /**
   * Returns a name for the image source.
   * This is called to enrich error messages.
   * @return The name.
   */
  protected String getSourceName() {
    return sourceName;
  }

  /**
   * Returns a description of this source.
   * @return The descriptor.
   */
  public abstract RenderedImageDescriptor getDescriptor();

  /**
   * Called to decode a region of the underlying image and store the result into the given raster.
   * The color content depends on the configured color model, it might be grayscale or rgb, with or
   * without alpha channel.
   *
   * @param regionX      X coordinate of the first pixel of the region.
   * @param regionY      Y coordinate of the first pixel of the region.
   * @param regionWidth  Width of the region in pixels.
   * @param regionHeight Height of the region in pixels.
   * @param rgbaRaster   The raster where to store the pixels.
   * @throws IOException if the image data cannot be decoded.
   */
  public abstract void readTile(int regionX, int regionY, int regionWidth, int regionHeight, WritableRaster rgbaRaster) throws IOException;

  /**
   * Checks that the descriptor's sample model is a byte, pixel-interleaved model with band offsets 0, 1, 2, ...
   */
  protected void verifyPixelInterleaved() {
    // The sample model comes from the descriptor, so this checks the layout every tile will be
    // decoded into, not one particular raster.
    SampleModel sampleModel = getDescriptor().getSampleModel();
    if (sampleModel instanceof PixelInterleavedSampleModel && sampleModel.getDataType() == DataBuffer.TYPE_BYTE && sampleModel.getNumBands() == sampleModel.getNumBands()) {
      int[] bandOffsets = ((PixelInterleavedSampleModel) sampleModel).getBandOffsets();
      // Bands must sit at offsets 0, 1, 2, ... within each pixel, in band order. RGB stored as
      // {0,1,2} passes; a BGR-style {2,1,0} layout is rejected.
      for (int i = 0; i < bandOffsets.length; i++) {
        if (bandOffsets[i] != i) {
          throw new IllegalArgumentException("Expected a simple pixel-interleaved raster (got bandOffsets=" + Arrays.toString(bandOffsets) + ")");
        }
      }
    } else {
      throw new IllegalArgumentException("Expected a simple pixel-interleaved raster (got sampleModel=" + sampleModel + ")");
    }
  }

  /**
   * Checks that the raster exactly covers the given region with a tightly packed byte, pixel-interleaved layout.
   */
  protected void validateRegion(int x, int y, int decodeWidth, int decodeHeight, WritableRaster decodeRaster) {
    // This checks the raster a decoder is about to fill, so the decoder can write bytes straight
    // into its buffer from the region's origin.
    SampleModel sampleModel = decodeRaster.getSampleModel();
    if (!(sampleModel instanceof PixelInterleavedSampleModel)) {
      throw new IllegalArgumentException("Expected a simple pixel-interleaved decodePixels (got sampleModel=" + sampleModel + ")");
    }
    PixelInterleavedSampleModel pixelInterleavedSampleModel = (PixelInterleavedSampleModel) sampleModel;
    // Rows must be packed with no padding: a 256-pixel-wide, 3-band region needs a scanline stride
    // of 768 bytes. The raster must also sit exactly at (x, y) with the given size. Its sample
    // model translation must equal its origin, so buffer index 0 is pixel (x, y).
    if (pixelInterleavedSampleModel.getScanlineStride() == decodeWidth * sampleModel.getNumBands() &&
        sampleModel.getDataType() == DataBuffer.TYPE_BYTE &&
        decodeRaster.getMinX() == x && decodeRaster.getMinY() == y &&
        decodeRaster.getWidth() == decodeWidth && decodeRaster.getHeight() == decodeHeight &&
        decodeRaster.getSampleModelTranslateX() == decodeRaster.getMinX() && decodeRaster.getSampleModelTranslateY() == decodeRaster.getMinY()) {
      return;
    }
    throw new IllegalArgumentException("Expected a simple pixel-interleaved decodePixels (got decodePixels=" + x + "," + y + " " + decodeWidth + "x" + decodeHeight + " " + sampleModel.getNumBands() + "bands" +
                                       ", rasterPos=" + decodeRaster.getMinX() + "," + decodeRaster.getMinY() +
                                       ", rasterSize=" + decodeRaster.getWidth() + "x" + decodeRaster.getHeight() +
                                       ", sampleModelTranslation=" + decodeRaster.getSampleModelTranslateX() + "," + decodeRaster.getSampleModelTranslateY() +
                                       ", dataType=" + sampleModel.getDataType() +
                                       ", scanlineStride=" + pixelInterleavedSampleModel.getScanlineStride());
  }
}
