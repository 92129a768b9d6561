/*
 * Serves tiles from one or more tile stores that share tiling bounds, level-0 grid and
 * geo-reference, each exposed as a tile set coverage. The constructor builds one entry per store,
 * kept both in index order and by coverage name under a read-write lock, and setCodec swaps an
 * entry's codec under the write lock. Synchronous requests write the tile into a TileContentSink
 * and decode it on the calling thread. Asynchronous requests hand a TileLoadTask to the store as
 * its callback and record it in pendingTiles until the task unregisters itself. cancelTile finds a
 * pending request by task equality and cancels its future.
 */
package com.luciad.internal.fusion.client.tilecache;

import com.luciad.earth.codec.tile.TileCodec;
import com.luciad.earth.tileset.LoadMode;
import com.luciad.earth.tileset.Tile;
import com.luciad.earth.tileset.TileFormat;
import com.luciad.earth.tileset.TileListener;
import com.luciad.earth.tileset.TileProducer;
import com.luciad.earth.tileset.TileSetCoverage;
import com.luciad.fusion.key.TileKey;
import com.luciad.fusion.tilestore.GetResult;
import com.luciad.fusion.tilestore.TileChannelStore;
import com.luciad.fusion.tilestore.TileStoreCallback;
import com.luciad.fusion.tilestore.metadata.CoverageMetadata;
import com.luciad.fusion.tilestore.metadata.RasterCoverageMetadata;
import com.luciad.internal.earth.repository.codec.DefaultTileCodec;
import com.luciad.internal.earth.support.TileGrid;
import com.luciad.internal.earth.support.TileListenerSupport;
import com.luciad.internal.earth.tiles.DecodedTile;
import com.luciad.internal.fusion.client.TileContentSink;
import com.luciad.internal.fusion.core.FusionExecutor;
import com.luciad.internal.fusion.core.io.BufferChannel;
import com.luciad.internal.fusion.core.points.FocusPointHelper;
import com.luciad.internal.fusion.core.util.FusionConverters;
import com.luciad.internal.reference.format.ReferenceEquality;
import com.luciad.reference.ILcdGeoReference;
import com.luciad.shape.ILcdBounds;
import com.luciad.util.logging.Logger;
import com.luciad.util.logging.LoggerFactory;

import java.io.IOException;
import java.io.InputStream;
import java.nio.channels.Channels;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.Future;
import java.util.concurrent.RejectedExecutionException;
import java.util.concurrent.locks.Lock;
import java.util.concurrent.locks.ReadWriteLock;
import java.util.concurrent.locks.ReentrantReadWriteLock;

/**
 * A <code>TileProducer</code> implementation for Fusion tile stores.
 */
public class CoverageTileProducer implements TileProducer {

   /**
    * Shared with TileLoadTask, which logs its failures through it.
    */
   static final Logger LOG = LoggerFactory.getLogger(CoverageTileProducer.class);

   //a hack to work around the impossibility to put nulls in a ConcurrentHashMap
   private static final Future PENDING = new PendingFuture();

   /**
    * Used only to read level-0 row and column counts from the first store; the constructor checks
    * that all stores agree on them.
    */
   private final TileChannelStore[] coverages;
   /**
    * Guards entries and entriesByName, so setCodec can replace an entry in both while readers hold
    * the read lock.
    */
   private final ReadWriteLock lock = new ReentrantReadWriteLock();
   /**
    * A position here equals CoverageEntry.index, which getTileSetCoverage(int) relies on.
    */
   private final List<CoverageEntry> entries;
   private final Map<String, CoverageEntry> entriesByName;

   /**
    * Maps each in-flight asynchronous task to its store future or PENDING; tasks remove themselves
    * on a response or failure, and cancelTile removes them too. Lookups use TileLoadTask equality,
    * so a fresh task with the same tile, coverage, listener and argument finds the original.
    */
   final ConcurrentHashMap<TileStoreCallback, Future> pendingTiles = new ConcurrentHashMap<>();
   /**
    * Runs TileLoadTask decoding and listener notification away from the store's callback.
    */
   final FusionExecutor executor;
   private final ILcdBounds bounds;
   /**
    * Tile grid of the first coverage; createTile uses it to compute each tile's bounds.
    */
   private final TileGrid tileSetMetadata;

   /**
    * The first store is the reference for bounds, grid and consistency; an empty array fails at
    * index 0. Each store starts with a DefaultTileCodec for its own format, and if two stores
    * share a name the later one wins in entriesByName while both stay in entries.
    */
   public CoverageTileProducer(FusionExecutor aExecutor, TileChannelStore... aCoverages) throws IOException {
      TileChannelStore referenceStore = aCoverages[ 0 ];
      CoverageMetadata referenceCoverage = aCoverages[ 0 ].getCoverage();
      bounds = referenceCoverage.getBounds();
      coverages = aCoverages;

      entries = new ArrayList<CoverageEntry>();
      entriesByName = new HashMap<String, CoverageEntry>();

      // assert consistency among coverages
      for ( TileChannelStore coverage : aCoverages ) {
         // The loop starts with the reference store itself, so its entry is created here as well.
         if ( !isCoverageConsistent( referenceStore.getCoverage(), coverage.getCoverage() ) ) {
            throw new IllegalArgumentException( "Coverage: " + coverage.getCoverage().getName() + " is not consistent with coverage: " + referenceStore.getCoverage().getName() );
         }
         // entries.size() taken before the add gives consecutive indices 0, 1, 2 that match list
         // positions.
         CoverageEntry entry = createEntry( coverage, new DefaultTileCodec( coverage.getCoverage().getFormat() ), entries.size() );
         entries.add( entry );
         entriesByName.put( coverage.getCoverage().getName(), entry );
      }
      executor = aExecutor;
      tileSetMetadata = FocusPointHelper.createTileGrid( referenceCoverage );
   }

   /**
    * Stores are compatible when tiling bounds, level-0 column and row counts and geo-reference all
    * match; per-level counts then follow from the shifts in getTileRowCount and
    * getTileColumnCount.
    */
   private boolean isCoverageConsistent( CoverageMetadata range1, CoverageMetadata range2 ) {
      return FusionConverters.boundsEqual( range1.getTilingBounds(), range2.getTilingBounds() ) &&
             range1.getLevel0ColumnCount() == range2.getLevel0ColumnCount() &&
             range1.getLevel0RowCount() == range2.getLevel0RowCount() &&
             FusionConverters.referencesEqual( range1.getGeoReference(), range2.getGeoReference() );
   }

   private CoverageEntry createEntry( TileChannelStore aCoverage, TileCodec aCodec, int aIndex ) throws IOException {
      CoverageMetadata coverage = aCoverage.getCoverage();
      // The codec must read this store's encoding: its source format name has to equal the
      // coverage format, ignoring case.
      if ( !coverage.getFormat().equalsIgnoreCase( aCodec.getSourceFormat().getFormatName() ) ) {
         throw new IllegalArgumentException( "Codec " + aCodec + " cannot decode tiles of coverage " + coverage.getName() + " with format " + coverage.getFormat() );
      }
      int tileWidth = 0;
      int tileHeight = 0;
      // Only raster coverages carry a pixel size; other coverages give the tile set width and
      // height 0.
      if ( coverage instanceof RasterCoverageMetadata ) {
         tileWidth = ( (RasterCoverageMetadata) coverage ).getTileWidth();
         tileHeight = ( (RasterCoverageMetadata) coverage ).getTileHeight();
      }
      // The tile set advertises the codec's output format, not the store's raw format, and the
      // store's geo-reference as its native reference.
      CoverageTileSet tileSet = new CoverageTileSet( this, coverage.getName(), coverage.getTilingStructure().getTiling(), aCodec.getFormat(), aCoverage.getCoverage().getGeoReference(), tileWidth, tileHeight );
      return new CoverageEntry( aIndex, tileSet, aCodec, aCoverage );
   }

   /**
    * Replaces the codec for the named coverage by building a fresh entry at the same index, so
    * index and name lookups stay in step; an unknown name, or a codec that cannot read the store's
    * format, throws IllegalArgumentException and leaves the old entry in place.
    */
   public void setCodec( String aName, TileCodec aCodec ) throws IOException {
      //create a new entry for the given codec
      Lock writeLock = lock.writeLock();
      writeLock.lock();
      try {
         CoverageEntry entry = entriesByName.get( aName );
         if ( entry == null ) {
            throw new IllegalArgumentException( "No coverage with name " + aName );
         }
         TileChannelStore coverage = entry.coverage;
         CoverageEntry newEntry = createEntry( coverage, aCodec, entry.index );
         entries.set( newEntry.index, newEntry );
         entriesByName.put( coverage.getCoverage().getName(), newEntry );
      }
      finally {
         writeLock.unlock();
      }
   }

   /**
    * Asynchronous mode validates format and reference up front, reports a bad request through the
    * listener, and otherwise submits a TileLoadTask whose callbacks deliver the result later.
    * Synchronous mode loads on the calling thread and calls tileAvailable or tileNotAvailable
    * before returning. Exceptions become listener failures; Errors propagate.
    */
   public void produceTile( TileSetCoverage aTileSetCoverage, int aLevel, long aColumn, long aRow, ILcdGeoReference aReferenceToUse, TileFormat aFormat, LoadMode aLoadMode, TileListener aTileListener, Object aArgument ) {
      try {
         if ( aLoadMode == LoadMode.ASYNCHRONOUS ) {
            CoverageEntry entry = getEntry( aTileSetCoverage.getName() );
            TileCodec codec = entry.findCodec( aFormat );
            if ( codec == null || !isGeoReferenceSupported( aTileSetCoverage, aReferenceToUse ) ) {
               TileListenerSupport.notifyFailure( aTileSetCoverage, aLevel, aColumn, aRow, aReferenceToUse, aFormat, aTileListener, aArgument,
                                                        new IllegalArgumentException( "Invalid format or reference" ) );
            }
            else {
               //use a TileLoadTask to do the request unconditionally and asynchronously ...
               TileLoadTask task = new TileLoadTask( this, aLevel, aColumn, aRow, aTileSetCoverage, aTileListener, aArgument, codec );
               // -1 asks for the tile unconditionally, unlike updateTile, which passes the cached
               // tile's time.
               submitRequest( entry.coverage, task, aLevel, aColumn, aRow, -1 );
            }
         }
         else {
            //... or load it synchronously.
            Tile value = loadTile( aTileSetCoverage, aLevel, aColumn, aRow, aReferenceToUse, aFormat );
            if ( value != null ) {
               aTileListener.tileAvailable( value, aArgument );
            }
            else {
               aTileListener.tileNotAvailable( aLevel, aColumn, aRow, aTileSetCoverage, aReferenceToUse, aFormat, aArgument, null, null );
            }
         }
      }
      catch ( Exception e ) {
         if ( LOG.isDebugEnabled() ) {
            LOG.debug( "Exception during getTile for tile L" + aLevel + "[" + aColumn + "," + aRow + "]", e );
         }
         TileListenerSupport.notifyFailure( aTileSetCoverage, aLevel, aColumn, aRow, aReferenceToUse, aFormat, aTileListener, aArgument, e );
      }
      catch ( Error e ) {
         //rethrow any serious error
         throw e;
      }
      catch ( Throwable t ) {
         //some other programming error
         throw new IllegalStateException( t );
      }
   }

   /**
    * Blocking variant: returns the decoded tile, or null when the store has none, and turns every
    * checked failure into an IOException, restoring the interrupt flag when interrupted.
    */
   public Tile produceTile( TileSetCoverage aTileSetCoverage, int aLevel, long aColumn, long aRow, ILcdGeoReference aReferenceToUse, TileFormat aFormat, Object aArgument ) throws IOException {
      try {
         return loadTile( aTileSetCoverage, aLevel, aColumn, aRow, aReferenceToUse, aFormat );
      }
      catch ( IOException ioe ) {
         throw ioe;
      }
      catch ( Error e ) {
         //rethrow any serious error
         throw e;
      }
      catch ( InterruptedException ie ) {
         Thread.currentThread().interrupt();
         throw new IOException( ie );
      }
      catch ( Exception e ) {
         throw new IOException( e );
      }
      catch ( Throwable t ) {
         //some other programming error
         throw new IllegalStateException( t );
      }

   }

   /**
    * Looks up the coverage's codec for the requested format, writes the tile into a
    * TileContentSink without a condition and decodes the buffered bytes when the status is FOUND
    * or NOT_MODIFIED; any other status yields null.
    */
   private Tile loadTile( TileSetCoverage aTileSetCoverage, int aLevel, long aColumn, long aRow, ILcdGeoReference aReferenceToUse, TileFormat aFormat ) throws Throwable {
      CoverageEntry entry = getEntry( aTileSetCoverage.getName() );
      TileCodec codec = entry.findCodec( aFormat );
      if ( codec == null || !isGeoReferenceSupported( aTileSetCoverage, aReferenceToUse ) ) {
         throw new IllegalArgumentException( "Invalid format or reference" );
      }
      TileChannelStore fusionStore = entry.coverage;

      // The sink serves as both output channel and callback, and its result is read as soon as
      // writeTile returns.
      TileContentSink sink = new TileContentSink();
      // if we get an interrupted exception at this point, propagate it immediately ...
      // the handling layer above restores the interrupted flag
      final TileKey fusionKey = TileKey.create( aLevel, aRow, aColumn );
      try {
         fusionStore.writeTile( fusionKey, -1, sink.getChannel(), null, sink );
      }
      catch ( RejectedExecutionException e ) {
         if ( LOG.isDebugEnabled() ) {
            throw e;
         }
         else {
            //outside debug mode a rejected request is ignored and no tile is returned
            return null;
         }
      }
      //do we have the result right away?
      GetResult result = sink.getResult();
      switch ( result.getStatus() ) {
         case FOUND:
         case NOT_MODIFIED:
            Object decodedTile;
            // The sink's buffer is wrapped as a stream for the codec; try-with-resources closes it
            // even if decoding throws.
            try ( InputStream is = Channels.newInputStream( new BufferChannel( sink.getBuffer() ) ) ) {
               decodedTile = codec.decode( is );
            }
            // Bounds come from the reference grid at this level, row and column, with the decoded
            // content passed along.
            ILcdBounds tileShape = createTile( aLevel, aColumn, aRow, decodedTile );
            // the tile uses the coverage's native reference
            return new DecodedTile( tileShape, decodedTile, aLevel, aColumn, aRow, aTileSetCoverage, aTileSetCoverage.getNativeGeoReference(), codec.getFormat(), new Date( sink.getExpiry() ) );
         default:
            return null;
      }
   }

   /**
    * Registers the task before the store can call it back. Trace: put(task, PENDING), then
    * writeTile; if a callback already ran unregister, the second put returns null instead of
    * PENDING and the entry just added is removed again, so finished tasks do not linger. Otherwise
    * the future replaces PENDING so cancelTile can cancel it.
    */
   private void submitRequest( TileChannelStore fusionStore, TileLoadTask task, int aLevel, long aColumn, long aRow, long aConditional ) throws InterruptedException {
      Future result;
      //PENDING registers the task before submitting, so a callback that completes before writeTile returns can be detected
      pendingTiles.put( task, PENDING );
      // TileKey.create takes level, row, column, the reverse of this method's column, row order.
      TileKey fusionKey = TileKey.create( aLevel, aRow, aColumn );
      //writeTile may return null
      result = fusionStore.writeTile( fusionKey, aConditional, task.getBuffer(), null, task );
      // With no future, PENDING stays as the value, which cancelTile removes but does not cancel.
      if ( result == null ) {
         result = PENDING;
      }
      //if the task was unregistered by a callback in the meantime, remove the entry again
      if ( pendingTiles.put( task, result ) != PENDING ) {
         pendingTiles.remove( task );
      }
   }

   /**
    * Returns null for an unknown name; getTileSetCoverage(String) maps that to a null tile set.
    */
   private CoverageEntry getEntry( String aName ) {
      Lock readLock = lock.readLock();
      readLock.lock();
      try {
         return entriesByName.get( aName );
      }
      finally {
         readLock.unlock();
      }
   }

   /**
    * Protected hook used by both load paths and by TileLoadTask to give a tile its bounds.
    */
   protected ILcdBounds createTile( int aLevel, long aColumn, long aRow, Object aDecodedTile ) {
      return FusionConverters.createCellVolumeAt( tileSetMetadata, aLevel, aRow, aColumn, aDecodedTile );
   }

   /**
    * Presence is tested by fully loading the tile in its native format and reference; an
    * IOException surfaces as a RuntimeException.
    */
   public boolean containsTile( TileSetCoverage aTileSetCoverage, int aLevel, long aColumn, long aRow, Object aArgument ) {
      try {
         return produceTile( aTileSetCoverage, aLevel, aColumn, aRow, aTileSetCoverage.getNativeGeoReference(), aTileSetCoverage.getNativeFormat(), aArgument ) != null;
      }
      catch ( IOException e ) {
         throw new RuntimeException( e );
      }
   }

   /**
    * Re-fetches a cached tile on the condition of its date: asynchronously through a TileLoadTask
    * built around the tile, or synchronously through fetchConditional, reporting to the listener
    * either way.
    */
   public void updateTile( Tile aTile, LoadMode aLoadMode, TileListener aTileListener, Object aArgument ) {
      int level = aTile.getLevel();
      long column = aTile.getColumn();
      long row = aTile.getRow();
      TileSetCoverage coverage = aTile.getTileSetCoverage();
      try {
         if ( aLoadMode == LoadMode.ASYNCHRONOUS ) {
            CoverageEntry coverageEntry = getEntry( coverage.getName() );
            Tile conditionalTile = aTile;
            // The codec is picked for the cached tile's format, so the refreshed tile keeps that
            // format.
            TileCodec codec = coverageEntry.findCodec( conditionalTile.getFormat() );
            TileLoadTask task = new TileLoadTask( this, conditionalTile, aTileListener, aArgument, codec );
            // The tile's date in milliseconds is the condition; an unchanged tile comes back as
            // NOT_MODIFIED.
            submitRequest( coverageEntry.coverage, task, level, column, row, aTile.getDate().getTime() );
         }
         else {
            Tile value = fetchConditional( aTile );
            if ( value != null ) {
               aTileListener.tileAvailable( value, aArgument );
            }
            else {
               aTileListener.tileNotAvailable( level, column, row, coverage, aTile.getGeoReference(), aTile.getFormat(), aArgument, null, null );
            }
         }
      }
      catch ( Exception e ) {
         if ( LOG.isDebugEnabled() ) {
            LOG.debug( "Exception during conditional getTile for tile L" + level + "[" + column + "," + row + "]", e );
         }
         TileListenerSupport.notifyFailure( coverage, level, column, row, aTile.getGeoReference(), aTile.getFormat(), aTileListener, aArgument, e );
      }
      catch ( Error e ) {
         //rethrow any serious error
         throw e;
      }
      catch ( Throwable t ) {
         //some other programming error
         throw new IllegalStateException( t );
      }
   }

   /**
    * Blocking conditional refresh; every non-IO failure, Errors included, is wrapped in an
    * IOException, and interruption also restores the interrupt flag.
    */
   public Tile updateTile( Tile aTile, Object aArgument ) throws IOException {
      try {
         return fetchConditional( aTile );
      }
      catch ( IOException ioe ) {
         throw ioe;
      }
      catch ( InterruptedException ie ) {
         Thread.currentThread().interrupt();
         throw new IOException( ie );
      }
      catch ( Throwable t ) {
         //some other programming error
         throw new IOException( t );
      }
   }

   /**
    * Writes the tile with its date as the condition. FOUND decodes new content into a fresh
    * DecodedTile, NOT_MODIFIED returns the same Tile instance, and any other status returns null.
    */
   private Tile fetchConditional( Tile aTile ) throws Throwable {
      int level = aTile.getLevel();
      long column, row;
      row = aTile.getRow();
      column = aTile.getColumn();
      TileKey fusionKey = TileKey.create( level, row, column );
      TileSetCoverage coverage = aTile.getTileSetCoverage();
      CoverageEntry coverageEntry = getEntry( coverage.getName() );
      TileCodec codec = coverageEntry.findCodec( aTile.getFormat() );
      TileContentSink sink = new TileContentSink();
      coverageEntry.coverage.writeTile( fusionKey, aTile.getDate().getTime(), sink.getChannel(), null, sink );

      GetResult result = sink.getResult();
      Object decodedTile;
      switch ( result.getStatus() ) {
         case FOUND:
            try ( InputStream is = Channels.newInputStream( new BufferChannel( sink.getBuffer() ) ) ) {
               decodedTile = codec.decode( is );
            }
            ILcdBounds tileShape = createTile( level, column, row, decodedTile );
            // the tile uses the coverage's native reference
            return new DecodedTile( tileShape, decodedTile, level, column, row, coverage, coverage.getNativeGeoReference(), codec.getFormat(), new Date( sink.getExpiry() ) );
         case NOT_MODIFIED:
            return aTile;
         default:
            //no tile available
            return null;
      }
   }

   /**
    * Builds a probe task with null codec and buffer; it equals the submitted task because equality
    * ignores those. The pending entry is removed in every case, but only a real future is
    * cancelled, with interruption allowed; a PENDING value means no future is known.
    */
   public void cancelTile( int aLevel, long aColumn, long aRow, TileSetCoverage aTileSetCoverage, ILcdGeoReference aReferenceToUse, TileFormat aFormat, TileListener aTileListener, Object aArgument ) {
      TileLoadTask task = new TileLoadTask( this, aLevel, aColumn, aRow, aTileSetCoverage, aTileListener, aArgument, null, null );
      Future future = pendingTiles.remove( task );
      if ( future != null && future != PENDING ) {
         future.cancel( true );
      }
   }

   /**
    * Does nothing; pending requests are not cancelled here.
    */
   public void dispose() {
   }

   /**
    * Bounds of the first coverage only.
    */
   public ILcdBounds getBounds() {
      return bounds;
   }

   /**
    * Fixed count, independent of the coverages' metadata.
    */
   public int getLevelCount() {
      return 26;
   }

   /**
    * Each level doubles the row count: with 2 level-0 rows, level 3 gives 2 << 3 = 16. Only the
    * first store is read, as all stores share level-0 counts.
    */
   public long getTileRowCount( int aLevel ) {
      return coverages[ 0 ].getCoverage().getLevel0RowCount() << aLevel;
   }

   /**
    * Same doubling for columns, e.g. 4 level-0 columns give 4 << 1 = 8 at level 1.
    */
   public long getTileColumnCount( int aLevel ) {
      return coverages[ 0 ].getCoverage().getLevel0ColumnCount() << aLevel;
   }

   public int getTileSetCoverageCount() {
      Lock readLock = lock.readLock();
      readLock.lock();
      try {
         return entries.size();
      }
      finally {
         readLock.unlock();
      }
   }

   /**
    * Index follows constructor order; an out-of-range index throws IndexOutOfBoundsException from
    * the list.
    */
   public TileSetCoverage getTileSetCoverage( int aIndex ) {
      Lock readLock = lock.readLock();
      readLock.lock();
      try {
         return entries.get( aIndex ).tileSetCoverage;
      }
      finally {
         readLock.unlock();
      }
   }

   public boolean containsTileSetCoverage( String aName ) {
      Lock readLock = lock.readLock();
      readLock.lock();
      try {
         return entriesByName.containsKey( aName );
      }
      finally {
         readLock.unlock();
      }
   }

   public TileSetCoverage getTileSetCoverage( String aName ) {
      CoverageEntry entry = getEntry( aName );
      if ( entry != null ) {
         return entry.tileSetCoverage;
      }
      return null;
   }

   /**
    * Only references equivalent to the coverage's native one are served; tiles are not reprojected
    * here.
    */
   public boolean isGeoReferenceSupported( TileSetCoverage aTileSetCoverage, ILcdGeoReference aReference ) {
      return ReferenceEquality.isEquivalent( aTileSetCoverage.getNativeGeoReference(), aReference );
   }

   /**
    * Supported when the entry's codec or its fallback can produce the format.
    */
   public boolean isFormatSupported( TileSetCoverage aTileSetCoverage, TileFormat aFormat ) {
      return getEntry( aTileSetCoverage.getName() ).findCodec( aFormat ) != null;
   }
}
