/*
 * Stores tiled coverages on disk under one directory and serves them back as tiles. A root
 * properties file records the level grid, bounds and coverage names. Each coverage gets its own
 * numbered .cfg file, read and written by the TileStreamCodec, and its own stacked tile store.
 * Tiles are encoded on add and decoded on read through codecs looked up per coverage name, first
 * among those the caller registered and then among native-format codecs built for each coverage.
 * One read-write lock guards the coverage list, the name map and codec registration; dispose
 * closes every store, and lookups by name then fail.
 */
package com.luciad.earth.repository;

import com.luciad.earth.tileset.Tile;
import com.luciad.earth.tileset.TileDescriptor;
import com.luciad.earth.tileset.ExecutionMode;
import com.luciad.earth.tileset.TileListener;
import com.luciad.earth.tileset.TileSet;
import com.luciad.earth.tileset.TileSetCoverage;
import com.luciad.earth.tileset.TileSetCoverageRepository;
import com.luciad.earth.tileset.TileStoreAccess;
import com.luciad.earth.repository.format.CoverageFormatCodec;
import com.luciad.earth.repository.format.TileDataCodec;
import com.luciad.earth.repository.format.TileStreamCodec;
import com.luciad.internal.earth.support.CodecRegistry;
import com.luciad.internal.earth.support.CoverageLookup;
import com.luciad.internal.earth.repository.codec.NativeFormatCodec;
import com.luciad.internal.earth.tile.UserObjectTile;
import com.luciad.model.ILcdModelReference;
import com.luciad.reference.ILcdGeoReference;
import com.luciad.shape.ILcdBounds;
import com.luciad.shape.shape3D.ModelRect;
import com.luciad.shape.shape2D.GeodeticRectangle;
import com.luciad.shape.shape2D.ViewRectangle;
import com.luciad.util.logging.Logger;
import com.luciad.util.logging.LoggerFactory;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Properties;
import java.util.concurrent.locks.ReentrantReadWriteLock;
import java.util.concurrent.locks.ReentrantReadWriteLock.ReadLock;
import java.util.concurrent.locks.ReentrantReadWriteLock.WriteLock;

public class TileRepository implements TileSetCoverageRepository, TileStoreAccess {
  private static Logger sLogger = LoggerFactory.getLogger(TileRepository.class.getName());

  public static final String CONFIG_FILE_NAME = "tilerepository.cfg";
  public static final String METADATA_FILE_NAME = "tilerepository_metadata.xml";

  /**
   * Codecs registered by callers per coverage name; addCodec rejects one whose format conflicts
   * with the coverage's native format or with the first codec already registered under that name.
   */
  private final CodecRegistry codecs = new CodecRegistry();
  /**
   * Fallback codecs, one NativeFormatCodec per coverage built from its native data type when the
   * coverage is loaded or added; findCodecByName consults them only after codecs finds nothing.
   */
  private final CodecRegistry nativeCodecs = new CodecRegistry();
  /**
   * Coverages in load or add order, backing the index-based getters and the coverageName keys
   * written by saveConfiguration.
   */
  private final ArrayList<TileSetCoverage> coverages = new ArrayList<>();
  /**
   * Maps a coverage name to the coverage and its tile store; getStore and every lookup by name go
   * through it.
   */
  private final HashMap<String, NodeRef> coverageEntries = new HashMap<>();
  /**
   * Set by dispose; getCoverageEntry then throws IllegalStateException, so lookups by name, tile
   * reads and tile writes all fail afterwards.
   */
  private boolean closed = false;

  private ILcdModelReference fModelReference;
  private ILcdBounds fBounds;
  private int levelCount;
  private String directory;
  private boolean readOnly = false;
  /**
   * Tile grid size per level, indexed 0 to levelCount-1; the getters index straight into these
   * arrays, so an out-of-range level throws ArrayIndexOutOfBoundsException.
   */
  private long[] tileColumnCounts;
  private long[] tileRowCounts;
  /**
   * Reads and writes each coverage's .cfg file; when null, loadRepository skips every coverage
   * with a warning.
   */
  private final TileStreamCodec tileFormat;

  /**
   * Guards coverages, coverageEntries, codec registration and closed; a thread holding the write
   * lock may also take the read lock, which addCodecToAllCoverages relies on when it calls the
   * locking getters.
   */
  private final ReentrantReadWriteLock lock = new ReentrantReadWriteLock();

  /**
   * Shared by the public constructors, which then either create a new repository or load an
   * existing one; that second step fills every other field.
   */
  private TileRepository(TileStreamCodec aTileFormat) {
    tileFormat = aTileFormat;
  }

  /**
   * Creates a new repository in aDirectory with the level grid and bounds of aSet and the default
   * CoverageFormatCodec; it starts with no coverages.
   */
  public TileRepository(String aDirectory, TileSet aSet) throws IOException {
    this(new CoverageFormatCodec());
    createRepository(aDirectory, aSet);
  }

  /**
   * Opens an existing repository from its root config; with aReadOnly set, adding coverages or
   * tiles is refused and the stores are opened read-only.
   */
  public TileRepository(String aDirectory, boolean aReadOnly) throws IOException {
    this(new CoverageFormatCodec());
    loadRepository(aDirectory, aReadOnly);
  }

  public TileRepository(String aDirectory, TileSet aSet, TileStreamCodec aTileFormat) throws IOException {
    this(aTileFormat);
    createRepository(aDirectory, aSet);
  }

  public TileRepository(String aDirectory, TileStreamCodec aTileFormat, boolean aReadOnly) throws IOException {
    this(aTileFormat);
    loadRepository(aDirectory, aReadOnly);
  }

  /**
   * Registers aCodec for every coverage it is compatible with and silently skips the rest, all
   * under one write lock so the coverage list cannot change midway.
   */
  public void addCodecToAllCoverages(final TileDataCodec aCodec) {
    WriteLock write = lock.writeLock();
    write.lock();
    try {
      for(int i = 0; i < getTileSetCoverageCount(); i++) {
        TileSetCoverage coverage = getTileSetCoverage(i);
        if (isCodecCompatible(coverage.getName(), aCodec)) {
          addCodec(coverage.getName(), aCodec);
        }
      }
    } finally {
      write.unlock();
    }
  }

  /**
   * Throws IllegalArgumentException with the conflict message instead of registering a clashing
   * codec; a name that has no coverage yet is still accepted if it matches the codecs already
   * registered for it.
   */
  public void addCodec(String aCoverageName, TileDataCodec aCodec) {
    WriteLock write = lock.writeLock();
    write.lock();
    try {
      String msg = findCodecConflict(aCoverageName, aCodec);
      if (msg != null) {
        throw new IllegalArgumentException(msg);
      }

      codecs.addCodec(aCoverageName, aCodec);
    } finally {
      write.unlock();
    }
  }

  private boolean isCodecCompatible(String aCoverageName, TileDataCodec aCodec) {
    return findCodecConflict(aCoverageName, aCodec) == null;
  }

  /**
   * Returns a message describing the first conflict found, or null. Two checks run in order: first
   * against the coverage's native format, skipped when no coverage has this name; then against the
   * descriptor of the first codec already registered for the name, skipped when there is none.
   */
  private String findCodecConflict(String aCoverageName, TileDataCodec aCodec) {
    TileSetCoverage coverage = getTileSetCoverage(aCoverageName);
    if (coverage != null && !CodecRegistry.isCompatible(aCodec, coverage.getNativeFormat())) {
      return "Codec [" + aCodec + "] is not compatible with coverage [" + coverage.getName() + "]; coverage native format is [" + coverage
          .getNativeFormat() + "]";
    }

    // Only the first previously registered codec is compared, so each new codec for a name is held
    // to that one codec's descriptor.
    Collection previousCodecs = codecs.getCodecs(aCoverageName);
    TileDataCodec previousCodec = previousCodecs.isEmpty() ? null : (TileDataCodec) previousCodecs.iterator().next();
    if (previousCodec != null && !CodecRegistry.isCompatible(aCodec, previousCodec.getDescriptor())) {
      return "Codec [" + aCodec + "] is not compatible with previously added codecs; previous codec encoded format is [" + previousCodec
          .getDescriptor() + "]";
    }

    return null;
  }

  /**
   * Checks every coverage without stopping at the first match; the result is true if aCodec is
   * registered under any coverage name.
   */
  public boolean hasCodecForAnyCoverage(TileDataCodec aCodec) {
    final ReadLock read = lock.readLock();
    read.lock();
    try {
      boolean hasCodec = false;

      for(int i = 0; i < getTileSetCoverageCount(); i++) {
        hasCodec |= isCodecRegistered(getTileSetCoverage(i).getName(), aCodec);
      }

      return hasCodec;
    } finally {
      read.unlock();
    }
  }

  /**
   * Sees only caller-registered codecs, not the native fallbacks, and takes no lock.
   */
  public boolean isCodecRegistered(String aCoverageName, TileDataCodec aCodec) {
    return codecs.containsCodec(aCoverageName, aCodec);
  }

  public Collection<TileDataCodec> getCodecs(String aCoverageName) {
    return codecs.getCodecs(aCoverageName);
  }

  /**
   * Reads the root config, then each coverage's .cfg file. A missing key makes the parse calls
   * throw, and a missing file throws IOException, leaving the repository partly filled.
   */
  private void loadRepository(String aDirectory, boolean aReadOnly) throws IOException {
    directory = aDirectory;
    readOnly = aReadOnly;

    Properties properties = new Properties();
    int coverageCount;
    try (InputStream in = new BufferedInputStream(new FileInputStream(new File(directory + '/' + CONFIG_FILE_NAME)))) {
      properties.load(in);
      // Example: levelCount=2 makes the loop read level0.tileColumnCount, level0.tileRowCount,
      // level1.tileColumnCount and level1.tileRowCount.
      levelCount = Integer.parseInt(properties.getProperty("levelCount"));
      tileColumnCounts = new long[levelCount];
      tileRowCounts = new long[levelCount];
      for (int index = 0; index < levelCount; index++) {
        tileColumnCounts[index] = Long.parseLong(properties.getProperty("level" + index + ".tileColumnCount"));
        tileRowCounts[index] = Long.parseLong(properties.getProperty("level" + index + ".tileRowCount"));
      }

      // Only X, Y, width and height are read back; the Z and depth values that saveConfiguration
      // writes are ignored here.
      fBounds = new ViewRectangle(
          Double.parseDouble(properties.getProperty("boundsX")),
          Double.parseDouble(properties.getProperty("boundsY")),
          Double.parseDouble(properties.getProperty("boundsWidth")),
          Double.parseDouble(properties.getProperty("boundsHeight")));

      coverageCount = Integer.parseInt(properties.getProperty("coverageCount"));
    }

    // Coverage i lives at directory + "/coverage" + i, with its description in the .cfg file
    // beside that path.
    for(int index = 0; index < coverageCount; index++) {
      String directoryPath = directory + "/coverage" + index;
      File file = new File(directoryPath + ".cfg");

      String coverageName = properties.getProperty("coverageName" + index);
      try (InputStream in = new BufferedInputStream(new FileInputStream(file))) {
        if (tileFormat != null) {
          TileSetCoverage coverage = tileFormat.read(in);
          // The store is flushed right after it is opened, before the coverage becomes visible in
          // the list and the map.
          TileStore store = createCoverageStore(directoryPath);
          store.flush();
          coverages.add(coverage);
          // Keyed by the name the decoded coverage reports; the coverageName property is used here
          // only in the warning.
          coverageEntries.put(coverage.getName(), new NodeRef(coverage, store));
          nativeCodecs.addCodec(coverage.getName(), new NativeFormatCodec(coverage.getNativeFormat().getDataType()));
        } else {
          sLogger.warn("No decoders found for coverage " + coverageName + ", skipping.");
        }
      }
    }
  }

  /**
   * Sets up a fresh repository: creates the directory if needed, copies the bounds and per-level
   * grid sizes from aSet, and writes the root config with a coverage count of zero.
   */
  private void createRepository(String aDirectory, TileSet aSet) throws IOException {
    directory = aDirectory;
    File f = new File(directory);
    if (!f.exists()) {
      // An existing directory is reused as it is; mkdirs returning false for a missing path means
      // it could not be created.
      if (!f.mkdirs()) {
        throw new IOException("Could not create necessary directories in path " + directory);
      }
    }

    fBounds = new ViewRectangle(aSet.getBounds());
    levelCount = aSet.getLevelCount();
    tileColumnCounts = new long[levelCount];
    tileRowCounts = new long[levelCount];
    for(int index = 0; index < levelCount; index++) {
      tileColumnCounts[index] = aSet.getTileColumnCount(index);
      tileRowCounts[index] = aSet.getTileRowCount(index);
    }
    saveConfiguration();
  }

  /**
   * Rewrites the root config from the current fields. It runs on creation and after each added
   * coverage, so coverageCount and the coverageName keys stay in step with the list.
   */
  private void saveConfiguration() throws IOException {
    Properties properties = new Properties();
    try (BufferedOutputStream out = new BufferedOutputStream(new FileOutputStream(new File(directory + '/' + CONFIG_FILE_NAME)))) {
      properties.setProperty("levelCount", String.valueOf(levelCount));

      ILcdBounds bounds = fBounds;
      properties.setProperty("boundsX", String.valueOf(bounds.getLocation().getX()));
      properties.setProperty("boundsY", String.valueOf(bounds.getLocation().getY()));
      properties.setProperty("boundsZ", String.valueOf(bounds.getLocation().getZ()));
      properties.setProperty("boundsWidth", String.valueOf(bounds.getWidth()));
      properties.setProperty("boundsHeight", String.valueOf(bounds.getHeight()));
      properties.setProperty("boundsDepth", String.valueOf(bounds.getDepth()));

      // Example: after two coverages have been added, the file holds coverageCount=2,
      // coverageName0 and coverageName1.
      properties.setProperty("coverageCount", String.valueOf(coverages.size()));
      for(int index = 0; index < coverages.size(); index++) {
        properties.setProperty("coverageName" + index, getTileSetCoverage(index).getName());
      }

      for(int index = 0; index < levelCount; index++) {
        properties.setProperty("level" + index + ".tileColumnCount", String.valueOf(tileColumnCounts[index]));
        properties.setProperty("level" + index + ".tileRowCount", String.valueOf(tileRowCounts[index]));
      }

      properties.store(out, "Repository structure");
    }
  }

  /**
   * Commits all tile storages.
   */
  @Override
  public void commit() throws IOException {
    // A read lock suffices because the map is only iterated, not changed; the first store failure
    // propagates and leaves the later stores uncommitted.
    final ReadLock read = lock.readLock();
    read.lock();

    try {
      for(NodeRef store : coverageEntries.values()) {
        store.store.commit();
      }
    } finally {
      read.unlock();
    }
  }

  /**
   * Closes all tile storages.
   */
  @Override
  public void dispose() {
    final WriteLock write = lock.writeLock();
    write.lock();

    try {
      // Every store is closed even if some fail; only the first failure is kept, and it is
      // rethrown wrapped in a RuntimeException.
      Exception failure = null;
      for(NodeRef store : coverageEntries.values()) {
        try {
          store.store.close();
        } catch(Exception e) {
          if (sLogger.isTraceEnabled()) {
            sLogger.trace("Dispose failed for coverage [" + store + "]", e);
          }
          if (failure == null) {
            failure = e;
          }
        }
      }

      // State is cleared before any rethrow, so the repository is unusable even when closing
      // failed.
      codecs.clear();
      coverageEntries.clear();
      coverages.clear();
      fBounds = null;
      closed = true;

      if (failure != null) {
        throw new RuntimeException(failure);
      }
    } finally {
      write.unlock();
    }
  }

  /**
   * Runs dispose again on garbage collection. After an earlier dispose the map is already empty,
   * so this only resets state; a wrapped close failure is logged at debug level rather than
   * thrown.
   */
  @Override
  protected void finalize() throws Throwable {
    try {
      dispose();
    } catch(RuntimeException failure) {
      sLogger.debug("Failed to close repository " + directory, failure);
    }
    super.finalize();
  }

  @Override
  public int getTileSetCoverageCount() {
    final ReadLock read = lock.readLock();
    read.lock();

    try {
      return coverages.size();
    } finally {
      read.unlock();
    }
  }

  /**
   * The level grid getters read fields that are set once during construction, and they take no
   * lock.
   */
  @Override
  public int getLevelCount() {
    return levelCount;
  }

  @Override
  public long getTileRowCount(int aLevel) {
    return tileRowCounts[aLevel];
  }

  @Override
  public long getTileColumnCount(int aLevel) {
    return tileColumnCounts[aLevel];
  }

  /**
   * This asynchronous form runs synchronously on the calling thread and does not consult aMode. An
   * IOException reaches the listener as a failure and a missing tile as tileNotAvailable, while
   * other runtime exceptions from decoding reach the caller.
   */
  @Override
  public void produceTile(TileSetCoverage aCoverage, int aLevel, long aTileX, long aTileY, ILcdGeoReference aGeoRef, TileDescriptor aTileGrid,
                          ExecutionMode aMode, TileListener aListener, Object aUserCompletionObject) {

    Tile tile;
    try {
      tile = produceTile(aCoverage, aLevel, aTileX, aTileY, aGeoRef, aTileGrid, aUserCompletionObject);
    } catch(IOException failure) {
      if (sLogger.isTraceEnabled()) {
        sLogger.trace("Producing tile failed", failure);
      }
      CoverageLookup.notifyFailure(aCoverage, aLevel, aTileX, aTileY, aGeoRef, aTileGrid, aListener, aUserCompletionObject, failure);
      return;
    }

    if (tile != null) {
      aListener.tileAvailable(tile, aUserCompletionObject);
    } else {
      aListener.tileNotAvailable(aLevel, aTileX, aTileY, aCoverage, aGeoRef, aTileGrid, aUserCompletionObject, null, null);
    }
  }

  @Override
  public ILcdBounds getBounds() {
    return fBounds;
  }

  public String getDirectory() {
    return directory;
  }

  public boolean isReadOnly() {
    return readOnly;
  }

  @Override
  public boolean containsTileSetCoverage(String aName) {
    final ReadLock read = lock.readLock();
    read.lock();

    try {
      return coverageEntries.containsKey(aName);
    } finally {
      read.unlock();
    }
  }

  /**
   * Returns null for an unknown name, but throws IllegalStateException once disposed.
   */
  @Override
  public TileSetCoverage getTileSetCoverage(String aName) {
    NodeRef entry = getCoverageEntry(aName);
    return entry != null ? entry.item : null;
  }

  /**
   * Stores the coverage under its own name and native georeference.
   */
  @Override
  public void addTileSetCoverage(TileSetCoverage aCoverage) throws IOException {
    addTileSetCoverage(aCoverage, aCoverage.getName(), aCoverage.getNativeGeoReference());
  }

  /**
   * Writes the coverage's .cfg, opens its store, then reads the .cfg back, so the coverage kept is
   * the decoded one rather than aCoverage. A codec must already be registered, which is checked
   * before anything is written; the root config is saved last.
   */
  @Override
  public void addTileSetCoverage(TileSetCoverage aCoverage, String aCoverageName, ILcdGeoReference aCoverageGeoRef) throws IOException {
    final WriteLock write = lock.writeLock();
    write.lock();

    try {
      if (readOnly) {
        throw new IOException("Cannot add coverages to a read-only repository.");
      }

      // Duplicate names are rejected before anything is written.
      if (coverageEntries.containsKey(aCoverageName)) {
        throw new IllegalArgumentException("Coverage already added [" + aCoverage + "]");
      }

      // New coverages take the next index. Example: with two coverages present, the new files are
      // coverage2 and coverage2.cfg under the repository directory.
      int coverageIndex = coverages.size();
      String coverageDirectory = directory + "/coverage" + coverageIndex;
      // A native fallback for a name is only created after its coverage is added, so a new name
      // needs a codec from an earlier addCodec call.
      TileDataCodec codec = findCodecByName(aCoverageName, null, null);
      if (codec == null) {
        throw new IllegalArgumentException("Please add a tile codec before adding coverages.");
      }

      OutputStream cfgOut = new BufferedOutputStream(new FileOutputStream(coverageDirectory + ".cfg"));
      try {
        tileFormat.write(aCoverage, aCoverageName, aCoverageGeoRef, this, codec.getDescriptor(), cfgOut);
      } finally {
        // Closed before the read-back below so the buffered content reaches the file first.
        cfgOut.close();
      }

      TileStore store = createCoverageStore(coverageDirectory);
      store.flush();

      // Reading the written file back gives the stored coverage the same decoded form a later load
      // would produce.
      try(BufferedInputStream stream = new BufferedInputStream(new FileInputStream(coverageDirectory + ".cfg"))) {
        TileSetCoverage coverage = tileFormat.read(stream);
        coverages.add(coverage);
        coverageEntries.put(aCoverageName, new NodeRef(coverage, store));
        nativeCodecs.addCodec(coverage.getName(), new NativeFormatCodec(coverage.getNativeFormat().getDataType()));
      }

      // Saved after the coverage is in the list, so coverageCount and the coverageName keys
      // include it.
      saveConfiguration();
    } finally {
      write.unlock();
    }
  }

  /**
   * Stacks the stores for one coverage: a JdbmTileStore on the coverage directory, wrapped by a
   * LockingTileStore on the .lock path, then a BatchingTileStore, with a SynchronizedTileStore
   * outermost; the readOnly flag goes to the two innermost.
   */
  private SynchronizedTileStore createCoverageStore(String aCoverageDirectory) throws IOException {
    return new SynchronizedTileStore(new BatchingTileStore(new LockingTileStore(aCoverageDirectory + ".lock", readOnly,
                                                                                new JdbmTileStore(aCoverageDirectory, readOnly))));
  }

  @Override
  public TileSetCoverage getTileSetCoverage(int aIndex) {
    final ReadLock read = lock.readLock();
    read.lock();

    try {
      return coverages.get(aIndex);
    } finally {
      read.unlock();
    }
  }

  /**
   * Follows the same synchronous pattern as produceTile: an IOException becomes a listener failure
   * and a null result becomes tileNotAvailable.
   */
  @Override
  public void updateTile(Tile aTile, ExecutionMode aMode, TileListener aListener, Object aUserCompletionObject) {
    Tile updatedTile;
    try {
      updatedTile = updateTile(aTile, aUserCompletionObject);
      if (updatedTile != null) {
        aListener.tileAvailable(updatedTile, aUserCompletionObject);
      } else {
        aListener.tileNotAvailable(aTile.getLevel(), aTile.getTileX(), aTile.getTileY(), aTile.getCoverage(), aTile.getReference(), aTile.getTileGrid(),
                                   aUserCompletionObject, null, null);
      }
    } catch(IOException failure) {
      if (sLogger.isTraceEnabled()) {
        sLogger.trace("Updating tile failed", failure);
      }
      CoverageLookup.notifyFailure(aTile.getCoverage(), aTile.getLevel(), aTile.getTileX(), aTile.getTileY(), aTile.getReference(), aTile
                                                                                                                                   .getTileGrid(),
                                   aListener, aUserCompletionObject, failure);
    }
  }

  @Override
  public void cancelTile(int aLevel, long aTileX, long aTileY, TileSetCoverage aCoverage, ILcdGeoReference aRef, TileDescriptor aTileGrid, TileListener aTileListener,
                         Object aUserObject) {
    // Tiles are produced synchronously, so there is nothing to cancel
  }

  /**
   * Storage errors are logged and reported as no tile; an unknown coverage still throws
   * IllegalArgumentException from getStore.
   */
  @Override
  public boolean containsTile(TileSetCoverage aCoverage, int aLevel, long aTileX, long aTileY, Object aUserObject) {
    try {
      return getStore(aCoverage).hasTile(aLevel, aTileX, aTileY);
    } catch(IOException failure) {
      sLogger.error(failure.getMessage(), failure);
      return false;
    }
  }

  /**
   * Returns aTile unchanged when the store holds data no newer than the tile's timestamp. Example:
   * with a tile timestamp of 2000 ms, a stored date of 1500 ms keeps aTile and 2500 ms decodes a
   * fresh tile. Missing data goes to decodeTile, which returns null.
   */
  @Override
  public Tile updateTile(Tile aTile, Object aUserObject) throws IOException {
    TileData data = getStore(aTile.getCoverage()).readTile(aTile.getLevel(), aTile.getTileX(), aTile.getTileY());
    if (data != null && aTile.getTimestamp().getTime() >= data.modificationDate.getTime()) {
      // No need to refresh; cache contents still same or newer than the underlying store
      return aTile;
    } else {
      return decodeTile(aTile.getCoverage(), aTile.getReference(), aTile.getLevel(), aTile.getTileX(), aTile.getTileY(), data, aTile.getTileGrid());
    }
  }

  /**
   * Encodes the tile's user object with a codec found for its coverage and tile grid, builds a
   * properties block from its bounds plus the current time as modificationDate, and writes both to
   * the coverage's store. The coverage is looked up by name, so the tile must belong to a coverage
   * added here.
   */
  @Override
  public void addTile(Tile aTile, Object aUserObject) throws IOException {
    if (readOnly) {
      throw new IllegalArgumentException("Cannot add tiles to a read-only repository.");
    }

    TileSetCoverage coverage = getTileSetCoverage(aTile.getCoverage().getName());
    TileStore store = getStore(coverage);

    // Find a codec for the coverage and the tile format
    TileDataCodec codec = findCodec(coverage, aTile.getTileGrid());

    // Tiles must already be in the coverage's native georeference; nothing is reprojected.
    if (!com.luciad.internal.reference.format.GeoReferenceUtil.areEquivalent(aTile.getReference(), coverage.getNativeGeoReference())) {
      throw new IllegalArgumentException(
          "Cannot store tiles that are not in the coverage's native georeference.\nRepository coverage reference: "
          + coverage.getNativeGeoReference() + " Actual tile reference: " + aTile.getReference());
    }

    if (codec == null) {
      throw new IllegalArgumentException("Cannot encode tile; no codec available for coverage " + aTile.getCoverage().getName() + " and format " +
                                         aTile.getTileGrid());
    }

    ByteArrayOutputStream baos = new ByteArrayOutputStream();
    try {
      codec.encode(aTile.getUserObject(), baos);
    } finally {
      baos.close();
    }
    byte[] content = baos.toByteArray();

    baos = new ByteArrayOutputStream();
    try {
      Properties properties = new Properties();
      // Example: a tile at location (10, 20, 0) sized 5 by 5 by 0 yields boundsX=10.0,
      // boundsY=20.0, boundsZ=0.0, boundsWidth=5.0, boundsHeight=5.0 and boundsDepth=0.0.
      properties.setProperty("boundsX", String.valueOf(aTile.getBounds().getLocation().getX()));
      properties.setProperty("boundsY", String.valueOf(aTile.getBounds().getLocation().getY()));
      properties.setProperty("boundsZ", String.valueOf(aTile.getBounds().getLocation().getZ()));
      properties.setProperty("boundsWidth", String.valueOf(aTile.getBounds().getWidth()));
      properties.setProperty("boundsHeight", String.valueOf(aTile.getBounds().getHeight()));
      properties.setProperty("boundsDepth", String.valueOf(aTile.getBounds().getDepth()));
      properties.setProperty("modificationDate", Long.toString(System.currentTimeMillis()));
      properties.store(baos, "Tile format");
      baos.close();
    } finally {
      baos.close();
    }
    byte[] metaContent = baos.toByteArray();

    store.writeTile(aTile.getLevel(), aTile.getTileX(), aTile.getTileY(), metaContent, content);
  }

  /**
   * Reads the raw tile and decodes it; returns null when the store holds nothing at that position.
   */
  @Override
  public Tile produceTile(TileSetCoverage aCoverage, int aLevel, long aTileX, long aTileY, ILcdGeoReference aGeoRef, TileDescriptor aTileGrid,
                          Object aUserObject) throws IOException {
    return decodeTile(aCoverage, aGeoRef, aLevel, aTileX, aTileY, getStore(aCoverage).readTile(aLevel, aTileX, aTileY), aTileGrid);
  }

  /**
   * Only a georeference equivalent to the native georeference of the coverage registered under
   * that name is supported.
   */
  @Override
  public boolean isGeoReferenceSupported(TileSetCoverage aCoverage, ILcdGeoReference aGeoRef) {
    return com.luciad.internal.reference.format.GeoReferenceUtil.areEquivalent(getTileSetCoverage(aCoverage.getName()).getNativeGeoReference(), aGeoRef);
  }

  @Override
  public boolean isFormatSupported(TileSetCoverage aCoverage, TileDescriptor aTileGrid) {
    return findCodec(aCoverage, aTileGrid) != null;
  }

  /**
   * Matches on the coverage name, its native format and the requested tile grid.
   */
  private TileDataCodec findCodec(TileSetCoverage aCoverage, TileDescriptor aTileGrid) {
    String coverageName = aCoverage.getName();
    TileDescriptor nativeFormat = aCoverage.getNativeFormat();
    return findCodecByName(coverageName, nativeFormat, aTileGrid);
  }

  /**
   * Caller-registered codecs take priority; the native fallback is tried only when none of them
   * matches.
   */
  private TileDataCodec findCodecByName(String aCoverageName, TileDescriptor aNativeFormat, TileDescriptor aTileGrid) {
    TileDataCodec codec = codecs.findCodec(aCoverageName, aNativeFormat, aTileGrid);
    if (codec == null) {
      codec = nativeCodecs.findCodec(aCoverageName, aNativeFormat, aTileGrid);
    }
    return codec;
  }

  /**
   * Turns stored TileData into a UserObjectTile, or returns null when aData is null. The coverage
   * is fetched again by name so that the registered instance is used. Throws
   * IllegalArgumentException when no codec fits or aGeoRef is not equivalent to the coverage's
   * native georeference. The six bounds keys are parsed from aData.bytes, and the codec decodes
   * the user object from aData.metadata.
   */
  final Tile decodeTile(TileSetCoverage aCoverage, ILcdGeoReference aGeoRef, int aLevel, long aTileX,
                        long aTileY, TileData aData, TileDescriptor aTileGrid) throws IOException {
    if (aData != null) {
      String coverageName = aCoverage.getName();
      TileSetCoverage coverage = getTileSetCoverage(coverageName);
      TileDataCodec codec = findCodec(coverage, aTileGrid);

      if (codec == null) {
        throw new IllegalArgumentException("Cannot decode tile; no codec available for layer/format " + coverageName + '/' + aTileGrid);
      }

      if (!com.luciad.internal.reference.format.GeoReferenceUtil.areEquivalent(coverage.getNativeGeoReference(), aGeoRef)) {
        throw new IllegalArgumentException(
            "Cannot retrieve tile; tile coverage '" + coverage + '/' + coverageName + "' does not support georeference " + aGeoRef);
      }

      ModelRect bounds;

      InputStream stream = new ByteArrayInputStream(aData.bytes);
      try {
        Properties properties = new Properties();
        properties.load(stream);
        bounds = new ModelRect(Double.parseDouble(properties.getProperty("boundsX")),
                               Double.parseDouble(properties.getProperty("boundsY")),
                               Double.parseDouble(properties.getProperty("boundsZ")),
                               Double.parseDouble(properties.getProperty("boundsWidth")),
                               Double.parseDouble(properties.getProperty("boundsHeight")),
                               Double.parseDouble(properties.getProperty("boundsDepth")));
      } finally {
        stream.close();
      }

      stream = new ByteArrayInputStream(aData.metadata);
      try {
        Object userObject = codec.decode(stream);
        ILcdGeoReference ref = coverage.getNativeGeoReference();
        // The tile carries the coverage's native georeference and the stored modification date,
        // which updateTile later compares against.
        return new UserObjectTile(bounds, userObject, aLevel, aTileX, aTileY, coverage,
                                  ref, codec.getDataType(),
                                  aData.modificationDate);
      } finally {
        stream.close();
      }
    }

    return null;
  }

  /**
   * Throws IllegalArgumentException for a coverage not added here and IllegalStateException after
   * dispose.
   */
  private TileStore getStore(TileSetCoverage aCoverage) {
    NodeRef coverageEntry = getCoverageEntry(aCoverage.getName());
    if (coverageEntry == null) {
      throw new IllegalArgumentException("Not a coverage of this tileset [" + aCoverage.getName() + "]");
    }
    return coverageEntry.store;
  }

  private NodeRef getCoverageEntry(String aCoverageName) {
    final ReadLock read = lock.readLock();
    read.lock();

    try {
      if (closed) {
        throw new IllegalStateException("Repository closed");
      }
      return coverageEntries.get(aCoverageName);
    } finally {
      read.unlock();
    }
  }

  /**
   * Coverages can only be added; removal always throws.
   */
  @Override
  public void removeTileSetCoverage(TileSetCoverage aCoverage) throws IOException {
    throw new UnsupportedOperationException("Cannot remove tileset coverages.");
  }

  /**
   * Unlike addTile, this makes no readOnly check before deleting.
   */
  @Override
  public void removeTile(Tile aTile, Object aUserObject) throws IOException {
    getStore(aTile.getCoverage()).deleteTile(aTile.getLevel(), aTile.getTileX(), aTile.getTileY());
  }

  /**
   * Validates before iterating: the coverage registered under that name must equal aCoverage, the
   * format and georeference must be supported, and the store must implement IterableTileStore;
   * each failed check throws.
   */
  @Override
  public Iterator<Tile> iterateTiles(TileSetCoverage aCoverage, ILcdGeoReference aGeoRef, TileDescriptor aTileGrid) {
    TileSetCoverage source = getTileSetCoverage(aCoverage.getName());
    if (source != null && source.equals(aCoverage)) {
      if (!isFormatSupported(aCoverage, aTileGrid)) {
        throw new IllegalArgumentException("Not a supported format [" + aTileGrid + "] for coverage [" + aCoverage.getName() + "]");
      }

      if (!isGeoReferenceSupported(aCoverage, aGeoRef)) {
        throw new IllegalArgumentException("Not a supported georeference [" + aGeoRef + "] for coverage [" + aCoverage.getName() + "]");
      }

      TileStore store = getStore(aCoverage);
      if (store instanceof IterableTileStore) {
        return new TileIterator(this, aCoverage, aTileGrid, (IterableTileStore) store);
      } else {
        throw new IllegalStateException("Tile store is not iterable.");
      }
    } else {
      throw new IllegalArgumentException("Not a coverage of this tileset [" + aCoverage.getName() + "]");
    }
  }

  /**
   * Keeps the bounds type in step with the reference: a geodetic reference turns the bounds into a
   * GeodeticRectangle and any other into a ViewRectangle. Nothing changes when the type already
   * matches or there are no bounds, as after dispose.
   */
  public void setModelReference(ILcdModelReference aModelReference) {
    fModelReference = aModelReference;

    if (fBounds != null) {
      boolean wgs84 = com.luciad.internal.reference.format.GeoReferenceUtil.isGeodeticReference(aModelReference);
      if (wgs84 != (fBounds instanceof GeodeticRectangle)) {
        fBounds = wgs84 ? new GeodeticRectangle(fBounds) : new ViewRectangle(fBounds);
      }
    }
  }

  public ILcdModelReference getModelReference() {
    return fModelReference;
  }
}
