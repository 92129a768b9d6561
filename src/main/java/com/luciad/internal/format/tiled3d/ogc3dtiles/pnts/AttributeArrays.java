/*
 * Holds one array per primitive type, from double down to byte, and returns single elements from
 * them by index. Equality and hashing follow the array contents rather than array identity, so two
 * holders built from equal but distinct arrays compare equal.
 */
package com.luciad.internal.format.tiled3d.ogc3dtiles.pnts;

import java.util.Arrays;

/**
 * Value holder for typed arrays of attribute values.
 */
final class AttributeArrays {

  /**
   * The getters do no checks, so an index outside the matching array, or a null array, throws from
   * the array access itself.
   */
  private final double[] doubles;
  private final float[] floats;
  private final long[] longs;
  private final int[] ints;
  private final short[] shorts;
  private final byte[] bytes;

  /**
   * Constructs an AttributeArrays with the given typed arrays.
   */
  AttributeArrays(
    double[] doubles,
    float[] floats,
    long[] longs,
    int[] ints,
    short[] shorts,
    byte[] bytes
  ) {
    this.doubles = doubles;
    this.floats = floats;
    this.longs = longs;
    this.ints = ints;
    this.shorts = shorts;
    this.bytes = bytes;
  }

  double getDouble(int index) {
    return doubles[index];
  }

  float getFloat(int index) {
    return floats[index];
  }

  long getLong(int index) {
    return longs[index];
  }

  int getInt(int index) {
    return ints[index];
  }

  short getShort(int index) {
    return shorts[index];
  }

  byte getByte(int index) {
    return bytes[index];
  }

  @Override
  public boolean equals(Object o) {
    if (this == o) {
      return true;
    }

    if (o == null || getClass() != o.getClass()) {
      return false;
    }

    AttributeArrays that = (AttributeArrays) o;
    // Arrays.equals compares element by element and treats two null arrays as equal, so a holder
    // with a null float array matches only another holder whose float array is null.
    return Arrays.equals(doubles, that.doubles)
           && Arrays.equals(floats, that.floats)
           && Arrays.equals(longs, that.longs)
           && Arrays.equals(ints, that.ints)
           && Arrays.equals(shorts, that.shorts)
           && Arrays.equals(bytes, that.bytes);
  }

  @Override
  public int hashCode() {
    // Combines the six content hashes with a multiply-by-31 chain so that the hash agrees with
    // equals.
    int result = Arrays.hashCode(doubles);
    result = 31 * result + Arrays.hashCode(floats);
    result = 31 * result + Arrays.hashCode(longs);
    result = 31 * result + Arrays.hashCode(ints);
    result = 31 * result + Arrays.hashCode(shorts);
    result = 31 * result + Arrays.hashCode(bytes);
    return result;
  }
}
