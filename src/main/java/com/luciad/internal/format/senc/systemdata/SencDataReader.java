/*
 * Serves the typed value pools of a parsed SencFile back as sequential reads. Each read method
 * returns the next element of its own pool and advances a cursor for that pool alone, so values
 * must be read in the same per-type order in which SencOutputStream wrote them. Reading an int
 * never moves the float or byte cursor. The coordinate arrays are handed out whole rather than
 * read element by element.
 */
package com.luciad.internal.format.senc.systemdata;

import java.io.IOException;
import java.util.List;

public class SencDataReader {

  private boolean[] booleans;
  private byte[] bytes;
  private short[] shorts;
  private int[] ints;
  private long[] longs;
  private float[] floats;
  private double[] doubles;
  private List<String> strings;
  private float[] floatCoordsX;
  private float[] floatCoordsY;

  private int booleanIndex;
  private int fByteOffset;
  private int shortIndex;
  private int intIndex;
  private int longIndex;
  private int floatIndex;
  private int doubleIndex;
  private int stringIndex;
  /**
   * Counters that only reserveBytes and reserveBlock advance; they never index into any pool.
   */
  private int reserveOffsetI;
  private int reserveOffsetJ;



  public SencDataReader(SencFile aSENCFile) throws IOException {
    booleans = aSENCFile.getBooleans();
    bytes = aSENCFile.getBytes();
    shorts = aSENCFile.getShorts();
    ints = aSENCFile.getInts();
    longs = aSENCFile.getLongs();
    floats = aSENCFile.getFloats();
    doubles = aSENCFile.getDoubles();
    strings = aSENCFile.getStrings();
    floatCoordsX = aSENCFile.getFloatCoordsX();
    floatCoordsY = aSENCFile.getFloatCoordsY();
  }

  public void close() {
  }

  public boolean readBoolean() {
    return booleans[booleanIndex++];
  }

  public byte readByte() {
    return bytes[fByteOffset++];
  }

  public short readShort() {
    return shorts[shortIndex++];
  }

  /**
   * Masks the sign away so the result lies in 0..65535; a stored short of -1 becomes 65535.
   */
  public int readUnsignedShort() {
    return shorts[shortIndex++] & 0xFFFF;
  }

  public int readInt() {
    return ints[intIndex++];
  }

  public long readLong() {
    return longs[longIndex++];
  }

  public float readFloat() {
    return floats[floatIndex++];
  }

  public double readDouble() {
    return doubles[doubleIndex++];
  }


  public String readUTF() {
    return strings.get(stringIndex++);
  }

  public float[] getFloatCoordsX() {
    return floatCoordsX;
  }

  public float[] getFloatCoordsY() {
    return floatCoordsY;
  }


  /**
   * Returns the counter's value before adding aLength and reads no data; reserveBytes(3) twice
   * returns 0 and then 3.
   */
  public int reserveBytes(int aLength) throws IOException {
    int offset = reserveOffsetI;
    reserveOffsetI += aLength;
    return offset;
  }

  public int reserveBlock(int aLength) throws IOException {
    int offset = reserveOffsetJ;
    reserveOffsetJ += aLength;
    return offset;
  }

  public void readFloats(float[] b) throws IOException {
    System.arraycopy(floats, floatIndex, b, 0, b.length);
    floatIndex += b.length;
  }

  /**
   * Copies aLength floats into b starting at aOffset, and moves the float cursor by the same
   * amount.
   */
  public void readFloatsRange(float[] b, int aOffset, int aLength) throws IOException {
    System.arraycopy(floats, floatIndex, b, aOffset, aLength);
    floatIndex += aLength;
  }

  public void readFully(byte[] b) throws IOException {
    System.arraycopy(bytes, fByteOffset, b, 0, b.length);
    fByteOffset += b.length;
  }

  /**
   * Decodes writeVarInt from the byte pool, sharing its cursor with readByte and readFully.
   * Non-negative bytes each carry 7 bits, least significant first; the first negative byte ends
   * the value and is stored inverted, so ~by7 & 127 recovers its bits. Example for 300: 0x2C adds
   * 44 and sets shift to 7; the next byte 0xFD is -3, ~(-3) is 2, and 2 << 7 adds 256, giving 300.
   */
  public final int readVarInt() throws IOException {
    int value = 0;
    int shift = 0;
    int by7;
    for (by7 = readByte(); by7 >= 0; by7 = readByte()) {
      value |= (by7 & 127) << shift;
      shift += 7;
    }
    value |= (~by7 & 127) << shift;
    return value;
  }


}
