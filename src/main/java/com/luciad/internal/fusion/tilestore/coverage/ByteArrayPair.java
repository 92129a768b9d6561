/*
 * Holds a key and a value byte array, stored and returned as given without copying, so later
 * changes to the arrays show through the pair.
 */
package com.luciad.internal.fusion.tilestore.coverage;

public class ByteArrayPair {

  private final byte[] key, value;

  public ByteArrayPair(byte[] key, byte[] value) {
    this.key = key;
    this.value = value;
  }

  public byte[] getKey() {
    return key;
  }

  public byte[] getValue() {
    return value;
  }
}
