/*
 * Times batches of tile requests through the queue's hooks. A clock starts when a request arrives
 * while none are pending. Completions, drops and removals each lower the pending count; when it
 * reaches zero, one info line reports completed versus accounted requests and the elapsed seconds,
 * then the counters reset for the next batch.
 */
package com.luciad.internal.earth.tileset.util;

import com.luciad.util.logging.ILcdLogger;
import com.luciad.util.logging.TLcdLoggerFactory;

import java.util.List;

public class LoggingTileRequestCache<E> extends TileRequestQueue<E>
{
  private static final ILcdLogger sLogger = TLcdLoggerFactory.getLogger( LoggingTileRequestCache.class );

  private long startNanos = -1L;
  private int totalCount = 0;
  private int completedCount = 0;
  private int pendingCount = 0;

  @Override
  protected void onRequestAdded( Request<E> aRequest )
  {
    if ( pendingCount == 0 )
    {
      startNanos = System.nanoTime();
    }
    pendingCount += 1;
  }

  @Override
  protected void onRequestCompleted( Request<E> aRequest )
  {
    completedCount += 1;
    accountRequests( 1 );
  }

  @Override
  protected void onRequestDropped( Request<E> aRequest )
  {
    accountRequests( 1 );
  }

  @Override
  protected void onRequestsRemoved( List<Request<E>> aRequests )
  {
    accountRequests( aRequests.size() );
  }

  private void accountRequests( int aCount )
  {
    pendingCount -= aCount;
    totalCount += aCount;

    if ( pendingCount == 0 )
    {
      // Nanoseconds times 1e-9 gives seconds, so 1 500 000 000 ns prints as 1.500 s.
      sLogger.info( String.format( "Processed %d/%d requests in %.3f s\n", completedCount, totalCount, ( System.nanoTime() - startNanos ) * 1e-9 ) );
      totalCount = 0;
      completedCount = 0;
      startNanos = -1;
    }
  }
}
