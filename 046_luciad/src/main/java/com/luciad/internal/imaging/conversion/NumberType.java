/*
 * Classifies sample types as signed integer, unsigned integer or floating point, and maps between
 * Java2D data buffer type codes, bit sizes and raster DataType values. fromIndex gives the class
 * of a buffer type. findDataBufferType and findDataType go the other way, from a class and a bit
 * count, and throw IllegalArgumentException when nothing matches.
 */
package com.luciad.internal.imaging.conversion;

import com.luciad.raster.DataType;
import java.awt.image.DataBuffer;

public enum NumberType {
  SIGNED_INTEGER(true, true),
  UNSIGNED_INTEGER(false, true),
  /**
   * Floating point counts as signed but not as integral.
   */
  FLOATING_POINT(true, false),
  ;

  private final boolean signed;
  private final boolean integral;

  NumberType(boolean signed, boolean integral) {
    this.signed = signed;
    this.integral = integral;
  }

  public boolean isSigned() {
    return signed;
  }

  public boolean isIntegral() {
    return integral;
  }

  public static NumberType fromIndex(int dataBufferType) {
    // BYTE and USHORT are treated as unsigned, and SHORT and INT as signed. UNDEFINED and any
    // unknown code throw.
    switch (dataBufferType) {
      case DataBuffer.TYPE_BYTE:
      case DataBuffer.TYPE_USHORT:
        return UNSIGNED_INTEGER;
      case DataBuffer.TYPE_INT:
      case DataBuffer.TYPE_SHORT:
        return SIGNED_INTEGER;
      case DataBuffer.TYPE_FLOAT:
      case DataBuffer.TYPE_DOUBLE:
        return FLOATING_POINT;
      case DataBuffer.TYPE_UNDEFINED:
      default:
        throw new IllegalArgumentException("No number type for " + dataBufferType);
    }
  }

  public static int findDataBufferType(NumberType n, int bits) {
    // Candidates are tried in this order and the first with the same class and bit size wins. For
    // example, (SIGNED_INTEGER, 16) skips BYTE and USHORT and returns SHORT, while
    // (UNSIGNED_INTEGER, 32) finds nothing because INT is signed, and so it throws.
    for (int dataBufferType : new int[]{DataBuffer.TYPE_BYTE, DataBuffer.TYPE_USHORT, DataBuffer.TYPE_SHORT, DataBuffer.TYPE_INT, DataBuffer.TYPE_FLOAT, DataBuffer.TYPE_DOUBLE}) {
      if (n == fromIndex(dataBufferType) && DataBuffer.getDataTypeSize(dataBufferType) == bits) {
        return dataBufferType;
      }
    }
    throw new IllegalArgumentException("No data buffer type for " + n + " " + bits + "bits");
  }

  public static DataType findDataType(NumberType n, int bits) {
    switch (n) {
      case SIGNED_INTEGER:
        switch (bits) {
          case 8:
            return DataType.SIGNED_BYTE;
          case 16:
            return DataType.SIGNED_SHORT;
          case 32:
            return DataType.SIGNED_INT;
        }
        // A bit count not listed for its class breaks out to the throw below; FLOATING_POINT with
        // 16 bits is one such case.
        break;
      case UNSIGNED_INTEGER:
        switch (bits) {
          case 8:
            return DataType.UNSIGNED_BYTE;
          case 16:
            return DataType.UNSIGNED_SHORT;
          case 32:
            return DataType.UNSIGNED_INT;
        }
        break;
      case FLOATING_POINT:
        switch (bits) {
          case 32:
            return DataType.FLOAT;
          case 64:
            return DataType.DOUBLE;
        }
        break;
    }
    throw new IllegalArgumentException("No data type for " + n + " " + bits + " bits");
  }
}
