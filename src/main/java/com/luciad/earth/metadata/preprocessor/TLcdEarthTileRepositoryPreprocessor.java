package com.luciad.earth.metadata.preprocessor;

import com.luciad.earth.metadata.ILcdEarthAsset;
import com.luciad.earth.metadata.format.ILcdEarthAssetCodec;
import com.luciad.earth.metadata.preprocessor.combiner.ILcdEarthTileCombiner;
import com.luciad.earth.tileset.ALcdEarthTile;
import com.luciad.earth.tileset.ILcdEarthEditableTileSet;
import com.luciad.earth.tileset.ILcdEarthRasterTileSetCoverage;
import com.luciad.earth.tileset.ILcdEarthTileSet;
import com.luciad.earth.tileset.ILcdEarthTileSetCoverage;
import com.luciad.earth.tileset.TLcdEarthTile;
import com.luciad.earth.tileset.TLcdEarthTileFormat;
import com.luciad.internal.earth.metadata.preprocessor.TLinEarthPreprocessorUtil;
import com.luciad.internal.earth.util.TLinEarthTileRange;
import com.luciad.internal.earth.util.TLinEarthTileSetUtil;
import com.luciad.model.ILcdModel;
import com.luciad.reference.ILcdGeoReference;
import com.luciad.util.logging.ILcdLogger;
import com.luciad.util.logging.TLcdLoggerFactory;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.Vector;

/**
 * This class takes an asset model and a source tile set, and produces the tiles
 * of a target tile set.<p>
 */
public class TLcdEarthTileRepositoryPreprocessor {
  private static ILcdLogger sLogger = TLcdLoggerFactory.getLogger(TLcdEarthTileRepositoryPreprocessor.class.getName());

  private HashMap<TLcdEarthTileFormat, ILcdEarthTileCombiner> tileCombiners;
  private Vector<ILcdEarthAssetCodec> assetCodecs = new Vector<ILcdEarthAssetCodec>();
  private int numberOfThreads;
  private int commitFrequency;
  private Thread[] threads; // worker threads
  private TileWorker[] workers; // worker runnables
  private final Object completionLock = new Object();// for signaling to caller
  private long tilesSinceCommit; // tiles produced since the last commit
  /**
   * Guarded by completionLock. submitTiles waits until it reaches zero.
   */
  private long pendingTileCount;// outstanding request count. When 0, we are done.
  private boolean cancelled;
  private TileRequest failedRequest;
  private IOException failure;
  private final Object queueLock = new Object();// for dispatching to workers
  /**
   * Guarded by queueLock. Workers block on queueLock while it is empty.
   */
  private LinkedList<TileRequest> pendingRequests;// queue of pending work
  private volatile boolean preprocessing;
  private int threadPriority;

  /**
   * Default constructor. Creates an instance with one worker thread
   * and a commit frequency of 3000 x the number of threads.
   */
  public TLcdEarthTileRepositoryPreprocessor() {
    this(1);
  }

  /**
   * Construct a new instance with the given number of worker threads
   * and a commit frequencey of 3000 * the number of threads.
   *
   * @param aNumThreads int The number of worker threads.
   */
  public TLcdEarthTileRepositoryPreprocessor(int aNumThreads) {
    this(aNumThreads, 3000 * aNumThreads);
  }

  /**
   * Construcst an instance with the given number of worker threads
   * and the given commit frequency.
   * The commit frequency represents the number of tiles that will be processed in the
   * source tile set before they are committed in the target tile set.
   *
   * @param aNumThreads         int The number of worker threads.
   * @param aCommitFrequency    int The commit frequency.
   */
  public TLcdEarthTileRepositoryPreprocessor(int aNumThreads, int aCommitFrequency) {
    if (aNumThreads <= 0) {
      throw new IllegalArgumentException("Invalid number of threads:" + aNumThreads);
    }
    if (aCommitFrequency <= 0) {
      throw new IllegalArgumentException("Invalid commit frequency:" + aCommitFrequency);
    }
    tileCombiners = new HashMap<TLcdEarthTileFormat, ILcdEarthTileCombiner>();
    numberOfThreads = aNumThreads;
    commitFrequency = aCommitFrequency;
    preprocessing = false;
    // 1 is Thread.MIN_PRIORITY.
    threadPriority = 1;
  }

  /**
   * Adds a tile combiner to this preprocessor. The tile combiner will be used
   * when possible to combine tiles from the child tiles for a parent tile,
   * instead of requesting the data directly from the source tile set.
   *
   * @param aCombiner ILcdEarthTileCombiner The tile combiner.
   */
  public void addTileCombiner(ILcdEarthTileCombiner aCombiner) {
    synchronized (this) {
      ensureNotPreprocessing();
      // Combiners are keyed by data format, so adding a second combiner for the same format
      // replaces the first.
      tileCombiners.put(aCombiner.getDataFormat(), aCombiner);
    }
  }

  /**
   * Adds an asset codec to this preprocessor. The asset codecs are passed to the
   * preprocessor log.
   *
   * @param aCodec ILcdEarthAssetCodec The asset codec.
   */
  public void addAssetCodec(ILcdEarthAssetCodec aCodec) {
    synchronized (this) {
      ensureNotPreprocessing();
      assetCodecs.add(aCodec);
    }
  }

  /**
   * Returns the number of worker threads used by this
   * preprocessor.
   *
   * @return The number of worker threads.
   */
  public int getNumberOfThreads() {
    return numberOfThreads;
  }

  /**
   * Sets the number of worker threads used by this preprocessor.
   *
   * @param aNumThreads The number of worker threads.
   */
  public void setNumberOfThreads(int aNumThreads) {
    synchronized (this) {
      ensureNotPreprocessing();
      numberOfThreads = aNumThreads;
    }
  }

  /**
   * Gets the thread priority of the worker threads of this
   * preprocessor.
   * By default, the workers have thread priority Thread.MIN_PRIORITY.
   *
   * @return The thread priority.
   */
  public int getThreadPriority() {
    return threadPriority;
  }

  /**
   * Sets the thread priority of the worker threads of this
   * preprocessor.
   *
   * @param aThreadPriority The thread priority.
   */
  public void setThreadPriority(int aThreadPriority) {
    synchronized (this) {
      ensureNotPreprocessing();
      threadPriority = aThreadPriority;
    }
  }

  /**
   * Returns the commit frequency of this preprocessor.
   * The commit frequency represents the number of tiles
   * that will be processed before the target tile set
   * is committed.
   *
   * @return The number of tiles between two target tile set commits.
   */
  public int getCommitFrequency() {
    return commitFrequency;
  }

  /**
   * Sets the commit frequency of this preprocessor.
   *
   * @param aCommitFrequency The number of tiles between two target tile set commits.
   */
  public void setCommitFrequency(int aCommitFrequency) {
    synchronized (this) {
      ensureNotPreprocessing();
      commitFrequency = aCommitFrequency;
    }
  }

  /**
   * @return <code>true</code> if this preprocessor is busy and
   *         cannot be reconfigured or restarted.
   */
  public boolean isPreprocessing() {
    return preprocessing;
  }

  /**
   * Synchronizes the tiles in the repository for the given tile set coverages, based on the
   * assets of the supplied asset model.
   *
   * @param aAssetModel              The model whose assets correspond to the tiles in the target tile set.
   * @param aSourceTileSet           The source tile set.
   * @param aSourceCoverages         The source coverages.
   * @param aTargetCoverageNames     The names of the target tile set coverages.
   * @param aTargetReferences        The target geographic reference per coverage.
   * @param aTargetFormats           The target formats per coverage.
   * @param aTargetTileSet           The target tile set where the tiles will be synchronized to.
   * @param aTargetDirectory         The target directory of the preprocessor log.
   * @param aProgressListener        The progress listener.
   *
   * @throws IOException if the completion is interrupted due to an IO failure.
   */
  public void synchronizeRepository(ILcdModel aAssetModel, ILcdEarthTileSet aSourceTileSet,
                                    ILcdEarthTileSetCoverage[] aSourceCoverages, String[] aTargetCoverageNames,
                                    ILcdGeoReference[] aTargetReferences, TLcdEarthTileFormat[] aTargetFormats,
                                    ILcdEarthEditableTileSet aTargetTileSet, String aTargetDirectory,
                                    ILcdEarthPreprocessorProgressListener aProgressListener)
      throws IOException {

    synchronized (this) {
      ensureNotPreprocessing();
      // The flag is checked and set in one synchronized block, so two concurrent calls cannot both
      // start.
      preprocessing = true;
    }
    tilesSinceCommit = 0;
    cancelled = false;

    //Open the preprocessor log
    TLcdPreprocessorLog log = new TLcdPreprocessorLog(aTargetDirectory, assetCodecs);

    HashMap<ILcdEarthAsset, ILcdEarthTileSetCoverage> assetToRasterCoverage = new HashMap<ILcdEarthAsset, ILcdEarthTileSetCoverage>();
    try {
    //Synchronize the coverages between input and output so that both have
    //similar coverages
    for (int i = 0; i < aSourceCoverages.length; i++) {
      if (!aTargetTileSet.containsTileSetCoverage(aTargetCoverageNames[i])) {
        aTargetTileSet.addTileSetCoverage(aSourceCoverages[i], aTargetCoverageNames[i], aTargetReferences[i]);
      }
      validateCoverageCompatibility(aSourceTileSet, aTargetTileSet, aSourceCoverages[i], aTargetTileSet.getTileSetCoverage(aTargetCoverageNames[i]), aTargetReferences[i], aTargetFormats[i]);
    }

    // Find the matching coverages for each asset
    for (Enumeration assets = aAssetModel.elements(); assets.hasMoreElements(); ) {
      ILcdEarthAsset asset = (ILcdEarthAsset) assets.nextElement();
      ILcdEarthTileSetCoverage coverage = findAssetCoverage(asset, aSourceCoverages);
      // Only assets whose coverage is a raster coverage are added to the map.
      if (coverage instanceof ILcdEarthRasterTileSetCoverage) {
        assetToRasterCoverage.put(asset, coverage);
      }
    }
    } catch (RuntimeException e) {
      preprocessing = false;
      throw e;
    }
    ILcdGeoReference modelReference = (ILcdGeoReference) aAssetModel.getModelReference();

    //Scan through all assets with a proper coverage.
    List<Set<ILcdEarthAsset>> assetsPerLevel = groupAssetsPerLevel(aSourceTileSet, aAssetModel, assetToRasterCoverage);

    //Find the highest level any of the asset covers.
    int startLevel;
    // Finds the highest non-empty level. If every level is empty, startLevel ends at -1 and no
    // level is processed.
    for (startLevel = assetsPerLevel.size() - 1; startLevel >= 0 && assetsPerLevel.get(startLevel).isEmpty(); startLevel--) {
    }

    //Compute the number of tiles per asset. The first number represents the total number of tiles.
    //The second number represents the number of tiles left.
    HashMap<ILcdEarthAsset, long[]> assetToNumTiles = new HashMap<ILcdEarthAsset, long[]>();
    for (int i = startLevel; i >= 0; i--) {
      //Get the assets for this level.
      Set<ILcdEarthAsset> currAssets = assetsPerLevel.get(i);
      for (ILcdEarthAsset asset : currAssets) {
        long[] x_interval = new long[2];
        long[] y_interval = new long[2];
        computeTileRange(aSourceTileSet, i, asset, modelReference, x_interval, y_interval);

        long x0 = x_interval[0];
        long y0 = y_interval[0];
        long x1 = x_interval[1];
        long y1 = y_interval[1];

        TLcdPreprocessorLog.AssetLog assetLog = log.getLog(asset);
        // End coordinates are exclusive, so width times height is the tile count.
        long nTiles = (x1 - x0) * (y1 - y0);
        long nTilesLeft = nTiles;

        if (assetLog != null) {
          int clevel = assetLog.getCursorLevel();

          // Levels run from high to low, so a cursor below this level means this level was already
          // finished in an earlier run.
          if (i > clevel) {
            nTilesLeft = 0;
          } else if (i == clevel) {
            long cx = assetLog.getCursorX();
            long cy = assetLog.getCursorY();

            if (cx < 0 || cy < 0) {
              cx = x0; cy = y0;
            }

            // Remaining tiles are the whole columns after the cursor column plus the part of the
            // cursor column from cy on. With x0 = 0, x1 = 4, y0 = 0, y1 = 10 and cursor (1, 3),
            // that is 2 * 10 + 7 = 27. With the cursor at [x0, y0] it equals nTiles.
            nTilesLeft = (x1 - cx - 1) * (y1 - y0) + (y1 - cy);
          }
        }

        long[] tilenums = assetToNumTiles.get(asset);
        if (tilenums == null) {
          tilenums = new long[2];
          assetToNumTiles.put(asset, tilenums);
        }
        tilenums[0] += nTiles;
        tilenums[1] += nTilesLeft;
      }
    }

    //Convert the contents of the map to the array in order to notify the listener.
    ILcdEarthAsset[] nTileAssets = new ILcdEarthAsset[assetToNumTiles.size()];
    long[] nTiles = new long[nTileAssets.length];
    long[] nTilesLeft = new long[nTileAssets.length];
    int index = 0;
    for (Iterator<Map.Entry<ILcdEarthAsset, long[]>> it = assetToNumTiles.entrySet().iterator(); it.hasNext(); ) {
      Map.Entry<ILcdEarthAsset, long[]> e = it.next();
      nTileAssets[index] = e.getKey();
      nTiles[index] = e.getValue()[0];
      nTilesLeft[index] = e.getValue()[1];
      index++;
    }
    // startLevel + 1 is the number of levels from startLevel down to 0.
    aProgressListener.preprocessingStarted(aSourceTileSet, aSourceCoverages, startLevel + 1, nTileAssets, nTiles, nTilesLeft);

    try {
      // start workers
      pendingRequests = new LinkedList<TileRequest>();
      threads = new Thread[numberOfThreads];
      workers = new TileWorker[numberOfThreads];
      for (int i = 0; i < numberOfThreads; i++) {
        workers[i] = new TileWorker();
        threads[i] = new Thread(workers[i]);
        // Daemon workers do not keep the JVM alive.
        threads[i].setDaemon(true);
        threads[i].setPriority(threadPriority);
        threads[i].start();
      }

      //Start the top level with the highest resolution.
      boolean mayContinue = true; //The user could cancel.
      for (int i = startLevel; i >= 0 && mayContinue; i--) {
        aProgressListener.levelStarted(i);
        //Get the assets for this level.
        Set<ILcdEarthAsset> currAssets = assetsPerLevel.get(i);
        //Synchronize the tiles for this level, with each asset
        for (Iterator<ILcdEarthAsset> it = currAssets.iterator(); it.hasNext() && mayContinue; ) {
          ILcdEarthAsset earthAsset = it.next();
          TLcdPreprocessorLog.AssetLog assetLog = log.getLog(earthAsset);
          //Check the log first
          if (assetLog != null && assetLog.isComplete()) {
            //Already completely synchronized. Continue to the next asset.
            continue;
          }

          mayContinue = preprocessAsset(earthAsset, i, aSourceTileSet,
                                        aSourceCoverages, aTargetTileSet,
                                        aTargetCoverageNames,
                                        aTargetReferences, aTargetFormats,
                                        modelReference,
                                        aProgressListener, log);
          // Both the target tile set and the log are committed after each asset, so a restart can
          // trust the cursor positions stored in the log.
          aTargetTileSet.commit();
          log.commit();
        }

        //and signal the end of a level
        if (mayContinue) {
          aProgressListener.levelComplete();
        }
      }

      //Make sure everything is committed.
      aTargetTileSet.commit();
      log.commit();

      if (mayContinue) { //Might not be the case if the user canceled
        aProgressListener.preprocessingComplete();
      }
    } finally {
      // The queue is cleared first so that workers woken by terminate find no more work to run.
      synchronized (queueLock) {
        pendingRequests.clear();
      }
      // stop workers
      for (int i = 0; i < numberOfThreads; i++) {
        workers[i].terminate();
      }

      for (int i = 0; i < numberOfThreads; i++) {
        try {
          // Every worker is joined before the shared fields are cleared below, so no worker still
          // uses them.
          threads[i].join();
        } catch (InterruptedException e) {
          sLogger.warn("Interrupted", e);
        }
      }

      pendingRequests = null;
      workers = null;
      threads = null;
      failedRequest = null;
      failure = null;
      preprocessing = false;
    }
  }

  /**
   * Guards every setter and the start of a run. The configuration stays fixed while workers run.
   */
  private void ensureNotPreprocessing() {
    if (preprocessing) {
      throw new IllegalStateException("Preprocessing");
    }
  }

  /**
   * Checks that the source and target coverage types match, that both tile sets support the
   * requested format, and that both support the target georeference. The first failed check throws
   * an IllegalArgumentException.
   */
  private void validateCoverageCompatibility(
      ILcdEarthTileSet aTileSet, ILcdEarthEditableTileSet aTargetSet, ILcdEarthTileSetCoverage aSourceCoverage,
      ILcdEarthTileSetCoverage aTargetCoverage, ILcdGeoReference aTargetReference,
      TLcdEarthTileFormat aTargetFormat) {
    if (!aTargetCoverage.getCoverageType().equals(aSourceCoverage.getCoverageType())) {
      throw new IllegalArgumentException("Input coverage type " + aTargetCoverage.getCoverageType() + " is not compatible with output type " + aSourceCoverage.getCoverageType());
    } else if (!aTargetSet.isFormatSupported(aTargetCoverage, aTargetFormat)) {
      throw new IllegalArgumentException("Target coverage " + aTargetCoverage.getName() + " is not compatible with requested format " + aTargetFormat);
    } else if (!aTileSet.isFormatSupported(aSourceCoverage, aTargetFormat)) {
      throw new IllegalArgumentException("Source coverage " + aSourceCoverage.getName() + " is not compatible with requested format " + aTargetFormat);
    } else if (!aTargetSet.isGeoReferenceSupported(aTargetCoverage, aTargetReference)) {
      throw new IllegalArgumentException("Target coverage  " + aTargetCoverage.getName() + " is not compatible with georeference " + aTargetReference);
    } else if (!aTileSet.isGeoReferenceSupported(aSourceCoverage, aTargetReference)) {
      throw new IllegalArgumentException("Source coverage  " + aSourceCoverage.getName() + " is not compatible with georeference " + aTargetReference);
    }
  }

  private ILcdEarthTileSetCoverage findAssetCoverage(ILcdEarthAsset aAsset, ILcdEarthTileSetCoverage[] aCoverages) {
    // Throws when no coverage can serve the asset, which stops the whole run before any tile is
    // produced.
    ILcdEarthTileSetCoverage bestCoverage = TLinEarthPreprocessorUtil.getAssetCoverage(aAsset, Arrays.asList(aCoverages));

    if (bestCoverage == null) {
      throw new IllegalArgumentException("At least one coverage must implement ILcdEarthRasterTileSetCoverage.");
    }

    return bestCoverage;
  }

  //Produces the tiles of the given asset at the given level, continuing from the
  //log cursor if there is one. Returns false when the user cancelled.
  private boolean preprocessAsset(ILcdEarthAsset aAsset, int aLevel, ILcdEarthTileSet aSourceSet, ILcdEarthTileSetCoverage[] aCoverages, ILcdEarthEditableTileSet aEditableSet,
                                  String[] aTargetCoverageNames, ILcdGeoReference[] aTargetReferences, TLcdEarthTileFormat[] aTargetFormats, ILcdGeoReference aModelReference,
                                  ILcdEarthPreprocessorProgressListener aProgressListener, TLcdPreprocessorLog aLog) throws IOException {

    long[] x_interval = new long[2];
    long[] y_interval = new long[2];
    computeTileRange(aSourceSet, aLevel, aAsset, aModelReference, x_interval, y_interval);
    long x0 = x_interval[0];
    long y0 = y_interval[0];
    long x1 = x_interval[1];
    long y1 = y_interval[1];

    if (sLogger.isTraceEnabled()) {
      sLogger.trace("Level " + aLevel + ": " + (x1 - x0) + " x " + (y1 - y0) + " tiles");
    }

    SynchronizationSettings settings = new SynchronizationSettings(aSourceSet, aCoverages, aEditableSet, aTargetCoverageNames, aTargetFormats, aTargetReferences, aProgressListener);
    settings.setTileRange(x0, y0, x1 - x0, y1 - y0);

    TLcdPreprocessorLog.AssetLog assetLog = aLog.getLog(aAsset);

    if (assetLog == null) {
      aProgressListener.assetStarted(aAsset, x0, y0, x1 - x0, y1 - y0, x0, y0);
      assetLog = aLog.startLog(aAsset, aLevel, x0, y0);
    } else if (assetLog.getCursorLevel() < aLevel) {
      //This asset is already completed at a lower resolution.
      return true;
    } else if (assetLog.getCursorLevel() > aLevel) {
      //This level is already filled in.
      aProgressListener.assetStarted(aAsset, x0, y0, x1 - x0, y1 - y0, x0, y0);
      // The cursor is still at a higher level, so this level has not been started yet. It restarts
      // at this level with no position, and the full loop below produces every tile.
      assetLog.setCursor(aLevel, -1, -1, false);
    } else { //We have to finish the asset as well.
      int cursorLevel = assetLog.getCursorLevel();
      long cursorX = assetLog.getCursorX();
      long cursorY = assetLog.getCursorY();
      // Check for [-1, -1] case first
      if (cursorX < 0 || cursorY < 0) {
        // A cursor of [-1, -1] means the level was entered but no batch finished, so work starts
        // at the range origin.
        cursorX = x0; cursorY = y0;
      }
      //Override the loop start.
      cursorX = Math.max(x0, cursorX);
      cursorY = Math.max(y0, cursorY);
      aProgressListener.assetStarted(aAsset, x0, y0, x1 - x0, y1 - y0, cursorX, cursorY);

      //Finish off.
      if (sLogger.isTraceEnabled()) {
        sLogger.trace("Continuing from cursor position L" + cursorLevel + " [" + cursorX + ", " + cursorY + "]");
      }

      //Finish the current row first
      for (long y = cursorY; y < y1; y += commitFrequency) {
        int numTiles = (int) Math.min(commitFrequency, y1 - y);
        // The cursor column is finished one column at a time, in runs of at most commitFrequency
        // rows, before the regular batching resumes at the next column.
        if (!submitTiles(aLog, assetLog, settings, aLevel, cursorX, y, 1, numTiles)) {
          return false;
        }
      }

      //Continue with the next row
      x0 = cursorX + 1;
    }

    int numX, numY;
    if (commitFrequency > y1 - y0) {
      // A column is shorter than one batch, so a batch takes whole columns. With a height of 1000
      // and commitFrequency 3000, numX = 3 and numY = 1000, giving 3000 tiles per batch.
      numX = (int) Math.ceil((double) commitFrequency / (double) (y1 - y0));
      numY = (int) (y1 - y0);
    } else {
      numX = 1;
      numY = Math.max(1, (int) Math.floor((double) (y1 - y0) / (double) commitFrequency));
    }
    for (long x = x0; x < x1; x += numX) {
      for (long y = y0; y < y1; y += numY) {
        int currNx = Math.min(numX, (int) (x1 - x));
        int currNy = Math.min(numY, (int) (y1 - y));
        if (!submitTiles(aLog, assetLog, settings, aLevel, x, y, currNx, currNy)) {
          return false;
        }
      }
    }

    //Set next cursor or signal completion
    if (aLevel > 0) {
      assetLog.setCursor(aLevel - 1, -1, -1, false);
    } else {
      assetLog.setCursor(aLevel - 1, -1, -1, true);
    }

    aProgressListener.assetComplete();
    return true;
  }

  private boolean submitTiles(TLcdPreprocessorLog aLog, TLcdPreprocessorLog.AssetLog aAssetLog, SynchronizationSettings aSettings, 
                              int aLevel, long aTileX0, long aTileY0, int aNumX, int aNumY) throws IOException {
    // add all requests in a synchronized block
    synchronized (queueLock) {
      long tileColumnCount = aSettings.sourceTileSet.getTileColumnCount(aLevel);
      for (int i = 0; i < aNumX; i++) {
        // Wrapped x ranges can run past the last column (see computeTileRange). With 8 columns, x
        // = 9 becomes column 1.
        long x = (aTileX0 + i) % tileColumnCount;
        for (int j = 0; j < aNumY; j++) {
          long y = aTileY0 + j;
          TileRequest req = new TileRequest(aSettings, aLevel, x, y);
          pendingRequests.addLast(req);
        }
      }
      synchronized (completionLock) {
        // Set, not added to: each call submits one batch and waits for it to drain before
        // returning, so only one batch is ever outstanding. It is set while queueLock is still
        // held, so no worker can take a request and decrement the count before it has its full
        // value.
        pendingTileCount = aNumX * aNumY;
      }
      queueLock.notifyAll();
    }

    // wait for all requests to be processed
    synchronized (completionLock) {
      while (pendingTileCount != 0 && !cancelled && failedRequest == null) {
        try {
          completionLock.wait();
        } catch (InterruptedException e) {
          sLogger.warn("Interrupted", e);
        }
      }
    }

    // all tiles processed
    if (failedRequest != null) {
      // A worker's IOException is rethrown on the calling thread. The finally block in
      // synchronizeRepository then stops the workers.
      throw failure;
    }

    // update current tile (for next pass) in a synchronized block
    synchronized (queueLock) {
      // A cancelled batch leaves its unstarted requests in the queue, so they are dropped here and
      // the caller is told to stop.
      if (cancelled) {
        pendingTileCount = 0;
        pendingRequests.clear();
        return false;
      }

      // When the wait ends normally, every request of this batch has been counted as produced, so
      // nothing may be left in the queue.
      if (!pendingRequests.isEmpty()) {
        throw new IllegalArgumentException("Failed to produce all tiles");
      }
    }

    // The cursor records the last tile of the batch just finished. A later run resumes from it.
    aAssetLog.setCursor(aLevel, aTileX0 + aNumX - 1, aTileY0 + aNumY - 1, false);
    // tilesSinceCommit is counted per tile by the workers, but commits happen only between
    // batches, so the count can pass commitFrequency before it is reset.
    if (tilesSinceCommit >= commitFrequency) {
      // commit in the target tile set
      tilesSinceCommit = 0;
      aSettings.targetTileSet.commit();
      aLog.commit();
    }

    return true;
  }

  //Computes the tile range in which the asset is visible at the given level.
  private void computeTileRange(ILcdEarthTileSet aSet, int aLevel, ILcdEarthAsset aAsset, ILcdGeoReference aGeoReference, long[] aXInterval, long[] aYInterval) {
    long rows = aSet.getTileRowCount(aLevel);
    long cols = aSet.getTileColumnCount(aLevel);

    TLinEarthTileRange[] tileRanges;
    // Level 0 always covers the full tile grid, whatever the asset bounds.
    if (aLevel == 0) {
      //We always deliver everything at level 0.
      tileRanges = new TLinEarthTileRange[]{new TLinEarthTileRange(0, 0, 0, cols, rows)};
    } else {
      //do the wrap-around
      tileRanges = TLinEarthTileSetUtil.getTileRangesWithWrapAround(aAsset.getBounds(), aSet, aLevel, true, aGeoReference);
    }

    // No range means an empty interval [0,0) in both directions, so the asset yields zero tiles at
    // this level.
    if (tileRanges == null || tileRanges.length == 0) {
      //Invalid tile range.
      aXInterval[1] = 0;
      aXInterval[0] = 0;
      aYInterval[1] = 0;
      aYInterval[0] = 0;
    } else if (tileRanges.length == 1) {
      aXInterval[0] = tileRanges[0].getStartX();
      aXInterval[1] = tileRanges[0].getEndX();
      aYInterval[0] = tileRanges[0].getStartY();
      aYInterval[1] = tileRanges[0].getEndY();
    } else {
      TLinEarthTileRange tr1 = tileRanges[0];
      TLinEarthTileRange tr2 = tileRanges[1];

      //Always keep tr1 with the lowest x coordinate
      if (tr2.getStartX() < tr1.getStartX()) {
        TLinEarthTileRange tmp = tr1;
        tr1 = tr2;
        tr2 = tmp;
      }

      //Now we check if it is at the boundary.
      if (tr1.getStartX() == 0 && tr2.getEndX() == cols) {
        //Translate the second tile range to the first one.
        aXInterval[0] = tr2.getStartX();
        aXInterval[1] = tr1.getEndX() + cols;
      } else {
        //Not at the boundary...
        aXInterval[0] = Math.min(tr1.getStartX(), tr2.getStartX());
        aXInterval[1] = Math.max(tr1.getEndX(), tr2.getEndX());
      }

      //y always min/max.
      aYInterval[0] = Math.min(tr1.getStartY(), tr2.getStartY());
      aYInterval[1] = Math.max(tr1.getEndY(), tr2.getEndY());
    }
  }

  //Generates for each level a list of all assets that "meet" the level, i.e. 
  //the assets bounds covers some tiles at this level.
  private List<Set<ILcdEarthAsset>> groupAssetsPerLevel(ILcdEarthTileSet aTileSet, ILcdModel aAssetModel, HashMap aAssetToCoverage) {
    List<Set<ILcdEarthAsset>> assetsPerLevel = new ArrayList<Set<ILcdEarthAsset>>(aTileSet.getLevelCount());
    for (int l = 0; l < aTileSet.getLevelCount(); l++) {
      assetsPerLevel.add(new HashSet<ILcdEarthAsset>());
    }

    //For each asset, remember which levels it "meets"
    for (Enumeration assets = aAssetModel.elements(); assets.hasMoreElements(); ) {
      ILcdEarthAsset asset = (ILcdEarthAsset) assets.nextElement();
      ILcdEarthTileSetCoverage coverage = (ILcdEarthTileSetCoverage) aAssetToCoverage.get(asset);
      int maxLevel = getMaximumLevel(asset, aTileSet, coverage);
      for (int i = 0; i <= maxLevel; i++) {
        assetsPerLevel.get(i).add(asset);
      }
    }
    return assetsPerLevel;
  }

  //Returns the maximum level to preprocess for a given asset.
  private int getMaximumLevel(ILcdEarthAsset aAsset, ILcdEarthTileSet aTileSet, ILcdEarthTileSetCoverage aCoverage) {
    return TLinEarthPreprocessorUtil.getMaximumLevel(aAsset, aTileSet, aCoverage);
  }

  //Called when a tile has been produced to update the progress
  private void onTileProduced(TileRequest aRequest) {
    synchronized (completionLock) {
      ++tilesSinceCommit;
      --pendingTileCount;

      SynchronizationSettings settings = aRequest.settings;
      // The listener returns false to request cancellation. That wakes the waiting caller at once
      // instead of after the batch drains.
      boolean cancel = settings.progressListener.progress(settings.sourceTileSet, settings.sourceCoverages, aRequest.level,
                                                          settings.rangeX, settings.rangeY, settings.rangeWidth,
                                                          settings.rangeHeight, aRequest.tileX, aRequest.tileY);
      if (!cancel) {
        cancelled = true;
        completionLock.notifyAll();
      }

      // The last tile of a batch wakes the caller waiting in submitTiles.
      if (pendingTileCount == 0) {
        completionLock.notifyAll();
      }
    }
  }

  private void onTileFailed(TileRequest aReq, IOException aEx) {
    synchronized (completionLock) {
      failedRequest = aReq;
      failure = aEx;
      completionLock.notifyAll();
    }
  }

  //Fetches the 4 child tiles at the next level that can be combined into the given tile,
  //indexed [x][y] in aTilesSFCT. Returns true only if all four tiles are available.
  protected boolean getCombinableTilesSFCT(ILcdEarthEditableTileSet aTargetTileSet, ILcdEarthTileSetCoverage aTargetCoverage, int aLevel, long aTileX, long aTileY, TLcdEarthTileFormat aTargetFormat, ALcdEarthTile[][] aTilesSFCT) throws IOException {
    //Fetch the child tiles to merge
    int count = 0;
    boolean abort = false;
    // Child tiles lie one level deeper at (2x + i, 2y + j). Tile (3, 5) at level 4 needs tiles
    // 6..7 by 10..11 at level 5. Higher levels are processed first, so these are read back from
    // the target tile set. The loop stops at the first missing child.
    for (int j = 0; j < 2 && !abort; j++) {
      for (int i = 0; i < 2 &&!abort; i++) {
        aTilesSFCT[i][j] = aTargetTileSet.produceTile(aTargetCoverage, aLevel + 1, aTileX * 2 + i, aTileY * 2 + j, aTargetCoverage.getNativeGeoReference(), aTargetFormat, null);
        if (aTilesSFCT[i][j] != null) {
          count++;
        } else {
          abort = true;
        }
      }
    }

    boolean canCombine = (count == 4);
    return canCombine;
  }

  /**
   * Per asset and level: the source and target tile sets, the coverages, formats and references at
   * matching indices, and the tile range reported to the progress listener.
   */
  private static class SynchronizationSettings {
    private final ILcdEarthTileSet sourceTileSet;
    private final ILcdEarthTileSetCoverage[] sourceCoverages;
    private final ILcdEarthEditableTileSet targetTileSet;
    private final ILcdEarthTileSetCoverage[] targetCoverages;
    private final ILcdGeoReference[] targetReferences;
    private final TLcdEarthTileFormat[] targetFormats;
    private final ILcdEarthPreprocessorProgressListener progressListener;
    private long rangeX;
    private long rangeY;
    private long rangeWidth;
    private long rangeHeight;

    public SynchronizationSettings(ILcdEarthTileSet aSourceSet,
                                   ILcdEarthTileSetCoverage[] aCoverages,
                                   ILcdEarthEditableTileSet aTargetSet,
                                   String[] aTargetCoverageNames,
                                   TLcdEarthTileFormat[] aTargetFormats,
                                   ILcdGeoReference[] aTargetReferences,
                                   ILcdEarthPreprocessorProgressListener aProgressListener) {
      sourceTileSet = aSourceSet;
      sourceCoverages = aCoverages;
      targetTileSet = aTargetSet;
      // Target coverages are looked up by name here, so they must exist in the target set before
      // this constructor runs.
      targetCoverages = new ILcdEarthTileSetCoverage[aTargetCoverageNames.length];
      for (int i = 0; i < aTargetCoverageNames.length; i++) {
        targetCoverages[i] = aTargetSet.getTileSetCoverage(aTargetCoverageNames[i]);
      }
      targetFormats = aTargetFormats;
      targetReferences = aTargetReferences;
      progressListener = aProgressListener;
    }

    public void setTileRange(long aX, long aY, long aW, long aH) {
      rangeX = aX;
      rangeY = aY;
      rangeWidth = aW;
      rangeHeight = aH;
    }
  }

  /**
   * One tile position at one level. It produces the tile for every coverage pair in turn.
   */
  private class TileRequest implements Runnable {
    private final SynchronizationSettings settings;
    private final int level;
    private final long tileX;
    private final long tileY;

    public TileRequest(SynchronizationSettings aSettings, int aLevel, long aX, long aY) {
      settings = aSettings;
      level = aLevel;
      tileX = aX;
      tileY = aY;
    }

    @Override
    public void run() {
      try {
        ILcdEarthTileSet sourceTileSet = settings.sourceTileSet;
        ILcdEarthTileSetCoverage[] coverages = settings.sourceCoverages;
        ILcdEarthEditableTileSet targetTileSet = settings.targetTileSet;
        ILcdEarthTileSetCoverage[] targetCoverages = settings.targetCoverages;
        ILcdGeoReference[] targetReferences = settings.targetReferences;
        TLcdEarthTileFormat[] targetFormats = settings.targetFormats;

        for (int icoverage = 0; icoverage < coverages.length; icoverage++) {
          ILcdEarthTileSetCoverage sourceCoverage = coverages[icoverage];
          ILcdEarthTileSetCoverage targetCoverage = targetCoverages[icoverage];
          TLcdEarthTileFormat targetFormat = targetFormats[icoverage];

          ALcdEarthTile tile = null;
          boolean gotTile = false;
          //Try to produce the tile from a tile combiner. In case the latter does not exist or produce
          //a tile... try it with the available source tile set instead.
          if (level < sourceTileSet.getLevelCount() - 1) {
              ILcdEarthTileCombiner combiner = tileCombiners.get(targetFormat);

            if (combiner != null) {
              ALcdEarthTile[][] tiles = new ALcdEarthTile[2][2];
              boolean canCombine = getCombinableTilesSFCT(targetTileSet, targetCoverage, level, tileX, tileY, targetFormat, tiles);
              if (canCombine) {
                tile = combiner.combineTiles(tiles);
                gotTile = true;
              }
            }
          }
          if (!gotTile) {
            tile = sourceTileSet.produceTile(sourceCoverage, level, tileX, tileY, targetReferences[icoverage], targetFormat, null);
          }
          // A null tile adds nothing to the target, but the request still counts as produced
          // below.
          if (tile != null) {
            //Copy the tile into the target coverage.
            TLcdEarthTile newTile = new TLcdEarthTile(tile.getBounds(),
                                                          tile.getData(),
                                                          tile.getLevel(),
                                                          tile.getTileX(),
                                                          tile.getTileY(),
                                                          targetCoverage,
                                                          tile.getGeoReference(),
                                                          tile.getDataFormat(),
                                                          tile.getCreationDate());
            targetTileSet.addTile(newTile, null);
          }
        }
        // Counted once per tile position, after every coverage has been handled.
        onTileProduced(TileRequest.this);
      } catch (IOException e) {
        onTileFailed(TileRequest.this, e);
      }
    }
  }

  /**
   * Takes requests from the shared queue until terminated. Requests run outside queueLock, so the
   * caller can keep queueing.
   */
  private class TileWorker implements Runnable {
    private volatile boolean terminated = false;

    public TileWorker() {
    }

    @Override
    public void run() {
      while (!terminated) {
        TileRequest req = null;
        synchronized (queueLock) {
          // After a wake-up or an interrupt the loop checks the queue again. Interrupts are only
          // logged.
          while (!terminated) {
            if (pendingRequests.isEmpty()) {
              try {
                queueLock.wait();
                continue;
              } catch (InterruptedException ex) {
                sLogger.warn("Interrupted", ex);
              }
            } else {
              req = pendingRequests.removeFirst();
              break;
            }
          }
        }
        // Re-checked because terminate can run while this worker waits. A request taken just
        // before termination is then not run.
        if (!terminated && req != null) {
          req.run();
        }
      }
    }

    public void terminate() {
      // The flag is set before notifying, so workers blocked in queueLock.wait() wake up, see it
      // and leave both loops.
      terminated = true;
      synchronized (queueLock) {
        queueLock.notifyAll();
      }
    }
  }
}
