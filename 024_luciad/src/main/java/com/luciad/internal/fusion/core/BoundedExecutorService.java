/*
 * Limits how many submitted tasks can be queued or running at once on a wrapped ExecutorService,
 * and blocks callers while that limit is reached. Each submit first records the current load, then
 * takes a semaphore permit, wraps the task in a bounded future, hands that wrapper to the executor
 * and stores the executor's Future inside it. The wrapper returns the permit when its task
 * finishes or is cancelled, so the semaphore is the state shared with BoundedFutureBase. Shutdown
 * and termination calls pass straight through to the wrapped executor.
 */
package com.luciad.internal.fusion.core;

import com.luciad.internal.fusion.core.stats.WritableHistogramStatistic;
import com.luciad.internal.fusion.core.stats.StatisticsRegistry;
import com.luciad.internal.util.ThreadPoolBuilder;
import com.luciad.util.logging.Logger;

import java.util.List;
import java.util.concurrent.Callable;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Future;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.Semaphore;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

public class BoundedExecutorService implements TaskExecutor {

  private final ExecutorService executor;
  private final int capacity;
  /**
   * Package-visible so BoundedFutureBase can release permits; it starts with capacity permits, one
   * per task in flight.
   */
  final Semaphore permits;
  private final String name;
  /**
   * Fed before each submit with the number of permits in use, e.g. capacity 8 with 3 free records
   * 5.
   */
  private final WritableHistogramStatistic queueSizeMonitor;

  public BoundedExecutorService(ExecutorService executor,
                                int capacity,
                                String name,
                                StatisticsRegistry registry) {
    this.executor = executor;
    this.capacity = capacity;
    this.permits = new Semaphore(capacity);
    this.name = name;
    this.queueSizeMonitor = registry.createStatistic("boundedExecutorService." + name + ".queueSize", null)
            .addMean()
            .addMinMax()
            .addSum();

    // Records the fixed capacity once, so it can be read next to the queue size statistic.
    registry.createStatistic("boundedExecutorService." + name + ".queueCapacity", null).addSum().record(capacity);
  }

  public int getCapacity() {
    return capacity;
  }

  @Override
  public Future<?> submit(Runnable runnable) throws InterruptedException {
    // Sampled before acquire, so a caller that is about to block records the full capacity.
    queueSizeMonitor.record(capacity - permits.availablePermits());
    // Blocks until a permit is free; if interrupted, it throws before anything is submitted and
    // without holding a permit.
    permits.acquire();
    BoundedRunnableFuture future = new BoundedRunnableFuture(this, runnable);
    // The wrapper itself runs on the pool, and the executor's Future is stored in it so cancel,
    // get and isDone can delegate.
    future.setFuture(executor.submit(future));
    return future;
  }

  @Override
  public <R> Future<R> submit(Callable<R> callable) throws InterruptedException {
    queueSizeMonitor.record(capacity - permits.availablePermits());
    permits.acquire();
    BoundedCallableFuture<R> future = new BoundedCallableFuture<>(this, callable);
    future.setFuture(executor.submit(future));
    return future;
  }

  @Override
  public void shutdown() {
    executor.shutdown();
  }

  @Override
  public List<Runnable> shutdownNow() {
    return executor.shutdownNow();
  }

  public boolean isTerminated() {
    return executor.isTerminated();
  }

  @Override
  public boolean isShutdown() {
    return executor.isShutdown();
  }

  @Override
  public boolean awaitTermination(long timeout, TimeUnit unit) throws InterruptedException {
    return executor.awaitTermination(timeout, unit);
  }

  @Override
  public String toString() {
    // For example, a service named tiles with 3 of 8 permits free prints tiles[3/8].
    return name + "[" + permits.availablePermits() + "/" + capacity + "]";
  }

  public static BoundedExecutorService create(int maxWorkers,
                                              int capacity,
                                              String name,
                                              StatisticsRegistry registry,
                                              Logger log) {
    // The work queue is unbounded, so the semaphore, not the queue, decides how many tasks may
    // wait.
    ThreadPoolExecutor executor = ThreadPoolBuilder.newBuilder()
            .name(name)
            .maxWorkers(maxWorkers)
            .workQueue(new LinkedBlockingQueue<Runnable>())
            .logger(log)
            .build();

    return new BoundedExecutorService(
            executor,
            capacity,
            name,
            registry
    );
  }

  public static BoundedExecutorService create(int maxWorkers,
                                              int capacity,
                                              String name,
                                              StatisticsRegistry registry,
                                              Logger log,
                                              int maxFailures) {
    // Same as the other factory, except that maxFailures is also passed to the thread pool
    // builder.
    ThreadPoolExecutor executor = ThreadPoolBuilder.newBuilder()
            .name(name)
            .maxWorkers(maxWorkers)
            .workQueue(new LinkedBlockingQueue<Runnable>())
            .logger(log)
            .maxFailures(maxFailures)
            .build();

    return new BoundedExecutorService(
            executor,
            capacity,
            name,
            registry
    );
  }
}
