/*
 * Per-coverage tile storage addressed by level and tile column and row; TileRepository stacks
 * implementations of it and reads, writes, deletes, flushes, commits and closes tiles through it.
 */
package com.luciad.earth.repository;

import java.io.IOException;

interface TileStore {
  boolean hasTile(int aLevel, long aTileX, long aTileY) throws IOException;

  TileData readTile(int aLevel, long aTileX, long aTileY) throws IOException;

  void writeTile(int aLevel, long aTileX, long aTileY,
                 byte[] aMetadata, byte[] bytes) throws IOException;

  void deleteTile(int aLevel, long aTileX, long aTileY) throws IOException;

  void flush() throws IOException;

  void close() throws IOException;

  void commit() throws IOException;

  void clearCache() throws IOException;
}
