/*
 * Reads the RPC00B rational polynomial coefficients into this object and registers it on the
 * ModelBuilder, where addSegmentReference gives it priority over SENSRB data and decoded
 * references. createModelReference later turns the stored values into an RPC grid reference for a
 * segment of a given pixel size.
 */
package com.luciad.internal.format.nitf;

import com.luciad.format.raster.referencing.GeoReference;
import com.luciad.format.raster.referencing.SimpleGeoReference;
import com.luciad.geodesy.GeodeticDatum;
import com.luciad.internal.format.nitf.file.TaggedRecord;
import com.luciad.projection.TLcdRPCProjection;
import com.luciad.reference.TLcdGridReference;
import com.luciad.shape.shape2D.TLcdXYBounds;

import java.io.IOException;

/**
 * Extracts the RPC model for creating a model reference from the RPC00B TRE.
 */
public class RpcDecoder implements TreDecoder {

  /**
   * Normalization offsets and scales for line, sample, latitude, longitude and height, kept until
   * the next decode.
   */
  private double m_lineOffset;
  private double m_sampleOffset;
  private double m_latOffset;
  private double m_lonOffset;
  private double m_heightOffset;
  private double m_lineScale;
  private double m_sampleScale;
  private double m_latScale;
  private double m_lonScale;
  private double m_heightScale;
  private double[] m_lineNumeratorCoefficients;
  private double[] m_lineDenominatorCoefficients;
  private double[] m_sampleNumeratorCoefficients;
  private double[] m_sampleDenominatorCoefficients;

  @Override
  public boolean matches(TaggedRecord record) {
    return "RPC00B".equals(record.tagName);
  }

  @Override
  public void decode(TaggedRecord record, ModelBuilder builder) throws IOException {
    try (NitfSegmentSource s = record.openData()) {
      // leading fields are read but not used
      s.readByte();
      s.readDouble(7);
      s.readDouble(7);
      // Offsets are fixed-width text fields of 6, 5, 8, 9 and 5 characters, and the scales below
      // use the same widths.
      m_lineOffset = s.readDouble(6);
      m_sampleOffset = s.readDouble(5);
      m_latOffset = s.readDouble(8);
      m_lonOffset = s.readDouble(9);
      m_heightOffset = s.readDouble(5);
      m_lineScale = s.readDouble(6);
      m_sampleScale = s.readDouble(5);
      m_latScale = s.readDouble(8);
      m_lonScale = s.readDouble(9);
      m_heightScale = s.readDouble(5);
      // Four arrays of 20 coefficients, each 12 characters wide, read in line-numerator,
      // line-denominator, sample-numerator, sample-denominator order.
      m_lineNumeratorCoefficients = new double[20];
      for (int i = 0; i < 20; i++)
        m_lineNumeratorCoefficients[i] = s.readDouble(12);
      m_lineDenominatorCoefficients = new double[20];
      for (int i = 0; i < 20; i++)
        m_lineDenominatorCoefficients[i] = s.readDouble(12);
      m_sampleNumeratorCoefficients = new double[20];
      for (int i = 0; i < 20; i++)
        m_sampleNumeratorCoefficients[i] = s.readDouble(12);
      m_sampleDenominatorCoefficients = new double[20];
      for (int i = 0; i < 20; i++)
        m_sampleDenominatorCoefficients[i] = s.readDouble(12);

      // The builder keeps this instance, so decoding another record with it changes the reference
      // produced later.
      builder.rpcDecoder = this;
    }
  }

  /**
   * The grid reference uses a default GeodeticDatum and the image height, and its pixel bounds
   * span 0 to width and 0 to height.
   */
  public GeoReference createModelReference(int width, int height) {
    TLcdRPCProjection projection = new TLcdRPCProjection(
        m_lineOffset,
        m_sampleOffset,
        m_latOffset,
        m_lonOffset,
        m_heightOffset,
        m_lineScale,
        m_sampleScale,
        m_latScale,
        m_lonScale,
        m_heightScale,
        m_lineNumeratorCoefficients,
        m_lineDenominatorCoefficients,
        m_sampleNumeratorCoefficients,
        m_sampleDenominatorCoefficients,
        height);
    TLcdGridReference reference = new TLcdGridReference(new GeodeticDatum(), projection);
    return new SimpleGeoReference(reference, new TLcdXYBounds(0.0, 0.0, width, height));
  }
}
