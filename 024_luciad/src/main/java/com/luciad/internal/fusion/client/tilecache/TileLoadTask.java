/*
 * Carries one asynchronous tile request from the tile store to the listener. The store calls
 * onProgress, which marks the tile found, sizes the buffer and records the expiry, then onResult
 * with the final GetResult, or onError. Each handled outcome removes the task from the producer's
 * pendingTiles and submits the task to the producer's executor, where run decodes the buffer or
 * reports an unchanged tile, a failure or a missing tile. State written by the store callbacks and
 * read in run is held in volatile fields. Equality covers tile position, coverage, listener and
 * argument, so cancelTile can find a pending task with a probe instance.
 */
package com.luciad.internal.fusion.client.tilecache;

import com.luciad.earth.codec.tile.TileCodec;
import com.luciad.earth.tileset.Tile;
import com.luciad.earth.tileset.TileListener;
import com.luciad.earth.tileset.TileSetCoverage;
import com.luciad.fusion.tilestore.GetResult;
import com.luciad.fusion.tilestore.TileStoreCallback;
import com.luciad.internal.earth.support.TileListenerSupport;
import com.luciad.internal.earth.tiles.DecodedTile;
import com.luciad.internal.fusion.core.io.BufferChannel;
import com.luciad.internal.fusion.core.io.TileBuffer;
import com.luciad.shape.ILcdBounds;

import java.io.IOException;
import java.io.InputStream;
import java.nio.channels.Channels;
import java.util.Date;
import java.util.concurrent.CancellationException;

/**
 * Tile store callback that collects the tile data in a buffer, then decodes the tile and notifies the tile listener.
 * The decoding and notification run on the producer's executor, so that the tile store's execution context is not held up by this
 * callback.
 */
class TileLoadTask implements TileStoreCallback, Runnable {

   private final int level;
   private final long column;
   private final long row;
   private final TileSetCoverage tileSetCoverage;
   private final TileListener listener;
   private final Object argument;
   private final TileCodec codec;
   /**
    * Gives access to the executor, pendingTiles and createTile.
    */
   final CoverageTileProducer owner;
   /**
    * Receives the tile bytes from the store; closed on FOUND before run reads its content.
    */
   private final TileBuffer buffer;

   //condition is true if tile exists within the store
   private volatile boolean found;

   //the tile to update for a conditional request, null otherwise
   private final Tile conditionalTile;

   //in case the operation fails, we wrap the failure as part of this object
   private volatile Exception failure;

   //the expiry time reported by the store
   private volatile long expiry;

   //this identifies whether the tile remained unmodified
   private volatile boolean notModified;

   /**
    * Unconditional request with its own buffer; conditionalTile stays null, so a NOT_MODIFIED
    * answer is treated as a failure.
    */
   public TileLoadTask( CoverageTileProducer aOwner, int aLevel, long aColumn, long aRow, TileSetCoverage aTileSetCoverage, TileListener aTileListener, Object aArgument, TileCodec aCodec ) {
      owner = aOwner;
      level = aLevel;
      column = aColumn;
      row = aRow;
      tileSetCoverage = aTileSetCoverage;
      listener = aTileListener;
      argument = aArgument;
      codec = aCodec;
      buffer = new TileBuffer();
      conditionalTile = null;
   }

   /**
    * Same as above with a supplied buffer; cancelTile uses it with null codec and buffer only as a
    * lookup key.
    */
   public TileLoadTask( CoverageTileProducer aOwner, int aLevel, long aColumn, long aRow, TileSetCoverage aTileSetCoverage, TileListener aTileListener, Object aArgument, TileCodec aCodec, TileBuffer aBuffer ) {
      owner = aOwner;
      level = aLevel;
      column = aColumn;
      row = aRow;
      tileSetCoverage = aTileSetCoverage;
      listener = aTileListener;
      argument = aArgument;
      codec = aCodec;
      buffer = aBuffer;
      conditionalTile = null;
   }

   /**
    * Conditional request: position and coverage come from the cached tile, which run hands back
    * unchanged on NOT_MODIFIED.
    */
   public TileLoadTask( CoverageTileProducer aProducer, Tile aConditionalTile, TileListener aTileListener, Object aArgument, TileCodec aCodec ) {
      owner = aProducer;
      conditionalTile = aConditionalTile;
      level = aConditionalTile.getLevel();
      column = aConditionalTile.getColumn();
      row = aConditionalTile.getRow();
      tileSetCoverage = conditionalTile.getTileSetCoverage();
      listener = aTileListener;
      argument = aArgument;
      codec = aCodec;
      buffer = new TileBuffer();
   }

   @Override
   public void onResult( Object aResult ) {
      // The store's result is cast to GetResult; any other type fails the cast.
      onResponse( (GetResult) aResult );
   }

   public TileBuffer getBuffer() {
      return buffer;
   }

   @Override
   public void onProgress( long aVersion, long aExpiry ) {
      // A progress callback marks the tile as found, so run decodes unless a later NOT_FOUND or
      // failure clears the flag.
      found = true;
      buffer.reserve( (int) aVersion );
      expiry = aExpiry;
   }

   /**
    * Each handled status first unregisters, so cancelTile can no longer reach the task, then hands
    * the task to the executor to notify the listener.
    */
   public void onResponse( GetResult aResponse ) {
      switch ( aResponse.getStatus() ) {
         case FOUND: {
            unregister();
            //seal the buffer so its content can be read
            buffer.close();
            //decoding continues on the executor
            owner.executor.submit( this );
            break;
         }
         case NOT_MODIFIED: {
            //conditional request can lead to this result
            if ( conditionalTile == null ) {
               fail( new IllegalStateException( "Got not-modified response on an unconditional request" ) );
            }
            else {
               notModified = true;
               unregister();
               owner.executor.submit( this );
            }
            break;
         }
         case NOT_FOUND: {
            //the tile does not exist
            unregister();
            // Clears a found flag that an earlier onProgress may have set, so run reports
            // tileNotAvailable.
            found = false;
            owner.executor.submit( this );
            break;
         }
      }
   }

   /**
    * Records the failure, wrapping throwables that are not Exceptions, and still submits the task
    * so the listener is told from the executor.
    */
   private void fail( Throwable aFailure ) {
      unregister();
      if ( CoverageTileProducer.LOG.isDebugEnabled() ) {
         CoverageTileProducer.LOG.debug( "Exception during getTile", aFailure );
      }
      if ( aFailure instanceof Exception ) {
         failure = (Exception) aFailure;
      }
      else {
         failure = new Exception( aFailure );
      }
      //we still need to do the actual owner.executor.submit
      found = false;
      owner.executor.submit( this );
   }

   @Override
   public void run() {
      // Checks run in priority order: found content, then unchanged tile, then failure, then
      // missing tile.
      if ( found ) {
         try {
            Object decodedTile;
            try ( InputStream is = Channels.newInputStream( new BufferChannel( buffer.getContent() ) ) ) {
               // An IOException from decoding goes to the listener as a failure; other exceptions
               // escape into the executor.
               decodedTile = codec.decode( is );
            }
            ILcdBounds tileShape = owner.createTile( level, column, row, decodedTile );
            // the tile uses the coverage's native reference
            Tile value = new DecodedTile( tileShape, decodedTile, level, column, row, tileSetCoverage, tileSetCoverage.getNativeGeoReference(), codec.getFormat(), new Date( expiry ) );
            listener.tileAvailable( value, argument );
         }
         catch ( IOException ioe ) {
            TileListenerSupport.notifyFailure( tileSetCoverage, level, column, row, tileSetCoverage.getNativeGeoReference(), codec.getFormat(), listener, argument, ioe );
         }
      }
      else if ( notModified ) {
         // The cached tile is returned as is, keeping its old expiry.
         listener.tileAvailable( conditionalTile, argument );
      }
      else if ( failure != null ) {
         TileListenerSupport.notifyFailure( tileSetCoverage, level, column, row, tileSetCoverage.getNativeGeoReference(), codec.getFormat(), listener, argument, failure );
      }
      else {
         // Missing tiles are reported with the coverage's native reference and the codec's format.
         listener.tileNotAvailable( level, column, row, tileSetCoverage, tileSetCoverage.getNativeGeoReference(), codec.getFormat(), argument, null, null );
      }
   }

   private void unregister() {
      owner.pendingTiles.remove( this );
   }


   @Override
   public void onError( Throwable aThrowable ) {
      //cancelled requests are not reported
      if ( aThrowable instanceof CancellationException ) {
         return;
      }
      fail( aThrowable );
   }

   @Override
   public boolean equals( Object o ) {
      if ( this == o ) { return true; }
      if ( o == null || getClass() != o.getClass() ) { return false; }

      TileLoadTask that = (TileLoadTask) o;

      if ( level != that.level ) { return false; }
      if ( column != that.column ) { return false; }
      if ( row != that.row ) { return false; }
      if ( listener != null ? !listener.equals( that.listener ) : that.listener != null ) { return false; }
      if ( argument != null ? !argument.equals( that.argument ) : that.argument != null ) { return false; }
      if ( !tileSetCoverage.equals( that.tileSetCoverage ) ) { return false; }

      return true;
   }

   @Override
   public int hashCode() {
      // Uses a subset of the fields in equals, so equal tasks hash alike; each long is folded to
      // an int by xoring its halves, e.g. column 5 stays 5.
      int result = level;
      result = 31 * result + (int) ( column ^ ( column >>> 32 ) );
      result = 31 * result + (int) ( row ^ ( row >>> 32 ) );
      result = 31 * result + tileSetCoverage.hashCode();
      return result;
   }
}
