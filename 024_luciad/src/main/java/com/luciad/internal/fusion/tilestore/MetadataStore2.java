/*
 * Keeps the last metadata read or written through the serializer. It rereads the file only when
 * forced, when the cached copy is older than the update period, or when that period is -1. Every
 * method holds this object's monitor.
 */
package com.luciad.internal.fusion.tilestore;

import java.io.IOException;
import java.nio.file.Path;

class MetadataStore2 {
  private final TileStoreMetadataIO serializer;
  /**
   * Null until load or save runs, so a getMetadata call within the first period returns null.
   */
  private VersionedReference metadata;
  private long lastUpdateTime;

  public MetadataStore2(TileStoreMetadataIO serializer) {
    this.serializer = serializer;
    this.lastUpdateTime = System.currentTimeMillis();
  }

  public synchronized void save(VersionedReference metadata, Path path) throws IOException {
    this.metadata = metadata;
    serializer.writeMetadata(metadata, path);
    this.lastUpdateTime = System.currentTimeMillis();
  }

  public synchronized void load(Path path) throws IOException {
    this.metadata = serializer.readMetadata(path);
    this.lastUpdateTime = System.currentTimeMillis();
  }

  public synchronized VersionedReference getMetadata(Path path, boolean force) throws IOException {
    // For example, with a period of 1000, a last update at 5000 and a current time of 6500, 1500 >
    // 1000, so the file is reread.
    boolean expired = (System.currentTimeMillis() - lastUpdateTime > TileStoreMetadataFile.updatePeriodMillis) || TileStoreMetadataFile.updatePeriodMillis == -1;
    if (expired || force) {
      load(path);
    }
    return this.metadata;
  }

}
