/*
 * Provides a fixed-size thread pool with named threads from TLinThreadFactory and an unbounded
 * queue. When a sampler manager is given, each submit records the queue length, counting the new
 * task, into a sampler named after the pool. Idle threads, core ones included, end after 10
 * seconds.
 */
package com.luciad.internal.fusion.core;

import com.luciad.internal.fusion.core.statistics.ILinDoubleSampler;
import com.luciad.internal.fusion.core.statistics.ILinSamplerManager;
import com.luciad.internal.util.TLinThreadFactory;
import com.luciad.util.logging.ILcdLogger;

import java.util.concurrent.Callable;
import java.util.concurrent.Future;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

/**
 * Threadpool designed around an {@link TLinThreadFactory}
 */
public class TLinExecutorService extends ThreadPoolExecutor {

  private final String fName;
  private final ILinDoubleSampler queueSizeSampler;

  private TLinExecutorService( int aPoolSize, String aName, ILcdLogger aLogger, ILinSamplerManager aSamplerManager ) {
    // Core and maximum are equal, and the unbounded queue never fills, so the thread count never
    // goes past aPoolSize.
    super( aPoolSize, aPoolSize, 10, TimeUnit.SECONDS, new LinkedBlockingQueue<Runnable>(), new TLinThreadFactory( aName, aLogger ) );
    fName = aName;

    // A null sampler manager turns off queue-size sampling entirely.
    if ( aSamplerManager != null ) {
      queueSizeSampler = aSamplerManager
          .getDoubleSampler( "executorService.queueSize." + aName, null )
          .setVarianceAccumulator()
          .setExtremaAccumulator();
    }
    else {
      queueSizeSampler = null;
    }

    allowCoreThreadTimeOut( true );
  }

  @Override
  public <T> Future<T> submit( Callable<T> aTask ) {
    sampleQueueSize();
    return super.submit( aTask );
  }

  @Override
  public Future<?> submit( Runnable aTask ) {
    sampleQueueSize();
    return super.submit( aTask );
  }

  @Override
  public <T> Future<T> submit( Runnable aTask, T result ) {
    sampleQueueSize();
    return super.submit( aTask, result );
  }

  private void sampleQueueSize() {
    if ( queueSizeSampler != null ) {
      // Sampled before the task is queued, so the +1 counts it. Direct execute() calls are not
      // sampled.
      queueSizeSampler.sample( getQueue().size() + 1 );
    }
  }

  @Override
  public String toString() {
    return fName + "[" + getQueue().size() + "]";
  }

  /**
   * Despite the name, this returns a fixed-size pool whose threads time out when idle.
   */
  public static TLinExecutorService newCachedThreadPool( int aThreadCount, String aName, ILinSamplerManager aSamplerManager, ILcdLogger aLogger ) {
    return new TLinExecutorService( aThreadCount, aName, aLogger, aSamplerManager );
  }
}
