/*
 * Keeps a caching tile store between a low and a high size mark by deleting its oldest tiles. A
 * first run, queued by the constructor on the sweep executor, measures the real size and reads
 * every tile's modification time to spread checkpoint times over the existing tiles. After that,
 * recordTileSize adds each written tile to an estimate and marks a checkpoint time whenever
 * checkpointSize bytes have been written since the last one. When the estimate passes the high
 * mark, a sweep is scheduled. The sweep deletes tiles older than the earliest checkpoint, removes
 * coverages left with no newer tile, and repeats with the next checkpoint until the measured size
 * is at or below the high mark. Writer state is guarded by the instance's monitor, and
 * sweepScheduled lets recordTileSize queue a new sweep only after the previous one has finished.
 */
package com.luciad.internal.fusion.tilestore;

import com.luciad.fusion.core.TLfnTileCoordinates;
import com.luciad.fusion.tilestore.ALfnCoverage;
import com.luciad.fusion.tilestore.ALfnTileStore;
import com.luciad.fusion.tilestore.ELfnResourceType;
import com.luciad.fusion.tilestore.ILfnDeleteTileHandler;
import com.luciad.fusion.tilestore.ILfnGetTileHandler;
import com.luciad.fusion.tilestore.TLfnCachingTileStore;
import com.luciad.fusion.tilestore.TLfnQuery;
import com.luciad.fusion.tilestore.TLfnServiceException;
import com.luciad.fusion.tilestore.metadata.ALfnResourceMetadata;
import com.luciad.internal.fusion.core.io.TLinNullWritableByteChannel;
import com.luciad.internal.fusion.core.util.ILinClock;
import com.luciad.util.collections.TLcdLongArrayList;
import com.luciad.util.logging.ILcdLogger;
import com.luciad.util.logging.TLcdLoggerFactory;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CancellationException;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.Executor;
import java.util.concurrent.Future;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.atomic.AtomicLong;

import org.apache.commons.lang3.mutable.MutableBoolean;
import org.apache.commons.lang3.mutable.MutableLong;

public class TileCacheSweeper implements Runnable {

  /**
   * Messages go to the logger of TLfnCachingTileStore, not of this class.
   */
  private static final ILcdLogger sLogger = TLcdLoggerFactory.getLogger(TLfnCachingTileStore.class);

  private final ILinClock clock;
  private final Executor sweepExecutor;
  private final Executor lifeCycleExecutor;
  private final ALfnTileStore tileStore;

  private final long lowMark;
  private final long highMark;
  /**
   * Estimated bytes to write between two checkpoint times.
   */
  private final long checkpointSize;
  /**
   * Starts true because the constructor queues the first run itself, so recordTileSize cannot
   * queue a second run before that one ends.
   */
  private final AtomicBoolean sweepScheduled = new AtomicBoolean(true);

  /**
   * Transaction id of the latest recorded tile write, or Long.MIN_VALUE when none is pending; a
   * sweep waits for it to be committed before measuring.
   */
  private long pendingTransactionId = Long.MIN_VALUE;

  /**
   * Set at the end of initCheckpoints, or after a failed run; volatile because recordTileSize
   * reads it outside the lock while the sweep thread writes it.
   */
  private volatile boolean initialized = false;
  private final long startTime;
  /**
   * Checkpoint times to sweep with; run always takes index 0, the earliest added, and
   * initCheckpoints adds its times in increasing order.
   */
  private final TLcdLongArrayList checkpointTimes = new TLcdLongArrayList();
  private long bytesSinceCheckpoint = 0;
  /**
   * Raised by recordTileSize and replaced by the measured size in measureCacheSize.
   */
  private long estimatedSize = 0;

  public TileCacheSweeper(
      ALfnTileStore tileStore,
      long lowMark,
      long highMark,
      Executor sweepExecutor,
      Executor lifeCycleExecutor,
      ILinClock clock
  )
      throws IOException, TLfnServiceException {
    if ( lowMark < 0 ) {
      throw new IllegalArgumentException( "Illegal low mark: " + lowMark + " is not greater than or equal to 0" );
    }
    if ( lowMark >= highMark ) {
      throw new IllegalArgumentException( "Illegal high mark: " + highMark + " is below low mark: " + lowMark );
    }
    this.tileStore = tileStore;
    this.lowMark = lowMark;
    this.highMark = highMark;
    this.sweepExecutor = sweepExecutor;
    this.lifeCycleExecutor = lifeCycleExecutor;
    this.clock = clock;
    // Example: low 600 and high 1000 give max(400, 50) = 400, so a checkpoint is marked after each
    // 400 bytes; low 990 and high 1000 give max(10, 50) = 50.
    this.checkpointSize = Math.max( highMark - lowMark, highMark / 20 );
    this.startTime = this.clock.getTime();
    scheduleSweep();
  }

  private void scheduleSweep() {
    sweepExecutor.execute( this );
  }

  //Record that a single tile was just created with the given tile size. This may trigger a sweep to be executed (asynchronously).
  public void recordTileSize( long size, long transactionId ) {
    // Each tile counts 32 extra bytes; see addOverhead.
    long sizeWithEstimatedOverhead = addOverhead( size );
    boolean needToScheduleSweep = false;
    // Before initialization nothing is counted at all, including writes made while the first run
    // is measuring.
    if ( initialized ) {
      synchronized ( this ) {
        estimatedSize += sizeWithEstimatedOverhead;
        pendingTransactionId = transactionId;
        bytesSinceCheckpoint += sizeWithEstimatedOverhead;
        // Strictly greater: with checkpointSize 400, reaching exactly 400 bytes does not yet mark
        // a checkpoint.
        if ( bytesSinceCheckpoint > checkpointSize ) {
          long checkpointTime = clock.getTime();
          // The current time becomes a checkpoint, so a sweep that uses it deletes tiles modified
          // before this moment.
          checkpointTimes.addLong( checkpointTime );
          if ( sLogger.isDebugEnabled() ) {
            sLogger.debug( "Max. tile cache checkpoint size exceeded: " + bytesSinceCheckpoint + " > " + checkpointSize
                           + ", marking checkpoint time: " + checkpointTime );
          }
          bytesSinceCheckpoint = 0;
        }
        long estimatedTileCacheSize = estimatedSize;
        // The compareAndSet claims the single pending sweep; while a sweep is queued or running,
        // it fails and nothing is scheduled here.
        if ( needToScheduleSweep = ( estimatedTileCacheSize > highMark && sweepScheduled.compareAndSet( false, true ) ) ) {
          if ( sLogger.isDebugEnabled() ) {
            sLogger.debug(
                "Scheduling tile cache sweep because estimated tile cache size: " + estimatedTileCacheSize
                + " exceeds high mark: " + highMark
            );
          }
        }
      }
    }
    // Scheduling happens after the lock is released, so the monitor is not held while the task is
    // handed to the executor.
    if ( needToScheduleSweep ) {
      scheduleSweep();
    }
  }

  /**
   * Adds 32 bytes away from zero: 100 gives 132 and -100 gives -132, so a negative size lowers the
   * estimate by its size plus overhead.
   */
  private static long addOverhead( long size ) {
    return ( size < 0 ) ? size - 32 : size + 32;
  }

  /**
   * Queries the store for all coverage resources and blocks until the query completes, then looks
   * up each id; ids for which getCoverage returns null are skipped.
   */
  private List<ALfnCoverage> getCoverages() throws ExecutionException, InterruptedException, IOException, TLfnServiceException {
    TLinQueryHandler queryHandler = new TLinQueryHandler<>();
    Future<?> queryFuture = tileStore.query( queryHandler, TLfnQuery.newBasicBuilder().resourceTypes( ELfnResourceType.COVERAGE ).build() );
    queryFuture.get();
    List<ALfnResourceMetadata> queryResults = queryHandler.getResults();
    List<ALfnCoverage> coverages = new ArrayList<ALfnCoverage>( queryResults.size() );
    for ( ALfnResourceMetadata coverageMetadata : queryResults ) {
      ALfnCoverage coverage = tileStore.getCoverage( coverageMetadata.getId() );
      if ( coverage != null ) {
        coverages.add( coverage );
      }
    }
    return coverages;
  }

  //Get a more accurate estimation for the total size of all tiles currently present in the tile store
  private long measureCacheSize( long sequentialTransactionId ) throws IOException, TLfnServiceException, InterruptedException, ExecutionException {
    List<ALfnCoverage> coverages = getCoverages();
    long tileCacheSize = 0;
    for ( ALfnCoverage coverage : coverages ) {
      long coverageSize;
      // Waits until the coverage has committed the given transaction, so recent writes or deletes
      // are included; Long.MIN_VALUE never waits.
      while ( coverage.getTransactionStatus().getHighestCommittedTransactionId() < sequentialTransactionId ) {
        Thread.sleep( 250 );
      }
      // A negative size is polled again every 250 ms until the coverage reports a real size.
      while ( ( coverageSize = coverage.getSize() ) < 0 ) {
        Thread.sleep( 250 );
      }
      tileCacheSize += coverageSize;
    }
    synchronized ( this ) {
      if ( sLogger.isDebugEnabled() ) {
        sLogger.debug( "Setting estimated tile cache size: " + estimatedSize + " to real tile cache size: " + tileCacheSize );
      }
      // The estimate is reset to the measurement, discarding the accumulated 32-byte overhead
      // guesses.
      estimatedSize = tileCacheSize;
    }
    return tileCacheSize;
  }

  /**
   * Builds the initial checkpoint times from the measured size, treating the bytes as spread
   * evenly over the tiles' modification times.
   */
  private void initCheckpoints( final long tileCacheSize ) throws IOException, TLfnServiceException, ExecutionException, InterruptedException {
    List<ALfnCoverage> coverages = getCoverages();
    // A cache no bigger than one checkpoint gets no checkpoint time; its bytes count toward the
    // first checkpoint recorded later.
    if ( tileCacheSize <= checkpointSize ) {
      if ( sLogger.isDebugEnabled() ) {
        sLogger.debug(
            "Initial tile cache size below max. checkpoint size; setting checkpoint time: " + Long.MIN_VALUE + " and checkpoint size: " + tileCacheSize
        );
      }
      synchronized ( this ) {
        bytesSinceCheckpoint = tileCacheSize;
        estimatedSize = tileCacheSize;
      }
    }
    else {
      final MutableLong mutableMinTileTime = new MutableLong( Long.MAX_VALUE );
      final MutableLong mutableMaxTileTime = new MutableLong( Long.MIN_VALUE );
      // Counts tile requests whose callback has not yet ended; the loop below polls it down to
      // zero.
      final AtomicLong ongoing = new AtomicLong();
      for ( ALfnCoverage coverage : coverages ) {
        for ( final TLfnTileCoordinates coordinates : coverage.getTileCoordinates() ) {
          ongoing.getAndIncrement();
          // Each tile is fetched only for its modification time; its content goes to a null
          // channel.
          coverage.getTile( new ILfnGetTileHandler() {
            @Override
            public void found( long contentLength, long modificationTime ) {
              // The sweeper's monitor guards the min and max, which are also read under it after
              // the wait.
              synchronized ( TileCacheSweeper.this ) {
                if ( modificationTime < mutableMinTileTime.longValue() ) {
                  mutableMinTileTime.setValue( modificationTime );
                }
                if ( modificationTime > mutableMaxTileTime.longValue() ) {
                  mutableMaxTileTime.setValue( modificationTime );
                }
              }
              ongoing.getAndDecrement();
            }

            @Override
            public void transferred() {
            }

            @Override
            public void notModified() {
              ongoing.getAndDecrement();
            }

            @Override
            public void notFound() {
              ongoing.getAndDecrement();
            }

            @Override
            public void threw( TLfnServiceException exception ) {
              ongoing.getAndDecrement();
            }

            @Override
            public void cancelled( CancellationException exception ) {
              ongoing.getAndDecrement();
            }

            @Override
            public void interrupted( InterruptedException exception ) {
              ongoing.getAndDecrement();
            }

            @Override
            public void threw( IOException exception ) {
              ongoing.getAndDecrement();
            }

            @Override
            public void threw( RuntimeException exception ) {
              ongoing.getAndDecrement();
            }

            @Override
            public void threw( Error error ) {
              ongoing.getAndDecrement();
            }
          }, coordinates, -1, new TLinNullWritableByteChannel(), null );
        }
      }
      while ( ongoing.get() > 0 ) {
        Thread.sleep( 250 );
      }
      long minTileTime;
      long maxTileTime;
      synchronized ( this ) {
        minTileTime = mutableMinTileTime.longValue();
        maxTileTime = mutableMaxTileTime.longValue();
      }
      // False when no tile was found, because min then stays at Long.MAX_VALUE and max at
      // Long.MIN_VALUE.
      if ( maxTileTime >= minTileTime ) {
        // Makes the span at least 1 when all tiles share one time; for example, min = max = 5000
        // gives a span of 1.
        ++maxTileTime;
        if ( sLogger.isDebugEnabled() ) {
          sLogger.debug( "Initial tile cache size above max. checkpoint size; setting checkpoint times and checkpoint size: " + checkpointSize );
        }
        double tileTimeSize = maxTileTime - minTileTime;
        synchronized ( this ) {
          long initialRemainingSize = 0;
          double initialFraction = 0;
          // Only the bytes above the low mark need sweeping.
          if ( tileCacheSize > lowMark ) {
            // Example: tileCacheSize 1000 and lowMark 600 give fraction 0.4, a first checkpoint
            // 40% of the way through the time span, and initialRemainingSize ceil(0.4 * 1000) =
            // 400.
            initialFraction = (double) ( tileCacheSize - lowMark ) / tileCacheSize;
            long checkpointTime = minTileTime + (long) Math.ceil( initialFraction * tileTimeSize );
            if ( sLogger.isDebugEnabled() ) {
              sLogger.debug( "Marking estimated checkpoint time: " + checkpointTime );
            }
            checkpointTimes.addLong( checkpointTime );
            initialRemainingSize = (long) Math.ceil( initialFraction * tileCacheSize );
          }
          long remainingSize = initialRemainingSize;
          // Adds checkpoints until the leftover is within one checkpoint size. With checkpointSize
          // 200 and the numbers above, i = 1 gives fraction 0.4 + 200 / 1000 = 0.6 and
          // remainingSize 400, and i = 2 gives 0.8 and 200, which ends the loop.
          for ( int i = 1; remainingSize > checkpointSize; ++i ) {
            double fraction = initialFraction + (double) ( i * checkpointSize ) / tileCacheSize;
            long checkpointTime = minTileTime + (long) Math.ceil( fraction * tileTimeSize );
            if ( sLogger.isDebugEnabled() ) {
              sLogger.debug( "Marking estimated checkpoint time: " + checkpointTime );
            }
            checkpointTimes.addLong( checkpointTime );
            remainingSize = tileCacheSize - (long) Math.ceil( fraction * tileCacheSize );
          }
          // The leftover, at most one checkpointSize, counts toward the next checkpoint that
          // recordTileSize marks.
          bytesSinceCheckpoint = remainingSize;
        }
      }
      else {
        if ( sLogger.isDebugEnabled() ) {
          sLogger.debug(
              "Initial tile cache size above max. checkpoint size and no tiles in cache; setting checkpoint time: " + startTime + " and checkpoint size: " + tileCacheSize
          );
        }
        synchronized ( this ) {
          // Without tile times no checkpoint can be placed, so the whole size counts toward the
          // first checkpoint recorded later.
          bytesSinceCheckpoint = tileCacheSize;
        }
      }
    }
    initialized = true;
  }

  /**
   * Deletes every tile modified before checkpointTime, coverage by coverage, and deletes a
   * coverage resource when no tile at or after that time was found in it. Returns the highest
   * sequential transaction id of the deletions, or Long.MIN_VALUE if nothing was deleted.
   */
  private long removeTilesBefore( final long checkpointTime ) throws ExecutionException, InterruptedException, IOException, TLfnServiceException {
    List<ALfnCoverage> coverages = getCoverages();
    long transactionId = Long.MIN_VALUE;
    // Shared by all coverages, so it holds the highest delete id across the whole sweep.
    final MutableLong mutableTransactionId = new MutableLong( transactionId );
    for ( final ALfnCoverage coverage : coverages ) {
      final AtomicLong ongoing = new AtomicLong();
      final MutableBoolean mutableCoverageEmpty = new MutableBoolean( true );
      for ( final TLfnTileCoordinates coordinates : coverage.getTileCoordinates() ) {
        ongoing.getAndIncrement();
        // Limits each coverage to about 1000 unfinished requests, queued deletes included, before
        // this loop waits.
        while ( ongoing.get() > 1000 ) {
          Thread.sleep( 250 );
        }
        coverage.getTile( new ILfnGetTileHandler() {
          @Override
          public void found( long contentLength, long modificationTime ) {
            // An old tile is not counted down here; the counter drops only when its delete ends,
            // so the wait below also covers deletions.
            if ( modificationTime < checkpointTime ) {
              synchronized ( TileCacheSweeper.this ) {
                // The delete runs on the life-cycle executor, wrapped in a PriorityFutureTask with
                // value 4.
                lifeCycleExecutor.execute( new PriorityFutureTask( new Runnable() {
                  @Override
                  public void run() {
                    coverage.deleteTile( new ILfnDeleteTileHandler() {
                      @Override
                      public void deleted( long transactionManagementId, long sequentialTransactionId, long highestCommittedTransactionId ) {
                        synchronized ( TileCacheSweeper.this ) {
                          if ( sequentialTransactionId > mutableTransactionId.longValue() ) {
                            mutableTransactionId.setValue( sequentialTransactionId );
                          }
                        }
                        ongoing.getAndDecrement();
                      }

                      @Override
                      public void notFound() {
                        ongoing.getAndDecrement();
                      }

                      @Override
                      public void threw( TLfnServiceException exception ) {
                        ongoing.getAndDecrement();
                      }

                      @Override
                      public void cancelled( CancellationException exception ) {
                        ongoing.getAndDecrement();
                      }

                      @Override
                      public void interrupted( InterruptedException exception ) {
                        ongoing.getAndDecrement();
                      }

                      @Override
                      public void threw( IOException exception ) {
                        ongoing.getAndDecrement();
                      }

                      @Override
                      public void threw( RuntimeException exception ) {
                        ongoing.getAndDecrement();
                      }

                      @Override
                      public void threw( Error error ) {
                        ongoing.getAndDecrement();
                      }
                    }, coordinates );
                  }
                }, 4 ) );
              }
            }
            else {
              synchronized ( TileCacheSweeper.this ) {
                // A tile at or after the checkpoint keeps the coverage.
                mutableCoverageEmpty.setValue( false );
              }
              ongoing.getAndDecrement();
            }
          }

          @Override
          public void transferred() {
          }

          @Override
          public void notModified() {
            ongoing.getAndDecrement();
          }

          @Override
          public void notFound() {
            ongoing.getAndDecrement();
          }

          @Override
          public void threw( TLfnServiceException exception ) {
            ongoing.getAndDecrement();
          }

          @Override
          public void cancelled( CancellationException exception ) {
            ongoing.getAndDecrement();
          }

          @Override
          public void interrupted( InterruptedException exception ) {
            ongoing.getAndDecrement();
          }

          @Override
          public void threw( IOException exception ) {
            ongoing.getAndDecrement();
          }

          @Override
          public void threw( RuntimeException exception ) {
            ongoing.getAndDecrement();
          }

          @Override
          public void threw( Error error ) {
            ongoing.getAndDecrement();
          }
        }, coordinates, -1, new TLinNullWritableByteChannel(), null );
      }
      // Waits for every lookup and delete of this coverage before deciding whether it is empty.
      while ( ongoing.get() > 0 ) {
        Thread.sleep( 250 );
      }
      boolean coverageEmpty;
      synchronized ( this ) {
        coverageEmpty = mutableCoverageEmpty.booleanValue();
        transactionId = mutableTransactionId.longValue();
      }
      if ( coverageEmpty ) {
        // The coverage's deletions must be committed before the coverage itself is removed.
        while ( coverage.getTransactionStatus().getHighestCommittedTransactionId() < transactionId ) {
          Thread.sleep( 250 );
        }
        String coverageId = coverage.getMetadata().getId();
        if ( sLogger.isDebugEnabled() ) {
          sLogger.debug( "Removing empty coverage from tile cache: " + coverageId );
        }
        tileStore.deleteResource( coverageId );
      }
    }
    return transactionId;
  }

  /**
   * Initializes on the first run if needed, then sweeps with the earliest checkpoint, taking the
   * next one while the measured size stays above the high mark.
   */
  @Override
  public void run() {
    try {
      if ( !initialized ) {
        if ( sLogger.isDebugEnabled() ) {
          sLogger.debug( "Initializing tile cache with low mark: " + lowMark + " and high mark: " + highMark + " (checkpoint size: " + bytesSinceCheckpoint + ")" );
        }
        // Long.MIN_VALUE means there is no transaction to wait for.
        long tileCacheSize = measureCacheSize( Long.MIN_VALUE );
        initCheckpoints( tileCacheSize );
        // Stops when the store is already within the high mark; otherwise it falls through and
        // sweeps at once.
        if ( tileCacheSize <= highMark ) {
          return;
        }
      }
      long transactionId;
      long checkpointTime;
      synchronized ( this ) {
        // Without a checkpoint no tiles can be selected, so the run ends even above the high mark.
        if ( checkpointTimes.isEmpty() ) {
          return;
        }
        // Taking and clearing the pending id in one locked step ties this sweep to the writes
        // recorded so far.
        transactionId = pendingTransactionId;
        pendingTransactionId = Long.MIN_VALUE;
        checkpointTime = checkpointTimes.removeLong( 0 );
      }
      while ( true ) {
        if ( sLogger.isDebugEnabled() ) {
          sLogger.debug( "Sweeping tile cache with checkpoint time: " + checkpointTime );
        }
        // Waits for the latest recorded write to commit, so the size before the sweep includes it.
        long tileCacheSizeBeforeSweep = measureCacheSize( transactionId );
        transactionId = removeTilesBefore( checkpointTime );
        // Waits for the sweep's own deletions to commit before measuring again.
        long tileCacheSizeAfterSweep = measureCacheSize( transactionId );
        if ( sLogger.isDebugEnabled() ) {
          sLogger.debug( "Tile cache swept with checkpoint time: " + checkpointTime + " reduced cache size from: " + tileCacheSizeBeforeSweep + " to: " + tileCacheSizeAfterSweep );
        }
        if ( tileCacheSizeAfterSweep <= highMark ) {
          return;
        }
        synchronized ( this ) {
          if ( checkpointTimes.isEmpty() ) {
            return;
          }
          checkpointTime = checkpointTimes.removeLong( 0 );
          transactionId = pendingTransactionId;
          pendingTransactionId = Long.MIN_VALUE;
        }
      }
    }
    catch ( IOException | ExecutionException | InterruptedException | TLfnServiceException e ) {
      sLogger.error( "Failed to sweep tile cache: " + tileStore, e );
      // Lets later writes be counted so they can schedule a sweep, which measures the real size again.
      initialized = true;
    }
    finally {
      // Cleared however the run ends, so the next write above the high mark can schedule a sweep.
      sweepScheduled.set( false );
    }
  }
}
