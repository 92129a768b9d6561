/*
 * Keeps tiles in a JDBM B-tree whose keys are TileKey values and whose values are TileData, using
 * TileKeySerializer and TileValueSerializer to turn them into bytes. flush opens the record
 * manager and then loads the tree or creates it, so it must run before any other call, because
 * database and tileMap stay null until then. Writes and deletes change the tree without
 * committing. commit persists them and syncs the transaction log, and close commits unless the
 * store is read-only. When a read is interrupted, the cache is cleared and the tree reloaded
 * before the exception is rethrown.
 */
package com.luciad.earth.repository;

import com.luciad.internal.earth.repository.jdbm.RecordManager;
import com.luciad.internal.earth.repository.jdbm.RecordManagerFactory;
import com.luciad.internal.earth.repository.jdbm.btree.BTree;
import com.luciad.internal.earth.repository.jdbm.recman.BaseRecordManager;
import com.luciad.internal.earth.repository.jdbm.recman.RecordFile;
import com.luciad.internal.earth.repository.jdbm.recman.TransactionManager;
import com.luciad.util.logging.Logger;
import com.luciad.util.logging.LoggerFactory;

import java.io.IOException;
import java.nio.channels.ClosedByInterruptException;
import java.util.Iterator;
import java.util.Properties;

/**
 * Tile store for the tiles of a Tile Set Coverage in a JDBM database.
 */
class JdbmTileStore implements IterableTileStore {
  private static Logger sLogger = LoggerFactory.getLogger(JdbmTileStore.class.getName());

  /**
   * Name under which the tree's record id is registered, so that reopening the same path finds the
   * same tree.
   */
  private static final String TILE_STORE_KEY = "TILE_STORE";

  private final String path;
  private final boolean readOnly;
  private RecordManager database;
  private BTree tileMap;

  public JdbmTileStore(String path, boolean readOnly) {
    this.path = path;
    this.readOnly = readOnly;
  }

  public void flush() throws IOException {
    openDatabase();
    loadTileMap();
  }

  private void openDatabase() throws IOException {
    Properties props = new Properties();
    // Transactions stay enabled but auto-commit is off, so changes remain pending until commit()
    // or close().
    props.put("jdbm.disableTransactions", "false");
    props.put("jdbm.autoCommit", "false");
    props.put("jdbm.readOnly", String.valueOf(readOnly));
    props.put("jdbm.cache.size", "100");

    this.database = RecordManagerFactory.createRecordManager(path, props);
  }

  private void loadTileMap() throws IOException {
    long tileStoreRecId = database.getNamedObject(TILE_STORE_KEY);
    // A record id of 0 means no tree has been registered under the name yet, so the else branch
    // builds a new one.
    if (tileStoreRecId != 0) {
      sLogger.trace("Loaded existing DB [" + path + "]");
      tileMap = BTree.load(database,
                           tileStoreRecId,
                           new TileKeySerializer(),
                           new TileValueSerializer());
    } else {
      sLogger.trace("Creating new DB [" + path + "]");
      // Create a new treeMap
      tileMap = BTree.createInstance(database,
                                     new TileKeySerializer(),
                                     new TileValueSerializer());
      // Register tile store with database.
      database.setNamedObject(TILE_STORE_KEY, tileMap.getRecordId());
    }
  }

  public void close() throws IOException {
    if (!readOnly) {
      // persist any remaining data.
      database.commit();
    }
    // close database.
    database.close();
  }

  public boolean hasTile(int levelNum, long tileX, long tileY) throws IOException {
    TileKey key = new TileKey(levelNum, tileX, tileY);
    // Existence is tested by fetching the full value and checking it for null.
    return tileMap.get(key) != null;
  }

  public void writeTile(int levelNum, long tileX, long tileY, byte[] data, byte[] descriptionData) throws IOException {
    if (readOnly) {
      throw new IllegalStateException("Cannot write tiles to a read-only repository.");
    }
    tileMap.insert(new TileKey(levelNum, tileX, tileY),
                   new TileData(data, descriptionData));
  }

  public TileData readTile(int levelNum, long tileX, long tileY) throws IOException {
    try {
      return (TileData) tileMap.get(new TileKey(levelNum, tileX, tileY));
    } catch (ClosedByInterruptException ex) {
      recoverFromInterrupt();
      throw ex;
    }
  }

  public void deleteTile(int levelNum, long tileX, long tileY) throws IOException {
    tileMap.remove(new TileKey(levelNum, tileX, tileY));
  }

  public void commit() throws IOException {
    database.commit();
    // Assumes the record manager is a BaseRecordManager backed by a RecordFile. A null transaction
    // manager means the log sync is skipped.
    TransactionManager recman = ((RecordFile) ((BaseRecordManager) database).getRecordFile()).getTransactionManager();
    if (recman != null) {
      recman.synchronizeLog();
    }
  }

  public void clearCache() throws IOException {
    database.clearCache();
    // The tree object is reloaded after the cache is dropped, so that later reads go through a
    // tree fetched fresh from the database.
    loadTileMap();
  }

  public Iterator iterator() {
    try {
      // Yields TileKey objects only, not values; TileIterator reads each value separately.
      return tileMap.keyIterator();
    } catch (ClosedByInterruptException ex) {
      recoverFromInterrupt();
    } catch (IOException e) {
      sLogger.error("Tile retrieval failed", e);
    }
    // Returns null when the key iterator could not be created.
    return null;
  }

  private void recoverFromInterrupt() {
    try {
      // Thread.interrupted() clears the flag so the I/O in clearCache is not cut short by the same
      // interrupt. The flag is set again afterwards, so callers still see that the thread was
      // interrupted.
      boolean wasInterrupted = Thread.interrupted();
      clearCache();
      if (wasInterrupted) {
        Thread.currentThread().interrupt();
      }
    } catch (IOException e) {
      sLogger.error("Error while recovering repository from interrupt: " + e.getMessage(), e);
    }
  }

}
