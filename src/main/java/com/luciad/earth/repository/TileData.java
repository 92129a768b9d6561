/*
 * Holds one stored tile: two raw byte arrays plus its modification time, which defaults to the
 * time of construction.
 */
package com.luciad.earth.repository;

import java.util.Date;

public class TileData {
  byte[] bytes;
  byte[] metadata;
  Date modificationDate;

  public TileData(byte[] aBytes, byte[] aMetadata) {
    this(aBytes, aMetadata, new Date());
  }

  public TileData(byte[] aBytes, byte[] aMetadata,
                  Date aModificationDate) {
    this.bytes = aBytes;
    this.metadata = aMetadata;
    this.modificationDate = aModificationDate;
  }
}
