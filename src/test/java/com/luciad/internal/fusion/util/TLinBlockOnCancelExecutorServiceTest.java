/*
 * Fills the only worker thread with a task that waits on a latch, cancels a second task while it
 * is still queued, then releases the worker. The test expects get on the cancelled future to throw
 * CancellationException within five seconds rather than block.
 */
package com.luciad.internal.fusion.util;

import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.concurrent.CancellationException;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;
import java.util.concurrent.TimeUnit;
import org.junit.jupiter.api.Test;

class TLinBlockOnCancelExecutorServiceTest {

  @Test
  void aTaskCancelledWhileQueuedReportsTheCancellation() throws Exception {
    ExecutorService thread = Executors.newSingleThreadExecutor();
    try {
      TLinBlockOnCancelExecutorService executor = new TLinBlockOnCancelExecutorService(thread);
      CountDownLatch release = new CountDownLatch(1);
      // keeps the only thread busy, so the next task stays queued
      executor.submit(() -> {
        release.await();
        return null;
      });
      Future<?> queued = executor.submit(() -> { });
      // cancel(false) returns true because the task has not started yet.
      assertTrue(queued.cancel(false));
      release.countDown();
      assertThrows(CancellationException.class, () -> queued.get(5, TimeUnit.SECONDS));
    } finally {
      // shutdownNow interrupts the first task if an assertion fails before the latch is released,
      // so the thread does not stay parked.
      thread.shutdownNow();
    }
  }
}
