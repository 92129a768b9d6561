package com.luciad.internal.format.dbmodel;

/**
 * Turns one row's raw geometry bytes and other column values into a single object.
 */
public interface WkbRowDecoder {
  /**
   * Decodes a geometry and combines it with the remaining attributes into a data object.
   * @param aRawGeometry raw geometry value
   * @param aRestAttribs additional attributes
   * @return a structured geometry value
   */
  Object decodeRow(byte[] aRawGeometry, Object[] aRestAttribs);
}
