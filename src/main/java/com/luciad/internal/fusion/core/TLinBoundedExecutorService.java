/*
 * Caps how many tasks can be submitted to a wrapped ExecutorService and not yet finished. Each
 * submit wraps its work in a PermitReleasingTask, takes one permit from a semaphore sized to the
 * capacity (blocking while none is free), and hands the task to the executor. The task gives its
 * permit back from done() when it completes, fails or is cancelled, and submitTask gives it back
 * itself if the executor refuses the task. Shutdown and termination calls pass straight through to
 * the wrapped executor.
 */
package com.luciad.internal.fusion.core;

import com.luciad.internal.fusion.core.statistics.ILinDoubleSampler;
import com.luciad.internal.fusion.core.statistics.ILinSamplerManager;
import com.luciad.internal.util.TLinThreadExecutorUtil;
import com.luciad.util.logging.ILcdLogger;

import java.util.List;
import java.util.concurrent.Callable;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;
import java.util.concurrent.FutureTask;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.Semaphore;
import java.util.concurrent.TimeUnit;

/**
 * Executor stage that caps the tasks submitted but not yet finished at a capacity: submit blocks
 * while all permits are taken. The work queue of the wrapped executor is unbounded, so the permits
 * are the only limit. The number of tasks in flight is sampled at each submit.
 */
public class TLinBoundedExecutorService implements ILinExecutorService {

  private final ExecutorService executor;
  private final int capacity;
  /**
   * One permit per task in flight: acquired in submitTask, and released once, either by
   * PermitReleasingTask.done or by the catch block when execute throws.
   */
  private final Semaphore permits;
  private final String name;
  private final ILinDoubleSampler queueSizeSampler;

  public TLinBoundedExecutorService(ExecutorService aExecutor, int aCapacity, String aName, ILinSamplerManager aSamplerManager) {
    executor = aExecutor;
    capacity = aCapacity;
    permits = new Semaphore(aCapacity);
    name = aName;
    // The sampler is optional: with no sampler manager, submit skips sampling.
    queueSizeSampler = aSamplerManager == null ? null :
                       aSamplerManager.getDoubleSampler("boundedExecutorService." + aName + ".queueSize", "tasks");
  }

  /**
   * Creates a stage on a fixed pool of {@code aThreadCount} threads with an unbounded work queue;
   * only submit enforces {@code aCapacity}.
   */
  public static TLinBoundedExecutorService newBoundedFixedThreadPool(int aThreadCount, int aCapacity, String aName,
                                                                     ILinSamplerManager aSamplerManager, ILcdLogger aLogger) {
    // -1 keeps the default thread priority.
    return newBoundedFixedThreadPool(aThreadCount, aCapacity, aName, aSamplerManager, aLogger, -1);
  }

  /**
   * Same as the other factory method, with the priority of the pool threads
   * (-1 leaves the default priority).
   */
  public static TLinBoundedExecutorService newBoundedFixedThreadPool(int aThreadCount, int aCapacity, String aName,
                                                                     ILinSamplerManager aSamplerManager, ILcdLogger aLogger,
                                                                     int aThreadPriority) {
    TLinThreadExecutorUtil.Builder builder = TLinThreadExecutorUtil.newBuilder()
                                                                   .threadName(aName)
                                                                   .threadCount(aThreadCount)
                                                                   .blockingQueue(new LinkedBlockingQueue<Runnable>())
                                                                   .threadPriority(aThreadPriority)
                                                                   .logger(aLogger);
    return new TLinBoundedExecutorService(builder.build(), aCapacity, aName, aSamplerManager);
  }

  public int getCapacity() {
    return capacity;
  }

  @Override
  public Future<?> submit(Runnable aRunnable) throws InterruptedException {
    // Executors.callable turns the runnable into a callable whose result is null, so both submit
    // methods share one task type.
    return submitTask(new PermitReleasingTask<Object>(Executors.callable(aRunnable)));
  }

  @Override
  public <R> Future<R> submit(Callable<R> aCallable) throws InterruptedException {
    return submitTask(new PermitReleasingTask<R>(aCallable));
  }

  private <R> Future<R> submitTask(PermitReleasingTask<R> aTask) throws InterruptedException {
    if (queueSizeSampler != null) {
      // Sampled before acquire, so the value counts tasks already in flight and not this one: with
      // capacity 8 and 3 free permits it records 5.
      queueSizeSampler.sample(capacity - permits.availablePermits());
    }
    // Blocks while all permits are taken; if the wait is interrupted, the InterruptedException
    // leaves with no permit taken and nothing submitted.
    permits.acquire();
    try {
      executor.execute(aTask);
    } catch (RuntimeException e) {
      // A task the executor refuses never runs, so done() is never called for it and the permit
      // has to be returned here.
      permits.release();
      throw e;
    }
    // The caller gets the task itself as its Future; cancelling it triggers done() and frees the
    // permit at once, even while the task still waits in the executor's queue.
    return aTask;
  }

  @Override
  public void shutDown() {
    executor.shutdown();
  }

  @Override
  public List<Runnable> shutDownNow() {
    return executor.shutdownNow();
  }

  public boolean isShutDown() {
    return executor.isShutdown();
  }

  @Override
  public boolean awaitTermination(long aTimeout, TimeUnit aUnit) throws InterruptedException {
    return executor.awaitTermination(aTimeout, aUnit);
  }

  @Override
  public String toString() {
    // For example "Get[3/8]" means 3 of 8 permits are free.
    return name + "[" + permits.availablePermits() + "/" + capacity + "]";
  }

  /**
   * Releases its permit once when it ends, whether it ran, failed or was cancelled.
   */
  private final class PermitReleasingTask<R> extends FutureTask<R> {

    PermitReleasingTask(Callable<R> aCallable) {
      super(aCallable);
    }

    @Override
    protected void done() {
      // FutureTask calls done() once per task, after a normal result, an exception or a
      // cancellation, so each permit is released once.
      permits.release();
    }
  }
}
