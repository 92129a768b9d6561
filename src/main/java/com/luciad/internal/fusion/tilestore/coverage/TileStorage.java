package com.luciad.internal.fusion.tilestore.coverage;

import com.luciad.fusion.tilestore.ProgressListener2;
import java.io.IOException;
import java.nio.ByteBuffer;
import java.nio.channels.ReadableByteChannel;
import java.nio.channels.WritableByteChannel;
import java.util.Iterator;

/**
 * Defines an object that provides tile storage functionality.
 */
public interface TileStorage {

  /**
   * The default parallelism.
   */
  public static final int DEFAULT_PARALLELISM = 8;

  /**
   * Indicates that the underlying storage should flush any pending data
   *
   * @throws IOException In case the storage fails to flush
   */
  public void flush() throws IOException;

  /**
   * Ensures that the provided index is mapped to the data segment provided.
   *
   * @param tileId The id encoded to be put
   * @param source The source to stream data from
   * @param buffer A buffer to use when streaming tile data
   * @return Whether the containers content has changed
   * @throws java.io.IOException In case of problems with the underlying media
   */
  public boolean writeTile(int tileId, ReadableByteChannel source, ByteBuffer buffer) throws IOException, InterruptedException;

  /**
   * Deletes the tile at a given index
   *
   * @param tileId The index to delete the tile for
   * @return Whether the containers content has changed
   * @throws IOException In case of problems with the underlying media
   */
  public boolean deleteTile(int tileId) throws IOException;

  /**
   * Streams the data mapped to by the given index key to the given <code>dst</code> sink.
   * <p/>
   * The buffer is provided for data streaming operations, and a listener is provided to report on progress.
   *
   * @param tileId   The index to map to the data segment
   * @param rev      The revision to fetch
   * @param listener A listener to track results and progress
   * @param dst      The target to stream to
   * @param buffer   A buffer to use in the stream process
   * @throws java.io.IOException In case of problems with the underlying media
   */
  public void readTile(int tileId, long rev, ProgressListener2 listener, WritableByteChannel dst, ByteBuffer buffer, long size) throws IOException;

  /**
   * Removes any pointers to data mapped to through the given <code>tileId</code>
   *
   * @param tileId The index to mark as invalid
   * @throws java.io.IOException In case of problems with the underlying media
   */
  public void invalidateTile(int tileId) throws IOException;

  /**
   * Closes any associated resources with this tile storage
   *
   * @throws java.io.IOException In case of problems with the underlying media
   */
  public void close() throws IOException;

  /**
   * Reports the ratio of the <b>tile storage</b> that is being used.
   *
   * @return The storage usage
   * @throws java.io.IOException In case of problems with the underlying media
   */
  public double getFillRatio() throws IOException;

  /**
   * Provides an iterator for tile indexes, and an optional buffer to compute them into.
   *
   * @param buffer An (optional) buffer for iterating tile indexes
   * @return An iterator for tile indexes
   * @throws java.io.IOException In case of problems with the underlying media
   */
  public Iterator<Integer> getTileIds(ByteBuffer buffer) throws IOException;

  /**
   * Returns the allocated storage, in bytes.
   *
   * @return The associated storage, in bytes
   * @throws java.io.IOException In case of problems with the underlying media
   */
  public long getSize() throws IOException;
}
