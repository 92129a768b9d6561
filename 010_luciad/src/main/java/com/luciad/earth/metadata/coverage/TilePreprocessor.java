package com.luciad.earth.metadata.coverage;

import com.luciad.earth.metadata.DatasetMetadata;
import com.luciad.earth.metadata.mesh.Downsampler;
import com.luciad.earth.metadata.format.AssetCodec;
import com.luciad.earth.tile2.FeatureCoverage;
import com.luciad.earth.tile2.Tile;
import com.luciad.earth.tile2.TileDescriptor;
import com.luciad.earth.tile2.TileSet;
import com.luciad.earth.tile2.TileSetCoverage;
import com.luciad.earth.tile2.TileSetCoverageRepository;
import com.luciad.internal.earth.bounds.CoverageLookup;
import com.luciad.internal.earth.bounds.TileRange2;
import com.luciad.internal.earth.metadata.size.CoverageSizeEstimator;
import com.luciad.model.ILcdModel;
import com.luciad.reference.ILcdGeoReference;
import com.luciad.util.logging.Logger;
import com.luciad.util.logging.LoggerFactory;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.Vector;

/**
 * This class generates tiles for an asset collection.
 * </p>
 * Preprocessing is configurable. The caller uses the various setters of this class to configure
 * the number of threads to use, their priority and the commit frequency, and can register
 * handlers and asset codecs.
 * The actual preprocessing is done in the {@link #preprocess(Model, TileSet, TileSetCoverage[], String[], GeoReference[], TileDescriptor[], TileSetCoverageRepository, String, ProgressListener)} method.
 * It processes all assets in the specified model, level by level starting at the top, using the
 * callback interface {@link ProgressListener} to report its progress and status.
 * The asset log is updated during this processing, to allow it to be interrupted and resumed
 * later on.
 * </p>
 * The {@link #preprocess(Model, TileSet, TileSetCoverage[], String[], GeoReference[], TileDescriptor[], TileSetCoverageRepository, String, ProgressListener)} method cannot be called if
 * preprocessing is already in progress.
 */
public class TilePreprocessor {

  static Logger sLogger = LoggerFactory.getLogger(TilePreprocessor.class.getName());

  // Handlers to delegate processing
  HashMap<TileDescriptor, Downsampler> handlersByKey;
  // Asset codecs passed to the asset log
  private Vector<AssetCodec> assetCodecs = new Vector<AssetCodec>();
  // Configuration
  private int threadCount;
  private int commitFrequency;
  private Thread[] workerThreads;
  private PreprocessWorker[] workers;


  private final Object completionLock = new Object();
  private long tilesSinceCommit;
  private long pendingTiles;
  private boolean aborted;
  private TileTask failedTask;
  private IOException failure;

  final Object queueLock = new Object();
  LinkedList<TileTask> taskQueue;

  private volatile boolean preprocessing;
  private int threadPriority;

  /**
   * Constructs a new preprocessor that will use a single thread.
   */
  public TilePreprocessor() {
    this(1);
  }

  /**
   * Constructs a new tile preprocessor that will use the specified number
   * of threads, committing every 3000 tiles per thread.
   *
   * @param _nThreads number of threads that this processor will use
   */
  public TilePreprocessor(int _nThreads) {
    // The default commit frequency scales with the thread count; for example, 4 threads commit
    // every 12000 tiles.
    this(_nThreads, 3000 * _nThreads);
  }

  /**
   * Constructs a new tile preprocessor that will use the specified number
   * of threads and the specified commit frequency.
   * <p/>
   * Each time the specified number of tiles has been generated, the target repository
   * and the asset log are committed.
   *
   * @param _nThreads number of threads that this processor will use
   * @param _commitFrequency number of tiles generated before committing
   */
  public TilePreprocessor(int _nThreads, int _commitFrequency) {
    if (_nThreads <= 0) {
      throw new IllegalArgumentException("Invalid number of threads:" + _nThreads);
    }

    if (_commitFrequency <= 0) {
      throw new IllegalArgumentException("Invalid commit frequency:" + _commitFrequency);
    }

    handlersByKey = new HashMap<TileDescriptor, Downsampler>();
    threadCount = _nThreads;
    commitFrequency = _commitFrequency;
    preprocessing = false;
    threadPriority = Thread.MIN_PRIORITY;
  }

  /**
   * Adds a tile handler to this preprocessor, registered under its raster type.
   * This operation cannot be called while preprocessing.
   *
   * @param _tileHandler the handler that will generate the mipmaps.
   * @see Downsampler
   */
  public void addHandler(Downsampler _tileHandler) {
    synchronized (this) {
      checkNotPreprocessing();
      handlersByKey.put(_tileHandler.getRasterType(), _tileHandler);
    }
  }

  /**
   * Adds an asset codec that is used by the asset log.
   * This operation cannot be called while preprocessing.
   *
   * @param _codec asset codec
   */
  public void addAssetCodec(AssetCodec _codec) {
    synchronized (this) {
      checkNotPreprocessing();
      assetCodecs.add(_codec);
    }
  }

  /**
   * Returns the number of threads this instance will use for processing.
   *
   * @return number of threads
   */
  public int getThreadCount() {
    return threadCount;
  }

  /**
   * Sets the number of threads this instance will use to produce tiles. This operation
   * cannot be called while preprocessing.
   *
   * @param _threadCount the number of threads
   */
  public void setThreadCount(int _threadCount) {
    synchronized (this) {
      checkNotPreprocessing();
      this.threadCount = _threadCount;
    }
  }

  /**
   * Returns the priority for the worker threads used to produce tiles.
   *
   * @return the priority for the worker threads
   */
  public int getThreadPriority() {
    return threadPriority;
  }

  /**
   * Sets the priority for the worker threads used to produce tiles.
   * This operation cannot be called while preprocessing.
   *
   * @param _threadPriority the priority for the worker threads, {@code Thread.MIN_PRIORITY} <= value <= {@code Thread.MAX_PRIORITY}
   */
  public void setThreadPriority(int _threadPriority) {
    synchronized (this) {
      checkNotPreprocessing();
      this.threadPriority = _threadPriority;
    }
  }

  /**
   * Returns the number of tiles this instance will produce before committing them.
   *
   * @return number of tiles to produce before committing
   */
  public int getCommitFrequency() {
    return commitFrequency;
  }

  /**
   * Set the number of tiles this instance will produce before committing them. In other words, the target
   * repository and the asset log will automatically be committed once every <code>commitFrequency</code>
   * generated tiles. This operation cannot be called while preprocessing.
   *
   * @param _commitFrequency number of tiles generated before committing
   */
  public void setCommitFrequency(int _commitFrequency) {
    synchronized (this) {
      checkNotPreprocessing();
      this.commitFrequency = _commitFrequency;
    }
  }


  /**
   * Returns {@code true} if the generator is currently producing tiles,
   * or {@code false} otherwise. Other threads can use this method to poll
   * whether preprocessing is still in progress.
   *
   * @return {@code true} if the generator is currently producing tiles
   */
  public boolean isPreprocessing() {
    return preprocessing;
  }

  /**
   * <p>
   * Starts the tile generation process. It processes all assets that have not yet been completely
   * processed according to the asset log.
   * </p>
   * <p>
   * This is a synchronous method: it will not return until the process is complete or terminated.
   * The tiles are produced by worker threads. While this method runs, the setters and
   * {@link #addHandler(Downsampler)} throw an {@link IllegalStateException}; other threads can
   * call {@link #isPreprocessing()} to see if this instance is currently producing tiles.
   * </p>
   * <p>
   * Processing is terminated early when the listener returns {@code false} from
   * {@link ProgressListener#progress(TileSet, TileSetCoverage[], int, long, long, long, long, long, long)}.
   * Be aware that the listener is called from worker threads.
   * </p>
   * <p>
   * During processing, the asset log is committed regularly to allow for restarts.
   * </p>
   * @param _model model with assets to process
   * @param _source source tile set that produces the base level of the target texture dataset
   * @param _targetTextures repository to write tiles to
   * @param _listener listener to receive progress information
   */
  public void preprocess(ILcdModel _model,
                         TileSet _source,
                         TileSetCoverage[] _sources,
                         String[] _targetCoverageNames,
                         ILcdGeoReference[] _references,
                         TileDescriptor[] _formats,
                         TileSetCoverageRepository _targetTextures,
                         String _tempDirName,
                         ProgressListener _listener) throws IOException {
    // The check and the flag are set under one lock, so two concurrent callers cannot both start,
    // and the setters see the flag.
    synchronized (this) {
      checkNotPreprocessing();
      preprocessing = true;
    }
    // This counter carries over across batches and assets and is reset only here and at the
    // periodic commit in produceTiles.
    tilesSinceCommit = 0;

    AssetLog log = new AssetLog(_tempDirName, assetCodecs);
    final HashMap<DatasetMetadata, TileSetCoverage> coveragesByMetadata = new HashMap<>();
    try {
    // The four arrays are indexed in parallel, so each must hold at least _sources.length entries.
    for (int i = 0; i < _sources.length; i++) {
      // A missing target coverage is created from its source coverage, so the lookup on the next
      // line and in PreprocessJob finds it.
      if (!_targetTextures.containsTileSetCoverage(_targetCoverageNames[i])) {
        _targetTextures.addTileSetCoverage(_sources[i], _targetCoverageNames[i], _references[i]);
      }
      checkFormatsCompatible(_source, _targetTextures, _sources[i], _targetTextures.getTileSetCoverage(_targetCoverageNames[i]), _references[i], _formats[i]);
    }

    // First find out which coverages can be used, work out which level to
    // begin at, and group assets by level
    Enumeration assets = _model.elements();
    while (assets.hasMoreElements()) {
      DatasetMetadata asset = (DatasetMetadata) assets.nextElement();
      // This throws when no coverage fits an asset. Only FeatureCoverage results are kept; other
      // assets map to null in groupAssetsByLevel.
      TileSetCoverage coverage = findTileSetCoverage(asset, _sources);
      if (coverage instanceof FeatureCoverage) {
        coveragesByMetadata.put(asset, coverage);
      }
    }
    }
    catch (RuntimeException e) {
      preprocessing = false;
      throw e;
    }

    ILcdGeoReference modelRef = (ILcdGeoReference) _model.getModelReference();
    int topLevel;
    List<Set<DatasetMetadata>> assetsByLevel = groupAssetsByLevel(_source, _model, coveragesByMetadata);
    // topLevel becomes the highest level that has any asset, or -1 when every level is empty; then
    // no level is processed and the listener is told 0 levels.
    for (topLevel = assetsByLevel.size() - 1; topLevel >= 0; topLevel--) {
      if (!assetsByLevel.get(topLevel).isEmpty()) {
        break;
      }
    }

    // Collect data on number of tiles per asset for progress callbacks
    Map<DatasetMetadata, long[]> workload = new HashMap<DatasetMetadata, long[]>();
    for (int levelIndex = topLevel; levelIndex >= 0; levelIndex--) {
      Set<DatasetMetadata> levelAssets = assetsByLevel.get(levelIndex);
      for (DatasetMetadata metadata : levelAssets) {
        long[] tileInts = new long[2];
        long[] tileInts2 = new long[2];
        computeTileRange(_source, levelIndex, metadata, modelRef, tileInts, tileInts2);

        long minI = tileInts[0];
        long minJ = tileInts2[0];
        long maxI = tileInts[1];
        long maxJ = tileInts2[1];

        AssetLogEntry logEntry = log.getEntry(metadata);
        // The tile count is width times height, e.g. columns 2..5 and rows 1..3 (exclusive maxima)
        // give 3 * 2 = 6 tiles.
        long workloadInLevel = (maxI - minI) * (maxJ - minJ);
        long pendingInLevel = workloadInLevel;
        if (logEntry != null) {
          int currentLevel = logEntry.getLevel();
          // A log entry's level counts down as the asset progresses, so levels above the logged
          // one are already finished.
          if (levelIndex > currentLevel) {
            // Asset is already complete
            pendingInLevel = 0;
          } else if (levelIndex == currentLevel) {
            // Asset is partially processed
            long i = logEntry.getCursorX();
            long j = logEntry.getCursorY();
            if (i < 0 || j < 0) {
              i = minI;
              j = minJ;
            }
            // The cursor is the last tile produced, and resuming redoes that tile's column from
            // the cursor row. For example, with columns 0..4, rows 0..3 and cursor (1, 2), the
            // pending count is (4-1-1)*3 + (3-2) = 7.
            pendingInLevel = (maxI - i - 1) * (maxJ - minJ) + (maxJ - j);
          }
        }
        long[] sums = workload.get(metadata);
        if (sums == null) {
          sums = new long[2];
          workload.put(metadata, sums);
        }
        sums[0] += workloadInLevel;
        sums[1] += pendingInLevel;
      }
    }

    // These three arrays share the map's iteration order, so index k refers to the same asset in
    // each.
    DatasetMetadata[] allAssets = new DatasetMetadata[workload.size()];
    long[] total = new long[allAssets.length];
    long[] pending = new long[allAssets.length];
    int count = 0;
    for (Map.Entry<DatasetMetadata, long[]> entry : workload.entrySet()) {
      allAssets[count] = entry.getKey();
      total[count] = entry.getValue()[0];
      pending[count] = entry.getValue()[1];
      count++;
    }

    // Pass workload and total workload to listener
    _listener.preprocessingStarted(_source, _sources, topLevel + 1, allAssets, total, pending);
    try {
      taskQueue = new LinkedList<TileTask>();
      workerThreads = new Thread[threadCount];
      workers = new PreprocessWorker[threadCount];
      for (int i = 0; i < threadCount; i++) {
        workers[i] = new PreprocessWorker(this);
        workerThreads[i] = new Thread(workers[i]);
        // Daemon threads do not keep the JVM alive if a worker is stuck in a task.
        workerThreads[i].setDaemon(true);
        workerThreads[i].setPriority(threadPriority);
        workerThreads[i].start();
      }

      boolean notCancelled = true;
      // Levels run from the highest index down. produceChildTiles reads the four level+1 tiles
      // under a tile, so the finer level must be written first.
      for (int levelIndex = topLevel; levelIndex >= 0 && notCancelled; levelIndex--) {
        _listener.levelStarted(levelIndex);
        for (DatasetMetadata metadata : assetsByLevel.get(levelIndex)) {
          if (!notCancelled) {
            break;
          }
          AssetLogEntry logEntry = log.getEntry(metadata);
          if (logEntry == null || !logEntry.isComplete()) {
            notCancelled = preprocessAsset(metadata, levelIndex, _source, _sources, _targetTextures,
                                           _targetCoverageNames, _references, _formats, modelRef, _listener, log);
            // The target is committed before the log. If the process stops in between, the log
            // lags behind the stored tiles and only causes recomputation.
            _targetTextures.commit();
            log.commit();
          }
        }
        if (notCancelled) {
          _listener.levelComplete();
        }
      }

      // The final commit also runs after a cancellation, so partial progress is kept for a later
      // resume.
      _targetTextures.commit();
      log.commit();

      if (notCancelled) {
        _listener.preprocessingComplete();
      }
    }
    finally {
      // The queue is cleared before stopping, so no worker picks up a new task. join then waits
      // for any task still running.
      synchronized (queueLock) {
        taskQueue.clear();
      }
      // Clean up the worker threads
      for (int i = 0; i < threadCount; i++) {
        workers[i].stop();
      }
      for (int i = 0; i < threadCount; i++) {
        try {
          workerThreads[i].join();
        }
        catch (InterruptedException e) {
          sLogger.warn("Interrupted", e);
        }
      }
      // Resetting the state lets the same instance run again. preprocessing is cleared last, so
      // the setters stay blocked until cleanup is done.
      taskQueue = null;
      workers = null;
      workerThreads = null;
      failedTask = null;
      failure = null;
      aborted = false;
      preprocessing = false;
    }
  }

  private void checkNotPreprocessing() {
    if (preprocessing) {
      throw new IllegalStateException("Preprocessing");
    }
  }

  private void checkFormatsCompatible(TileSet _source,
                                      TileSetCoverageRepository _repository,
                                      TileSetCoverage _sourceCoverage,
                                      TileSetCoverage _targetCoverage,
                                      ILcdGeoReference _reference,
                                      TileDescriptor _format) {
    if (!_targetCoverage.getCoverageType().equals(_sourceCoverage.getCoverageType())) {
      throw new IllegalArgumentException("Input coverage type " + _targetCoverage.getCoverageType() + " is not compatible with output type " + _sourceCoverage.getCoverageType());
    }
    if (!_repository.isFormatSupported(_targetCoverage, _format)) {
      throw new IllegalArgumentException("Target coverage " + _targetCoverage.getName() + " is not compatible with requested format " + _format);
    }
    if (!_source.isFormatSupported(_sourceCoverage, _format)) {
      throw new IllegalArgumentException("Source coverage " + _sourceCoverage.getName() + " is not compatible with requested format " + _format);
    }
    if (!_repository.isGeoReferenceSupported(_targetCoverage, _reference)) {
      throw new IllegalArgumentException("Target coverage  " + _targetCoverage.getName() + " is not compatible with georeference " + _reference);
    }
    if (!_source.isGeoReferenceSupported(_sourceCoverage, _reference)) {
      throw new IllegalArgumentException("Source coverage  " + _sourceCoverage.getName() + " is not compatible with georeference " + _reference);
    }
  }

  private TileSetCoverage findTileSetCoverage(DatasetMetadata asset, TileSetCoverage[] coverages) {
    // Every asset in the model must have a best coverage, otherwise preprocessing fails before any
    // tile is produced.
    TileSetCoverage bestCoverage = CoverageSizeEstimator.bestCoverageFor(asset, Arrays.asList(coverages));
    if (bestCoverage == null) {
      throw new IllegalArgumentException("At least one coverage must implement ILcdEarthRasterTileSetCoverage.");
    }
    return bestCoverage;
  }

  private boolean preprocessAsset(DatasetMetadata _metadata, int _level,
                                  TileSet _source, TileSetCoverage[] _sourceCoverages,
                                  TileSetCoverageRepository _targetTextures,
                                  String[] _targetCoverageNames, ILcdGeoReference[] _georeferences, TileDescriptor[] _formats,
                                  ILcdGeoReference _modelReference,
                                  ProgressListener _listener, AssetLog _log) throws IOException {
    long[] tileInts = new long[2];
    long[] tileInts2 = new long[2];
    computeTileRange(_source, _level, _metadata, _modelReference, tileInts, tileInts2);

    long minI = tileInts[0];
    long minJ = tileInts2[0];
    long maxI = tileInts[1];
    long maxJ = tileInts2[1];

    if (sLogger.isTraceEnabled()) {
      sLogger.trace("Level " + _level + ": " + (maxI - minI) + " x " + (maxJ - minJ) + " tiles");
    }

    PreprocessJob job = new PreprocessJob(_source, _sourceCoverages, _targetTextures, _targetCoverageNames, _formats, _georeferences, _listener);
    job.setTileRange(minI, minJ, maxI - minI, maxJ - minJ);


    // Get current entry from log, or create a new one
    AssetLogEntry logEntry = _log.getEntry(_metadata);
    // Without a log entry, the asset starts fresh at this level.
    if (logEntry == null) {
      _listener.assetStarted(_metadata, minI, minJ, maxI - minI, maxJ - minJ, minI, minJ);

      logEntry = _log.createEntry(_metadata, _level, minI, minJ);
    }
    else {
      // A logged level below this one means this level was already finished.
      if (logEntry.getLevel() < _level) {
        // already complete
        return true;
      }

      // A logged level above this one means the previous level finished. The cursor -1, -1 marks
      // that no tile of this level is produced yet.
      if (logEntry.getLevel() > _level) {
        _listener.assetStarted(_metadata, minI, minJ, maxI - minI, maxJ - minJ, minI, minJ);

        logEntry.setCursor(_level, -1, -1, false);
      }
      else {
        int level = logEntry.getLevel();
        long i = logEntry.getCursorX();
        long j = logEntry.getCursorY();
        // A negative cursor means no tile of this level was produced yet.
        if (i < 0 || j < 0) {
          i = minI;
          j = minJ;
        }
        // Resume at the cursor position stored in the log
        long startI = Math.max(minI, i);
        long startJ = Math.max(minJ, j);
        _listener.assetStarted(_metadata, minI, minJ, maxI - minI, maxJ - minJ, startI, startJ);

        if (sLogger.isTraceEnabled()) {
          sLogger.trace("Continuing from cursor position L" + level + " [" + startI + ", " + startJ + "]");
        }
        // Finish the rest of the cursor's tile column, commitFrequency tiles at a time
        for (long j2 = startJ; j2 < maxJ; j2 += commitFrequency) {
          boolean notCanceled = produceTiles(_log, logEntry, job,
                                             _level, startI, j2,
                                             1, (int) Math.min(commitFrequency, maxJ - j2));

          if (!notCanceled) {
            // Receive cancellation from listener
            return false;
          }
        }
        // The remaining columns start right after the resumed column.
        minI = startI + 1;
      }
    }

    // The batch shape is chosen to cover about commitFrequency tiles. For example, 3000 with a
    // height of 1000 gives 3 columns of 1000 rows. Otherwise jStep is height / commitFrequency
    // rounded down, at least 1, e.g. 10000 / 3000 gives 3. With an empty row range, the inner loop
    // never runs.
    int iStep, jStep;
    if (commitFrequency > maxJ - minJ) {
      iStep = (int) Math.ceil((double) commitFrequency / (double) (maxJ - minJ));
      jStep = (int) (maxJ - minJ);
    }
    else {
      iStep = 1;
      jStep = Math.max(1, (int) Math.floor((double) (maxJ - minJ) / (double) (commitFrequency)));
    }

    // iStep may exceed the remaining columns, so each batch is clipped to the range.
    for (long i = minI; i < maxI; i += iStep) {
      for (long j = minJ; j < maxJ; j += jStep) {
        boolean notCanceled = produceTiles(_log, logEntry, job,
                                           _level, i, j,
                                           Math.min(iStep, (int) (maxI - i)),
                                           Math.min(jStep, (int) (maxJ - j)));
        if (!notCanceled) {
          // Receive cancellation from listener
          return false;
        }
      }
    }

    // After the last batch, the cursor moves to the next lower level with no position. At level 0
    // the entry moves to level -1 and is flagged complete.
    if (_level > 0) {
      logEntry.setCursor(_level - 1, -1, -1, false);
    }
    else {
      logEntry.setCursor(_level - 1, -1, -1, true);
    }
    _listener.assetComplete();
    return true;
  }

  private boolean produceTiles(AssetLog _log,
                               AssetLogEntry _entry,
                               PreprocessJob _job,
                               int _level,
                               long _startColumn, long _startRow,
                               int _columnCount, int _rowCount) throws IOException {
    synchronized (queueLock) {
      // Add tasks
      long modulo = _job.source.getTileColumnCount(_level);
      for (int column = 0; column < _columnCount; column++) {
        // Column indices wrap around the tile set's column count of this level
        long currentColumn = (_startColumn + column) % modulo;
        for (int row = 0; row < _rowCount; row++) {
          taskQueue.addLast(new TileTask(this, _job, _level, currentColumn, _startRow + row));
        }
      }
      synchronized (completionLock) {
        // The count is assigned while queueLock is still held, so no worker can take, and finish,
        // a task of this batch before the count exists. Assignment is enough because the previous
        // batch was fully drained. The product is an int.
        pendingTiles = _columnCount * _rowCount;
      }
      queueLock.notifyAll();
    }

    // Wait for tile generation to finish
    synchronized (completionLock) {
      // The loop guards against spurious wakeups and ends on completion, cancellation or a task
      // failure.
      while (pendingTiles != 0 && !aborted && failedTask == null) {
        try {
          completionLock.wait();
        }
        catch (InterruptedException e) {
          sLogger.warn("Interrupted", e);
        }
      }
    }

    if (failedTask == null) {
      synchronized (queueLock) {
        // On cancellation the rest of the batch is dropped and the cursor is not advanced, so a
        // resume redoes this batch.
        if (aborted) {
          pendingTiles = 0;
          taskQueue.clear();
          return false;
        }
        if (!taskQueue.isEmpty()) {
          throw new IllegalArgumentException("Failed to produce all tiles");
        }
      }

      // Advance cursor and commit tiles when enough were produced
      _entry.setCursor(_level, _startColumn + _columnCount - 1, _startRow + _rowCount - 1, false);
      if (tilesSinceCommit >= commitFrequency) {
        // Write out the generated tiles and the log file
        tilesSinceCommit = 0;
        _job.targetStore.commit();
        _log.commit();
      }
      return true;
    }
    // The failure recorded by onTileFailed is rethrown on the calling thread. The finally block in
    // preprocess clears it.
    throw failure;
  }

  /**
   * Computes a tile range that covers the bounds of the asset at the given level.
   *
   * @param _columns Receives min X and max X of the tile range
   * @param _rows Receives min Y and max Y of the tile range
   */
  private void computeTileRange(TileSet _tileSet, int _level, DatasetMetadata _metadata, ILcdGeoReference _coverage, long[] _columns, long[] _rows) {
    long tileRowCount = _tileSet.getTileRowCount(_level);
    long tileColumnCount = _tileSet.getTileColumnCount(_level);

    TileRange2[] ranges;
    // Level 0 always covers the whole tile set, regardless of the asset's bounds.
    if (_level == 0) {
      // Special case
      ranges = new TileRange2[]{new TileRange2(0, 0, 0, tileColumnCount, tileRowCount)};
    }
    else {
      ranges = CoverageLookup.getTileRanges(_metadata.getBounds(),
                                            _tileSet, _level, true,
                                            _coverage);
    }

    // An empty lookup yields a zero-sized range, which produces no tiles.
    if (ranges == null || ranges.length == 0) {
      // Nothing to do
      _columns[0] = _columns[1] = 0;
      _rows[0] = _rows[1] = 0;
    }
    else if (ranges.length == 1) {
      _columns[0] = ranges[0].getMinX();
      _columns[1] = ranges[0].getMaxX();
      _rows[0] = ranges[0].getMinY();
      _rows[1] = ranges[0].getMaxY();
    }
    else {
      TileRange2 range0 = ranges[0];
      TileRange2 range1 = ranges[1];
      if (range1.getMinX() < range0.getMinX()) {
        // Switch for convenience
        TileRange2 tmp = range0;
        range0 = range1;
        range1 = tmp;
      }
      // For example, with 8 columns and ranges 0..2 and 6..8, the result is columns 6..10. Columns
      // 8 and 9 wrap to 0 and 1 in produceTiles.
      if (range0.getMinX() == 0 && range1.getMaxX() == tileColumnCount) {
        // One range split at the column wrap-around: join both parts
        _columns[0] = range1.getMinX();
        _columns[1] = range0.getMaxX() + tileColumnCount;
      }
      else {

        // Otherwise the bounding union is used, which can include columns between the two ranges.
        _columns[0] = Math.min(range0.getMinX(), range1.getMinX());
        _columns[1] = Math.max(range0.getMaxX(), range1.getMaxX());
      }
      _rows[0] = Math.min(range0.getMinY(), range1.getMinY());
      _rows[1] = Math.max(range0.getMaxY(), range1.getMaxY());
    }
  }

  /**
   * Groups the assets of the model by level.
   * The list contains one entry for each level of the tile set.
   * Each entry contains all assets that have data at this level.
   */
  private List<Set<DatasetMetadata>> groupAssetsByLevel(TileSet _tileSet, ILcdModel _model, HashMap _coverageByAsset) {
    // There is one set per level of the tile set. An asset is added to every level from 0 up to
    // its own, so its computed level must be below getLevelCount().
    List<Set<DatasetMetadata>> assetsByLevel = new ArrayList<Set<DatasetMetadata>>(_tileSet.getLevelCount());
    for (int i = 0; i < _tileSet.getLevelCount(); i++) {
      assetsByLevel.add(new HashSet());
    }
    Enumeration assets = _model.elements();
    while (assets.hasMoreElements()) {
      DatasetMetadata asset = (DatasetMetadata) assets.nextElement();
      // The coverage is null for assets whose best coverage is not a FeatureCoverage.
      int nLevel = computeLevel(asset, _tileSet, (TileSetCoverage) _coverageByAsset.get(asset));
      for (int level = 0; level <= nLevel; level++) {
        assetsByLevel.get(level).add(asset);
      }
    }
    return assetsByLevel;
  }


  private int computeLevel(DatasetMetadata _asset, TileSet _tileSet, TileSetCoverage _coverage) {
    return CoverageSizeEstimator.levelIndexFor(_asset, _tileSet, _coverage);
  }

  /**
   * This runs on worker threads. Because the listener is called while holding completionLock,
   * progress calls are serialized and must not wait on this preprocessor.
   */
  private void onTileDone(TileTask _task) {
    synchronized (completionLock) {
      tilesSinceCommit++;
      pendingTiles--;
      PreprocessJob job = _task.job;
      // Dispatch progress information
      boolean ok = job.listener.progress(job.source, job.sourceCoverages, _task.level, job.startI, job.startJ, job.iCount, job.jCount, _task.column, _task.row);
      if (!ok) {
        // User cancellation
        aborted = true;
        completionLock.notifyAll();
      }

      if (pendingTiles == 0) {
        completionLock.notifyAll();
      }
    }
  }

  /**
   * Later failures overwrite earlier ones; the waiting thread throws the last one recorded.
   */
  private void onTileFailed(TileTask _task, IOException _e) {
    synchronized (completionLock) {
      failedTask = _task;
      failure = _e;
      completionLock.notifyAll();
    }
  }

  /**
   * Children live at level+1, at 2*column + x and 2*row + y, e.g. tile (3, 5) reads columns 6..7
   * and rows 10..11. _result is indexed [x][y] and must be at least 2x2. The method stops at the
   * first missing child and returns true only when all four exist.
   */
  protected boolean produceChildTiles(TileSetCoverageRepository _repository, TileSetCoverage _coverage, int _level, long _column, long _row, TileDescriptor _format, Tile[][] _result) throws IOException {
    // Produce all four inputs
    int count = 0;
    boolean fail = false;
    for (int y = 0; y < 2 && !fail; y++) {
      for (int x = 0; x < 2 && !fail; x++) {
        _result[x][y] = _repository.produceTile(_coverage, _level + 1, _column * 2 + x, _row * 2 + y, _coverage.getNativeGeoReference(), _format, null);
        if (_result[x][y] != null) {
          count++;
        }
        else {
          fail = true;
        }
      }
    }
    return (count == 4);
  }
}
