/*
 * Reads WKB bytes, integers and doubles through EndianDataInput, in a byte order kept until
 * setByteOrder is called again.
 */
package com.luciad.internal.ogc.wkbgeom;

import com.luciad.io.EndianDataInput;

import java.io.IOException;
import java.io.InputStream;
import java.nio.ByteOrder;

/**
 * Reads the bytes, 32-bit integers and doubles of a WKB stream in a byte order that the reader
 * switches for each geometry (the byte-order byte that starts it).
 */
class WkbDataInput extends EndianDataInput {

  WkbDataInput(InputStream aInput, ByteOrder aByteOrder) {
    super(aInput);
    setByteOrder(aByteOrder);
  }

  void setByteOrder(ByteOrder aByteOrder) {
    // Any order other than little endian, null included, selects big endian.
    setLittleEndian(ByteOrder.LITTLE_ENDIAN.equals(aByteOrder));
  }

  int readInt32() throws IOException {
    return readInt();
  }
}
