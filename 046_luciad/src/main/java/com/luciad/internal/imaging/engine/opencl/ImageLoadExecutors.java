/*
 * Builds thread pools that run image-loading tasks in priority order, and wraps tasks with a
 * priority. The pool size comes from the configuration property
 * com.luciad.imaging.imageLoadPoolSize, defaulting to 8.
 */
package com.luciad.internal.imaging.engine.opencl;

import com.luciad.imagery.Imagery;
import com.luciad.internal.ConfigurationProperty;
import com.luciad.internal.util.NamedThreadFactory;
import com.luciad.util.logging.Logger;
import com.luciad.util.logging.LoggerFactory;

import java.util.concurrent.PriorityBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

public class ImageLoadExecutors {

  private static final Logger LOGGER = LoggerFactory.getLogger(Imagery.class);
  private static final ConfigurationProperty<Integer> poolSize = ConfigurationProperty.create("com.luciad.imaging.imageLoadPoolSize", 8, LOGGER);

  private ImageLoadExecutors() {
  }

  public static ThreadPoolExecutor createExecutor(String shortName) {
    // A PriorityBlockingQueue is unbounded, so the pool never grows past its core size and queued
    // tasks are taken in the order their comparison gives; 11 is only the initial capacity.
    PriorityBlockingQueue<Runnable> queue = new PriorityBlockingQueue<Runnable>(11);
    Integer size = poolSize.getValue();
    ThreadPoolExecutor executor = new PriorityThreadPoolExecutor(size, size,
                                         10, TimeUnit.SECONDS,
                                         queue, new NamedThreadFactory(shortName, null));
    // With core and maximum size equal, letting core threads time out means idle threads exit
    // after 10 seconds.
    executor.allowCoreThreadTimeOut(true);
    return executor;
  }

  public static Runnable prioritize(int aPriority, Runnable aTask) {
    return new PrioritizedRunnable(aPriority, aTask);
  }

}
