/*
 * Presents one or more fusion tile-store coverages, which share a grid and georeference, as a
 * single earth tile set. The constructor checks each coverage against the first and wraps it in a
 * CoverageInfo. That object pairs the exposed tile set coverage with the store coverage, a
 * configured codec and a byte-array fallback codec. Synchronous reads block on a buffered callback
 * and decode on the calling thread. Asynchronous reads use a TileReadCallback that buffers the
 * bytes and resubmits itself to the callback executor, which decodes the tile and notifies the
 * listener. pendingFutures tracks in-flight asynchronous reads so cancelTile can find them, and a
 * read-write lock guards the coverage info collections against codec swaps.
 */
package com.luciad.internal.fusion.client.model;

import com.luciad.earth.repository.codec.ILcdEarthTileDataCodec;
import com.luciad.earth.tileset.ALcdEarthTile;
import com.luciad.earth.tileset.ILcdEarthTileSet;
import com.luciad.earth.tileset.ILcdEarthTileSetCallback;
import com.luciad.earth.tileset.ILcdEarthTileSetCoverage;
import com.luciad.earth.tileset.TLcdEarthTileFormat;
import com.luciad.earth.tileset.TLcdEarthTileOperationMode;
import com.luciad.fusion.core.TLfnTileCoordinates;
import com.luciad.fusion.tilestore.ALfnCoverage;
import com.luciad.fusion.tilestore.ALfnTileStore;
import com.luciad.fusion.tilestore.ILfnReadCallback;
import com.luciad.fusion.tilestore.metadata.ALfnCoverageMetadata;
import com.luciad.fusion.tilestore.metadata.TLfnRasterCoverageMetadata;
import com.luciad.internal.earth.repository.codec.TLinByteArrayCodec;
import com.luciad.internal.earth.tileset.TLinEarthMinNoDataTile;
import com.luciad.internal.earth.tileset.util.TLinEarthRasterTileSetCoverage;
import com.luciad.internal.earth.util.TLinEarthTileSetUtil;
import com.luciad.internal.earth.util.TLinTileDataCodecUtil;
import com.luciad.internal.earth.util.TLinTileGrid;
import com.luciad.internal.fusion.client.TLinBufferedBlockingReadCallback;
import com.luciad.internal.fusion.core.TLinExecutorService;
import com.luciad.internal.fusion.core.io.TLinByteBufferReadableByteChannel;
import com.luciad.internal.fusion.core.io.TLinSingleByteBufferWritableByteChannel;
import com.luciad.internal.fusion.core.util.TLinCoreUtil;
import com.luciad.internal.fusion.core.vector.TLinVectorUtil;
import com.luciad.internal.reference.format.TLinReferenceUtil;
import com.luciad.reference.ILcdGeoReference;
import com.luciad.shape.ILcdBounds;
import com.luciad.util.logging.ILcdLogger;
import com.luciad.util.logging.TLcdLoggerFactory;

import java.io.IOException;
import java.io.InputStream;
import java.nio.channels.Channels;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CancellationException;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.Future;
import java.util.concurrent.RejectedExecutionException;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.TimeoutException;
import java.util.concurrent.locks.Lock;
import java.util.concurrent.locks.ReadWriteLock;
import java.util.concurrent.locks.ReentrantReadWriteLock;

/**
 * <p>
 * An adapter that presents a set of coverages as a tile set.
 * </p>
 * <p>
 * The coverages should be part of a common coordinate system and have common tile configuration.
 * </p>
 */
public class TLinTileSetAdapter implements ILcdEarthTileSet {

  private static final ILcdLogger sLogger = TLcdLoggerFactory.getLogger( TLinTileSetAdapter.class );

  /**
   * Placeholder future stored while a request is registered but its real store future is not yet
   * known, or when the store returned no future; cancelTile never calls cancel on it.
   */
  private static final Future NULL_FUTURE = new NullFuture();

  private final ALfnCoverage[] coverages;
  /**
   * Guards coverageInfos and coverageInfoByName: lookups take the read lock, and only
   * setTileDataCodec takes the write lock.
   */
  private final ReadWriteLock lock = new ReentrantReadWriteLock();
  /**
   * A CoverageInfo's position in this list equals its fIndex, so getTileSetCoverage(int) follows
   * the order of the constructor arguments.
   */
  private final List<CoverageInfo> coverageInfos;
  private final Map<String, CoverageInfo> coverageInfoByName;
  /**
   * Maps each in-flight asynchronous callback to its store future; an entry is removed when the
   * callback completes, fails or is cancelled. Keys compare by tile position, coverage, listener
   * and context, which lets cancelTile build an equal key.
   */
  private final ConcurrentHashMap<ILfnReadCallback, Future> pendingFutures = new ConcurrentHashMap<ILfnReadCallback, Future>();
  /**
   * Runs TileReadCallback.run, so decoding and listener notification happen on this executor
   * rather than on the thread that delivers store events.
   */
  private final TLinExecutorService callbackExecutor;
  private final ILcdBounds fBounds;
  private final TLinTileGrid tileGrid;

  /**
   * Creates a new adapter
   * @param aCallbackExecutorService an executor for handling {@code TileReadCallback.run()} invocations
   * @param aCoverages the coverages to adapt
   * @throws IOException in case of an I/O error
   */
  public TLinTileSetAdapter( TLinExecutorService aCallbackExecutorService, ALfnCoverage... aCoverages ) throws IOException {
    // The first coverage is the reference for bounds, tile grid and compatibility checks, so at
    // least one coverage is required; an empty array fails here with
    // ArrayIndexOutOfBoundsException.
    ALfnCoverage referenceCoverage = aCoverages[0];
    ALfnCoverageMetadata referenceMetadata = aCoverages[0].getMetadata();
    fBounds = referenceMetadata.getBounds();
    coverages = aCoverages;

    coverageInfos = new ArrayList<CoverageInfo>();
    coverageInfoByName = new HashMap<String, CoverageInfo>();

    // The first iteration compares the reference coverage with itself.
    for ( ALfnCoverage coverage : aCoverages ) {
      if ( !isCompatible( referenceCoverage.getMetadata(), coverage.getMetadata() ) ) {
        throw new IllegalArgumentException(
            "Coverage: " + coverage.getMetadata().getId() + " is not consistent with coverage: " +
            referenceCoverage.getMetadata().getId() );
      }

      // Each coverage starts with a byte-array codec for its stored format, and setTileDataCodec
      // can swap it later. The index is the list size before adding, so it matches the entry's
      // list position.
      CoverageInfo coverageInfo = createCoverageInfo( coverage, new TLinByteArrayCodec( coverage.getMetadata().getFormat() ), coverageInfos.size() );

      coverageInfos.add( coverageInfo );
      coverageInfoByName.put( coverage.getMetadata().getId(), coverageInfo );
    }

    callbackExecutor = aCallbackExecutorService;
    // One grid built from the reference metadata serves getTileBounds for every coverage;
    // isCompatible required equal bounding boxes, level-0 counts and georeferences.
    tileGrid = TLinVectorUtil.newTileGrid( referenceMetadata );
  }

  private boolean isCompatible( ALfnCoverageMetadata aReference, ALfnCoverageMetadata aCoverage ) {
    // Coverages are compatible when their 2D bounding boxes, level-0 column and row counts and
    // georeferences match; tile sizes and formats are not compared.
    return TLinCoreUtil.equals2D( aReference.getBoundingBox(), aCoverage.getBoundingBox() )
           && aReference.getLevel0ColumnCount() == aCoverage.getLevel0ColumnCount()
           && aReference.getLevel0RowCount() == aCoverage.getLevel0RowCount()
           && TLinCoreUtil.equals( aReference.getGeoReference(), aCoverage.getGeoReference() );
  }

  private CoverageInfo createCoverageInfo( ALfnCoverage aCoverage, ILcdEarthTileDataCodec aCodec, int aIndex ) throws IOException {
    ALfnCoverageMetadata metadata = aCoverage.getMetadata();
    // The codec must read the coverage's stored format, and the names are compared
    // case-insensitively, so "PNG" and "png" match.
    if ( !metadata.getFormat().equalsIgnoreCase( aCodec.getEncodedDataFormat().getFormatName() ) ) {
      throw new IllegalArgumentException( "Codec " + aCodec + " cannot decode tiles of coverage " + metadata.getId() + " with format " + metadata.getFormat() );
    }
    // Metadata that is not raster metadata leaves the tile width and height at 0.
    int tileWidth = 0;
    int tileHeight = 0;
    if ( metadata instanceof TLfnRasterCoverageMetadata ) {
      TLfnRasterCoverageMetadata rasterMetadata = (TLfnRasterCoverageMetadata) metadata;
      tileWidth = rasterMetadata.getTileWidth();
      tileHeight = rasterMetadata.getTileHeight();
    }
    // A new RasterCoverage is created on every call, so a codec swap also replaces the exposed
    // coverage object; its data format is the codec's decoded format.
    RasterCoverage rasterCoverage = new RasterCoverage( this, metadata.getId(), metadata.getType().toCoverageType(), aCodec.getDecodedTileFormat(),
                                                        aCoverage.getMetadata().getGeoReference(), tileWidth, tileHeight );
    return new CoverageInfo( aIndex, rasterCoverage, aCodec, aCoverage );
  }

  /**
   * <p>
   * Change the encoding scheme for a given tile set coverage.
   * </p>
   *
   * @param aCoverageName the tile set coverage name
   * @param aCodec the codec, responsible for decoding the tiles of the given coverage
   * @throws IOException in case of an I/O error
   */
  public void setTileDataCodec( String aCoverageName, ILcdEarthTileDataCodec aCodec ) throws IOException {
    // The write lock excludes all readers, so the lookup, the rebuild and both collection updates
    // appear as one step.
    Lock writeLock = lock.writeLock();
    writeLock.lock();
    try {
      CoverageInfo coverageInfo = coverageInfoByName.get( aCoverageName );
      if ( coverageInfo == null ) {
        throw new IllegalArgumentException( "No coverage with name " + aCoverageName );
      }

      ALfnCoverage lfnCoverage = coverageInfo.lfnCoverage;
      // If the codec is rejected, createCoverageInfo throws before either collection changes, and
      // the old entry stays in place.
      CoverageInfo newCoverageInfo = createCoverageInfo( lfnCoverage, aCodec, coverageInfo.fIndex );
      // Reusing the old index keeps the coverage at the same position in the coverage order.
      coverageInfos.set( newCoverageInfo.fIndex, newCoverageInfo );
      coverageInfoByName.put( lfnCoverage.getMetadata().getId(), newCoverageInfo );
    }
    finally {
      writeLock.unlock();
    }
  }

  /**
   * {@inheritDoc}
   */
  public void produceTile( ILcdEarthTileSetCoverage aCoverage, int aLevel, long aTileX, long aTileY,
                           ILcdGeoReference aGeoReference, TLcdEarthTileFormat aFormat,
                           TLcdEarthTileOperationMode aMode, ILcdEarthTileSetCallback aCallback,
                           Object aContext ) {
    try {
      // Only PREFER_ASYNCHRONOUS goes through store callbacks. Every other mode reads and decodes
      // on the calling thread and notifies the listener before returning.
      if ( aMode == TLcdEarthTileOperationMode.PREFER_ASYNCHRONOUS ) {
        CoverageInfo coverageInfo = getCoverageInfo( aCoverage.getName() );
        ILcdEarthTileDataCodec codec = coverageInfo.getCodec( aFormat );

        // An unsupported format or reference is reported to the listener, not thrown.
        if ( codec == null || !isGeoReferenceSupported( aCoverage, aGeoReference ) ) {
          TLinEarthTileSetUtil.reportTileOperationException( aCoverage, aLevel, aTileX, aTileY,
                                                             aGeoReference, aFormat, aCallback, aContext,
                                                             new IllegalArgumentException( "Invalid format or reference" ) );
          return;
        }

        TileReadCallback callback = new TileReadCallback( aLevel, aTileX, aTileY, aCoverage, aCallback, aContext, codec );
        // Modification time -1 makes this an unconditional read; TileReadCallback treats a
        // NOT_MODIFIED reply to it as a failure.
        requestTile( coverageInfo.lfnCoverage, callback, aLevel, aTileX, aTileY, -1 );
      }
      else {
        ALcdEarthTile tile = decodeTile( aCoverage, aLevel, aTileX, aTileY, aGeoReference, aFormat );
        if ( tile != null ) {
          aCallback.tileAvailable( tile, aContext );
        }
        else {
          aCallback.tileNotAvailable( aLevel, aTileX, aTileY, aCoverage, aGeoReference, aFormat, aContext, null, null );
        }
      }
    }
    catch ( Exception e ) {
      // Any Exception, including an InterruptedException from requestTile, is logged at debug
      // level and handed to the listener.
      if ( sLogger.isDebugEnabled() ) {
        sLogger.debug( "Exception during getTile for tile L" + aLevel + "[" + aTileX + "," + aTileY + "]", e );
      }
      TLinEarthTileSetUtil.reportTileOperationException( aCoverage, aLevel, aTileX, aTileY,
                                                         aGeoReference, aFormat, aCallback, aContext, e );
    }
    catch ( Error e ) {
      // Errors propagate unchanged.
      throw e;
    }
    catch ( Throwable t ) {
      // Throwables that are neither Exceptions nor Errors are wrapped unchecked, because this
      // method declares no checked exceptions.
      throw new IllegalStateException( t );
    }
  }

  public ALcdEarthTile produceTile( ILcdEarthTileSetCoverage aCoverage, int aLevel, long aX, long aY,
                                    ILcdGeoReference aGeoReference, TLcdEarthTileFormat aFormat,
                                    Object aContext ) throws IOException {
    try {
      return decodeTile( aCoverage, aLevel, aX, aY, aGeoReference, aFormat );
    }
    catch ( IOException | Error e ) {
      // IOExceptions and Errors pass through unchanged.
      throw e;
    }
    catch ( InterruptedException e ) {
      // The interrupt flag is restored so the interruption stays visible to callers after it
      // becomes an IOException.
      Thread.currentThread().interrupt();
      throw new IOException( e );
    }
    catch ( Exception e ) {
      // Other exceptions, such as the IllegalArgumentException for an unsupported format, become
      // IOExceptions.
      throw new IOException( e );
    }
    catch ( Throwable t ) {
      throw new IllegalStateException( t );
    }
  }

  /**
   * Blocks the calling thread until the store answers. Returns null when the tile is absent, or
   * when the store rejects the task while debug logging is off.
   */
  private ALcdEarthTile decodeTile( ILcdEarthTileSetCoverage aCoverage, int aLevel, long aX, long aY,
                                    ILcdGeoReference aGeoReference, TLcdEarthTileFormat aFormat ) throws Throwable {
    CoverageInfo coverageInfo = getCoverageInfo( aCoverage.getName() );
    ILcdEarthTileDataCodec codec = coverageInfo.getCodec( aFormat );
    if ( codec == null || !isGeoReferenceSupported( aCoverage, aGeoReference ) ) {
      throw new IllegalArgumentException( "Invalid format or reference" );
    }
    ALfnCoverage coverage = coverageInfo.lfnCoverage;

    TLinBufferedBlockingReadCallback callback = new TLinBufferedBlockingReadCallback();
    // The Y index comes before the X index, as in every getInstance call in this class.
    TLfnTileCoordinates coordinates = TLfnTileCoordinates.getInstance( aLevel, aY, aX );

    try {
      // The store writes the tile bytes into the buffered callback's target channel; awaitResult
      // below waits for the outcome.
      coverage.getTile( coordinates, -1, callback.getTargetChannel(), null, callback );
    }
    catch ( RejectedExecutionException e ) {
      //swallow the exception if no debugging has been enabled
      if ( sLogger.isDebugEnabled() ) {
        // With debug logging on, a rejected read surfaces to the caller; otherwise it is treated
        // as a missing tile.
        throw e;
      }
      else {
        return null;
      }
    }
    ALfnTileStore.ReadResult result = callback.awaitResult();

    switch ( result.getCode() ) {
    // Both codes decode the buffered bytes; every other result code falls through to null.
    case FOUND:
    case NOT_MODIFIED:
      Object decodedTileData;
      try ( InputStream inputStream = Channels.newInputStream( new TLinByteBufferReadableByteChannel( callback.getBuffer() ) ) ) {
        decodedTileData = codec.decodeTileData( inputStream );
      }
      // Bounds come from the shared tile grid and the decoded data through getTileBounds, which
      // subclasses may override.
      ILcdBounds computedBounds = getTileBounds( aLevel, aX, aY, decodedTileData );

      // The store's modification time becomes the tile's creation date, which updateTile later
      // sends back as the conditional timestamp.
      return new TLinEarthMinNoDataTile( computedBounds, decodedTileData, aLevel, aX, aY, aCoverage, aCoverage.getNativeGeoReference(), codec.getDecodedTileFormat(), new Date( callback.getModificationTime() ) );
    }
    return null;
  }

  private void requestTile( ALfnCoverage aCoverage,
                            TileReadCallback aCallback,
                            int aLevel, long aTileX, long aTileY,
                            long aModificationTime ) throws InterruptedException {
    // The placeholder goes in before getTile, so a callback that completes during getTile removes
    // an existing entry.
    pendingFutures.put( aCallback, NULL_FUTURE );

    TLfnTileCoordinates coordinates = TLfnTileCoordinates.getInstance( aLevel, aTileY, aTileX );
    Future<?> future = aCoverage.getTile( coordinates, aModificationTime, aCallback.getDataChannel(), null, aCallback );
    if ( future == null ) {
      future = NULL_FUTURE;
    }

    // put returns the previous value. If it is still NULL_FUTURE, the request is pending and the
    // real future is kept. If it is null, the callback already finished and removed the
    // placeholder, so the entry just re-added is dropped. For example, if the store answers inside
    // getTile, completed() removes the placeholder, put here returns null, and the entry is
    // removed.
    if ( pendingFutures.put( aCallback, future ) != NULL_FUTURE ) {
      //we have been too late, the callback already finished
      pendingFutures.remove( aCallback );
    }
  }

  /**
   * Returns null for an unknown coverage name.
   */
  private CoverageInfo getCoverageInfo( String aCoverageName ) {
    Lock readLock = lock.readLock();
    readLock.lock();
    try {
      return coverageInfoByName.get( aCoverageName );
    }
    finally {
      readLock.unlock();
    }
  }

  /**
   * This implementation of the tile transformation assumes that tiles belong to an LOD pyramid coverage and thus are
   * part of a single, global coordinate system.
   */
  protected ILcdBounds getTileBounds( int aLevel, long aTileX, long aTileY, Object aTileData ) {
    // The grid utility takes the row index before the column index.
    return TLinCoreUtil.getTileBounds( tileGrid, aLevel, aTileY, aTileX, aTileData );
  }

  public boolean containsTile( ILcdEarthTileSetCoverage aCoverage, int aLevel, long aX, long aY, Object aContext ) {
    try {
      // Answers by fetching and decoding the whole tile synchronously, in the native reference and
      // format; IOExceptions are rethrown unchecked.
      return produceTile( aCoverage, aLevel, aX, aY, aCoverage.getNativeGeoReference(), aCoverage.getNativeFormat(), aContext ) != null;
    }
    catch ( IOException e ) {
      throw new RuntimeException( e );
    }
  }

  public void updateTile( ALcdEarthTile aTile, TLcdEarthTileOperationMode aMode, ILcdEarthTileSetCallback aCallback, Object aContext ) {
    int level = aTile.getLevel();
    long tileX = aTile.getTileX();
    long tileY = aTile.getTileY();
    ILcdEarthTileSetCoverage coverage = aTile.getTileSetCoverage();
    try {
      if ( aMode == TLcdEarthTileOperationMode.PREFER_ASYNCHRONOUS ) {
        CoverageInfo coverageInfo = getCoverageInfo( coverage.getName() );
        ILcdEarthTileDataCodec codec = coverageInfo.getCodec( aTile.getDataFormat() );
        TileReadCallback callback = new TileReadCallback( aTile, aCallback, aContext, codec );
        // The old tile's creation date is sent as the modification time, so the store can answer
        // NOT_MODIFIED; TileReadCallback then hands back the old tile.
        requestTile( coverageInfo.lfnCoverage, callback, level, tileX, tileY, aTile.getCreationDate().getTime() );
      }
      else {
        // Returns a freshly decoded tile, the same old tile, or null.
        ALcdEarthTile tile = loadUpdatedTile( aTile );
        if ( tile != null ) {
          aCallback.tileAvailable( tile, aContext );
        }
        else {
          aCallback.tileNotAvailable( level, tileX, tileY, coverage, aTile.getGeoReference(),
                                      aTile.getDataFormat(), aContext, null, null );
        }
      }
    }
    catch ( Exception e ) {
      // Failures are logged at debug level and reported to the listener, as in produceTile.
      if ( sLogger.isDebugEnabled() ) {
        sLogger.debug( "Exception during conditional getTile for tile L" + level + "[" + tileX + "," + tileY + "]", e );
      }
      TLinEarthTileSetUtil.reportTileOperationException( coverage, level, tileX, tileY, aTile.getGeoReference(),
                                                         aTile.getDataFormat(), aCallback, aContext, e );
    }
    catch ( Error e ) {
      throw e;
    }
    catch ( Throwable t ) {
      throw new IllegalStateException( t );
    }
  }

  public ALcdEarthTile updateTile( ALcdEarthTile aTile, Object aContext ) throws IOException {
    try {
      return loadUpdatedTile( aTile );
    }
    catch ( IOException e ) {
      throw e;
    }
    catch ( InterruptedException e ) {
      // The interrupt flag is restored before the interruption becomes an IOException.
      Thread.currentThread().interrupt();
      throw new IOException( e );
    }
    catch ( Throwable t ) {
      // Unlike produceTile, Errors are also wrapped as IOExceptions here.
      throw new IOException( t );
    }
  }

  /**
   * Conditional synchronous read: FOUND decodes a new tile, NOT_MODIFIED returns the given
   * instance unchanged, and any other code yields null.
   */
  private ALcdEarthTile loadUpdatedTile( ALcdEarthTile aTile ) throws Throwable {
    int level = aTile.getLevel();
    long tileY = aTile.getTileY();
    long tileX = aTile.getTileX();
    TLfnTileCoordinates coordinates = TLfnTileCoordinates.getInstance( level, tileY, tileX );
    ILcdEarthTileSetCoverage coverage = aTile.getTileSetCoverage();
    CoverageInfo coverageInfo = getCoverageInfo( coverage.getName() );
    ILcdEarthTileDataCodec codec = coverageInfo.getCodec( aTile.getDataFormat() );
    TLinBufferedBlockingReadCallback callback = new TLinBufferedBlockingReadCallback();
    coverageInfo.lfnCoverage.getTile( coordinates, aTile.getCreationDate().getTime(), callback.getTargetChannel(), null, callback );

    ALfnTileStore.ReadResult result = callback.awaitResult();
    switch ( result.getCode() ) {
    case FOUND:
      Object decodedTileData;
      try ( InputStream inputStream = Channels.newInputStream( new TLinByteBufferReadableByteChannel( callback.getBuffer() ) ) ) {
        decodedTileData = codec.decodeTileData( inputStream );
      }
      ILcdBounds computedBounds = getTileBounds( level, tileX, tileY, decodedTileData );
      return new TLinEarthMinNoDataTile( computedBounds, decodedTileData, level, tileX, tileY, coverage, coverage.getNativeGeoReference(), codec.getDecodedTileFormat(), new Date( callback.getModificationTime() ) );
    case NOT_MODIFIED:
      return aTile;
    default:
      return null;
    }
  }

  public void cancelTile( int aLevel, long aTileX, long aTileY, ILcdEarthTileSetCoverage aCoverage, ILcdGeoReference aGeoReference, TLcdEarthTileFormat aFormat, ILcdEarthTileSetCallback aCallback, Object aContext ) {
    // Builds a key equal to the pending callback. equals compares level, X, Y, coverage, listener
    // and context but not codec or channel, so both may be null here.
    TileReadCallback callback = new TileReadCallback( aLevel, aTileX, aTileY, aCoverage, aCallback, aContext, null, null );
    // Removing the entry first means a later completion finds nothing to remove.
    Future future = pendingFutures.remove( callback );
    // NULL_FUTURE has nothing to cancel. A CancellationException later passed to threw is
    // swallowed, so that request notifies no listener.
    if ( future != null && future != NULL_FUTURE ) {
      future.cancel( true );
    }
  }

  public void dispose() {
  }

  public ILcdBounds getBounds() {
    return fBounds;
  }

  public int getLevelCount() {
    return 24;
  }

  public long getTileRowCount( int aLevel ) {
    // The row count doubles per level: 2 rows at level 0 gives 2 << 3 = 16 rows at level 3.
    // Columns follow the same rule.
    return coverages[0].getMetadata().getLevel0RowCount() << aLevel;
  }

  public long getTileColumnCount( int aLevel ) {
    return coverages[0].getMetadata().getLevel0ColumnCount() << aLevel;
  }

  public int getTileSetCoverageCount() {
    // The read lock gives a consistent view against a concurrent setTileDataCodec.
    Lock readLock = lock.readLock();
    readLock.lock();
    try {
      return coverageInfos.size();
    }
    finally {
      readLock.unlock();
    }
  }

  public ILcdEarthTileSetCoverage getTileSetCoverage( int aIndex ) {
    // Index order is constructor order, and it is kept across codec swaps.
    Lock readLock = lock.readLock();
    readLock.lock();
    try {
      return coverageInfos.get( aIndex ).coverage;
    }
    finally {
      readLock.unlock();
    }
  }

  public boolean containsTileSetCoverage( String aCoverageName ) {
    Lock readLock = lock.readLock();
    readLock.lock();
    try {
      return coverageInfoByName.containsKey( aCoverageName );
    }
    finally {
      readLock.unlock();
    }
  }

  public ILcdEarthTileSetCoverage getTileSetCoverage( String aCoverageName ) {
    CoverageInfo coverageInfo = getCoverageInfo( aCoverageName );
    if ( coverageInfo != null ) {
      return coverageInfo.coverage;
    }
    else {
      return null;
    }
  }

  public boolean isGeoReferenceSupported( ILcdEarthTileSetCoverage aCoverage, ILcdGeoReference aGeoReference ) {
    // Only references that equal the native reference for transformation purposes are accepted;
    // tiles are never reprojected here.
    return TLinReferenceUtil.equalForTransformation( aCoverage.getNativeGeoReference(), aGeoReference );
  }

  public boolean isFormatSupported( ILcdEarthTileSetCoverage aCoverage, TLcdEarthTileFormat aFormat ) {
    CoverageInfo coverageInfo = getCoverageInfo( aCoverage.getName() );
    // A format is supported when either the configured codec or the byte-array fallback can decode
    // to it.
    return coverageInfo.getCodec( aFormat ) != null;
  }

  /**
   * Immutable per-coverage record; changing a codec means replacing the whole instance.
   */
  private static final class CoverageInfo {
    public final int fIndex;
    public final ILcdEarthTileSetCoverage coverage;
    public final ALfnCoverage lfnCoverage;
    public final ILcdEarthTileDataCodec codec;
    /**
     * Fallback codec built from the coverage's stored format, independent of whichever codec is
     * configured.
     */
    public final ILcdEarthTileDataCodec byteArrayCodec;

    public CoverageInfo( int aIndex, ILcdEarthTileSetCoverage aCoverage, ILcdEarthTileDataCodec aCodec, ALfnCoverage aLfnCoverage ) {
      fIndex = aIndex;
      coverage = aCoverage;
      codec = aCodec;
      byteArrayCodec = new TLinByteArrayCodec( aLfnCoverage.getMetadata().getFormat() );
      lfnCoverage = aLfnCoverage;
    }

    //can return one of byteArrayCodec and codec, which one can decode
    //or null if none of them can
    public ILcdEarthTileDataCodec getCodec( TLcdEarthTileFormat aDecodedFormat ) {
      // The configured codec wins when both codecs could decode to the requested format.
      if ( TLinTileDataCodecUtil.canDecodeTo( codec, aDecodedFormat ) ) {
        return codec;
      }
      else if ( TLinTileDataCodecUtil.canDecodeTo( byteArrayCodec, aDecodedFormat ) ) {
        return byteArrayCodec;
      }
      else {
        return null;
      }
    }
  }

  /**
   * Receives store events, buffers the tile bytes in dataChannel, and then submits itself to
   * callbackExecutor. run() there decodes the data and notifies the listener.
   */
  private class TileReadCallback implements ILfnReadCallback, Runnable {

    private final int level;
    private final long fTileX;
    private final long fTileY;
    private final ILcdEarthTileSetCoverage coverage;
    private final ILcdEarthTileSetCallback callback;
    private final Object context;
    private final ILcdEarthTileDataCodec codec;
    private final TLinSingleByteBufferWritableByteChannel dataChannel;
    /**
     * Set only for conditional reads; its presence is what makes a NOT_MODIFIED reply valid.
     */
    private final ALcdEarthTile oldTile;

    /**
     * These fields are volatile because they are written by store events and read in run() on an
     * executor thread.
     */
    private volatile boolean found;
    private volatile long modificationTime;
    private volatile Exception failure;
    private volatile boolean notModified;


    /**
     * Constructor for unconditional reads
     */
    public TileReadCallback( int aLevel, long aTileX, long aTileY, ILcdEarthTileSetCoverage aCoverage,
                             ILcdEarthTileSetCallback aCallback, Object aContext,
                             ILcdEarthTileDataCodec aCodec ) {
      level = aLevel;
      fTileX = aTileX;
      fTileY = aTileY;
      coverage = aCoverage;
      callback = aCallback;
      context = aContext;
      codec = aCodec;
      dataChannel = new TLinSingleByteBufferWritableByteChannel();
      oldTile = null;
    }

    /**
     * Key-only constructor used by cancelTile; the codec and channel may be null.
     */
    public TileReadCallback( int aLevel, long aTileX, long aTileY, ILcdEarthTileSetCoverage aCoverage,
                             ILcdEarthTileSetCallback aCallback, Object aContext,
                             ILcdEarthTileDataCodec aCodec,
                             TLinSingleByteBufferWritableByteChannel aData ) {
      level = aLevel;
      fTileX = aTileX;
      fTileY = aTileY;
      coverage = aCoverage;
      callback = aCallback;
      context = aContext;
      codec = aCodec;
      dataChannel = aData;
      oldTile = null;
    }

    /**
     * Constructor for conditional reads
     */
    public TileReadCallback( ALcdEarthTile aOldTile, ILcdEarthTileSetCallback aCallback, Object aContext, ILcdEarthTileDataCodec aCodec ) {
      oldTile = aOldTile;
      level = aOldTile.getLevel();
      fTileX = aOldTile.getTileX();
      fTileY = aOldTile.getTileY();
      coverage = oldTile.getTileSetCoverage();
      callback = aCallback;
      context = aContext;
      codec = aCodec;
      dataChannel = new TLinSingleByteBufferWritableByteChannel();
    }

    public TLinSingleByteBufferWritableByteChannel getDataChannel() {
      return dataChannel;
    }

    public void found( long aContentLength, long aModificationTime ) {
      found = true;
      // Sizes the buffer to the reported content length, narrowed to int, before the store writes
      // the bytes.
      dataChannel.init( (int) aContentLength );
      modificationTime = aModificationTime;
    }

    public void completed( ALfnTileStore.ReadResult aResult ) {
      // Each handled code removes the pending entry before submitting, so a later cancelTile finds
      // nothing. Codes not listed cause no action.
      switch ( aResult.getCode() ) {
      case FOUND:
        removeFromPending();
        // The channel is closed before run() reads its buffer.
        dataChannel.close();
        callbackExecutor.submit( this );
        break;

      case NOT_MODIFIED:
        if ( oldTile == null ) {
          // fail clears found and records the failure, so run() reports an error instead of the
          // old tile.
          fail( new IllegalStateException( "Got not-modified response on an unconditional request" ) );
          return;
        }
        notModified = true;
        removeFromPending();
        callbackExecutor.submit( this );
        break;

      case NOT_FOUND:
        removeFromPending();
        // Clearing found sends run() to the not-available branch.
        found = false;
        callbackExecutor.submit( this );
        break;
      }
    }

    private void fail( Throwable aThrowable ) {
      removeFromPending();
      if ( sLogger.isDebugEnabled() ) {
        sLogger.debug( "Exception during getTile", aThrowable );
      }
      // Throwables that are not Exceptions are wrapped to fit the failure field.
      failure = aThrowable instanceof Exception ? (Exception) aThrowable : new Exception( aThrowable );
      // found is cleared so run() reaches the failure branch even if found() was already called.
      found = false;
      callbackExecutor.submit( this );
    }

    public void run() {
      // Branches are checked in this order: data, not modified, failure, then not available.
      if ( found ) {
        try {
          Object decodedTileData;
          try ( InputStream inputStream = Channels.newInputStream( new TLinByteBufferReadableByteChannel( dataChannel.getBuffer() ) ) ) {
            decodedTileData = codec.decodeTileData( inputStream );
          }
          ILcdBounds tileBounds = getTileBounds( level, fTileX, fTileY, decodedTileData );
          ALcdEarthTile tile = new TLinEarthMinNoDataTile( tileBounds, decodedTileData, level, fTileX, fTileY, coverage, coverage.getNativeGeoReference(), codec.getDecodedTileFormat(), new Date( modificationTime ) );
          callback.tileAvailable( tile, context );
        }
        catch ( IOException e ) {
          // Decoding IOExceptions go to the listener; other runtime exceptions propagate into the
          // executor.
          TLinEarthTileSetUtil.reportTileOperationException( coverage, level, fTileX, fTileY, coverage.getNativeGeoReference(), codec.getDecodedTileFormat(), callback, context, e );
        }
      }
      else if ( notModified ) {
        callback.tileAvailable( oldTile, context );
      }
      else if ( failure != null ) {
        TLinEarthTileSetUtil.reportTileOperationException( coverage, level, fTileX, fTileY, coverage.getNativeGeoReference(), codec.getDecodedTileFormat(), callback, context, failure );
      }
      else {
        callback.tileNotAvailable( level, fTileX, fTileY, coverage, coverage.getNativeGeoReference(), codec.getDecodedTileFormat(), context, null, null );
      }
    }

    private void removeFromPending() {
      pendingFutures.remove( this );
    }

    public void threw( Throwable aThrowable ) {
      try {
        // Rethrowing lets the catch clauses dispatch on the throwable's type.
        throw aThrowable;
      }
      catch ( CancellationException e ) {
        //swallow the exception thrown when cancel is invoked
      }
      catch ( Throwable t ) {
        fail( t );
      }
    }

    /**
     * Identity is tile position, coverage, listener and context. The codec, channel and old tile
     * are ignored so that cancelTile's key matches the pending callback.
     */
    public boolean equals( Object aObject ) {
      if ( this == aObject ) return true;
      if ( aObject == null || getClass() != aObject.getClass() ) return false;

      TileReadCallback that = (TileReadCallback) aObject;

      if ( level != that.level ) return false;
      if ( fTileX != that.fTileX ) return false;
      if ( fTileY != that.fTileY ) return false;
      if ( callback != null ? !callback.equals( that.callback ) : that.callback != null )
        return false;
      if ( context != null ? !context.equals( that.context ) : that.context != null )
        return false;
      if ( !coverage.equals( that.coverage ) ) return false;

      return true;
    }

    public int hashCode() {
      // Uses only level, X, Y and coverage, a subset of the equals fields, so equal callbacks
      // still share a hash.
      int result = level;
      result = 31 * result + (int) ( fTileX ^ ( fTileX >>> 32 ) );
      result = 31 * result + (int) ( fTileY ^ ( fTileY >>> 32 ) );
      result = 31 * result + coverage.hashCode();
      return result;
    }
  }

  private static class RasterCoverage extends TLinEarthRasterTileSetCoverage {
    public RasterCoverage( TLinTileSetAdapter aTileSet, String aCoverageName, ILcdEarthTileSetCoverage.CoverageType aType,
                           TLcdEarthTileFormat aDataFormat, ILcdGeoReference aGeoReference,
                           int aTileWidth, int aTileHeight ) {
      super( aTileSet, aCoverageName, aType, aDataFormat, aGeoReference, aTileWidth, aTileHeight );
    }
  }

  /**
   * Inert future: never done or cancelled, cancel returns false, and get returns null immediately.
   */
  private static class NullFuture implements Future {

    public boolean cancel( boolean mayInterruptIfRunning ) {
      return false;
    }

    public boolean isCancelled() {
      return false;
    }

    public boolean isDone() {
      return false;
    }

    public Object get() throws InterruptedException, ExecutionException {
      return null;
    }

    public Object get( long timeout, TimeUnit unit ) throws InterruptedException, ExecutionException, TimeoutException {
      return null;
    }
  }
}
