package com.luciad.internal.util;

import com.luciad.util.logging.ILcdLogger;

import java.util.Collections;
import java.util.Set;
import java.util.WeakHashMap;
import java.util.concurrent.ForkJoinPool;
import java.util.concurrent.ForkJoinWorkerThread;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * Creates daemon threads in a common thread group, and keeps weak references to the threads it created.
 */
public class TLinThreadFactory implements ForkJoinPool.ForkJoinWorkerThreadFactory, ThreadFactory {

  private ThreadGroup threadGroup;
  private final AtomicInteger threadCounter = new AtomicInteger();
  private final Thread.UncaughtExceptionHandler uncaughtHandler;
  /**
   * Weak keys let threads that have finished be collected. The set is wrapped for synchronization
   * because newThread can be called from several threads.
   */
  private final Set<Thread> liveThreads = Collections.synchronizedSet(Collections.newSetFromMap(new WeakHashMap<Thread,Boolean>()));
  /**
   * -1 means thread priorities are left at their default.
   */
  private int priority;

  /**
   * ctor for factory with a prefix to recognize it
   * @param aGroupName prefix; the name given to this thread group
   * @param aLogger the logger which to which we log any uncaught exception
   */
  public TLinThreadFactory(String aGroupName, ILcdLogger aLogger) {
    this(aGroupName, aLogger, -1);
  }

  /**
   * ctor for factory with a prefix to recognize it
   * @param aGroupName prefix; the name given to this thread group
   * @param aLogger the logger which to which we log any uncaught exception
   * @param aPriority -1 to leave on default, other to force the thread to use that priority
   */
  public TLinThreadFactory(String aGroupName, ILcdLogger aLogger, int aPriority) {
    threadGroup = new ThreadGroup(aGroupName);
    // With a null handler, uncaught exceptions fall back to the thread group's own handling.
    uncaughtHandler = aLogger == null ? null : (aThread, aThrowable) -> aLogger.error("Uncaught exception for thread " + aThread.getName(), aThrowable);
    priority = aPriority;
    // Caps priorities within the group. setPriority in configureThread cannot raise a thread above
    // this maximum.
    if (priority != -1) threadGroup.setMaxPriority(priority);
    threadGroup.setDaemon(true);
  }

  @Override
  public Thread newThread(Runnable aRunnable) {
    Thread thread = createThread(aRunnable);
    configureThread(thread);
    return thread;
  }

  private Thread createThread(Runnable aRunnable) {
    Thread thread;
    synchronized (threadGroup) {
      // A daemon thread group is destroyed once its last thread ends, and new Thread(group, ...)
      // would then throw. A fresh group with the same name is created instead.
      if (threadGroup.isDestroyed()) {
        threadGroup = new ThreadGroup(threadGroup.getName());
      }
      thread = new Thread(threadGroup, aRunnable);
    }
    return thread;
  }

  @Override
  public ForkJoinWorkerThread newThread(ForkJoinPool aForkJoinPool) {
    // Fork-join workers come from the default factory and are not in threadGroup. They only
    // receive the name, priority, handler and daemon flag set below.
    ForkJoinWorkerThread thread = ForkJoinPool.defaultForkJoinWorkerThreadFactory.newThread(aForkJoinPool);
    configureThread(thread);
    return thread;
  }

  private void configureThread(Thread aThread) {
    // The counter is never reset, so names stay unique across recreated groups, e.g. "Pool#1",
    // "Pool#2".
    int index = threadCounter.incrementAndGet();
    aThread.setName(threadGroup.getName() + '#' + index);
    if (priority != -1) aThread.setPriority(priority);
    aThread.setUncaughtExceptionHandler(uncaughtHandler);
    aThread.setDaemon(true);
    liveThreads.add(aThread);
  }

}
