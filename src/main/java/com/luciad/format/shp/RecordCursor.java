/*
 * Reads a positioned record source as raw bytes, unsigned bytes, or ints, doubles and longs in a
 * named byte order, and reports the absolute offset; close throws no checked exception.
 */
package com.luciad.format.shp;

import java.io.IOException;

public interface RecordCursor extends AutoCloseable {

  @Override
  void close();

  int readBytes(byte[] bytes) throws IOException;

  int readUnsignedByte() throws IOException;

  int readIntBigEndian() throws IOException;

  int readIntLittleEndian() throws IOException;

  double readDoubleBigEndian() throws IOException;

  double readDoubleLittleEndian() throws IOException;

  long readLongBigEndian() throws IOException;

  long readLongLittleEndian() throws IOException;

  long getAbsolutePosition();
}
