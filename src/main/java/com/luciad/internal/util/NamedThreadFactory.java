package com.luciad.internal.util;

import com.luciad.util.JavaVersion;
import com.luciad.util.Platform;
import com.luciad.util.logging.Logger;

import java.util.Collections;
import java.util.Set;
import java.util.WeakHashMap;
import java.util.concurrent.ForkJoinPool;
import java.util.concurrent.ForkJoinWorkerThread;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * Simple {@link ThreadFactory} implementation.
 * <p>
 */
@SuppressWarnings("deprecation")
public class NamedThreadFactory implements ForkJoinPool.ForkJoinWorkerThreadFactory, ThreadFactory {

  private ThreadGroup threadGroup;
  private final AtomicInteger threadCounter = new AtomicInteger();
  private final Thread.UncaughtExceptionHandler exceptionHandler;
  private final Set<Thread> threads = Collections.synchronizedSet(Collections.newSetFromMap(new WeakHashMap<>()));
  private int priority;

  /**
   * Creates a new instance for naming threads in the given group. The {@link #newThread(Runnable)}
   * and {@link #newThread(ForkJoinPool)} factory methods will name threads using the given name as
   * prefix.
   *
   * @param name   the name of the created threads; may not be null
   * @param logger the logger used for registering uncaught exceptions; may be null.
   */
  public NamedThreadFactory(String name, Logger logger) {
    this(name, logger, -1);
  }

  /**
   * Creates a new instance for naming threads in the given group. The {@link #newThread(Runnable)}
   * and {@link #newThread(ForkJoinPool)} factory methods will name threads using the given name as
   * prefix.
   * <p/>
   *
   * @param name       the name of the created threads; may not be null
   * @param logger     the logger used for registering uncaught exceptions; may be null.
   * @param threadPrio if not -1, all threads will have the given priority.
   */
  @SuppressWarnings("deprecation")
  public NamedThreadFactory(String name,
                            Logger logger,
                            int threadPrio) {
    // Each factory owns its own group, and configureThread uses the group name as the thread-name
    // prefix. For example, a factory named "Worker" gives "Worker#1", "Worker#2" and so on.
    threadGroup = new ThreadGroup(name);
    exceptionHandler = logger == null ? null : (t, e) -> logger.error("Uncaught exception for thread " + t.getName(), e);

    this.priority = threadPrio;
    // -1 means "keep the defaults". Otherwise the group maximum caps the priority of threads
    // created in it later.
    if (this.priority != -1) {
      threadGroup.setMaxPriority(threadPrio);
    }
    // The group is made daemon only before Java 19. configureThread marks each thread as a daemon
    // on every version.
    if (!Platform.isAtLeast(JavaVersion.JAVA_19)) {
      threadGroup.setDaemon(true);
    }
  }

  /**
   * Returns the exception handler, or null if none.
   */
  public Thread.UncaughtExceptionHandler getUncaughtExceptionHandler() {
    return this.exceptionHandler;
  }

  @Override
  public Thread newThread(Runnable r) {
    Thread t = createThread(r);
    configureThread(t);
    return t;
  }

  private Thread createThread(Runnable r) {
    // A destroyed group cannot take new threads, so it is replaced by a fresh group with the same
    // name. The name prefix therefore stays unchanged.
    synchronized (threadGroup) {
      if (threadGroup.isDestroyed()) {
        threadGroup = new ThreadGroup(threadGroup.getName());
      }
      return new Thread(threadGroup, r);
    }
  }

  @Override
  public ForkJoinWorkerThread newThread(ForkJoinPool pool) {
    // Fork-join workers come from the default factory and are not placed in threadGroup. Only
    // their name, priority, handler and daemon flag are set here.
    ForkJoinWorkerThread t = ForkJoinPool.defaultForkJoinWorkerThreadFactory.newThread(pool);
    configureThread(t);
    return t;
  }

  private void configureThread(Thread t) {
    // One counter is shared by both factory methods, so numbers are unique across plain and
    // fork-join threads. Numbering starts at 1.
    int id = threadCounter.incrementAndGet();
    t.setName(threadGroup.getName() + "#" + id);

    if (priority != -1) {
      t.setPriority(priority);
    }
    t.setUncaughtExceptionHandler(exceptionHandler);
    // Threads from this factory never keep the JVM alive on their own.
    t.setDaemon(true);

    // Weakly held, so a finished thread can be collected. setPriority uses this set to reach live
    // threads.
    this.threads.add(t);
  }

  /**
   * Returns the thread group in which all threads are created.
   */
  public ThreadGroup getThreadGroup() {
    return threadGroup;
  }

  /**
   * -1 only stores the value. Any other value is applied to every thread still in the set. The
   * group maximum is raised when needed, never lowered.
   */
  public void setPriority(int priority) {
    this.priority = priority;

    if (this.priority != -1) {
      threadGroup.setMaxPriority(Math.max(priority, threadGroup.getMaxPriority()));
      // Iterating a synchronized set requires holding its lock.
      synchronized (threads) {
        threads.stream()
               .filter(t -> t != null)
               .forEach(t -> t.setPriority(priority));
      }
    }
  }

  public int getPriority() {
    return priority;
  }
}
