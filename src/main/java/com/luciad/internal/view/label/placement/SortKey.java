/*
 * Label sort key that orders first by the z-order comparison inherited from ZOrderKey and breaks
 * ties by a sequence number. Equality and hash code include the sequence too, so keys with the
 * same z-order data but different sequences are distinct.
 */
package com.luciad.internal.view.label.placement;

import com.luciad.internal.view.label2.ZOrderKey;

class SortKey extends ZOrderKey {
  private final long sequence;

  public SortKey(int aZOrder, boolean aParallelToZ, long aSequence) {
    super(aZOrder, aParallelToZ);
    sequence = aSequence;
  }

  @Override
  public boolean equals(Object o) {
    if (this == o) {
      return true;
    }
    // Exact class match means a SortKey never equals a plain ZOrderKey or a subclass instance.
    if (o == null || getClass() != o.getClass()) {
      return false;
    }
    if (!super.equals(o)) {
      return false;
    }

    SortKey sortKey = (SortKey) o;
    return (sequence == sortKey.sequence);
  }

  @Override
  public int hashCode() {
    int result = super.hashCode();
    result = 31 * result + (int) (sequence ^ (sequence >>> 32));
    return result;
  }

  public int compareWith(SortKey other) {
    int intResult = super.compareZOrder(other);
    if (intResult != 0) {
      return intResult;
    } else {
      return Long.compare(sequence, other.sequence);
    }
  }

  @Override
  public int compareTo(Object o) {
    // Any argument that is not a SortKey fails with a ClassCastException.
    return compareWith((SortKey) o);
  }
}
