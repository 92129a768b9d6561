/*
 * Submits a task that throws, then a task that counts down a latch. It waits up to five seconds
 * for the second task to run, showing that the first task's exception does not halt later work.
 */
package com.luciad.internal.util;

import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import org.junit.jupiter.api.Test;

class TLinPriorityRunnableExecutorTest {

  @Test
  void aRunnableThatThrowsDoesNotStopLaterOnes() throws InterruptedException {
    TLinPriorityRunnableExecutor<String> executor = new TLinPriorityRunnableExecutor<>("test");
    CountDownLatch ran = new CountDownLatch(1);
    executor.submit("failing", () -> {
      throw new IllegalStateException("fails");
    }, key -> true);
    executor.submit("next", ran::countDown, key -> true);
    assertTrue(ran.await(5, TimeUnit.SECONDS));
  }
}
