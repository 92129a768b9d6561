package com.luciad.internal.bim;

import java.util.concurrent.atomic.AtomicInteger;
import java.util.function.Predicate;

/**
 * Predicate that counts how often it returns true and false.
 *
 * @param <T> The type to test.
 */
public class CountingPredicate<T> implements Predicate<T> {

  private final Predicate<T> predicate;
  /**
   * Atomic counters allow concurrent test calls. The two counts are updated separately, so reading
   * both need not give a consistent pair.
   */
  private final AtomicInteger acceptedCount = new AtomicInteger();
  private final AtomicInteger rejectedCount = new AtomicInteger();

  /**
   * Constructs a new predicate with the given delegate predicate.
   *
   * @param toCount The predicate to wrap.
   */
  public CountingPredicate(Predicate<T> toCount) {
    predicate = toCount;
  }

  @Override
  public boolean test(T obj) {
    // An exception from the delegate propagates and is counted in neither total. Counts wrap past
    // Integer.MAX_VALUE.
    boolean result = predicate.test(obj);
    if (result) {
      acceptedCount.incrementAndGet();
    } else {
      rejectedCount.incrementAndGet();
    }
    return result;
  }

  /**
   * @return How often this predicate returned {@code true}.
   */
  public int getAcceptedCount() {
    return acceptedCount.get();
  }

  /**
   * @return How often this predicate returned {@code false}.
   */
  public int getRejectedCount() {
    return rejectedCount.get();
  }
}
