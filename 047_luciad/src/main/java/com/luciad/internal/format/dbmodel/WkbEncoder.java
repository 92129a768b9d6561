package com.luciad.internal.format.dbmodel;

import com.luciad.internal.format.binary.GeometryType;
import com.luciad.internal.format.binary.SqlDialect;
import com.luciad.internal.format.binary.WkbWriter;
import com.luciad.shape.ILcdShape;

import java.io.IOException;

/**
 * This class is used to encode a single {@link com.luciad.shape.Shape2 Shape2} into its Well Known Binary (WKB) representation.
 */
public class WkbEncoder {

  /**
   * Passed to every writer this encoder creates.
   */
  private SqlDialect context;

  /**
   * Creates a new encoder.
   */
  public WkbEncoder(SqlDialect aContext) {
    context = aContext;
  }

  /**
   * Encodes the given shape to its WKB representation.
   *
   * @param aValue a {@link com.luciad.shape.Shape2 Shape2}, of which the WKB representation needs to be set.
   *
   * @return the encoded well known binary.
   */
  public byte[] encodeToWkb(Object aValue, int aDimensionality) {
    // Uses encoding type 2, the same default as the three-argument encode. The cast sits outside
    // any try, so a value that is not a Shape2 fails with ClassCastException and is not wrapped.
    return encode((ILcdShape) aValue, aDimensionality, 2);
  }

  /**
   * Encodes the given shapes to its WKB representation.
   *
   * @param aValue          a {@link com.luciad.shape.Shape2 Shape2}, of which the WKB representation needs to be set.
   * @param aDimensionality the dimensionality to encode.
   *
   * @return the encoded well known binary.
   */
  public byte[] encode(ILcdShape aValue, int aDimensionality, int aEncodingType) {
    try {
      // A null geometry type lets the writer decide the mapping.
      return encodeInternal(aValue, null, aDimensionality, aEncodingType);
    } catch (Exception ioe) {
      // Any failure is reported as IllegalArgumentException with the original cause attached.
      throw new IllegalArgumentException("Can't encode WKB geometry (" + ioe.getMessage() + ")", ioe);
    }
  }

  /**
   * Encodes the given shape to its WKB representation.
   *
   * @param aValue a {@link com.luciad.shape.Shape2 Shape2}, of which the WKB representation needs to be set.
   *
   * @return the encoded well known binary.
   */
  public byte[] encode(Object aValue, GeometryType aGeometry, int aDimensionality) {
    // Encoding type 2 here as well. The cast fails before the wrapping try, so wrong value types
    // surface as ClassCastException.
    return encode((ILcdShape) aValue, aGeometry, aDimensionality, 2);
  }

  /**
   * Encodes the given shape to its WKB representation.
   *
   * @param aValue          a {@link com.luciad.shape.Shape2 Shape2}, of which the WKB representation needs to be set.
   * @param aGeometry       geometry definition that must be mapped
   * @param aDimensionality the dimensionality to encode.
   *
   * @return the encoded well known binary.
   */
  public byte[] encode(ILcdShape aValue, GeometryType aGeometry, int aDimensionality, int aEncodingType) {
    try {
      return encodeInternal(aValue, aGeometry, aDimensionality, aEncodingType);
    } catch (Exception ioe) {
      throw new IllegalArgumentException("Can't encode WKB geometry (" + ioe.getMessage() + ")", ioe);
    }
  }

  private byte[] encodeInternal(ILcdShape aValue, GeometryType aGeometry, int aDimensionality, int aEncodingType) {
    // A fresh writer per call, so the encoder keeps no state between calls.
    WkbWriter writer = new WkbWriter(context, aGeometry, aEncodingType);
    try {
      return writer.toWkb(aValue, aDimensionality);
    } catch (IOException unableToConvertShape) {
      throw new IllegalArgumentException("Can't encode WKB geometry (" + unableToConvertShape.getMessage() + ")", unableToConvertShape);
    }
  }

}
