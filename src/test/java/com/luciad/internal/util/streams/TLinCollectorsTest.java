/*
 * Collects the three least elements of a parallel stream of 0 to 9999 under reverse order, so
 * "least" means largest. The result must list 9999, 9998 and 9997 in comparator order after the
 * partial results are merged.
 */
package com.luciad.internal.util.streams;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.util.Arrays;
import java.util.Comparator;
import java.util.List;
import java.util.stream.IntStream;

import org.junit.jupiter.api.Test;

/**
 * Collecting the least elements of a stream.
 */
class TLinCollectorsTest {

  @Test
  void leastOfParallelStream() {
    List<Integer> least = IntStream.range(0, 10000).boxed().parallel()
                                   .collect(TLinCollectors.least(3, Comparator.<Integer>reverseOrder()));

    assertEquals(Arrays.asList(9999, 9998, 9997), least);
  }
}
