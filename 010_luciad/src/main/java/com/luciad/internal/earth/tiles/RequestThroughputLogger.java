package com.luciad.internal.earth.tiles;

import com.luciad.util.logging.Logger;
import com.luciad.util.logging.LoggerFactory;

import java.util.List;

/**
 * This subclass of {@link TileRequestQueue} will log
 * throughput information for a batch of requests to a queue. A batch start when one
 * request is added and lasts until the queue is back to no pending requests anymore.
 *
 * @param <E> The entry/tile type of the queue
 */
public class RequestThroughputLogger<E> extends TileRequestQueue<E> {
  private static final Logger LOG = LoggerFactory.getLogger( RequestThroughputLogger.class );

  /**
   * -1 means no batch is running.
   */
  private long startNanos = -1;
  private int totalRequests = 0;
  private int completedRequests = 0;
  private int pendingRequests = 0;

  @Override
  protected void onAdded(TileRequest<E> aRequest) {
    // The first request of a batch starts the clock.
    if (pendingRequests == 0) {
      startNanos = System.nanoTime();
    }
    ++pendingRequests;
  }

  @Override
  protected void onEvicted(TileRequest<E> aRequest) {
    // Only evicted requests count as completed. Discarded and removed ones count toward the total
    // only.
    ++completedRequests;
    completeRequests( 1 );
  }

  @Override
  protected void onDiscarded(TileRequest<E> aRequest) {
    completeRequests( 1 );
  }

  @Override
  protected void onRemoved(List<TileRequest<E>> aTileRequests) {
    completeRequests( aTileRequests.size() );
  }

  private void completeRequests(int size) {
    pendingRequests -= size;
    totalRequests += size;
    // A batch ends when nothing is pending, and the counters reset. Example: 10 added, 7 evicted,
    // 3 discarded log "Processed 7/10".
    if (pendingRequests == 0) {
      LOG.info( String.format( "Processed %d/%d requests in %.3f s\n",
                           completedRequests, totalRequests,
                           (System.nanoTime() - startNanos) * 1e-9) );
      totalRequests = 0;
      completedRequests = 0;
      startNanos = -1;
    }
  }

}
