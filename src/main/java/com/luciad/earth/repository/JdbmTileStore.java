/*
 * Keeps Earth tiles in a local JDBM record store as a persistent hash tree keyed by level, X and
 * Y. open() must run before any other call: it builds the record store, then loads the tree whose
 * record id is saved under a fixed name, or creates and registers a new one. Every other method
 * works on the database and tileTree fields that open() sets. TileKey and TileValue are turned
 * into bytes by the two serializers at the end. With auto-commit off, changes reach the file only
 * through commit() or close(), and I/O failures during tile access are logged and turned into
 * false, null or no effect.
 */
package com.luciad.earth.repository;

import com.luciad.internal.earth.repository.jdbm.RecordStore;
import com.luciad.internal.earth.repository.jdbm.RecordStoreFactory;
import com.luciad.internal.earth.repository.jdbm.helper.ByteConversion;
import com.luciad.internal.earth.repository.jdbm.htree.HashTree;
import com.luciad.internal.earth.repository.jdbm.recman.CachedRecordStore;
import com.luciad.util.logging.ILcdLogger;
import com.luciad.util.logging.TLcdLoggerFactory;
import jdbm.helper.Serializer;
import jdbm.recman.BaseRecordManager;
import jdbm.recman.TransactionManager;

import java.io.IOException;
import java.util.Date;
import java.util.Iterator;
import java.util.Properties;

/**
 * An implementation for {@link com.luciad.earth.repository.ILcdEarthTileStore} that uses a JDBM record store for local database storage.
 */
class JdbmTileStore implements IterableTileStore {

  private static ILcdLogger sLogger = TLcdLoggerFactory.getLogger(JdbmTileStore.class.getName());

  /**
   * Name under which the tree's record id is stored, so a later open finds the same tree.
   */
  private static final String recordName = "TILE_STORE";
  private RecordStore database;
  private HashTree tileTree;
  private final String sourceName;
  private final boolean readOnly;

  public JdbmTileStore(String aSourceName, boolean aReadOnly) {
    sourceName = aSourceName;
    readOnly = aReadOnly;
  }

  @Override
  public void open() throws IOException {
    openDatabase();
    openTree();
  }

  private void openDatabase() throws IOException {
    // Transactions stay on and auto-commit off, so writes pile up until commit(); the record store
    // also gets the read-only flag and a cache size of 100.
    Properties props = new Properties();
    props.put("jdbm.disableTransactions", "false");
    props.put("jdbm.autoCommit", "false");
    props.put("jdbm.readOnly", String.valueOf(readOnly));
    props.put("jdbm.cache.size", "100");
    database = RecordStoreFactory.create(sourceName, props);
  }

  private void openTree() throws IOException {
    // Retrieve tree recid from database
    long recid = database.getNamedObject(recordName);
    // A record id of 0 means no tree has been registered under recordName yet.
    if (recid != 0) {
      sLogger.trace("Loaded existing DB [" + sourceName + "]");
      tileTree = HashTree.load(database, recid, new KeySerializer(), new ValueSerializer());
    } else {
      sLogger.trace("Creating new DB [" + sourceName + "]");
      // Create a new tree and record its recid
      tileTree = HashTree.create(database, new KeySerializer(), new ValueSerializer());
      database.setNamedObject(recordName, tileTree.getRecid());
    }
  }

  @Override
  public void close() throws IOException {
    // Commits first so changes made since the last commit() are kept when the store closes.
    database.commit();
    database.close();
  }

  @Override
  public boolean contains(int aLevel, long aX, long aY) {
    TileKey key = new TileKey(aLevel, aX, aY);
    try {
      // A null lookup result means no tile; a failed lookup is logged and also reported as false.
      return tileTree.get(key) != null;
    } catch (IOException e) {
      sLogger.error("Tile retrieval failed", e);
    }
    return false;
  }

  @Override
  public void put(int aLevel, long aX, long aY, byte[] aProperties, byte[] aData) {
    try {
      // IllegalStateException is not an IOException, so it reaches the caller instead of being
      // logged.
      if (readOnly) {
        throw new IllegalStateException("Cannot write tiles to a read-only repository.");
      }
      tileTree.put(new TileKey(aLevel, aX, aY), new TileValue(aProperties, aData));
    } catch (IOException e) {
      sLogger.error("Tile adding failed", e);
    }
  }

  @Override
  public TileValue get(int aLevel, long aX, long aY) {
    try {
      // Returns null both for an absent tile and, after logging, for a failed lookup.
      return (TileValue) tileTree.get(new TileKey(aLevel, aX, aY));
    } catch (IOException e) {
      sLogger.error("Tile retrieval failed", e);
    }
    return null;
  }

  @Override
  public void remove(int aLevel, long aX, long aY) {
    try {
      tileTree.remove(new TileKey(aLevel, aX, aY));
    } catch (IOException e) {
      sLogger.error("Tile removal failed", e);
    }
  }

  @Override
  public void commit() throws IOException {
    database.commit();
    // These casts need the record store to be a CachedRecordStore over a BaseRecordManager; the
    // transaction log is then synchronized, or skipped when there is no transaction manager.
    TransactionManager manager = ((BaseRecordManager)((CachedRecordStore) database).getRecordManager()).getTransactionManager();
    if (manager != null) {
      manager.synchronizeLog();
    }
  }

  @Override
  public void clearCache() throws IOException {
    database.clearCaches();
    // After the caches are dropped the tree is loaded again from its named record id, so tileTree
    // becomes a new instance.
    openTree();
  }

  @Override
  public Iterator iterator() {
    try {
      return tileTree.iterator();
    } catch (IOException e) {
      sLogger.error("Tile retrieval failed", e);
    }
    // Callers get null when the tree cannot produce an iterator.
    return null;
  }

  static class TileKey {
    int level;
    long x;
    long y;

    public TileKey(int aLevel, long aX, long aY) {
      level = aLevel;
      x = aX;
      y = aY;
    }

    @Override
    public boolean equals(Object o) {
      if (this == o) return true;
      if (o == null || getClass() != o.getClass()) return false;

      TileKey tileKey = (TileKey) o;

      if (level != tileKey.level) return false;
      if (x != tileKey.x) return false;
      if (y != tileKey.y) return false;

      return true;
    }

    /**
     * Computes a hash code for a tile by interleaving the bits of its X and Y indices.
     */
    @Override
    public int hashCode() {
      int result = 21;

      result = 31 * result + level;

      long tileX = (int) (x ^ (x >>> 32));
      long tileY = (int) (y ^ (y >>> 32));
      // This local y hides the field and collects the interleaved bits. Example: level 2, x 2, y
      // 0: only bit 1 of tileX is set, so the loop ends with y = 4 and the result is (21 * 31 + 2)
      // * 31 + 4 = 20247.
      long y = 0;
      for (int index = 31; index >= 1; index--) {
        long xP = (tileX >>> index) & 0x1;
        y |= xP;
        y <<= 1;
        long yP = (tileY >>> index) & 0x1;
        y |= yP;
        y <<= 1;
      }

      result = 31 * result + (int) (y ^ (y >>> 32));
      return result;
    }

    @Override
    public String toString() {
      return "L" + level + "; T[" + x + ", " + y + "]";
    }
  }

  private static class ValueSerializer implements Serializer {

    static final long serialVersionUID = 1L;

    @Override
    public byte[] serialize(Object obj) throws IOException {
      TileValue value = (TileValue) obj;
      byte[] properties = value.properties;
      byte[] data = value.data;
      // Layout: 4-byte properties length, the properties, 4-byte data length, the data, then the
      // 8-byte timestamp in milliseconds; 3 property bytes and 10 data bytes give 4 + 3 + 4 + 10 +
      // 8 = 29 bytes.
      byte[] result = new byte[4 + properties.length + 4 + data.length + 8];
      int offset = 0;
      ByteConversion.writeInt(properties.length, result, offset);
      offset += 4;
      for (int i = 0; i < properties.length; i++) {
        result[offset++] = properties[i];
      }
      ByteConversion.writeInt(data.length, result, offset);
      offset += 4;
      for (int i = 0; i < data.length; i++) {
        result[offset++] = data[i];
      }
      ByteConversion.writeLong(value.timeStamp.getTime(), result, offset);
      return result;
    }

    @Override
    public Object deserialize(byte[] aBytes) throws IOException {
      assert aBytes.length > 16;
      int offset = 0;
      byte[] properties = new byte[ByteConversion.readInt(aBytes, offset)];
      offset += 4;
      // Checks that the properties, both length fields and the timestamp fit before copying, so a
      // too-large length fails with IllegalArgumentException.
      if ((4 + properties.length + 4 + 8) > aBytes.length) {
        throw new IllegalArgumentException("Could not deserialize value: insufficient argument length");
      }
      for (int i = 0; i < properties.length; i++) {
        properties[i] = aBytes[offset++];
      }
      byte[] data = new byte[ByteConversion.readInt(aBytes, offset)];
      offset += 4;
      // The total must match exactly, so extra or missing bytes are rejected; the 29-byte example
      // passes.
      if ((4 + properties.length + 4 + data.length + 8) != aBytes.length) {
        throw new IllegalArgumentException("Could not deserialize value: argument length mismatch");
      }
      for (int i = 0; i < data.length; i++) {
        data[i] = aBytes[offset++];
      }
      Date timeStamp = new Date(ByteConversion.readLong(aBytes, offset));

      return new TileValue(properties, data, timeStamp);
    }
  }

  private static class KeySerializer implements Serializer {

    static final long serialVersionUID = 1L;

    @Override
    public byte[] serialize(Object obj) throws IOException {
      TileKey key = (TileKey) obj;
      // Fixed 20 bytes: level at offset 0, X at 4, Y at 12; deserialize reads the same offsets
      // back.
      byte[] result = new byte[4 + 8 + 8];
      ByteConversion.writeInt(key.level, result, 0);
      ByteConversion.writeLong(key.x, result, 4);
      ByteConversion.writeLong(key.y, result, 12);
      return result;
    }

    @Override
    public Object deserialize(byte[] aBytes) throws IOException {
      assert aBytes.length == 20;
      int offset = 0;
      int level = ByteConversion.readInt(aBytes, offset);
      offset += 4;
      long x = ByteConversion.readLong(aBytes, offset);
      offset += 8;
      long y = ByteConversion.readLong(aBytes, offset);
      return new TileKey(level, x, y);
    }
  }
}
