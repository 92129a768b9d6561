package com.luciad.internal.fusion.tilestore;

import com.luciad.fusion.tilestore.AbstractTileStoreJob;
import com.luciad.fusion.tilestore.GetResult;
import com.luciad.fusion.tilestore.ProgressListener2;
import com.luciad.fusion.tilestore.PutResult;
import com.luciad.fusion.tilestore.descriptor.TileSetEntry;
import com.luciad.fusion.util.FusionCallback;

import java.nio.channels.ReadableByteChannel;
import java.nio.channels.WritableByteChannel;
import java.util.concurrent.Future;

/**
 * TileStore interface for accessing tiles using ByteChannels
 */
public abstract class TileChannelAccess extends AbstractTileStoreJob {

  /**
   * Publishes the tile represented by the given entry, reading it from the given {@link ReadableByteChannel}
   * @param index The tile entry
   * @param resolution The resolution
   * @param channel The {@link ReadableByteChannel} containing a binary representation of the tile
   * @param length The size of the channel
   * @param callback The callback
   * @return the future operation
   */
  public abstract Future<PutResult> readTile(TileSetEntry index, String resolution, ReadableByteChannel channel, long length, FusionCallback<PutResult> callback);

  /**
   * Retrieves the tile represented by the given entry and writes it to the given {@link WritableByteChannel}.
   * @param index The tile entry
   * @param resolution The resolution
   * @param channel The channel to write to
   * @param packageSize the package size
   * @param listener The progress listener
   * @return the future operation
   */
  public abstract Future<GetResult> writeTile(TileSetEntry index, String resolution, WritableByteChannel channel, long packageSize, ProgressListener2 listener);

  /**
   * Fetches the tile represented by the given entry.
   * @param index the tile entry
   * @param key the key
   * @param callback the callback
   * @return the future operation
   */
  public abstract Future<PutResult> fetchTile(TileSetEntry index, String key, FusionCallback<PutResult> callback);

}
