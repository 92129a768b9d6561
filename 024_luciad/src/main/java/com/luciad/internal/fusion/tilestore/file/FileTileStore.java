/*
 * Exposes a tile set source whose named entries are stored, loaded and deleted asynchronously
 * through a UserDataStore, while carrying a replaceable ResourceCoverageDescriptor as its handle.
 * getHandle and update read and replace that descriptor under this object's lock, so a descriptor
 * set by update on one thread is seen by later getHandle calls on other threads. Close does
 * nothing, and the length is reported as zero.
 */
package com.luciad.internal.fusion.tilestore.file;

import com.luciad.fusion.tilestore.GetResult;
import com.luciad.fusion.tilestore.PutResult;
import com.luciad.fusion.tilestore.TileSetSource;
import com.luciad.fusion.tilestore.TileStoreException;
import com.luciad.fusion.tilestore.descriptor.AssetDescriptor;
import com.luciad.fusion.tilestore.descriptor.ResourceCoverageDescriptor;
import com.luciad.fusion.util.FusionCallback;
import com.luciad.internal.fusion.tilestore.UserDataStore;
import com.luciad.internal.fusion.tilestore.resource.MetadataUpdatable;

import java.io.IOException;
import java.nio.channels.ReadableByteChannel;
import java.nio.channels.WritableByteChannel;
import java.util.concurrent.Future;

/**
 * Tile set source whose data access is delegated to a {@link UserDataStore}.
 */
class FileTileStore extends TileSetSource implements MetadataUpdatable {

  // concurrency: synchronized on this
  private ResourceCoverageDescriptor file;

  /**
   * Set once at construction; every per-entry call below delegates to it, and close leaves it
   * untouched.
   */
  private final UserDataStore backend;

  FileTileStore(ResourceCoverageDescriptor file, UserDataStore backend) {
    this.file = file;
    this.backend = backend;
  }

  public synchronized ResourceCoverageDescriptor getFile() {
    return file;
  }

  public synchronized void setFile(ResourceCoverageDescriptor file) {
    this.file = file;
  }

  @Override
  public Future<PutResult> readByName(String id, ReadableByteChannel src, FusionCallback<PutResult> callback) {
    // Bytes from src go to backend.storeAsync under id; the Future and the callback invocation
    // both come from the backend.
    return backend.storeAsync(id, src, callback);
  }

  @Override
  public Future<GetResult> writeByName(String id, WritableByteChannel dst, FusionCallback<GetResult> callback) {
     // The entry named id is loaded by the backend into dst.
     return backend.loadAsync(id, dst, callback);
  }

  @Override
  public Future<PutResult> fetchByName(String id, FusionCallback<PutResult> callback) {
    // Removes the entry named id through the backend and reports the outcome as a PutResult.
    return backend.deleteAsync(id, callback);
  }

  // Always 0.
  @Override
  public long getLength() throws IOException, TileStoreException {
    return 0;
  }

  @Override
  public void close() throws IOException {
    // No-op
  }

  @Override
  public AssetDescriptor getHandle() {
    // Goes through the synchronized getter so a descriptor replaced by update is seen here.
    return getFile();
  }

  @Override
  public void update(AssetDescriptor h) throws IOException, TileStoreException {
    // A handle that is not a ResourceCoverageDescriptor throws ClassCastException here, before the
    // current descriptor is replaced.
    setFile((ResourceCoverageDescriptor) h);
  }
}
