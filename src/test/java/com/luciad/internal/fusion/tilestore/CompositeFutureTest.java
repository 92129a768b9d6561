/*
 * Drives a CompositeFuture with a fake clock to check that a timed get ends with TimeoutException
 * when the time budget is spent before every delegate has finished.
 */
package com.luciad.internal.fusion.tilestore;

import static org.junit.jupiter.api.Assertions.assertThrows;

import java.util.concurrent.CompletableFuture;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.TimeoutException;

import org.junit.jupiter.api.Test;

import com.luciad.internal.fusion.core.util.ILinClock;

class CompositeFutureTest {

  @Test
  void timedGetThrowsWhenBudgetRunsOutWithDelegatesUnfinished() {
    // Every clock reading is 100 ms later than the one before, so the whole budget is spent on the
    // first, finished delegate.
    ILinClock clock = new ILinClock() {
      private long time;

      @Override
      public TimeUnit getTimeUnit() {
        return TimeUnit.MILLISECONDS;
      }

      @Override
      public long getTime() {
        // Each reading moves 100 ms ahead, so two readings already span the whole 100 ms budget
        // given to get.
        time += 100;
        return time;
      }
    };
    CompositeFuture<Object> future = new CompositeFuture<>(clock, false);
    future.addDelegate(CompletableFuture.completedFuture(null));
    // This delegate is never completed, so only the timeout can end the get.
    future.addDelegate(new CompletableFuture<>());

    assertThrows(TimeoutException.class, () -> future.get(100, TimeUnit.MILLISECONDS));
  }
}
