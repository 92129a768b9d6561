package com.luciad.internal.fusion.tilestore.coverage;

import java.util.SortedSet;

/**
 * Helper class to represent a range of bytes.
 */
public class ByteRange implements Comparable<ByteRange> {

  /**
   * Start of the range
   */
  private long offset;

  /**
   * End of the range
   */
  private long limit;

  /**
   * Create a byte range
   *
   * @param aOffset start of the range
   * @param aLimit  end of the range (exclusive)
   */
  public ByteRange(long aOffset, long aLimit) {
    this.offset = aOffset;
    this.limit = aLimit;
  }

  /**
   * Set the offset of the range
   * @param aOffset new offset
   */
  public void setOffset(long aOffset) {
    this.offset = aOffset;
  }

  /**
   * @return the offset of the range
   */
  public long getOffset() {
    return offset;
  }

  /**
   * @return the end of the range
   */
  public long getLimit() {
    return limit;
  }

  /**
   * @return the length of the range
   */
  public long getLength() {
    return limit - offset;
  }

  /**
   * Order ranges by offset
   *
   * @param aOther the other range
   * @return -1 if this range starts before the other, 0 if the offsets are equal, and +1 if this range starts after the other
   */
  public int compareOffset(ByteRange aOther) {
    return offset < aOther.offset ? -1 : offset == aOther.offset ? 0 : +1;
  }

  /**
   * @return a simple string representation of the range, for debugging purposes
   */
  @Override
  public String toString() {
    return offset + "->" + limit;
  }

  /**
   * Merge this range into a sorted set of ranges
   *
   * @param aBlocks sorted set of ranges
   */
  public void mergeInto(SortedSet<ByteRange> aBlocks) {
    // headSet holds ranges starting before this one, and tailSet holds those starting at or after
    // it.
    SortedSet<ByteRange> headSet = aBlocks.headSet(this);
    ByteRange before = headSet.isEmpty() ? null : headSet.last();
    SortedSet<ByteRange> tailSet = aBlocks.tailSet(this);
    ByteRange after = tailSet.isEmpty() ? null : tailSet.first();

    // Touching counts as overlap: merging [0,10) into a set holding [10,20) gives [0,20). In the
    // overlap cases neighbours are changed in place and this range is not added.
    if (before != null && before.limit >= offset) {
      // overlap with previous block
      if (after != null && after.offset <= limit) {
        // overlap with next block
        before.limit = Math.max(before.limit, limit);
        // The ranges of the following overlapped blocks now live in before, so they are dropped from the set.
        SortedSet<ByteRange> rest = aBlocks.tailSet(this);
        while (!rest.isEmpty() && rest.first().offset <= before.limit) {
          ByteRange next = rest.first();
          before.limit = Math.max(before.limit, next.limit);
          aBlocks.remove(next);
        }
      } else {
        // just extend range
        before.limit = Math.max(before.limit, limit);
      }
    } else if (after != null && after.offset <= limit) {
      // overlap with next block
      after.offset = offset;
      after.limit = Math.max(after.limit, limit);
    } else {
      // no overlap
      aBlocks.add(this);
    }
  }

  /**
   * Ranges with equal offsets compare equal, so a sorted set keeps at most one range per offset.
   */
  @Override
  public int compareTo(ByteRange o) {
    return compareOffset(o);
  }
}
