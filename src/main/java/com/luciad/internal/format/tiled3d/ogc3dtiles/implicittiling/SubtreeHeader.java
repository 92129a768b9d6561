/*
 * Holds the JSON and binary chunk lengths of a subtree file as immutable longs, stored without
 * range checks.
 */
package com.luciad.internal.format.tiled3d.ogc3dtiles.implicittiling;

/**
 * The header of a binary subtree file: the lengths of its JSON and binary chunks.
 */
final class SubtreeHeader {

  private final long jsonLength;
  private final long binaryLength;

  SubtreeHeader(long aJsonLength, long aBinaryLength) {
    jsonLength = aJsonLength;
    binaryLength = aBinaryLength;
  }

  long getJsonLength() {
    return jsonLength;
  }

  long getBinaryLength() {
    return binaryLength;
  }
}
