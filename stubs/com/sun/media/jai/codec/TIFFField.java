/*
 * Stand-in for the Java Advanced Imaging codec package (com.sun.media.jai.codec, not served by
 * Maven Central): does the work with java.io and javax.imageio.
 */
package com.sun.media.jai.codec;

import java.nio.charset.StandardCharsets;

/**
 * One entry of a TIFF directory: a tag, a type, a count and the values.
 */
public class TIFFField implements Comparable<TIFFField> {

  public static final int TIFF_BYTE = 1;
  public static final int TIFF_ASCII = 2;
  public static final int TIFF_SHORT = 3;
  public static final int TIFF_LONG = 4;
  public static final int TIFF_RATIONAL = 5;
  public static final int TIFF_SBYTE = 6;
  public static final int TIFF_UNDEFINED = 7;
  public static final int TIFF_SSHORT = 8;
  public static final int TIFF_SLONG = 9;
  public static final int TIFF_SRATIONAL = 10;
  public static final int TIFF_FLOAT = 11;
  public static final int TIFF_DOUBLE = 12;

  private final int tag;
  private final int type;
  private final int count;
  private final double[] values;
  private final byte[] bytes;

  /**
   * @param aValues the values as doubles (a rational counts as its quotient)
   * @param aBytes the raw bytes of an ASCII, BYTE or UNDEFINED field, else null
   */
  TIFFField(int aTag, int aType, int aCount, double[] aValues, byte[] aBytes) {
    tag = aTag;
    type = aType;
    count = aCount;
    values = aValues;
    bytes = aBytes;
  }

  public int getTag() {
    return tag;
  }

  public int getType() {
    return type;
  }

  public int getCount() {
    return count;
  }

  public int getAsInt(int aIndex) {
    return (int) values[aIndex];
  }

  public long getAsLong(int aIndex) {
    return (long) values[aIndex];
  }

  public float getAsFloat(int aIndex) {
    return (float) values[aIndex];
  }

  public double getAsDouble(int aIndex) {
    return values[aIndex];
  }

  /**
   * A field of any type comes back as doubles here. The JAI getAsDoubles works only on a DOUBLE
   * field.
   */
  public double[] getAsDoubles() {
    return values.clone();
  }

  public byte[] getAsBytes() {
    return bytes != null ? bytes.clone() : new byte[0];
  }

  public char[] getAsChars() {
    char[] result = new char[values.length];
    for (int i = 0; i < values.length; i++) {
      result[i] = (char) (int) values[i];
    }
    return result;
  }

  /**
   * The given string of an ASCII field, whose strings end in a 0 byte.
   */
  public String getAsString(int aIndex) {
    String all = new String(bytes, StandardCharsets.ISO_8859_1);
    String[] strings = all.split("\0", -1);
    return aIndex < strings.length ? strings[aIndex] : "";
  }

  @Override
  public int compareTo(TIFFField aOther) {
    return Integer.compare(tag, aOther.tag);
  }
}
