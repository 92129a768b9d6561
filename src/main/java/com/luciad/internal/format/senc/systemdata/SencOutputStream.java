/*
 * Collects values in typed in-memory pools as the write methods are called, and writes the stream
 * only in close. Strings are interned: each distinct string is stored once in a table, and every
 * writeUTF call appends that string's table index to a reference list. close emits the header and
 * then each pool as a count followed by big-endian elements, in the order SencFile reads them. It
 * ends with the MD5 digest length and value and closes the underlying stream. All writes,
 * including setIdentifier and setFormatVersion, must therefore happen before close.
 */
package com.luciad.internal.format.senc.systemdata;

import com.luciad.util.collections.ILcdBooleanList;
import com.luciad.util.collections.ILcdByteList;
import com.luciad.util.collections.ILcdDoubleList;
import com.luciad.util.collections.ILcdFloatList;
import com.luciad.util.collections.ILcdIntList;
import com.luciad.util.collections.ILcdLongList;
import com.luciad.util.collections.ILcdShortList;
import com.luciad.util.collections.TLcdBooleanArrayList;
import com.luciad.util.collections.TLcdByteArrayList;
import com.luciad.util.collections.TLcdDoubleArrayList;
import com.luciad.util.collections.TLcdFloatArrayList;
import com.luciad.util.collections.TLcdIntArrayList;
import com.luciad.util.collections.TLcdLongArrayList;
import com.luciad.util.collections.TLcdShortArrayList;

import java.io.DataOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.nio.ByteBuffer;
import java.nio.DoubleBuffer;
import java.nio.FloatBuffer;
import java.nio.IntBuffer;
import java.nio.LongBuffer;
import java.nio.ShortBuffer;
import java.security.DigestOutputStream;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class SencOutputStream {

  /**
   * The initial capacity given to every pool.
   */
  private static final int DEFAULT_SIZE = 1000000;

  private final DataOutputStream fDataOutput;
  /**
   * Updated by the DigestOutputStream with every byte written through fDataOutput.
   */
  private final MessageDigest fDigest;

  /**
   * Always exactly 10 bytes, zero until set, because SencFile reads exactly 10.
   */
  private byte[] fIdentifier = new byte[10];
  private byte[] fFormatVersion = new byte[2];

  private ILcdBooleanList fBooleans;
  private ILcdByteList fBytes;
  private ILcdShortList fShorts;
  private ILcdIntList fInts;
  private ILcdLongList fLongs;
  private ILcdFloatList fFloats;
  private ILcdDoubleList fDoubles;
  private ILcdIntList fStringRefs;
  private List<String> fStrings;
  /**
   * Maps each distinct string to its position in fStrings.
   */
  private Map<String, Integer> fStringIndices;
  private ILcdFloatList fFloatCoordsX;
  private ILcdFloatList fFloatCoordsY;

  public SencOutputStream(OutputStream out) throws IOException {
    try {
      fDigest = MessageDigest.getInstance("MD5");
    } catch (NoSuchAlgorithmException e) {
      // A missing MD5 implementation surfaces as an IOException from the constructor.
      throw new IOException(e);
    }
    fDataOutput = new DataOutputStream(new DigestOutputStream(out, fDigest));

    fBooleans = new TLcdBooleanArrayList(DEFAULT_SIZE);
    fBytes = new TLcdByteArrayList(DEFAULT_SIZE);
    fShorts = new TLcdShortArrayList(DEFAULT_SIZE);
    fInts = new TLcdIntArrayList(DEFAULT_SIZE);
    fLongs = new TLcdLongArrayList(DEFAULT_SIZE);
    fFloats = new TLcdFloatArrayList(DEFAULT_SIZE);
    fDoubles = new TLcdDoubleArrayList(DEFAULT_SIZE);
    fStringRefs = new TLcdIntArrayList(DEFAULT_SIZE);
    fStrings = new ArrayList<>(DEFAULT_SIZE);
    fStringIndices = new HashMap<>();
    fFloatCoordsX = new TLcdFloatArrayList(DEFAULT_SIZE);
    fFloatCoordsY = new TLcdFloatArrayList(DEFAULT_SIZE);
  }

  public void close() throws IOException {
    fDataOutput.write(FormatConstants.MAGIC);
    fDataOutput.write(FormatConstants.VERSION);

    // data structure mode : 1 = grouped
    fDataOutput.writeByte(1);

    fDataOutput.write(fIdentifier);
    fDataOutput.write(fFormatVersion);

    // string list
    fDataOutput.writeInt(fStrings.size());
    for (int i = 0; i < fStrings.size(); i++) {
      fDataOutput.writeUTF(fStrings.get(i));
    }

    // booleans list
    fDataOutput.writeInt(fBooleans.size());
    byte[] bytes = packBooleans(fBooleans);
    fDataOutput.write(bytes);

    // byte list
    fDataOutput.writeInt(fBytes.size());
    fDataOutput.write(fBytes.toByteArray());

    // short list
    fDataOutput.writeInt(fShorts.size());
    byte[] byteBuffer = new byte[fShorts.size() * 2];
    ShortBuffer shortBuffer = ByteBuffer.wrap(byteBuffer).asShortBuffer();
    shortBuffer.put(fShorts.toShortArray());
    fDataOutput.write(byteBuffer);

    // int list
    fDataOutput.writeInt(fInts.size());
    byteBuffer = new byte[fInts.size() * 4];
    IntBuffer intBuffer = ByteBuffer.wrap(byteBuffer).asIntBuffer();
    intBuffer.put(fInts.toIntArray());
    fDataOutput.write(byteBuffer);

    // long list
    fDataOutput.writeInt(fLongs.size());
    byteBuffer = new byte[fLongs.size() * 8];
    LongBuffer longBuffer = ByteBuffer.wrap(byteBuffer).asLongBuffer();
    longBuffer.put(fLongs.toLongArray());
    fDataOutput.write(byteBuffer);

    // float list
    fDataOutput.writeInt(fFloats.size());
    byteBuffer = new byte[fFloats.size() * 4];
    FloatBuffer floatBuffer = ByteBuffer.wrap(byteBuffer).asFloatBuffer();
    floatBuffer.put(fFloats.toFloatArray());
    fDataOutput.write(byteBuffer);

    // double list
    fDataOutput.writeInt(fDoubles.size());
    byteBuffer = new byte[fDoubles.size() * 8];
    DoubleBuffer doubleBuffer = ByteBuffer.wrap(byteBuffer).asDoubleBuffer();
    doubleBuffer.put(fDoubles.toDoubleArray());
    fDataOutput.write(byteBuffer);

    // string reference list
    fDataOutput.writeInt(fStringRefs.size());
    byteBuffer = new byte[fStringRefs.size() * 4];
    IntBuffer stringBuffer = ByteBuffer.wrap(byteBuffer).asIntBuffer();
    stringBuffer.put(fStringRefs.toIntArray());
    fDataOutput.write(byteBuffer);

    // float x coordinate list
    fDataOutput.writeInt(fFloatCoordsX.size());
    byteBuffer = new byte[fFloatCoordsX.size() * 4];
    floatBuffer = ByteBuffer.wrap(byteBuffer).asFloatBuffer();
    floatBuffer.put(fFloatCoordsX.toFloatArray());
    fDataOutput.write(byteBuffer);

    // float y coordinate list
    fDataOutput.writeInt(fFloatCoordsY.size());
    byteBuffer = new byte[fFloatCoordsY.size() * 4];
    floatBuffer = ByteBuffer.wrap(byteBuffer).asFloatBuffer();
    floatBuffer.put(fFloatCoordsY.toFloatArray());
    fDataOutput.write(byteBuffer);

    fDataOutput.flush();
    // The digest is taken after every pool has been written, so it covers the header and pools but
    // not the length and digest bytes written after it.
    int digestLength = fDigest.getDigestLength();
    byte[] digest = fDigest.digest();
    fDataOutput.writeInt(digestLength);
    fDataOutput.write(digest);

    fDataOutput.flush();
    fDataOutput.close();
  }

  public void setIdentifier(byte[] aBytes) throws IOException {
    // Copies at most 10 bytes: a longer array is truncated, and a shorter one leaves the remaining
    // bytes as they were.
    System.arraycopy(aBytes, 0, fIdentifier, 0, Math.min(aBytes.length, fIdentifier.length));
  }

  public void setFormatVersion(byte[] aBytes) throws IOException {
    System.arraycopy(aBytes, 0, fFormatVersion, 0, Math.min(aBytes.length, fFormatVersion.length));
  }


  public void writeBoolean(boolean aBoolean) {
    fBooleans.addBoolean(aBoolean);
  }

  /**
   * Only the low 8 bits of aByte are kept.
   */
  public void writeByte(int aByte) {
    fBytes.addByte((byte) aByte);
  }

  public void writeBytes(byte[] aByte) {
    for (int i = 0; i < aByte.length; i++) {
      fBytes.addByte(aByte[i]);
    }
  }

  /**
   * Only the low 16 bits are kept; readUnsignedShort can recover values up to 65535.
   */
  public void writeShort(int aShort) {
    fShorts.addShort((short) aShort);
  }

  public void writeUTF(String aString) {
    // Rejecting null here makes the failure happen at this call rather than in close, where the
    // interned table is written with DataOutputStream.writeUTF.
    if (aString == null) {
      throw new NullPointerException();
    }

    fStringRefs.add(internString(aString));
  }


  /**
   * A new string gets the map's current size as its index, which always equals its position in
   * fStrings. Writing "a", "b", "a" gives references 0, 1, 0 and a table of [a, b].
   */
  private int internString(String aString) {
    Integer id = fStringIndices.get(aString);
    if (id == null) {
      id = fStringIndices.size();
      fStringIndices.put(aString, id);
      fStrings.add(aString);
    }

    return id.intValue();
  }


  public void writeInt(int aInt) {
    fInts.addInt(aInt);
  }

  public void writeLong(long aLong) {
    fLongs.addLong(aLong);
  }


  public void writeFloat(float aFloat) {
    fFloats.addFloat(aFloat);
  }

  public void writeFloatCoordX(float aFloat) {
    fFloatCoordsX.addFloat(aFloat);
  }

  public void writeFloatCoordY(float aFloat) {
    fFloatCoordsY.addFloat(aFloat);
  }

  public void writeDouble(double aDouble) {
    fDoubles.addDouble(aDouble);
  }

  /**
   * Writes an int to the byte list, 7 bits per byte, least significant bits first.
   * <p/>
   * All bytes but the last have their high bit cleared; the last byte is stored
   * bitwise inverted, so its high bit is set and marks the end of the value.
   *
   * @param aValue an int value to be written to the stream.
   */
  public void writeVarInt(int aValue) {
    // The unsigned shift makes negative values end too: -1 takes four 0x7F bytes and then a final
    // 0xF0, five bytes in all. 300 becomes 0x2C followed by ~0x02, that is 0xFD.
    while ((aValue & ~0x7F) != 0) {
      fBytes.addByte((byte) (aValue & 0x7F));
      aValue >>>= 7;
    }
    fBytes.addByte((byte) ~(aValue & 0x7F));
  }


  /**
   * Pads aBooleans in place. The loop bound is recomputed after each add, so the list grows to the
   * next multiple of four: a size of 5 takes three iterations to reach 8.
   */
  static byte[] packBooleans(ILcdBooleanList aBooleans) {
    for (int i = 0; i < aBooleans.size() % 4; i++) {
      aBooleans.add(false);
    }

    byte[] list = new byte[aBooleans.size() / 4];

    for (int i = 0; i < list.length; i++) {
      list[i] = packBooleanQuad(aBooleans.get(4 * i), aBooleans.get(4 * i + 1), aBooleans.get(4 * i + 2), aBooleans.get(4 * i + 3));
    }
    return list;
  }

  /**
   * Uses only the low four bits, the layout that SencFile.unpackBooleans reads back.
   */
  static byte packBooleanQuad(boolean aBoolean0, boolean aBoolean1, boolean aBoolean2, boolean aBoolean3) {
    return (byte) (
        (aBoolean0 ? 1 : 0) |   // bit 0
            (aBoolean1 ? 2 : 0) |   // bit 1
            (aBoolean2 ? 4 : 0) |   // bit 2
            (aBoolean3 ? 8 : 0));   // bit 3
  }


}
