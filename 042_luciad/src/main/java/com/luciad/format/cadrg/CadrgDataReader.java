/*
 * Reads big-endian binary values from a seekable input through a DataInputStream and keeps its own
 * running byte count, so callers can jump to absolute offsets with skipTo or move by relative ones
 * with seek. Each read method adds its width to the count, and seek moves the source before
 * updating the count. The count and the stream therefore agree only while every read goes through
 * this reader.
 */
package com.luciad.format.cadrg;

import java.io.DataInputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * A data input reader that tracks its position and supports seeking.
 */
class CadrgDataReader implements AutoCloseable {

  private com.luciad.internal.io.SeekableInput source;
  private DataInputStream input;
  /**
   * Bytes consumed so far; it starts at 0 whatever the source's offset was at construction.
   */
  private long position;

  public CadrgDataReader(com.luciad.internal.io.SeekableInput aInputStream) {
    source = aInputStream;
    input = new DataInputStream((InputStream) aInputStream);
  }

  public byte readByte() throws IOException {
    position += 1;
    return input.readByte();
  }

  public int readUnsignedByte() throws IOException {
    position += 1;
    return input.readUnsignedByte();
  }

  public char readChar() throws IOException {
    position += 1;
    // The byte is widened without sign, so byte 0xC3 yields char U+00C3 and never a negative
    // value.
    return (char) input.readUnsignedByte();
  }

  public int readShort() throws IOException {
    position += 2;
    return input.readShort();
  }

  public int readUnsignedShort() throws IOException {
    position += 2;
    return input.readUnsignedShort();
  }

  public int readInt() throws IOException {
    position += 4;
    return input.readInt();
  }

  public long readUnsignedInt() throws IOException {
    position += 4;
    // Masking with 0xFFFFFFFFL keeps the 32 bits unsigned, so a stored -1 is returned as
    // 4294967295.
    return input.readInt() & 0xFFFFFFFFL;
  }

  public double readDouble() throws IOException {
    position += 8;
    return input.readDouble();
  }

  public String readString(int aSize) throws IOException {
    byte[] data = new byte[aSize];
    input.readFully(data);
    position += aSize;
    int count = 0;
    // Text stops at the first zero byte, so "AB\0CD" gives "AB", but all aSize bytes have already
    // been consumed.
    while (count < aSize) {
      if (data[count] == 0) {
        break;
      }
      count++;
    }
    return new String(data, 0, count).trim();
  }

  public int read(byte[] aData, int aOffset, int aSize) throws IOException {
    position += aSize;
    return input.read(aData, aOffset, aSize);
  }

  public void skipTo(long aNewPosition) throws IOException {
    // Turns the absolute target into a relative offset: from position 100, skipTo(40) seeks by
    // -60.
    seek(aNewPosition - position);
  }

  public void seek(long aOffset) throws IOException {
    // The source is sent the absolute position, which is the current count plus the offset.
    source.seek(position + aOffset);
    position += aOffset;
  }

  @Override
  public void close() throws IOException {
    input.close();
  }
}
