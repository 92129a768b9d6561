/*
 * Stores ElevationData as float samples in a BufferedImage, one band per parameter, and leaves the
 * byte encoding to the supplied BufferedImageCodec. write builds a float ComponentColorModel over
 * ParameterColorSpace so the band count is not tied to RGB, and both directions flip rows so tile
 * row 0 is the bottom image row.
 */
package com.luciad.internal.fusion.core.codec;

import com.luciad.earth.io.codec.ImageCodec2;
import com.luciad.earth.model.MimeType;
import com.luciad.earth.model.elevation.ElevationData;
import java.awt.Transparency;
import java.awt.image.BufferedImage;
import java.awt.image.ComponentColorModel;
import java.awt.image.DataBuffer;
import java.awt.image.SampleModel;
import java.awt.image.WritableRaster;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * Encodes an ElevationData tile into a BufferedImage, where values are
 * encoded in the samples of a BufferedImage.
 */
public class RawElevationCodec implements ImageCodec2 {

  private static final MimeType DEFAULT_DATA_TYPE = new MimeType(ElevationData.class);

  private final BufferedImageCodec imageCodec;
  private final MimeType dataType;

  public RawElevationCodec(BufferedImageCodec imageCodec) {
    this(imageCodec, DEFAULT_DATA_TYPE);
  }

  private RawElevationCodec(BufferedImageCodec imageCodec, MimeType dataType) {
    this.imageCodec = imageCodec;
    this.dataType = dataType;
  }

  public final ElevationData readElevation(InputStream input) throws IOException {
    BufferedImage image = imageCodec.readImage(input);
    int width = image.getWidth();
    int height = image.getHeight();

    SampleModel model = image.getSampleModel();
    // Each band of the decoded image is taken as one parameter; getSampleFloat returns whatever
    // sample type the image codec produced as a float.
    int parameters = model.getNumBands();

    double[][] elev = new double[parameters][];
    DataBuffer buffer = image.getRaster().getDataBuffer();

    for (int p = 0; p != parameters; p++) {
      double[] tmp = new double[width * height];
      for (int y = 0; y < height; y++) {
        int offset = y * width;
        //flip the Y coordinate here, do all elevation data tile manipulation using
        //an LL-as-0 coordinate definition.
        int invY = height - 1 - y;
        for (int x = 0; x < width; x++) {
          tmp[offset + x] = model.getSampleFloat(x, invY, p, buffer);
        }
      }
      elev[p] = tmp;
    }
    return createElevation(elev, width, height);
  }

  private ElevationData createElevation(double[][] elev, int width, int height) {
    ElevationData data;
    // Only a single parameter is accepted here, so an image with several bands, as write can
    // produce, fails with IllegalArgumentException on read.
    if (elev.length <= 1) {
      //use scalar shortcut constructor
      data = new ElevationData(elev[0], width, height);
    }
    else {
      throw new IllegalArgumentException("Invalid elevation data, multiple dimensions in scalar data: " + elev.length);
    }
    return data;
  }

  public final void write(Object data, OutputStream output) throws IOException {
    // The instanceof check makes wrong input, null included, fail with a message instead of a
    // ClassCastException.
    if(!(data instanceof ElevationData)) {
      throw new IllegalArgumentException("Invalid elevation data: " + data);
    }
    ElevationData tile = (ElevationData) data;
    int width = tile.getWidth();
    int height = tile.getHeight();
    int parameterCount = tile.getParameterCount();

    //Create a color model representing the components of the parameters,
    //i.e. without limiting the color space to actual RGB values.
    ComponentColorModel colorModel = new ComponentColorModel(new ParameterColorSpace(parameterCount),
                                                             false, false,
                                                             Transparency.OPAQUE,
                                                             DataBuffer.TYPE_FLOAT);

    // One float sample per parameter per pixel, sized to the tile.
    WritableRaster raster = colorModel.createCompatibleWritableRaster(width, height);
    BufferedImage image = new BufferedImage(colorModel, raster,
                                            false, null);

    double[][] values = tile.getAllValues();
    DataBuffer buffer = image.getRaster().getDataBuffer();
    SampleModel model = image.getSampleModel();

    for (int param = 0; param != parameterCount; param++) {
      double[] paramValues = values[param];
      for (int y = 0; y < height; y++) {
        int offset = y * width;
        //flip the Y coordinate here, do all elevation data tile manipulation using
        //an LL-as-0 coordinate definition.
        int invY = height - 1 - y;
        for (int x = 0; x < width; x++) {
          // Values are narrowed from double to float, so precision beyond float is lost; with
          // height 4, tile row 0 lands in image row 3.
          model.setSample(x, invY, param, (float) paramValues[offset + x], buffer);
        }
      }
    }

    imageCodec.writeImage(image, output);
  }

  public final MimeType getDataType() {
    return dataType;
  }

  public final MimeType getImageType() {
    return imageCodec.getImageType();
  }

  @Override
  public String toString() {
    return getDataType() + " <-> " + getImageType();
  }

  @Override
  public Object read(InputStream input) throws IOException {
    return readElevation(input);
  }
}
