/*
 * Stores elevation grids as images with float samples and reads them back, with a delegate image
 * codec doing the actual byte encoding. Encoding builds a float raster with one band per elevation
 * parameter, using a gray color space that only declares the band count, then passes the image to
 * the delegate. Decoding asks the delegate for an image and copies every band into double arrays.
 * Both directions flip rows vertically, so a grid that is encoded and then decoded keeps its row
 * order. Values are narrowed to float when written, and decoding accepts only single-band images.
 */
package com.luciad.internal.fusion.core.io;

import com.luciad.earth.repository.codec.ILcdEarthTileDataCodec;
import com.luciad.earth.tileset.TLcdEarthTileFormat;
import com.luciad.earth.tileset.datatype.TLcdEarthElevationData;

import java.awt.Transparency;
import java.awt.color.ColorSpace;
import java.awt.image.BufferedImage;
import java.awt.image.ColorModel;
import java.awt.image.ComponentColorModel;
import java.awt.image.DataBuffer;
import java.awt.image.SampleModel;
import java.awt.image.WritableRaster;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * Elevation tile codec which stores elevation values as float samples of an image,
 * using a delegate image codec for the actual encoding.
 */
public class TLinFloatElevationTileDataCodec implements ILcdEarthTileDataCodec {
  private static final TLcdEarthTileFormat DECODED_TILE_FORMAT = new TLcdEarthTileFormat(TLcdEarthElevationData.class);
  private final ALinBufferedImageTileDataCodec fDelegateCodec;
  private final TLcdEarthTileFormat fDecodedTileFormat;

  /**
   * Constructor.
   *
   * @param aDelegate The (elevation data type agnostic) low level codec which writes binary data to an image.
   */
  public TLinFloatElevationTileDataCodec(ALinBufferedImageTileDataCodec aDelegate) {
    // Public instances always report TLcdEarthElevationData as their decoded format.
    this(aDelegate, DECODED_TILE_FORMAT);
  }

  private TLinFloatElevationTileDataCodec(ALinBufferedImageTileDataCodec aDelegate, TLcdEarthTileFormat aDecodedTileFormat) {
    fDelegateCodec = aDelegate;
    fDecodedTileFormat = aDecodedTileFormat;
  }

  @Override
  public final TLcdEarthElevationData decodeTileData(InputStream aSource) throws IOException {
    BufferedImage image = fDelegateCodec.decodeTileData(aSource);
    int w = image.getWidth();
    int h = image.getHeight();

    SampleModel sampleModel = image.getSampleModel();
    int numBands = sampleModel.getNumBands();
    // The band count comes from the decoded image, not from any stored parameter count.
    double[][] doubleValues = new double[numBands][];

    DataBuffer data = image.getRaster().getDataBuffer();
    for (int b = 0; b != numBands; b++) {
      double[] d = new double[w * h];
      for (int y = 0; y < h; y++) {
        int o = y * w;
        // Data row y maps to image row h-1-y; with h = 256, data row 0 is read from image row 255.
        // Encoding uses the same mapping.
        int hy = h - 1 - y;
        for (int x = 0; x < w; x++) {
          d[o + x] = sampleModel.getSampleFloat(x, hy, b, data);
        }
      }

      doubleValues[b] = d;
    }

    return toElevationData(doubleValues, w, h);
  }

  private TLcdEarthElevationData toElevationData(double[][] aValues, int aWidth, int aHeight) {
    // Multi-band images are rejected; an image with zero bands fails on aValues[0] with an index
    // exception instead.
    if (aValues.length > 1) {
      throw new IllegalArgumentException("Invalid elevation data, multiple dimensions in scalar data: " + aValues.length);
    } else {
      return new TLcdEarthElevationData(aValues[0], aWidth, aHeight);
    }
  }

  @Override
  public final void encodeTileData(Object aTileData, OutputStream aDestination) throws IOException {
    // A null tile also fails this check and gets the IllegalArgumentException.
    if (!(aTileData instanceof TLcdEarthElevationData)) {
      throw new IllegalArgumentException("Invalid elevation data: " + aTileData);
    }

    TLcdEarthElevationData elevationData = (TLcdEarthElevationData) aTileData;
    int w = elevationData.getWidth();
    int h = elevationData.getHeight();
    int numBands = elevationData.getParameterCount();
    // A plain gray color space has a fixed component count, so this one declares numBands
    // components and the color model accepts a raster with that many float bands.
    ColorSpace colorSpace = new ElevationColorSpace(numBands);
    // No alpha and DataBuffer.TYPE_FLOAT make each band a raw float sample rather than a color
    // channel.
    ColorModel colorModel = new ComponentColorModel(colorSpace, false, false, Transparency.OPAQUE, DataBuffer.TYPE_FLOAT);
    WritableRaster raster = colorModel.createCompatibleWritableRaster(w, h);
    BufferedImage image = new BufferedImage(colorModel, raster, false, null);

    double[][] doubleValues = elevationData.getValues();
    DataBuffer data = image.getRaster().getDataBuffer();
    SampleModel sampleModel = image.getSampleModel();

    for (int b = 0; b != numBands; b++) {
      double[] d = doubleValues[b];
      for (int y = 0; y < h; y++) {
        int o = y * w;
        int hy = h - 1 - y;
        for (int x = 0; x < w; x++) {
          // The double is narrowed to float, which keeps about 7 significant digits; 1234.5678901
          // is stored as about 1234.5679.
          sampleModel.setSample(x, hy, b, (float) d[o + x], data);
        }
      }
    }

    fDelegateCodec.encodeTileData(image, aDestination);
  }

  @Override
  public final TLcdEarthTileFormat getDecodedTileFormat() {
    return fDecodedTileFormat;
  }

  @Override
  public final TLcdEarthTileFormat getEncodedDataFormat() {
    return fDelegateCodec.getEncodedDataFormat();
  }

  @Override
  public String toString() {
    return getDecodedTileFormat() + " <-> " + getEncodedDataFormat();
  }

  /**
   * Exists only to give the float color model a component count; each color conversion method
   * throws, so the samples are never interpreted as colors.
   */
  static final class ElevationColorSpace extends ColorSpace {
    ElevationColorSpace(int aNumComponents) {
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
