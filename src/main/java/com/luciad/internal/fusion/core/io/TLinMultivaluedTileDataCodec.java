package com.luciad.internal.fusion.core.io;

import com.luciad.earth.repository.codec.ILcdEarthTileDataCodec;
import com.luciad.earth.tileset.TLcdEarthTileFormat;
import com.luciad.earth.tileset.datatype.TLcdEarthMultivaluedData;

import java.awt.image.BufferedImage;
import java.awt.image.DataBufferUShort;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;

/**
 * A codec that encodes multi-valued data as a {@code TYPE_USHORT_GRAY} image in which the parameters are stacked
 * vertically, one below the other. The min/max values of each parameter are stored as extension data, and the image
 * is encoded with a {@link TLinExtendedPNGTileDataCodec}.
 */

public class TLinMultivaluedTileDataCodec implements ILcdEarthTileDataCodec {
  private static final TLcdEarthTileFormat DEFAULT_DECODED_TILE_FORMAT = new TLcdEarthTileFormat(TLcdEarthMultivaluedData.class);

  /**
   * Number of bytes needed to store the min + max {@code double} values per parameter as extension data
   */
  static final int BYTES_PER_PARAMETER = 2 * Double.BYTES;

  /**
   * Maximum 16 bit unsigned value
   */
  static final int UNSIGNED_SHORT_MAX = 65535;

  private final boolean rescaleValues;
  private final TLinExtendedPNGTileDataCodec delegate;
  private final TLcdEarthTileFormat decodedTileFormat;

  protected TLinMultivaluedTileDataCodec(TLinExtendedPNGTileDataCodec aDelegate, TLcdEarthTileFormat aDecodedTileFormat, boolean aRescaleValues) {
    rescaleValues = aRescaleValues;
    delegate = aDelegate;
    decodedTileFormat = aDecodedTileFormat;
    // The check is done here so that a wrong format class fails at construction time, not later
    // when a cast happens in encode.
    if (!TLcdEarthMultivaluedData.class.isAssignableFrom(decodedTileFormat.getFormatClass())) {
      throw new IllegalArgumentException("Illegal decoded tile format class: " + decodedTileFormat.getFormatClass().getName() + " is not a subclass of " + TLcdEarthMultivaluedData.class.getName());
    }
  }

  /**
   * Creates a new codec that rescales the values of each parameter between that parameter's min/max values.
   *
   * @param aDelegate The delegate codec used to encode the extended image
   */
  public TLinMultivaluedTileDataCodec(TLinExtendedPNGTileDataCodec aDelegate) {
    this(aDelegate, DEFAULT_DECODED_TILE_FORMAT, true);
  }

  @Override
  public TLcdEarthMultivaluedData decodeTileData(InputStream aSource) throws IOException {

    TLinExtendedPNGTileDataCodec.ExtendedImage extendedImage = delegate.decodeTileData(aSource);

    // The extension data contains the min/max values of each parameter
    byte[] extension = extendedImage.getExtension();
    if (extension == null) {
      throw new IOException("Missing multi-valued data extension in image");
    }
    ByteBuffer extensionBuffer = ByteBuffer.wrap(extension).order(ByteOrder.BIG_ENDIAN);

    BufferedImage image = extendedImage.getImage();
    if (image.getType() != BufferedImage.TYPE_USHORT_GRAY) {
      throw new IOException("Illegal image type: " + image.getType() + " for multi-valued data, expected: " + BufferedImage.TYPE_USHORT_GRAY);
    }

    // The parameter count comes from the extension length, 16 bytes per parameter. The image
    // height must be that count times the tile height. A short or empty extension gives zero here,
    // and the division below then fails.
    int dimensions = extensionBuffer.remaining() / BYTES_PER_PARAMETER;
    double[][] values = new double[dimensions][];
    Double[][] minMaxValues = new Double[dimensions][];
    int width = image.getWidth();
    int height = image.getHeight() / dimensions;

    // Multiple dimensions are packed vertically, one after another.
    for (int dimensionIndex = 0; dimensionIndex < dimensions; dimensionIndex++) {
      double minVal = extensionBuffer.getDouble();
      double maxVal = extensionBuffer.getDouble();
      minMaxValues[dimensionIndex] = new Double[]{minVal, maxVal};
      // Every parameter shares one raster buffer. Each gets a copy of length total/dimensions,
      // which equals width*height.
      short[] data = ((DataBufferUShort) image.getRaster().getDataBuffer()).getData();
      double[] dimensionValues = new double[data.length / dimensions];
      readScaledValues(dimensionIndex, minVal, maxVal, width, height, data, dimensionValues);
      values[dimensionIndex] = dimensionValues;
    }
    return createMultivaluedData(values, minMaxValues, width, height);
  }

  protected TLcdEarthMultivaluedData createMultivaluedData(double[][] aValues, Double[][] aMinMaxValues, int aWidth, int aHeight) {
    return new TLcdEarthMultivaluedData(aValues, aWidth, aHeight, aMinMaxValues);
  }

  @Override
  public void encodeTileData(Object aTileData, OutputStream aDestination) throws IOException {
    if (!decodedTileFormat.getFormatClass().isAssignableFrom(aTileData.getClass())) {
      throw new IllegalArgumentException("Illegal tile data class: " + aTileData.getClass().getName() + " is not a subclass of " + decodedTileFormat.getFormatClass().getName());
    }
    TLcdEarthMultivaluedData multivaluedData = (TLcdEarthMultivaluedData) aTileData;
    int parameters = multivaluedData.getParameterCount();
    // One buffer to keep the multi-valued min/max values in the png extension
    if (parameters == 0) {
      throw new IllegalArgumentException("Multivalued data has no parameters");
    }
    // The min and max are written as big-endian doubles in parameter order. The decoder reads them
    // back in the same order, so the two must stay in step.
    byte[] extension = new byte[BYTES_PER_PARAMETER * parameters];
    ByteBuffer extensionBuffer = ByteBuffer.wrap(extension);
    extensionBuffer.order(ByteOrder.BIG_ENDIAN);
    int width = multivaluedData.getWidth();
    int height = multivaluedData.getHeight();
    // The other buffer keeps the rescaled values. Each dimension is stacked vertically, one below the other
    BufferedImage image = new BufferedImage(width, height * parameters, BufferedImage.TYPE_USHORT_GRAY);
    short[] data = ((DataBufferUShort) image.getRaster().getDataBuffer()).getData();

    for (int parameter = 0; parameter < parameters; parameter++) {
      double[] values = multivaluedData.getValues(parameter);

      // Without rescaling, a fixed range of [-32767, 32767] is written. Values outside it are
      // clamped, not preserved.
      double minVal = -32767.0;
      double maxVal = 32767.0;

      if (rescaleValues) {
        Double minimumValue = multivaluedData.getMinimumValue(parameter);
        Double maximumValue = multivaluedData.getMaximumValue(parameter);
        if (maximumValue == null || minimumValue == null) {
          throw new IllegalStateException("No min/max available in multi-valued data, parameter: " + parameter);
        }
        minVal = minimumValue;
        maxVal = maximumValue;
      }

      extensionBuffer.putDouble(minVal);
      extensionBuffer.putDouble(maxVal);
      writeScaledValues(parameter, values, width, height, minVal, maxVal, data);
    }

    TLinExtendedPNGTileDataCodec.ExtendedImage extendedImage = new TLinExtendedPNGTileDataCodec.ExtendedImage(image, extension);

    delegate.encodeTileData(extendedImage, aDestination);
  }

  private void writeScaledValues(int aParameter, double[] aMultivalues, int aWidth, int aHeight, double aMinVal, double aMaxVal, short[] aImageData) {
    // Pixel value 0 encodes NaN; other values are scaled linearly from [min, max] to [1, 65535] and clamped to that range
    double doubleToUShortScale = (UNSIGNED_SHORT_MAX - 1.0) / (aMaxVal - aMinVal);

    for (int y = 0; y < aHeight; y++) {
      for (int x = 0; x < aWidth; x++) {
        double currValue = aMultivalues[y * aWidth + x];
        // Reverse y axis and make parameters to be rendered one below the other.
        int imageHeight = (aParameter + 1) * aHeight;
        if (Double.isNaN(currValue)) {
          // Use a sentinel value to encode NaN values
          aImageData[(imageHeight - 1 - y) * aWidth + x] = 0;
        } else {
          // Adding 0.5 before the int cast rounds to nearest for non-negative offsets. Values
          // below min give a negative offset and are clamped up to 1, so they never collide with
          // the NaN sentinel 0.
          int rawUShort = 1 + (int) ((currValue - aMinVal) * doubleToUShortScale + 0.5);
          aImageData[(imageHeight - 1 - y) * aWidth + x] = (short) Math.max(1, Math.min(UNSIGNED_SHORT_MAX, rawUShort));
        }
      }
    }
  }

  private void readScaledValues(int aParameter, double aMinVal, double aMaxVal, int aWidth, int aHeight, short[] aData, double[] aValues) {
    // This is the inverse of the encoding scale: pixel 1 decodes to min and pixel 65535 decodes to
    // max. Values clamped during encoding come back as min or max.
    double uShortToDoubleScale = (aMaxVal - aMinVal) / (UNSIGNED_SHORT_MAX - 1);
    int imageHeight = (aParameter + 1) * aHeight;
    for (int y = 0; y < aHeight; y++) {
      for (int x = 0; x < aWidth; x++) {

        // Reverse y axis to maintain same coordinate system
        int uShort = aData[(imageHeight - 1 - y) * aWidth + x] & 0xFFFF;
        if (uShort == 0) {
          // 0 = nan
          aValues[y * aWidth + x] = Double.NaN;
          continue;
        }
        aValues[y * aWidth + x] = aMinVal + uShortToDoubleScale * (uShort - 1);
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
