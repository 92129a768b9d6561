/*
 * Encodes subfield values into the byte layouts that DataFieldReader decodes. Numbers are written
 * as zero-padded decimal text or as little-endian binary. Strings are either left-padded with
 * spaces to a fixed width or followed by the 0x1F unit terminator.
 */
package com.luciad.internal.format.iso8211;

import java.io.DataOutputStream;
import java.io.IOException;
import java.io.OutputStream;

class DataWriter {

  private DataOutputStream out;

  public DataWriter(OutputStream aOutputStream) throws IOException {
    out = new DataOutputStream(aOutputStream);
  }

  public void writeNumeric(int aValue, int aLength) throws IOException {
    String stringValue = Integer.toString(aValue);
    // Zeros are added only up to aLength and longer text is not cut: 42 with length 5 becomes
    // "00042", while 123456 with length 3 stays "123456".
    for (int index = stringValue.length(); index < aLength; index++) {
      write('0');
    }
    writeBytes(stringValue);
  }

  public void writeBinaryInt(int aValue, int aLength) throws IOException {
    for (int i = 0; i < aLength; i++) {
      // Writes the least significant byte first, which mirrors DataFieldReader.readBinaryInteger:
      // 4660 with length 2 writes 0x34, then 0x12.
      write((aValue >> (i << 3)) & 0xFF);
    }
  }

  public void writeBinaryLong(long aValue, int aLength) throws IOException {
    for (int i = 0; i < aLength; i++) {
      write((int) ((aValue >> (i << 3)) & 0xFF));
    }
  }

  public void writeString(String aString) throws IOException {
    out.writeBytes(aString);
    out.writeByte(31);
  }

  public void writeString(String aString, int aLength) throws IOException {
    if (aLength == -1) {
      writeString(aString);
    } else {
      // Spaces go in front of the text: "AB" with length 4 becomes "  AB".
      for (int index = aString.length(); index < aLength; index++) {
        write(' ');
      }
      writeBytes(aString);
    }
  }

  public void writeTerminatedString(String aString) throws IOException {
    out.writeBytes(aString);
    out.writeByte(31);
  }

  public void writeBytes(String aString) throws IOException {
    out.writeBytes(aString);
  }

  public void write(int aByte) throws IOException {
    out.write(aByte);
  }

  public void write(byte[] aBytes) throws IOException {
    out.write(aBytes);
  }

  public void close() throws IOException {
    out.close();
  }
}
