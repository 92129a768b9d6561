package com.luciad.view.map.utmgrid;

import java.util.Vector;

/**
 * Helper class to prevent labels from overlapping during painting.
 * Use addRange to register all the spans that are occupied by a label.
 */
class LabelCollisionTracker {
  /**
   * Spans of labels placed so far; an empty tracker reports no overlap.
   */
  private Vector ranges = new Vector();

  public void addRange(int start, int length) {
    ranges.addElement(new Span(this, start, length));
  }

  public void removeAllElements() {
    ranges.removeAllElements();
  }

  /**
   * Check if a new label would overlap with the already placed labels.
   * @param start offset.
   * @param length length.
   * @return true if the label would overlap.
   */
  public boolean overlaps(int start, int length) {
    // Ranges that only touch count as overlapping: a span at 10 of length 5 ends at 15 and
    // collides with one starting at 15.
    int end = start + length;
    for (int r = 0; r < ranges.size(); r++) {
      Span s = (Span) ranges.elementAt(r);
      int sEnd = s.start + s.length;
      if (s.start >= start && s.start < end) {
        return true;
      }
      if (sEnd >= start && sEnd < end) {
        return true;
      }
      if (start >= s.start && start < sEnd) {
        return true;
      }
      if (end >= s.start && end < sEnd) {
        return true;
      }
    }
    return false;
  }
}
