/*
 * Decodes an elevation image with an extension block into a float raster that has one band per
 * stored value. readImage has the wrapped codec decode the pixels and the extension, and it
 * requires 16-bit grayscale pixels. It takes the band count from the extension length, then reads
 * a min/max pair for each band and has convertBand rescale that band's block of samples. The
 * source image stacks the bands, so its height is the band height times the band count.
 */
package com.luciad.internal.fusion.core.codec;

import com.luciad.earth.codec.spi.ImageCodec2;
import com.luciad.earth.format.MimeType;
import com.luciad.internal.imaging.raster.RasterImage;

import java.awt.image.BandedSampleModel;
import java.awt.image.BufferedImage;
import java.awt.image.DataBuffer;
import java.awt.image.DataBufferFloat;
import java.awt.image.DataBufferUShort;
import java.awt.image.Raster;
import java.awt.image.RenderedImage;
import java.awt.image.WritableRaster;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;

/**
 * This ImageCodec can read images that carry a multi-valued data extension.
 * The output image is banded. Each band represents one value in the multi-valued data.
 */
public class MultiValuedImageReader implements ImageCodec2 {

  private static final MimeType DATA_TYPE = new MimeType(RenderedImage.class);

  private final ElevationPngCodec codec;

  public MultiValuedImageReader(ElevationPngCodec codec) {
    this.codec = codec;
  }

  @Override
  public MimeType getType() {
    return DATA_TYPE;
  }

  @Override
  public MimeType getSourceType() {
    return codec.getImageType();
  }

  public RenderedImage readImage(InputStream pInputStream) throws IOException {
    ElevationImage elevationImage = codec.readElevation(pInputStream);
    byte[] extensionBytes = elevationImage.getExtensionBytes();
    if (extensionBytes == null) {
      throw new IOException("Missing multi-valued data extension in image");
    }

    ByteBuffer extension = ByteBuffer.wrap(extensionBytes).order(ByteOrder.BIG_ENDIAN);

    BufferedImage image = elevationImage.getImage();

    if (image.getType() != BufferedImage.TYPE_USHORT_GRAY) {
      throw new IOException("Illegal image type: " + image.getType() + " for multi-valued data, expected: " + BufferedImage.TYPE_USHORT_GRAY);
    }

    // each band has a min and a max value, both stored as 8-byte doubles
    int numBands = extension.remaining() / 2 / 8;
    // Each band takes sixteen bytes. A 40-byte extension gives 2 bands and the last 8 bytes are
    // ignored, while fewer than 16 bytes gives 0 and fails here.
    if (numBands <= 0) {
      throw new IOException("Missing band values in multi-valued data extension");
    }

    int width = image.getWidth();
    // Integer division: 512 rows with 3 bands gives 170-row bands and leaves the last 2 rows
    // unread.
    int height = image.getHeight() / numBands;

    int[] bandOffsets = new int[numBands];
    for (int i = 0; i != numBands; ++i) {
      bandOffsets[i] = i;
    }

    WritableRaster raster = Raster.createWritableRaster(new BandedSampleModel(DataBuffer.TYPE_FLOAT, width, height, numBands), null);

    float[][] data = ((DataBufferFloat) raster.getDataBuffer()).getBankData();

    double min;
    double max;
    Double[][] minmax = new Double[numBands][];
    for (int i = 0; i < numBands; i++) {
      // Pairs are consumed in order from the buffer, so band i always uses the i-th pair.
      min = extension.getDouble();
      max = extension.getDouble();
      minmax[i] = new Double[]{min, max};
      convertBand(((DataBufferUShort) image.getRaster().getDataBuffer()).getData(), i, data[i], width, height, min, max);
    }

    return new RasterImage(raster, null);
  }

  @Override
  public void write(Object pObject, OutputStream pOutputStream) {
    throw new UnsupportedOperationException();
  }

  /**
   * Sample 0 means no data and becomes NaN; samples 1 to 65535 map linearly onto pMin to pMax in
   * 65534 steps. For example, pMin 100 and pMax 65634 give scale 1, so sample 501 becomes 600.
   */
  private void convertBand(short[] pData, int pBandIdx, float[] pFloatData, int pWidth, int pHeight, double pMin, double pMax) {
    double scale = (pMax - pMin) / (65536 - 2);

    int bandSize = pWidth * pHeight;
    int bandOffset = pBandIdx * bandSize;
    for (int i = 0; i < bandSize; i++) {
      // Masking reads the short as unsigned, so 0xFFFF gives 65535 rather than -1.
      int val = pData[bandOffset + i] & 0xFFFF;
      if (val == 0) {
        pFloatData[i] = Float.NaN;
      } else {
        pFloatData[i] = (float) (pMin + scale * (val - 1));
      }
    }
  }

  @Override
  public Object read(InputStream stream) throws IOException {
    return readImage(stream);
  }
}
