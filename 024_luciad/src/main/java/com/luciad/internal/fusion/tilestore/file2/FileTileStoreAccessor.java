/*
 * Adapts one FileTileStorage and a UserDataStore to the tile channel access contract for one tile
 * set. Tile-level calls go to the storage, by-name calls go to the user data store, and the tile
 * set model is held as the current descriptor. Method names do not match the storage call they
 * make; each method's comment names the storage operation.
 */
package com.luciad.internal.fusion.tilestore.file2;

import com.luciad.fusion.tilestore.FetchListener;
import com.luciad.fusion.tilestore.GetResult;
import com.luciad.fusion.tilestore.PutResult;
import com.luciad.fusion.tilestore.ResultListener;
import com.luciad.fusion.tilestore.TileStoreException;
import com.luciad.fusion.tilestore.descriptor.AssetDescriptor;
import com.luciad.fusion.tilestore.descriptor.TileSetEntry;
import com.luciad.fusion.tilestore.descriptor.TileSetModel;
import com.luciad.fusion.util.FusionCallback;
import com.luciad.internal.fusion.support.NoOpListener;
import com.luciad.internal.fusion.tilestore.NoOpFetchListener;
import com.luciad.internal.fusion.tilestore.TileChannelAccess;
import com.luciad.internal.fusion.tilestore.UserDataStore;
import com.luciad.internal.fusion.tilestore.coverage.TilePathFilter;
import com.luciad.internal.fusion.tilestore.resource.MetadataUpdatable;
import com.luciad.reference.a;
import com.luciad.shape.L;

import java.io.IOException;
import java.nio.channels.ReadableByteChannel;
import java.nio.channels.WritableByteChannel;
import java.util.concurrent.Future;

public class FileTileStoreAccessor extends TileChannelAccess implements MetadataUpdatable {

  private final FileTileStorage storage;
  /**
   * Only when true does close also close the storage; FileTileStoreImpl always passes true.
   */
  private final boolean ownsStorage;
  private final UserDataStore delegate;
  /**
   * Guarded by this accessor's lock through the getter and setter; also used to build tile path
   * filters.
   */
  private TileSetModel currentTile;

  public FileTileStoreAccessor(FileTileStorage aStorage,
                               boolean aOwnsStorage,
                               TileSetModel aEntry,
                               UserDataStore aUserDataStore) {
    storage = aStorage;
    ownsStorage = aOwnsStorage;
    delegate = aUserDataStore;
    setCurrentTile(aEntry);
  }

  /**
   * Stores the channel's bytes as a tile through storage.writeTile; orNoOp supplies a listener
   * because the storage invokes the callback directly.
   */
  @Override
  public Future<PutResult> readTile(TileSetEntry aEntry, String aResourceName, ReadableByteChannel aChannel, long aDataLastModified, FusionCallback<PutResult> aResponse) {
    FusionCallback<PutResult> safe = NoOpListener.orNoOp(aResponse);
    return storage.writeTile(aResourceName, aChannel, aDataLastModified, safe);
  }

  /**
   * Copies a tile into the channel through storage.readTile, honouring the last-modified check
   * there.
   */
  @Override
  public Future<GetResult> writeTile(TileSetEntry aEntry, String aResourceName, WritableByteChannel aChannel, long aDataLastModified, FetchListener aResponse) {
    FetchListener safe = NoOpFetchListener.orNoOp(aResponse);
    return storage.readTile(aResourceName, aChannel, aDataLastModified, safe);
  }

  /**
   * Deletes the named tile through storage.deleteTile.
   */
  @Override
  public Future<PutResult> fetchTile(TileSetEntry aEntry, String aResourceName, FusionCallback<PutResult> aListener) {
    FusionCallback<PutResult> safe = NoOpListener.orNoOp(aListener);
    return storage.deleteTile(aResourceName, safe);
  }

  /**
   * Passes the whole channel to the storage's importTiles.
   */
  @Override
  public Future<PutResult> readAsync(ReadableByteChannel aChannel, ResultListener<PutResult> aResponse) {
    return storage.importTiles(aChannel, aResponse);
  }

  @Override
  public Future<GetResult> writeAsync(WritableByteChannel aChannel, L aGeometry, a aReference, ResultListener<GetResult> aResponse) {
    TilePathFilter filter = null;
    // A null geometry means no tile filter, so the export uses only the storage's file filter.
    if (aGeometry != null) {
      filter = new TilePathFilter(aGeometry, aReference, currentTile);
    }
    return storage.readTileChecked(aChannel, filter, aResponse);
  }

  @Override
  public long getLength() throws IOException, TileStoreException {
    return storage.getSize();
  }

  public synchronized TileSetModel getCurrentTile() {
    return currentTile;
  }

  public synchronized void setCurrentTile(TileSetModel aEntry) {
    currentTile = aEntry;
  }

  /**
   * The by-name methods bypass the tile storage and go to the user data store.
   */
  @Override
  public Future<PutResult> readByName(String aName, ReadableByteChannel aChannel, FusionCallback<PutResult> aListener) {
    return delegate.storeAsync(aName, aChannel, aListener);
  }

  @Override
  public Future<GetResult> writeByName(String aName, WritableByteChannel aChannel, FusionCallback<GetResult> aListener) {
    return delegate.loadAsync(aName, aChannel, aListener);
  }

  @Override
  public Future<PutResult> fetchByName(String aName, FusionCallback<PutResult> aListener) {
    return delegate.deleteAsync(aName, aListener);
  }

  @Override
  public void close() throws IOException {
    if (ownsStorage) {
      storage.close();
    }
  }

  /**
   * Calls the storage's commitShadow, the step that handles data written under the staging path.
   */
  public void flushStorage() throws IOException {
    storage.commitShadow();
  }

  @Override
  public AssetDescriptor getDescriptor() {
    return getCurrentTile();
  }

  /**
   * Replaces the current tile set; a descriptor that is not a TileSetModel causes a
   * ClassCastException.
   */
  @Override
  public void setDescriptor(AssetDescriptor aDescriptor) throws IOException, TileStoreException {
    setCurrentTile((TileSetModel) aDescriptor);
  }
}
