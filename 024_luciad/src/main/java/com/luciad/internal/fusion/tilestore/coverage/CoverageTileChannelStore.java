/*
 * Extends ShadowTileStore with tile operations addressed by a raw ByteBuffer index instead of a
 * TileIndex. These cover putting, deleting and getting a single tile and exporting all tile ids to
 * a channel. Pending work is handled through schedule, clearPending and pendingBuffers.
 */
package com.luciad.internal.fusion.tilestore.coverage;

import com.luciad.fusion.tilestore.GetResult;
import com.luciad.fusion.tilestore.ProgressListener2;
import com.luciad.fusion.tilestore.PutResult;
import com.luciad.fusion.tilestore.ResultListener;
import com.luciad.internal.fusion.tilestore.resource.ShadowTileStore;
import com.luciad.util.Holder;

import java.io.IOException;
import java.nio.ByteBuffer;
import java.nio.channels.ReadableByteChannel;
import java.nio.channels.WritableByteChannel;
import java.util.concurrent.Future;

/**
 * A {@link ShadowTileStore} that also allows updating and
 * deleting a coverage item.
 */
public interface CoverageTileChannelStore extends ShadowTileStore {

  /**
   * PutCallback keeps the put result separate from onPutComplete; PutTileOperation, for example,
   * calls onPutComplete only after syncing.
   */
  Future<PutResult> putTile(ByteBuffer tileIndex, ReadableByteChannel source, ByteBuffer readBuffer, boolean wrapChannel, PutCallback callback);

  Future<PutResult> deleteTile(ByteBuffer tileIndex, PutCallback callback);

  Future<GetResult> getTile(ByteBuffer tileIndex, long length, WritableByteChannel target,
                            ByteBuffer readBuffer, ProgressListener2 callback);

  Future<GetResult> exportTileIds(WritableByteChannel output, final Holder<ByteBuffer> errorBuffer,
                                  ResultListener<GetResult> callback);

  void clearPending();

  long schedule(Runnable runnable) throws IOException;

  Iterable<ByteBuffer> pendingBuffers();
}
