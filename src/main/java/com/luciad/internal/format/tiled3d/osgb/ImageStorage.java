/*
 * Enumerates four image storage options, from inline data to written-out files, each mapped to a
 * code from 0 to 3.
 */
package com.luciad.internal.format.tiled3d.osgb;

enum ImageStorage {

  IMAGE_INLINE_DATA(0),
  IMAGE_INLINE_FILE(1),
  IMAGE_EXTERNAL(2),
  IMAGE_WRITE_OUT(3);

  private final long value;

  ImageStorage(long value) {
    this.value = value;
  }

  public long getValue() {
    return value;
  }
}
