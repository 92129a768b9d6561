/*
 * Decodes tiles whose extended PNG image holds several bands of 16-bit gray samples stacked
 * vertically. The extension lists a big-endian minimum and maximum double per band. decodeTileData
 * takes the image and extension from the delegate and derives the band count and band height.
 * convertBand then rescales each band's unsigned shorts into one float bank of a banded raster.
 * Encoding is not supported.
 */
package com.luciad.internal.fusion.core.io;

import com.luciad.earth.repository.codec.ILcdEarthTileDataCodec;
import com.luciad.earth.tileset.TLcdEarthTileFormat;
import com.luciad.internal.imaging.util.TLinAWTRasterRenderedImage;

import java.awt.image.BandedSampleModel;
import java.awt.image.BufferedImage;
import java.awt.image.DataBuffer;
import java.awt.image.DataBufferFloat;
import java.awt.image.DataBufferUShort;
import java.awt.image.Raster;
import java.awt.image.RenderedImage;
import java.awt.image.SampleModel;
import java.awt.image.WritableRaster;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;

public class MultiValueTileDataCodec implements ILcdEarthTileDataCodec {

  /**
   * Decoded tiles are RenderedImage instances over a float raster.
   */
  private static final TLcdEarthTileFormat DECODED_FORMAT = new TLcdEarthTileFormat(RenderedImage.class);

  private final TLinExtendedPNGTileDataCodec delegate;

  public MultiValueTileDataCodec(TLinExtendedPNGTileDataCodec aDelegate) {
    delegate = aDelegate;
  }

  @Override
  public TLcdEarthTileFormat getDecodedTileFormat() {
    return DECODED_FORMAT;
  }

  @Override
  public TLcdEarthTileFormat getEncodedDataFormat() {
    return delegate.getEncodedDataFormat();
  }

  @Override
  public RenderedImage decodeTileData(InputStream aSource) throws IOException {
    TLinExtendedPNGTileDataCodec.ExtendedImage extendedImage = delegate.decodeTileData(aSource);
    byte[] extension = extendedImage.getExtension();
    if (extension == null) {
      throw new IOException("Missing multi-valued data extension in image");
    }

    ByteBuffer extensionBuffer = ByteBuffer.wrap(extension).order(ByteOrder.BIG_ENDIAN);
    BufferedImage image = extendedImage.getImage();
    if (image.getType() != BufferedImage.TYPE_USHORT_GRAY) {
      throw new IOException("Illegal image type: " + image.getType() + " for multi-valued data, expected: " + BufferedImage.TYPE_USHORT_GRAY);
    }
    // Each dimension has a minimum and a maximum value of 8 bytes each
    int dimensions = extensionBuffer.remaining() / 16;
    int width = image.getWidth();
    // Bands are stacked vertically, so a 256 x 768 image with 3 bands gives 256 x 256 bands.
    int height = image.getHeight() / dimensions;
    int[] bandOffsets = new int[dimensions];
    for (int dimension = 0; dimension != dimensions; ++dimension) {
      bandOffsets[dimension] = dimension;
    }
    SampleModel sampleModel = new BandedSampleModel(DataBuffer.TYPE_FLOAT, width, height, dimensions);
    WritableRaster raster = Raster.createWritableRaster(sampleModel, null);
    // One float bank per band, each holding width * height samples in row-major order.
    float[][] floatData = ((DataBufferFloat) raster.getDataBuffer()).getBankData();
    Double[][] minMaxValues = new Double[dimensions][];
    for (int dimension = 0; dimension < dimensions; ++dimension) {
      // Pairs are read in band order, so pair k applies to band k.
      double minVal = extensionBuffer.getDouble();
      double maxVal = extensionBuffer.getDouble();
      minMaxValues[dimension] = new Double[]{minVal, maxVal};
      short[] uShortData = ((DataBufferUShort) image.getRaster().getDataBuffer()).getData();
      convertBand(uShortData, dimension, floatData[dimension], width, height, minVal, maxVal);
    }
    return new TLinAWTRasterRenderedImage(raster, null);
  }

  @Override
  public void encodeTileData(Object aTileData, OutputStream aDestination) {
    throw new UnsupportedOperationException();
  }

  private void convertBand(short[] aSource,
                           int aStackIndex, float[] aTargetSFCT,
                           int aWidth, int aHeight,
                           double aMin, double aMax) {
    // Codes 1..65535 span aMin..aMax in 65534 steps. With -10 and 10, code 1 gives -10 and code
    // 65535 gives 10.
    double uShortToDoubleScale = (aMax - aMin) / 65534;
    int wh = aWidth * aHeight;
    // Band aStackIndex starts after the width * height samples of each earlier band.
    int offset = aStackIndex * wh;
    for (int xy = 0; xy < wh; ++xy) {
      int uShort = aSource[offset + xy] & 0xFFFF;

      // 0 marks a missing value
      if (uShort == 0) {
        aTargetSFCT[xy] = Float.NaN;
      } else {
        aTargetSFCT[xy] = (float) (aMin + uShortToDoubleScale * (uShort - 1));
      }
    }
  }
}
