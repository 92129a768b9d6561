/*
 * Formats values for ISO 8211 output over a DataOutputStream. Numbers are written either as
 * zero-padded ASCII digits or as little-endian binary of a fixed byte width. Strings are written
 * either zero-padded to a width or followed by a unit terminator. DataOutputStream.writeBytes
 * keeps only the low byte of each char.
 */
package com.luciad.internal.format.iso8211;

import java.io.DataOutputStream;
import java.io.IOException;
import java.io.OutputStream;

class FieldWriter {

  private DataOutputStream out;

  public FieldWriter(OutputStream out) throws IOException {
    this.out = new DataOutputStream(out);
  }

  /**
   * Pads on the left with '0' but never truncates, e.g. 42 at width 5 gives "00042" and 123456 at
   * width 5 gives "123456".
   */
  public void writeNumber(int number, int width) throws IOException {
    String string = Integer.toString(number);
    int p = string.length();
    while (p < width) {
      write('0');
      p++;
    }
    writeBytes(string);
  }

  /**
   * Writes the low byte first, e.g. 0x1234 at width 2 gives 0x34 then 0x12; write keeps only the
   * low eight bits of each shifted value.
   */
  public void writeInt(int number, int width) throws IOException {
    for (int i = 0; i < width; i++) {
      int shift = i << 3;
      int mask = 0xFF << shift;
      write((number & mask) >> shift);
    }
  }

  public void writeLong(long number, int width) throws IOException {
    for (int i = 0; i < width; i++) {
      int shift = i << 3;
      long mask = 0xFFL << shift;
      write((int) ((number & mask) >> shift));
    }
  }

  public void writeFieldString(String string) throws IOException {
    out.writeBytes(string);
    // unit terminator
    out.writeByte(0x1f);
  }

  /**
   * Width -1 (unset) switches to unit-terminated output, e.g. "AB" at width 4 gives "00AB".
   */
  public void writePadded(String string, int width) throws IOException {
    if (width == -1) {
      writeFieldString(string);
    } else {
      int p = string.length();
      while (p < width) {
        write('0');
        p++;
      }
      writeBytes(string);
    }
  }

  public void writeUnitString(String string) throws IOException {
    out.writeBytes(string);
    // unit terminator
    out.writeByte(0x1f);
  }

  public void writeBytes(String string) throws IOException {
    out.writeBytes(string);
  }

  public void write(int value) throws IOException {
    out.write(value);
  }

  public void write(byte[] bytes) throws IOException {
    out.write(bytes);
  }

  public void close() throws IOException {
    out.close();
  }

}
