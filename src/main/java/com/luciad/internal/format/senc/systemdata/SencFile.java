/*
 * Parses a whole grouped data stream into memory in the constructor. It checks the magic bytes,
 * the two-byte version and a structure byte of 1, then reads a 10-byte identifier and a 2-byte
 * format version. Each pool follows as a big-endian int count and its elements, in a fixed order:
 * string table, packed booleans, bytes, shorts, ints, longs, floats, doubles, string references,
 * then X and Y coordinates. String references are resolved against the table, so getStrings yields
 * one string per writeUTF call in write order. Parsing stops after the Y coordinates, leaving any
 * following bytes, such as the digest SencOutputStream appends, unread.
 */
package com.luciad.internal.format.senc.systemdata;

import java.io.DataInputStream;
import java.io.EOFException;
import java.io.IOException;
import java.io.InputStream;
import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public final class SencFile {

  private static final boolean fDebug = false;

  private String fSourceName;
  private byte[] fIdentifier;

  private byte[] fFormatVersion;

  private final boolean[] fBooleans;
  private final byte[] fBytes;
  private final short[] fShorts;
  private final int[] fInts;
  private final long[] fLongs;
  private final float[] fFloats;
  private final double[] fDoubles;
  private final List<String> fStrings;
  private final float[] fFloatCoordsX;
  private final float[] fFloatCoordsY;


  public SencFile(String aSourceName, InputStream aIn) throws IOException {
    fSourceName = aSourceName;
    DataInputStream in = new DataInputStream(aIn);

    byte[] magic = new byte[FormatConstants.MAGIC.length];
    readFully(in, magic);
    if (!Arrays.equals(FormatConstants.MAGIC, magic)) {
      throw new IOException("File is not a LuciadSD file (magic mismatch)");
    }

    byte[] version = new byte[2];
    readFully(in, version);
    if (!Arrays.equals(FormatConstants.VERSION, version)) {
      throw new IOException("Unsuppored LuciadSD format version (" + Arrays.toString(version) + ")");
    }

    byte structure = in.readByte();
    if (structure != 1) {
      throw new IOException("Data structure is not grouped.");
    }

    fIdentifier = new byte[10];
    fFormatVersion = new byte[2];

    readFully(in, fIdentifier);
    readFully(in, fFormatVersion);

    // An element size of 1 only rejects negative counts.
    int num = readCount(in, 1);

    List<String> strings = new ArrayList<>();
    for (int i = 0; i < num; i++) {
      String string = in.readUTF();
      strings.add(string);
    }

    // The count is of booleans, packed four per byte, so ceil(num / 4.0) bytes follow. Five
    // booleans take 2 bytes and unpack to 8 values, so fBooleans can hold up to three trailing
    // false padding values beyond the count.
    num = readCount(in, 1);
    byte[] bytes = new byte[(int) Math.ceil(num / 4.0)];
    in.readFully(bytes);
    fBooleans = unpackBooleans(bytes);

    num = readCount(in, 1);

    fBytes = new byte[num];
    in.readFully(fBytes);

    // Passing the element size to readCount ensures that num * 2, and likewise * 4 or * 8 below,
    // cannot overflow an int. ByteBuffer is big-endian by default, matching DataOutputStream.
    num = readCount(in, 2);
    fShorts = new short[num];
    byte[] byteArray = new byte[num * 2];
    in.readFully(byteArray);
    ByteBuffer.wrap(byteArray).asShortBuffer().get(fShorts);

    num = readCount(in, 4);
    fInts = new int[num];
    byteArray = new byte[num * 4];
    in.readFully(byteArray);
    ByteBuffer.wrap(byteArray).asIntBuffer().get(fInts);

    num = readCount(in, 8);
    fLongs = new long[num];
    byteArray = new byte[num * 8];
    in.readFully(byteArray);
    ByteBuffer.wrap(byteArray).asLongBuffer().get(fLongs);

    num = readCount(in, 4);
    fFloats = new float[num];
    byteArray = new byte[num * 4];
    in.readFully(byteArray);
    ByteBuffer.wrap(byteArray).asFloatBuffer().get(fFloats);

    num = readCount(in, 8);
    fDoubles = new double[num];
    byteArray = new byte[num * 8];
    in.readFully(byteArray);
    ByteBuffer.wrap(byteArray).asDoubleBuffer().get(fDoubles);

    // Each reference is an index into the string table read first; any index outside 0..size-1
    // aborts parsing.
    int numreferences = readCount(in, 4);
    int[] stringReferenceList = new int[numreferences];
    byteArray = new byte[numreferences * 4];
    in.readFully(byteArray);
    ByteBuffer.wrap(byteArray).asIntBuffer().get(stringReferenceList);

    // One entry is added per reference, so a table string appears as many times as it was
    // referenced.
    fStrings = new ArrayList<>(strings.size());
    for (int i = 0; i < numreferences; i++) {
      int n = stringReferenceList[i];
      if (n < 0 || n >= strings.size()) {
        throw new IOException("Invalid string reference (" + n + ")");
      }
      fStrings.add(strings.get(n));
    }


    num = readCount(in, 4);
    fFloatCoordsX = new float[num];
    byteArray = new byte[num * 4];
    in.readFully(byteArray);
    ByteBuffer.wrap(byteArray).asFloatBuffer().get(fFloatCoordsX);

    num = readCount(in, 4);
    fFloatCoordsY = new float[num];
    byteArray = new byte[num * 4];
    in.readFully(byteArray);
    ByteBuffer.wrap(byteArray).asFloatBuffer().get(fFloatCoordsY);
  }

  public byte[] getFormatVersion() {
    return fFormatVersion;
  }

  public String getSourceName() {
    return fSourceName;
  }

  public boolean[] getBooleans() {
    return fBooleans;
  }

  public byte[] getBytes() {
    return fBytes;
  }

  public float[] getFloatCoordsX() {
    return fFloatCoordsX;
  }

  public float[] getFloatCoordsY() {
    return fFloatCoordsY;
  }

  public double[] getDoubles() {
    return fDoubles;
  }

  public float[] getFloats() {
    return fFloats;
  }

  public int[] getInts() {
    return fInts;
  }

  public long[] getLongs() {
    return fLongs;
  }

  public short[] getShorts() {
    return fShorts;
  }

  public List<String> getStrings() {
    return fStrings;
  }


  /**
   * Only the low four bits of each byte are used, bit 0 first; 0x05 unpacks to true, false, true,
   * false.
   */
  static boolean[] unpackBooleans(byte[] aBytes) {
    boolean[] list = new boolean[aBytes.length * 4];
    for (int i = 0; i < aBytes.length; i++) {
      byte currentByte = aBytes[i];

      list[4 * i] = (currentByte & 0x01) == 0x01;
      list[4 * i + 1] = (currentByte & 0x02) == 0x02;
      list[4 * i + 2] = (currentByte & 0x04) == 0x04;
      list[4 * i + 3] = (currentByte & 0x08) == 0x08;
    }
    return list;
  }

  /**
   * Loops because a single read may return fewer bytes than requested; the end of the stream
   * before the array is full raises EOFException.
   */
  private static void readFully(InputStream aInputStream, byte[] aBytes) throws IOException {
    int read = 0;
    while (read < aBytes.length) {
      int count = aInputStream.read(aBytes, read, aBytes.length - read);
      if (count < 0) {
        throw new EOFException();
      }
      read += count;
    }
  }

  /**
   * Rejects negative counts and counts whose byte size would exceed Integer.MAX_VALUE; with an
   * element size of 8 the largest allowed count is 268435455.
   */
  private static int readCount(DataInputStream aIn, int aElementSize) throws IOException {
    int count = aIn.readInt();
    if (count < 0 || count > Integer.MAX_VALUE / aElementSize) {
      throw new IOException("Invalid element count (" + count + ")");
    }
    return count;
  }


}
