/*
 * Converts elevation tiles to and from an extended PNG through the delegate codec. The values of
 * each parameter become a band of 16-bit gray pixels in one tall image, and the extension bytes
 * hold each band's min and max as big-endian doubles. Encoding fills the bands and hands image and
 * extension to the delegate; decoding reverses this, but only single-parameter data can be turned
 * back into TLcdEarthElevationData.
 */
package com.luciad.internal.fusion.core.io;

import com.luciad.earth.repository.codec.ILcdEarthTileDataCodec;
import com.luciad.earth.tileset.TLcdEarthTileFormat;
import com.luciad.earth.tileset.datatype.TLcdEarthElevationData;

import java.awt.image.BufferedImage;
import java.awt.image.DataBufferUShort;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;

public class TLinElevationTileDataCodec implements ILcdEarthTileDataCodec {

  /**
   * The decoder derives the parameter count as extension length divided by this size.
   */
  static final int BYTES_PER_PARAMETER = 16; // 2 doubles
  private static final TLcdEarthTileFormat DECODED_TILE_FORMAT = new TLcdEarthTileFormat(TLcdEarthElevationData.class);
  static final int MAX_USHORT = 0xFFFF;
  /**
   * When false, encoding ignores the data's own min and max and uses the fixed range
   * -0x7FFF..0x7FFF; the public constructor always passes false.
   */
  private final boolean rescaleValues;

  private final TLinExtendedPNGTileDataCodec delegate;
  private final TLcdEarthTileFormat decodedTileFormat;

  public TLinElevationTileDataCodec(TLinExtendedPNGTileDataCodec aDelegate) {
    this(aDelegate, DECODED_TILE_FORMAT, false);
  }

  private TLinElevationTileDataCodec(TLinExtendedPNGTileDataCodec aDelegate, TLcdEarthTileFormat aDecodedTileFormat, boolean aRescaleValues) {
    this.rescaleValues = aRescaleValues;
    this.delegate = aDelegate;
    this.decodedTileFormat = aDecodedTileFormat;
    // Rejects format classes that are not TLcdEarthElevationData or a subclass, which lets
    // encodeTileData cast after its own class check.
    if (TLcdEarthElevationData.class.isAssignableFrom(decodedTileFormat.getFormatClass()) == false) {
      throw new IllegalArgumentException("Illegal decoded tile format class: " + decodedTileFormat.getFormatClass().getName() + " is not a subclass of " +
                                         TLcdEarthElevationData.class.getName());
    }
  }

  @Override
  public TLcdEarthElevationData decodeTileData(InputStream aSource) throws IOException {
    TLinExtendedPNGTileDataCodec.ExtendedImage extendedImage = delegate.decodeTileData(aSource);
    byte[] extension = extendedImage.getExtension();
    if (extension == null) {
      throw new IOException("Missing elevation data extension in image");
    }
    ByteBuffer extensionBuffer = ByteBuffer.wrap(extension).order(ByteOrder.BIG_ENDIAN);
    BufferedImage image = extendedImage.getImage();
    if (image.getType() != BufferedImage.TYPE_USHORT_GRAY) {
      throw new IOException("Illegal image type: " + image.getType() + " for elevation data, expected: " + BufferedImage.TYPE_USHORT_GRAY);
    }

    // Each parameter has 16 extension bytes and one band of rows, so band height is image height
    // divided by the parameter count; a 256x256 image with a 16-byte extension gives one 256-row
    // band.
    int dimensions = extensionBuffer.remaining() / BYTES_PER_PARAMETER;
    double[][] values = new double[dimensions][];
    Double[][] minMaxValues = new Double[dimensions][];
    int width = image.getWidth();
    int height = image.getHeight() / dimensions;
    for (int dimensionIndex = 0; dimensionIndex < dimensions; dimensionIndex++) {
      double minVal = extensionBuffer.getDouble();
      double maxVal = extensionBuffer.getDouble();
      minMaxValues[dimensionIndex] = new Double[]{minVal, maxVal};
      short[] data = ((DataBufferUShort) image.getRaster().getDataBuffer()).getData();
      double[] dimensionValues = new double[data.length / dimensions];
      decodeParameter(dimensionIndex, minVal, maxVal, width, height, data, dimensionValues);
      values[dimensionIndex] = dimensionValues;
    }

    return toElevationData(values, minMaxValues, width, height);
  }

  private TLcdEarthElevationData toElevationData(double[][] aValues, Double[][] aMinMaxValues, int aWidth, int aHeight) {
    // TLcdEarthElevationData is built from a single value array here, so data decoded with more
    // than one band is rejected.
    if (aValues.length > 1) {
      throw new IllegalArgumentException("Invalid elevation data, multiple dimensions in scalar data: " + aValues.length);
    }
    return new TLcdEarthElevationData(aValues[0], aWidth, aHeight, aMinMaxValues[0][0].doubleValue(), aMinMaxValues[0][1].doubleValue());
  }

  @Override
  public void encodeTileData(Object aTileData, OutputStream aDestination) throws IOException {
    // The check uses the configured format class, which the constructor guarantees is a
    // TLcdEarthElevationData, so the cast below holds.
    if (this.decodedTileFormat.getFormatClass().isAssignableFrom(aTileData.getClass()) == false) {
      throw new IllegalArgumentException("Illegal tile data class: " + aTileData.getClass().getName() + " is not a subclass of " +
                                         this.decodedTileFormat
                                           .getFormatClass()
                                           .getName());
    }
    TLcdEarthElevationData elevationData = (TLcdEarthElevationData) aTileData;

    int parameters = elevationData.getParameterCount();
    if (parameters == 0) {
      throw new IllegalArgumentException("Elevation data has no parameters");
    }
    byte[] extension = new byte[BYTES_PER_PARAMETER * parameters];
    ByteBuffer extensionBuffer = ByteBuffer.wrap(extension);
    extensionBuffer.order(ByteOrder.BIG_ENDIAN);

    int width = elevationData.getWidth();
    int height = elevationData.getHeight();

    // Parameter p fills rows p*height up to (p+1)*height-1, so the image is height*parameters rows
    // tall.
    BufferedImage image = new BufferedImage(width, height * parameters, BufferedImage.TYPE_USHORT_GRAY);
    short[] data = ((DataBufferUShort) image.getRaster().getDataBuffer()).getData();

    for (int parameter = 0; parameter < parameters; parameter++) {
      double[] values = elevationData.getValues(parameter);
      // Range used when rescaling is off; values outside it are clamped to the end codes by
      // encodeParameter.
      double minVal = -0x7FFF;
      double maxVal = 0x7FFF;

      if (this.rescaleValues) {
        Double minimumValue = elevationData.getMinimumValue(parameter);
        Double maximumValue = elevationData.getMaximumValue(parameter);
        if (maximumValue == null || minimumValue == null) {
          throw new IllegalStateException("No min/max available in elevation data, parameter: " + parameter);
        }
        minVal = minimumValue;
        maxVal = maximumValue;
      }

      extensionBuffer.putDouble(minVal);
      extensionBuffer.putDouble(maxVal);
      encodeParameter(parameter, values, width, height, minVal, maxVal, data);
    }

    delegate.encodeTileData(new TLinExtendedPNGTileDataCodec.ExtendedImage(image, extension), aDestination);
  }

  /**
   * Maps each value to a 16-bit code in the band of aParameter, with y=0 stored in the band's
   * bottom row. The scale spreads [min, max] over 65534 steps; with the default range it is 1, so
   * 0.0 gives (int)(32767.5)+1 = 32768.
   */
  private void encodeParameter(int aParameter, double[] aValues, int aWidth, int aHeight, double aMinVal, double aMaxVal, short[] aImageData) {

    // map [min, max] onto 1..MAX_USHORT, 0 is reserved for NaN
    double doubleToUShortScale = (MAX_USHORT - 1) / (aMaxVal - aMinVal);
    for (int y = 0; y < aHeight; y++) {
      for (int x = 0; x < aWidth; x++) {
        double currValue = aValues[y * aWidth + x];
        int imageHeight = (aParameter + 1) * aHeight;
        if (Double.isNaN(currValue)) {
          // rows are stored flipped
          aImageData[(imageHeight - 1 - y) * aWidth + x] = 0x0000;
        } else {
          // Adding 0.5 before the cast rounds to the nearest step for values at or above the
          // minimum; the +1 keeps code 0 free for NaN.
          int rawUShort = ((int) ((currValue - aMinVal) * doubleToUShortScale + 0.5)) + 1;
          // Clamping keeps out-of-range values valid: 40000 with the default range becomes 65535,
          // which decodes as 32767.
          aImageData[(imageHeight - 1 - y) * aWidth + x] = (short) Math.max(1, Math.min(MAX_USHORT, rawUShort));
        }
      }
    }
  }

  /**
   * Inverse of encodeParameter: code 0 becomes NaN and code c becomes min + (c-1)*(max-min)/65534,
   * reading the band bottom-up; with the default range, code 32768 decodes to 0.
   */
  private void decodeParameter(int aParameter, double aMinVal, double aMaxVal, int aWidth, int aHeight, short[] aData, double[] aValues) {
    double uShortToDoubleScale = (aMaxVal - aMinVal) / ((double) (MAX_USHORT - 1));
    int imageHeight = (aParameter + 1) * aHeight;
    for (int y = 0; y < aHeight; y++) {
      for (int x = 0; x < aWidth; x++) {
        // Masking with 0xFFFF undoes Java's signed short, so codes above 32767 are not read as
        // negative.
        int uShort = ((int) aData[(imageHeight - 1 - y) * aWidth + x]) & 0xFFFF;
        if (uShort == 0) {
          aValues[y * aWidth + x] = Double.NaN;
        } else {
          aValues[y * aWidth + x] = aMinVal + uShortToDoubleScale * (uShort - 1);
        }
      }
    }
  }

  @Override
  public TLcdEarthTileFormat getDecodedTileFormat() {
    return decodedTileFormat;
  }

  @Override
  public TLcdEarthTileFormat getEncodedDataFormat() {
    return delegate.getEncodedDataFormat();
  }

  @Override
  public String toString() {
    return getDecodedTileFormat() + " <-> " + getEncodedDataFormat();
  }
}
