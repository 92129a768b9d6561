/*
 * Converts multivalued tile data to and from a float image with one band per parameter, while a
 * delegate buffered-image codec handles the image's byte form. Decoding takes the delegate's image
 * and reads each band's float samples into a double array, flipping rows so the bottom image row
 * comes first. Every band's min/max is left unknown. Encoding does the reverse: it builds a float
 * raster sized to the parameter count, writes the flipped samples, and hands the image to the
 * delegate. The decoded format is fixed at construction, and the encoded format comes from the
 * delegate.
 */
package com.luciad.internal.fusion.core.io;

import com.luciad.earth.repository.codec.ILcdEarthTileDataCodec;
import com.luciad.earth.tileset.TLcdEarthTileFormat;
import com.luciad.earth.tileset.datatype.TLcdEarthMultivaluedData;

import java.awt.color.ColorSpace;
import java.awt.image.BufferedImage;
import java.awt.image.ColorModel;
import java.awt.image.ComponentColorModel;
import java.awt.image.DataBuffer;
import java.awt.image.SampleModel;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * A codec that encodes multi-valued data as a float-valued image with one band per parameter,
 * using a delegate buffered image codec to encode the image.
 */

public class TLinFloatMultivaluedTileDataCodec implements ILcdEarthTileDataCodec {

  private static final TLcdEarthTileFormat DEFAULT_DECODED_TILE_FORMAT = new TLcdEarthTileFormat(TLcdEarthMultivaluedData.class);

  /**
   * One null/null pair stands for an unknown min and max, and every band of the decoded data
   * refers to this same array.
   */
  private static final Double[] UNKNOWN_MIN_MAX = {null, null};

  private final ALinBufferedImageTileDataCodec delegate;

  private final TLcdEarthTileFormat decodedTileFormat;

  protected TLinFloatMultivaluedTileDataCodec(ALinBufferedImageTileDataCodec aDelegate, TLcdEarthTileFormat aDecodedTileFormat) {
    delegate = aDelegate;
    decodedTileFormat = aDecodedTileFormat;
  }

  public TLinFloatMultivaluedTileDataCodec(ALinBufferedImageTileDataCodec aDelegate) {
    this(aDelegate, DEFAULT_DECODED_TILE_FORMAT);
  }

  @Override
  public final TLcdEarthMultivaluedData decodeTileData(InputStream aSource) throws IOException {
    BufferedImage image = delegate.decodeTileData(aSource);

    int w = image.getWidth();
    int h = image.getHeight();

    SampleModel sampleModel = image.getSampleModel();
    int numBands = sampleModel.getNumBands();

    double[][] doubleValues = new double[numBands][];
    DataBuffer data = image.getRaster().getDataBuffer();

    // Example with w=3, h=2: image row 1 (the bottom row) fills indices 0..2, and image row 0
    // fills indices 3..5.
    for (int b = 0; b != numBands; b++) {
      double[] bottomToTopValues = new double[w * h];

      for (int y = 0; y < h; y++) {
        int rowOffset = y * w;
        int flippedY = h - 1 - y; // Flip data to have the bottom-most row at index 0
        for (int x = 0; x < w; x++) {
          // Samples are read as float and widened to double, so decoded values carry only float
          // precision whatever the image's data type.
          bottomToTopValues[rowOffset + x] = sampleModel.getSampleFloat(x, flippedY, b, data);
        }
      }

      doubleValues[b] = bottomToTopValues;
    }

    return createMultiValuedData(doubleValues, w, h);
  }

  /**
   * Subclasses may override this to build other data. Values are not scanned here, so each band
   * gets the shared unknown min/max instead of computed bounds.
   */
  protected TLcdEarthMultivaluedData createMultiValuedData(double[][] aValues, int aWidth, int aHeight) {
    Double[][] minMaxValues = new Double[aValues.length][];
    for (int band = 0, numBands = aValues.length; band != numBands; band++) {
      minMaxValues[band] = UNKNOWN_MIN_MAX;
    }
    return new TLcdEarthMultivaluedData(aValues, aWidth, aHeight, minMaxValues);
  }

  @Override
  public final void encodeTileData(Object aTileData, OutputStream aDestination) throws IOException {
    TLcdEarthMultivaluedData multivaluedData = (TLcdEarthMultivaluedData) aTileData;
    int w = multivaluedData.getWidth();
    int h = multivaluedData.getHeight();
    int numBands = multivaluedData.getParameterCount();

    // The color space has exactly numBands components, so the compatible raster gets one float
    // band per parameter. There is no alpha and no premultiplication to alter the samples.
    ComponentColorModel colorModel = new ComponentColorModel(
        new MultiBandColorSpace(numBands), false, false, ColorModel.OPAQUE, DataBuffer.TYPE_FLOAT);
    BufferedImage image = new BufferedImage(
        colorModel, colorModel.createCompatibleWritableRaster(w, h), false, null);

    double[][] doubleValues = multivaluedData.getValues();

    DataBuffer data = image.getRaster().getDataBuffer();
    SampleModel sampleModel = image.getSampleModel();
    for (int b = 0; b != numBands; b++) {
      double[] bottomToTopValues = doubleValues[b];

      for (int y = 0; y < h; y++) {
        int rowOffset = y * w;
        int flippedY = h - 1 - y; // Flip data to have the bottom-most row at index 0
        for (int x = 0; x < w; x++) {
          // The narrowing cast to float drops any precision beyond float, so decode cannot return
          // the exact input doubles.
          sampleModel.setSample(x, flippedY, b, (float) bottomToTopValues[rowOffset + x], data);
        }
      }
    }

    delegate.encodeTileData(image, aDestination);
  }

  @Override
  public final TLcdEarthTileFormat getDecodedTileFormat() {
    return decodedTileFormat;
  }

  @Override
  public final TLcdEarthTileFormat getEncodedDataFormat() {
    return delegate.getEncodedDataFormat();
  }

  @Override
  public String toString() {
    return getDecodedTileFormat() + " <-> " + getEncodedDataFormat();
  }

  /**
   * This color space only supplies the component count for the color model. Every color conversion
   * throws, so any code that draws the image or converts it to RGB fails with
   * UnsupportedOperationException.
   */
  static final class MultiBandColorSpace extends ColorSpace {
    MultiBandColorSpace(int aNumComponents) {
      super(TYPE_GRAY, aNumComponents);
    }

    @Override
    public float[] toRGB(float[] aColorValue) {
      throw new UnsupportedOperationException();
    }

    @Override
    public float[] fromRGB(float[] aRGBValue) {
      throw new UnsupportedOperationException();
    }

    @Override
    public float[] toCIEXYZ(float[] aColorValue) {
      throw new UnsupportedOperationException();
    }

    @Override
    public float[] fromCIEXYZ(float[] aColorValue) {
      throw new UnsupportedOperationException();
    }
  }
}
