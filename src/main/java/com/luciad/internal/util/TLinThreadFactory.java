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
 * A {@link ForkJoinPool.ForkJoinWorkerThreadFactory} and {@link ThreadFactory} that allows to customize all threads.
 */
public class TLinThreadFactory implements ForkJoinPool.ForkJoinWorkerThreadFactory, ThreadFactory {

  private ThreadGroup threadGroup;
  private final AtomicInteger threadCounter;
  private final Thread.UncaughtExceptionHandler uncaughtHandler;

  /**
   * Weak keys let threads that have ended and are no longer referenced drop out of the set. Any
   * iteration must hold the set's lock, as setPriority does.
   */
  private final Set<Thread> threads = Collections.synchronizedSet( Collections.newSetFromMap(new WeakHashMap<>()));

  private int threadPriority;

  /**
   * Create a new TLinThreadFactory.
   *
   * @param aGroupName The group name of the new threads.
   * @param aLogger    A logger to register the uncaught exceptions, can be <code>null</code>.
   *                   Unless a uncaughtExceptionHandler on the thread is set, all Throwable created within this factory should be logged to a log file
   */
  public TLinThreadFactory(String aGroupName, ILcdLogger aLogger) {
    this(aGroupName, aLogger, -1);
  }

  /**
   * Create a new TLinThreadFactory.
   *
   * @param aGroupName The group name of the new threads.
   * @param aLogger    A logger to register the uncaught exceptions, can be <code>null</code>.
   *                   Unless a uncaughtExceptionHandler on the thread is set, all Throwable created within this factory should be logged to a log file
   * @param aPriority  The priority that will be set on created threads, or -1 to leave it unchanged.
   */
  public TLinThreadFactory(String aGroupName, ILcdLogger aLogger, int aPriority) {
    threadCounter = new AtomicInteger();
    threadGroup = new ThreadGroup(aGroupName);
    // With a null handler, a thread falls back to its ThreadGroup's default handling of uncaught
    // exceptions.
    uncaughtHandler = aLogger == null ? null : (Thread.UncaughtExceptionHandler) (aThread, aThrowable) -> aLogger.error("Uncaught exception for thread " + aThread.getName(), aThrowable);
    threadPriority = aPriority;
    if (threadPriority != -1) {
      // Caps the priority of threads created later in this group. This is set before any thread
      // exists.
      threadGroup.setMaxPriority(threadPriority);
    }
    // A daemon group is destroyed automatically once its last thread ends, which is why
    // createThread checks isDestroyed.
    threadGroup.setDaemon(true);
  }

  /**
   * @return the handler for uncaught exceptions set on the threads produced by this factory.
   */
  public Thread.UncaughtExceptionHandler getUncaughtExceptionHandler() {
    return uncaughtHandler;
  }

  @Override
  public Thread newThread(Runnable aRunnable) {
    Thread thread = createThread(aRunnable);
    configureThread(thread);
    return thread;
  }

  private Thread createThread(Runnable aRunnable) {
    synchronized (threadGroup) {
      // Creating a Thread in a destroyed group throws, so a new group with the same name replaces
      // it. getGroup then returns the new group.
      if (threadGroup.isDestroyed()) {
        threadGroup = new ThreadGroup(threadGroup.getName());
      }
      return new Thread(threadGroup, aRunnable);
    }
  }

  @Override
  public ForkJoinWorkerThread newThread(ForkJoinPool aForkJoinPool) {
    // Fork-join workers come from the default factory, so they are not in threadGroup. Only the
    // name, priority, handler and daemon flag are applied to them.
    ForkJoinWorkerThread thread = ForkJoinPool.defaultForkJoinWorkerThreadFactory.newThread(aForkJoinPool);
    configureThread(thread);
    return thread;
  }

  private void configureThread(Thread aThread) {
    // One counter covers both kinds of threads. For group "Pool", threads are named "Pool",
    // "Pool#2", "Pool#3", and so on.
    int index = threadCounter.incrementAndGet();
    if (index == 1) {
      aThread.setName(threadGroup.getName());
    } else {
      aThread.setName(threadGroup.getName() + '#' + index);
    }
    if (threadPriority != -1) {
      aThread.setPriority(threadPriority);
    }
    aThread.setUncaughtExceptionHandler(uncaughtHandler);
    aThread.setDaemon(true);
    threads.add(aThread);
  }

  public ThreadGroup getGroup() {
    return threadGroup;
  }

  public void setPriority(int aPriority) {
    threadPriority = aPriority;
    if (threadPriority != -1) {
      // The group's cap is only ever raised here, never lowered. Passing -1 just stores it, and
      // existing threads keep their priority.
      threadGroup.setMaxPriority(Math.max(aPriority, threadGroup.getMaxPriority()));
      synchronized (threads) {
        threads.stream().filter(l -> l != null).forEach(l -> l.setPriority(aPriority));
      }
    }
  }

  public int getPriority(){
    return threadPriority;
  }
}
