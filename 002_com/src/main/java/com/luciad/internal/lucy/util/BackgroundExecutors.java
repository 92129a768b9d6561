/*
 * Hands out one background executor per Lucy environment, built lazily on the first request for
 * that environment with a core and maximum pool size of 1, and returned again on later requests.
 */
package com.luciad.internal.lucy.util;

import com.luciad.internal.util.ExecutorBuilder;
import com.luciad.lucy.ILcyLucyEnv;

import java.util.WeakHashMap;
import java.util.concurrent.Executor;

/**
 * Factory for background executors which can be used for background processing
 */
public class BackgroundExecutors {

  /**
   * Weak keys let an entry disappear once its environment is no longer referenced elsewhere; a
   * later request then builds a new executor.
   */
  private static final WeakHashMap<ILcyLucyEnv, Executor> executorsByDialog = new WeakHashMap<ILcyLucyEnv, Executor>();

  public static Executor getExecutor( ILcyLucyEnv aDialog ) {
    Executor lExecutor = executorsByDialog.get( aDialog );
    if ( lExecutor == null ) {
      lExecutor = ExecutorBuilder.create().keepAlive( 1l ).corePoolSize( 1 ).threadName( "Lucy Background Executor" ).maximumPoolSize( 1 ).build();
      executorsByDialog.put( aDialog, lExecutor );
    }
    return lExecutor;
  }
}
