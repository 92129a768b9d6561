/*
 * Marks which bytes of one chunk were read and counts them.
 */
package com.luciad.internal.io;

interface ChunkUsageTracker {

  void set(int index);

  void set(int from, int to);

  int cardinality();
}
