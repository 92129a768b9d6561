package com.luciad.internal.format.database;

import com.luciad.internal.format.database.wkb.ELinWKBGeometryType;
import com.luciad.internal.format.database.wkb.ELinWKBType;
import com.luciad.internal.format.database.wkb.TLinWKBGeometryWriter;
import com.luciad.shape.ILcdShape;

import java.io.IOException;

/**
 * <p>Encodes a model object to a WKB byte array</p>
 */
public class TLinGeometryEncoder {
  private ELinWKBType wkbType;

  public TLinGeometryEncoder(ELinWKBType aWKBType) {
    wkbType = aWKBType;
  }

  /**
   * Encodes a geometry to WKB.
   * @param aObject the geometry to encode
   * @param aSRID the SRID to use for the encoding
   * @return the WKB encoded geometry
   */
  public byte[] encode(Object aObject, int aSRID) {
    try {
      // An object that is not an ILcdShape fails this cast, and the failure is reported as an
      // IllegalArgumentException.
      return encodeShape((ILcdShape) aObject, null, aSRID);
    } catch (Exception ex) {
      throw new IllegalArgumentException("Can't encode WKB geometry (" + ex.getMessage() + ")", ex);
    }
  }

  /**
   * Encodes a geometry to WKB, optionally forcing it to a certain WKB type.
   * E.g. to force a polygon geometry to be saved as a multipolygon.
   * @param aObject the geometry to encode
   * @param aForceWKBType the type to encode the geometry to
   * @param aSRID the SRID to use for the encoding
   * @return the WKB encoded geometry
   */
  public byte[] encode(Object aObject, ELinWKBGeometryType aForceWKBType, int aSRID) {
    try {
      // A null aForceWKBType takes the same path as the two-argument overload.
      return encodeShape((ILcdShape) aObject, aForceWKBType, aSRID);
    } catch (Exception ex) {
      throw new IllegalArgumentException("Can't encode WKB geometry (" + ex.getMessage() + ")", ex);
    }
  }

  private byte[] encodeShape(ILcdShape aShape, ELinWKBGeometryType aForceWKBType, int aSRID) {
    // A new writer is created on each call, so the encoder keeps no state between encodings apart
    // from the WKB flavour.
    TLinWKBGeometryWriter writer = new TLinWKBGeometryWriter(wkbType, aForceWKBType);

    try {
      return writer.writeGeometry(aShape, aSRID);
    } catch (IOException ex) {
      throw new IllegalArgumentException("Can't encode WKB geometry (" + ex.getMessage() + ")", ex);
    }
  }
}
