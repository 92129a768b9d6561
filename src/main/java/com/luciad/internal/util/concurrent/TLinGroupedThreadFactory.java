/*
 * Creates threads in one named group capped at MIN_PRIORITY, so no thread gets a higher priority,
 * and names them group-thread-N with N counting from 1.
 */
package com.luciad.internal.util.concurrent;

import java.util.concurrent.ThreadFactory;
import java.util.concurrent.atomic.AtomicInteger;

public class TLinGroupedThreadFactory implements ThreadFactory {

  private final AtomicInteger threadCount = new AtomicInteger();
  private final ThreadGroup threadGroup;

  public TLinGroupedThreadFactory( String aName ) {
    threadGroup = new ThreadGroup( aName );
    threadGroup.setMaxPriority( Thread.MIN_PRIORITY );
  }

  @Override
  public Thread newThread( Runnable r ) {
    return new Thread(
        threadGroup, r, threadGroup.getName() + "-thread-" + threadCount.incrementAndGet()
    );
  }
}
