/*
 * Reads an RPC00B tagged record into line, sample, latitude, longitude and height offsets and
 * scales plus four 20-term coefficient arrays, then registers itself as the referencer's
 * rpcDecoder. resolveModelReference later calls createRasterReference with the image size, which
 * wraps these values in an RPC projection and grid reference over pixel bounds. Decode must
 * therefore run before createRasterReference.
 */
package com.luciad.internal.format.raster.nitf;

import com.luciad.format.raster.reference.ILcdRasterReference;
import com.luciad.format.raster.reference.TLcdRasterReference;
import com.luciad.geodesy.TLcdGeodeticDatum;
import com.luciad.internal.format.raster.nitf.struct.TaggedRecord;
import com.luciad.projection.ILcdProjection;
import com.luciad.projection.TLcdRPCProjection;
import com.luciad.reference.TLcdGridReference;
import com.luciad.shape.shape2D.TLcdXYBounds;

import java.io.IOException;

/**
 * RPC00B
 */
public class Rpc00bExtensionDecoder implements ExtensionDecoder {
  /**
   * Normalizing offsets and scales; decode sets them and createRasterReference passes them on
   * unchanged.
   */
  private double lineOffset;
  private double sampleOffset;
  private double latitudeOffset;
  private double longitudeOffset;
  private double heightOffset;
  private double lineScale;
  private double sampleScale;
  private double latitudeScale;
  private double longitudeScale;
  private double heightScale;
  /**
   * Each array holds 20 values in stream order.
   */
  private double[] lineNumeratorCoefficients;
  private double[] lineDenominatorCoefficients;
  private double[] sampleNumeratorCoefficients;
  private double[] sampleDenominatorCoefficients;

  @Override
  public boolean accepts(TaggedRecord aTaggedRecordExtension) {
    return "RPC00B".equals(aTaggedRecordExtension.tag);
  }

  @Override
  public void decode(TaggedRecord aTaggedRecordExtension, NITFReferencer aNITFReferencer) throws IOException {
    // Fields are fixed-width and read strictly in sequence, so each width must match its field or
    // every later value is misread.
    try (NitfDataInputStream input = aTaggedRecordExtension.getDataReader()) {
      // These three are read only to advance the stream; their values are discarded.
      input.readByte(); /* SUCCESS (1 n..1 1) */
      input.readDouble(7); /* ERR_BIAS (7 +ddd.dd) */
      input.readDouble(7); /* ERR_RAND (7 +ddd.dd) */
      this.lineOffset = input.readDouble(6); /* LINE_OFF (6 +dddd) */
      this.sampleOffset = input.readDouble(5); /* SAMP_OFF (5 +ddd) */
      this.latitudeOffset = input.readDouble(8); /* LAT_OFF (8 +dd.dddd) */
      this.longitudeOffset = input.readDouble(9); /* LONG_OFF (9 +ddd.dddd) */
      this.heightOffset = input.readDouble(5); /* HEIGHT_OFF (5 +dddd) */

      this.lineScale = input.readDouble(6); /* LINE_SCALE (6 +dddd.) */
      this.sampleScale = input.readDouble(5); /* SAMP_SCALE (5 +ddd.) */
      this.latitudeScale = input.readDouble(8); /* LAT_SCALE (8 +dd.dddd) */
      this.longitudeScale = input.readDouble(9); /* LONG_SCALE (9 +ddd.dddd) */
      this.heightScale = input.readDouble(5); /* HEIGHT_SCALE (5 +dddd.) */

      this.lineNumeratorCoefficients = new double[20];
      for (int i = 0; i < 20; i++) {
        this.lineNumeratorCoefficients[i] = input.readDouble(12); /* LINE_NUM_COEFF_R (12 +d.dddddE+dd) */
      }

      this.lineDenominatorCoefficients = new double[20];
      for (int i = 0; i < 20; i++) {
        this.lineDenominatorCoefficients[i] = input.readDouble(12); /* LINE_DEN_COEFF_R (12 +d.dddddE+dd) */
      }

      this.sampleNumeratorCoefficients = new double[20];
      for (int i = 0; i < 20; i++) {
        this.sampleNumeratorCoefficients[i] = input.readDouble(12); /* SAMP_NUM_COEFF_R (12 +d.dddddE+dd) */
      }

      this.sampleDenominatorCoefficients = new double[20];
      for (int i = 0; i < 20; i++) {
        this.sampleDenominatorCoefficients[i] = input.readDouble(12); /* SAMP_DEN_COEFF_R (12 +d.dddddE+dd) */
      }

      // Registration happens only after all 80 coefficients are read, so a read failure leaves the
      // referencer's rpcDecoder untouched.
      aNITFReferencer.rpcDecoder = this;
    }
  }

  /**
   * Bounds span pixels from (0, 0) to the image size, so a 1000 by 800 image gives bounds of width
   * 1000 and height 800; the image height is also passed to the projection.
   */
  public ILcdRasterReference createRasterReference(int aImageWidth, int aImageHeight) {
    ILcdProjection projection = new TLcdRPCProjection(
        lineOffset, sampleOffset, latitudeOffset, longitudeOffset, heightOffset,
        lineScale, sampleScale, latitudeScale, longitudeScale, heightScale,
        lineNumeratorCoefficients, lineDenominatorCoefficients,
        sampleNumeratorCoefficients, sampleDenominatorCoefficients,
        aImageHeight);
    // A new default datum is paired with the projection on each call.
    TLcdGridReference gridReference = new TLcdGridReference(new TLcdGeodeticDatum(), projection);
    return new TLcdRasterReference(gridReference, new TLcdXYBounds(0, 0, aImageWidth, aImageHeight));
  }
}
