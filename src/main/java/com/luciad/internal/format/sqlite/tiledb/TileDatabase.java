package com.luciad.internal.format.sqlite.tiledb;

import java.io.Closeable;
import java.io.IOException;
import java.sql.SQLException;

/**
 * A tile database is used to store and retrieve tiles.
 */
public interface TileDatabase extends Closeable {

  /**
   * Counterpart of readMetadata.
   */
  void writeMetadata(TileSetInfo aMetadata) throws SQLException;

  /**
   * X and Y match readTile's X and Y, which TileDatabaseTileSet fills with column and row.
   */
  void storeTile(int aLevel, long aX, long aY, TileData aTile) throws SQLException;

  /**
   * Returns the metadata that is stored in this database.
   * @return the metadata that is stored in this database.
   * @throws IOException If the metadata cannot be read.
   * @throws SQLException If a database error occurs.
   */
  TileSetInfo readMetadata() throws IOException, SQLException;

  /**
   * Returns the tile with the given properties, or {@code null} if not present
   * in the database.
   *
   * @param aLevel The level of the tile.
   * @param aX The X position of the tile.
   * @param aY The Y position of the tile.
   * @return the tile with the given properties, or null if not present
   * @throws SQLException if reading the tile fails.
   */
  TileData readTile(int aLevel, long aX, long aY) throws SQLException;

  /**
   * Sets the auto-commit mode.
   *
   * @param aFlag The auto-commit flag.
   * @throws SQLException If an error occurs.
   */
  void setAutoCommit(boolean aFlag) throws SQLException;

  /**
   * Commits.
   *
   * @throws SQLException If an error occurs.
   */
  void commit() throws SQLException;

  /**
   * Rolls back uncommitted changes.
   * @throws SQLException If an error occurs.
   */
  void rollback() throws SQLException;

}
