package com.luciad.imaging.ops;

/**
 * Callback for a median selection algorithm
 */
interface ComparisonSink {

  /**
   * Afterwards, index smaller holds the lesser value and index larger the greater one.
   */
  void compareExchange(int smaller, int larger);
}
