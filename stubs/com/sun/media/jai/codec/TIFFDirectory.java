/*
 * Stand-in for the Java Advanced Imaging codec package (com.sun.media.jai.codec, not served by
 * Maven Central): does the work with java.io and javax.imageio.
 */
package com.sun.media.jai.codec;

import java.io.IOException;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * One image file directory (IFD) of a TIFF file: its fields by tag.
 */
public class TIFFDirectory {

  private static final int[] TYPE_SIZES = {0, 1, 1, 2, 4, 8, 1, 1, 2, 4, 8, 4, 8};

  private final Map<Integer, TIFFField> fields = new LinkedHashMap<>();
  private final boolean littleEndian;
  private final long nextOffset;

  /**
   * Reads the directory of the given number (0 is the first) of the TIFF file in the stream.
   */
  public TIFFDirectory(SeekableStream aStream, int aDirectory) throws IOException {
    long start = aStream.getFilePointer();
    aStream.seek(0);
    int order = aStream.readUnsignedShort();
    if (order != 0x4949 && order != 0x4d4d) {
      throw new IOException("Not a TIFF stream");
    }
    littleEndian = order == 0x4949;
    if (readShort(aStream) != 42) {
      throw new IOException("Not a classic TIFF stream");
    }
    long offset = readInt(aStream);
    for (int i = 0; i < aDirectory; i++) {
      aStream.seek(offset);
      int entries = readShort(aStream);
      aStream.seek(offset + 2 + 12L * entries);
      offset = readInt(aStream);
      if (offset == 0) {
        throw new IOException("No TIFF directory " + aDirectory);
      }
    }
    aStream.seek(offset);
    int entries = readShort(aStream);
    for (int i = 0; i < entries; i++) {
      long entryOffset = offset + 2 + 12L * i;
      aStream.seek(entryOffset);
      int tag = readShort(aStream);
      int type = readShort(aStream);
      long count = readInt(aStream);
      if (type < 1 || type >= TYPE_SIZES.length || count > Integer.MAX_VALUE) {
        continue;
      }
      long size = count * TYPE_SIZES[type];
      if (size > 4) {
        aStream.seek(readInt(aStream));
      }
      fields.put(tag, readField(aStream, tag, type, (int) count));
    }
    aStream.seek(offset + 2 + 12L * entries);
    nextOffset = readInt(aStream);
    aStream.seek(start);
  }

  private TIFFField readField(SeekableStream aStream, int aTag, int aType, int aCount) throws IOException {
    double[] values = new double[aCount];
    byte[] bytes = null;
    if (aType == TIFFField.TIFF_ASCII || aType == TIFFField.TIFF_BYTE || aType == TIFFField.TIFF_UNDEFINED ||
        aType == TIFFField.TIFF_SBYTE) {
      bytes = new byte[aCount];
      aStream.readFully(bytes);
      for (int i = 0; i < aCount; i++) {
        values[i] = aType == TIFFField.TIFF_SBYTE ? bytes[i] : bytes[i] & 0xff;
      }
      return new TIFFField(aTag, aType, aCount, values, bytes);
    }
    for (int i = 0; i < aCount; i++) {
      values[i] = switch (aType) {
        case TIFFField.TIFF_SHORT -> readShort(aStream);
        case TIFFField.TIFF_SSHORT -> (short) readShort(aStream);
        case TIFFField.TIFF_LONG -> readInt(aStream);
        case TIFFField.TIFF_SLONG -> (int) readInt(aStream);
        case TIFFField.TIFF_RATIONAL -> (double) readInt(aStream) / readInt(aStream);
        case TIFFField.TIFF_SRATIONAL -> (double) (int) readInt(aStream) / (int) readInt(aStream);
        case TIFFField.TIFF_FLOAT -> Float.intBitsToFloat((int) readInt(aStream));
        default -> Double.longBitsToDouble((readInt(aStream) << 32) | readInt(aStream));
      };
    }
    if (aType == TIFFField.TIFF_DOUBLE && littleEndian) {
      // The two words of a little endian double come low word first.
      aStream.seek(aStream.getFilePointer() - 8L * aCount);
      for (int i = 0; i < aCount; i++) {
        long low = readInt(aStream);
        long high = readInt(aStream);
        values[i] = Double.longBitsToDouble((high << 32) | low);
      }
    }
    return new TIFFField(aTag, aType, aCount, values, bytes);
  }

  private int readShort(SeekableStream aStream) throws IOException {
    int b1 = aStream.readUnsignedByte();
    int b2 = aStream.readUnsignedByte();
    return littleEndian ? (b2 << 8) | b1 : (b1 << 8) | b2;
  }

  private long readInt(SeekableStream aStream) throws IOException {
    long s1 = readShort(aStream);
    long s2 = readShort(aStream);
    return littleEndian ? (s2 << 16) | s1 : (s1 << 16) | s2;
  }

  public boolean isBigEndian() {
    return !littleEndian;
  }

  public long getNextIFDOffset() {
    return nextOffset;
  }

  public int getNumEntries() {
    return fields.size();
  }

  public TIFFField getField(int aTag) {
    return fields.get(aTag);
  }

  public boolean isTagPresent(int aTag) {
    return fields.containsKey(aTag);
  }

  public int[] getTags() {
    return fields.keySet().stream().mapToInt(Integer::intValue).toArray();
  }

  /**
   * The JAI class also has the static getNumDirectories and per-tag getters such as getFieldAsLong
   * and getFieldAsDouble, which this one lacks.
   */
  public TIFFField[] getFields() {
    return fields.values().toArray(new TIFFField[0]);
  }
}
