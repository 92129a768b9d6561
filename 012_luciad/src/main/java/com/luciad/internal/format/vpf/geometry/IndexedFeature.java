package com.luciad.internal.format.vpf.geometry;

import com.luciad.shape.L;

/**
 * A shape that can be indexed back to its origin by an integer index.
 */
public interface IndexedFeature extends L {

  int getRecordIndex();

  int getSecondaryIndex();

  /**
   * Record and secondary index combined in a single int.
   */
  int getPackedIndex();
}
