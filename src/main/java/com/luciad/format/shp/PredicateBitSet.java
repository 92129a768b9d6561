package com.luciad.format.shp;

import java.util.BitSet;
import java.util.function.Predicate;
import java.util.stream.IntStream;

/**
 * Bit vector of the binary evaluation results of a predicate.
 */
public class PredicateBitSet {

  private final int size;
  private final Predicate predicate;
  private final BitSet evaluated;
  private final BitSet results;
  /**
   * A null value means unknown. Every evaluation resets it to null, and only updateFullState sets
   * it again, so isFull stays false until that runs.
   */
  private volatile Boolean fullState;
  final PredicateCache owner;

  public PredicateBitSet(PredicateCache owner, int size, Predicate predicate) {
    this.owner = owner;
    this.fullState = null;
    this.size = size;
    this.predicate = predicate;
    this.evaluated = new BitSet(size);
    this.results = new BitSet(size);
  }

  /**
   * After the data has been changed, the cache should be invalidated.
   *
   * @param index index in data that has changed
   */
  public synchronized void invalidate(int index) {
    // The assert only runs when assertions are enabled. Otherwise a negative index makes BitSet
    // throw IndexOutOfBoundsException, and an index at or past size silently grows the BitSet.
    assert(index >= 0 && index < size);
    evaluated.set(index, false);
    // The bit is re-evaluated immediately, so after invalidate it is always marked evaluated.
    this.test(index);
  }

  /**
   * Evaluates an index at most once until it is invalidated, passing persistent=true to the
   * evaluator.
   */
  public boolean test(int index) {
    assert (index >= 0 && index < size);

    if (!evaluated.get(index)) {
      // individual flag is not set, then evaluate and cache accordingly
      boolean result;
      synchronized (this) {
        result = owner.evaluator.apply(index, predicate, true);
        results.set(index, result);
        evaluated.set(index, true);
        fullState = null;
      }
      return result;

    } else {
      return results.get(index);
    }
  }

  final synchronized void updateFullState() {
    if (null == fullState) {
      this.fullState = (evaluated.cardinality() == size) ? Boolean.TRUE : Boolean.FALSE;
    }
  }

  public synchronized boolean isFull() {
    return (fullState == Boolean.TRUE);
  }

  /**
   * This is an upper bound, because unevaluated indices count as matches. With size 10, 6
   * evaluated and 2 true, it returns 2 + 4 = 6.
   */
  public int countMatches() {
    // entries that are not evaluated yet are counted as potential matches
    return results.cardinality() + (size - evaluated.cardinality());
  }

  public IntStream matchesStream() {
    // Once full, the cached results are streamed. Otherwise each index is tested lazily and its
    // result cached as the stream is consumed.
    return (isFull()) ? results.stream() : IntStream.range(0, size).filter(this::test);
  }

  /**
   * Iterate over the entire range and evaluate predicate for all yet undefined flags.
   *
   * @return number of matches
   */
  public int evaluateAll() {
    for (int i = 0; i<size; i++) {
      if (!evaluated.get(i)) {
        // individual flag is not set, then evaluate and cache accordingly
        synchronized (this) {
          // Unlike test, this passes persistent=false to the evaluator.
          boolean result = owner.evaluator.apply(i, predicate, false);
          results.set(i, result);
          evaluated.set(i, true);
          fullState = null;
        }
      }
      // Checked at i = 0, 100, 200 and so on. The interrupt flag is left set, and results
      // evaluated so far stay cached.
      if (i%100 == 0 && Thread.currentThread().isInterrupted()) {
        // stop promptly when the thread is interrupted
        throw new RuntimeException(new InterruptedException());
      }
    }
    // Runs after the loop so that isFull becomes true when every index has been evaluated.
    updateFullState();
    return countMatches();
  }
}
