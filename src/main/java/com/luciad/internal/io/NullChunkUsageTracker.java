/*
 * No-op tracker used when debug logging is off or no chunk is loaded; cardinality is always zero.
 */
package com.luciad.internal.io;

enum NullChunkUsageTracker implements ChunkUsageTracker {
  INSTANCE;

  @Override
  public void set(int index) {
  }

  @Override
  public void set(int from, int to) {
  }

  @Override
  public int cardinality() {
    return 0;
  }
}
