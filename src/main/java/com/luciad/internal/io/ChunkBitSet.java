/*
 * BitSet of read byte offsets; inherited methods fulfil the tracker interface.
 */
package com.luciad.internal.io;

import java.util.BitSet;

final class ChunkBitSet extends BitSet implements ChunkUsageTracker {
  public ChunkBitSet(int chunkSize) {
    super(chunkSize);
  }
}
