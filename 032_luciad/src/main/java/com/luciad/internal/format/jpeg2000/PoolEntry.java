package com.luciad.internal.format.jpeg2000;

/**
 * Represents information we keep about every reader we're keeping open.
 */
class PoolEntry {
  Jpeg2000Reader reader;
  /**
   * This is true from acquire until release. While it is true, the pool will not hand this entry's
   * stream to another reader.
   */
  boolean inUse;
}
