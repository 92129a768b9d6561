package com.luciad.internal.fusion.tilestore.coverage;

import com.luciad.fusion.tilestore.ILfnReadCallback;

import java.io.IOException;
import java.nio.ByteBuffer;
import java.nio.channels.ReadableByteChannel;
import java.nio.channels.WritableByteChannel;
import java.util.Iterator;

/**
 * The Tile Container class will serve as a container which
 * will provide read/write access to the tiles included in it.
 */
public interface TileContainer  {

  /**
   * Size of a index entry in the container, in bytes.
   */
  int ENTRY_SIZE = 8;

  /**
   * Open the Container per its implementation.
   *
   * @throws IOException          {@link IOException}'s
   */
  void open() throws IOException;

  /**
   * Read a single tile's data from the given channel.
   *
   * @param aTileRef index of the tile
   * @param aInChannel Channel to read from
   * @param aOutBuffer byte buffer used for the tile data
   * @throws IOException if the operation failed
   * @throws InterruptedException if the operation was interrupted
   *
   * @return <code>true</code> if the tile was read.
   */
  boolean readTile(int aTileRef, ReadableByteChannel aInChannel, ByteBuffer aOutBuffer) throws IOException, InterruptedException;

  /**
   * Check if the given tile is in the container.
   *
   * @param aTileRef the tile to verify.
   * @return <code>true</code> if the tile is in the container.
   * @throws IOException if an I/O error occurs
   */
  boolean hasTile(int aTileRef) throws IOException;

  /**
   * aTileRef is a per-container tile index, as in readTile and deleteTile. Unlike readTile, only
   * IOException is declared for failure.
   */
  void copyTileTo(int aTileRef, long aTimestamp, ILfnReadCallback aCallback, WritableByteChannel aOutChannel, ByteBuffer aIndexBuffer, long aTotalContentLength) throws IOException;

  /**
   * Delete the specified tile.
   *
   * @param aTileRef the tile to delete.
   * @throws IOException if an I/O error occurs
   */
  void deleteTile(int aTileRef) throws IOException;

  /**
   * Close the Container and free any assigned resources.
   *
   * @throws IOException {@link IOException}'s
   */
  void close() throws IOException;

  /**
   * Calculate and return the container fill ratio.
   *
   * @return the fill ratio.
   * @throws IOException if an I/O error occurs.
   */
  double getFillRatio() throws IOException;

  /**
   * Return an iterator which will iterate over the indexes of all the tiles included in this container.
   *
   * @param aTileRefBuffer tile ref buffer which will be used to cache the current tile ref.
   *
   * @throws IOException if an I/O error occurs.
   */
  Iterator<Integer> tileIndices(ByteBuffer aTileRefBuffer) throws IOException;

  /**
   * Return the number of tiles in this container.
   *
   * @return number of tiles in this container.
   * @throws IOException if an I/O error occurs.
   */
  long getTileCount() throws IOException;

}
