package com.luciad.internal.fusion.tilestore.coverage;

import com.luciad.fusion.tilestore.ALfnTileStore;
import com.luciad.fusion.tilestore.ILfnProgressCallback;
import com.luciad.fusion.tilestore.ILfnReadCallback;
import com.luciad.fusion.util.ILfnCallback;
import com.luciad.internal.fusion.tilestore.resource.TileRepository;
import com.luciad.util.ILcdFilter;

import java.io.IOException;
import java.nio.ByteBuffer;
import java.nio.channels.ReadableByteChannel;
import java.nio.channels.WritableByteChannel;
import java.util.concurrent.Future;

/**
 * TileStore internal tile repository.
 */
public interface ILinTileRepository
    extends TileRepository {

  /**
   * Puts tile.
   *
   * @param aKey           tile key
   * @param aSource        tile data channel
   * @param aMessageDigest tile message digest
   * @param aSync          {@code true}, if changes must be synchronized with a persistent storage when {@link SyncCallback#synced()} is called
   * @param aCallback      tile put callback
   *
   * @return handle that represents an asynchronous put operation.
   */
  Future<ALfnTileStore.WriteResult> putTile(ByteBuffer aKey, ReadableByteChannel aSource, ByteBuffer aMessageDigest, boolean aSync, SyncCallback aCallback);

  /**
   * Deletes tile.
   *
   * @param aKey      tile key
   * @param aCallback tile delete callback
   *
   * @return handle that represents an asynchronous delete operation.
   */
  Future<ALfnTileStore.WriteResult> deleteTile(ByteBuffer aKey, SyncCallback aCallback);

  /**
   * Reads tile.
   *
   * @param aKey                tile key
   * @param aIfModifiedSinceTime "if modified since" timestamp
   * @param aSink               tile data channel
   * @param aTmpMessageDigest   buffer to read tile message digest to for verification
   * @param aCallback           tile read callback
   *
   * @return handle that represents an asynchronous read operation.
   */
  Future<ALfnTileStore.ReadResult> getTile(ByteBuffer aKey, long aIfModifiedSinceTime, WritableByteChannel aSink, ByteBuffer aTmpMessageDigest, ILfnReadCallback aCallback);

  /**
   * Exports.
   *
   * @param aSink      where to export to
   * @param aFilter    filters which records to export
   * @param aCallback  callback progress
   *
   * @return handle that represents an asynchronous export operation.
   */
  Future<ALfnTileStore.ReadResult> exportTo(WritableByteChannel aSink, ILcdFilter<ByteBuffer> aFilter, ILfnProgressCallback<ALfnTileStore.ReadResult> aCallback);

  /**
   * Notifies repository of upcoming transaction.
   */
  void markHighestCommitTime();

  /**
   * Returns the number of tiles.
   *
   * @param aInterruptCallback callback to determine if the operation should be aborted.
   *
   * @return the number of tiles
   */
  long getTileCount(Runnable aInterruptCallback) throws IOException;

  /**
   * Returns an {@link Iterable} with tile keys.
   *
   * @return an {@link Iterable} with tile keys.
   */
  Iterable<ByteBuffer> getTileKeys();

  // helper interfaces

  public interface SyncCallback
      extends ILfnCallback<ALfnTileStore.WriteResult> {

    /**
     * Notification that changes have been flushed to disk.
     */
    void synced();
  }
}
