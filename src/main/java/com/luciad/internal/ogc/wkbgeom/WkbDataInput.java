package com.luciad.internal.ogc.wkbgeom;

import java.io.DataInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.ByteOrder;

/**
 * Reads the bytes, 32-bit integers and doubles of a WKB stream in a byte order that the reader
 * switches for each geometry (the byte-order byte that starts it).
 */
class WkbDataInput implements AutoCloseable {

  private final DataInputStream fInput;
  private boolean fLittleEndian;

  WkbDataInput(InputStream aInput, ByteOrder aByteOrder) {
    fInput = new DataInputStream(aInput);
    setByteOrder(aByteOrder);
  }

  void setByteOrder(ByteOrder aByteOrder) {
    fLittleEndian = ByteOrder.LITTLE_ENDIAN.equals(aByteOrder);
  }

  byte readByte() throws IOException {
    return fInput.readByte();
  }

  int readInt32() throws IOException {
    int value = fInput.readInt();
    return fLittleEndian ? Integer.reverseBytes(value) : value;
  }

  double readDouble() throws IOException {
    long bits = fInput.readLong();
    return Double.longBitsToDouble(fLittleEndian ? Long.reverseBytes(bits) : bits);
  }

  @Override
  public void close() throws IOException {
    fInput.close();
  }
}
