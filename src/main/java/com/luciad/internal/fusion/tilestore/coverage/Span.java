/*
 * A mutable interval from start to end, ordered by start only, that merges itself into a sorted
 * set so overlapping or touching intervals collapse into one.
 */
package com.luciad.internal.fusion.tilestore.coverage;

import java.util.Iterator;
import java.util.SortedSet;

public class Span implements Comparable {

  private long start;
  private long end;

  public Span(long sP, long eP) {
    start = sP;
    end = eP;
  }

  public void setStart(long sP) {
    start = sP;
  }

  public long getStart() {
    return start;
  }

  public long getEnd() {
    return end;
  }

  public long getLength() {
    return end - start;
  }

  /**
   * Spans with equal starts compare equal, so a sorted set holds at most one span per start.
   */
  public int compareStart(Span other) {
    return start < other.start ? -1 : start == other.start ? 0 : 1;
  }

  @Override
  public String toString() {
    return start + "->" + end;
  }

  /**
   * Merges the interval defined through this object instance into the given set.
   *
   * @param spans The spans to transform.
   */
  public void mergeInto(SortedSet<Span> spans) {
    // merge overlapping intervals
    SortedSet<Span> hs = spans.headSet(this);
    // before is the last span starting earlier; aft is the first span starting at or after this
    // one.
    Span before = hs.isEmpty() ? null : hs.last();
    SortedSet<Span> ts = spans.tailSet(this);
    Span aft = ts.isEmpty() ? null : ts.first();
    // Spans after the first following one that this span reaches are absorbed as well.
    long mergedEnd = end;
    Iterator<Span> it = ts.iterator();
    if (it.hasNext()) {
      it.next();
    }
    while (it.hasNext()) {
      Span next = it.next();
      if (next.start > end) {
        break;
      }
      mergedEnd = Math.max(mergedEnd, next.end);
      it.remove();
    }

    // Example: merging 4->12 into {0->5, 10->20}: before reaches 4 and aft starts by 12, so before
    // becomes 0->20 and aft is removed.
    if (before != null && before.end >= start) {
      if (aft != null && aft.start <= end) {
        before.end = Math.max(aft.end, mergedEnd);
        spans.remove(aft);
      } else {
        before.end = Math.max(before.end, end);
      }
    } else if (aft != null && aft.start <= end) {
      // aft takes this span's start and is changed in place inside the set.
      aft.start = start;
      aft.end = Math.max(aft.end, mergedEnd);
    } else {
      spans.add(this);
    }
  }

  @Override
  public int compareTo(Object o) {
    return compareStart((Span) o);
  }
}
