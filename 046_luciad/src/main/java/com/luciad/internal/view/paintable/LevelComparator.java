package com.luciad.internal.view.paintable;

import java.util.Comparator;

/**
 * Raw comparator that orders StrokeEntry objects by ascending level. Any other element type fails
 * the cast with ClassCastException.
 */
class LevelComparator implements Comparator {
  final StrokeModel owner;

  LevelComparator(StrokeModel strokeModel) {
    owner = strokeModel;
  }

  /**
   * Compares two entries by level; entries at a lower level come first.
   *
   * @param entry1 the first entry.
   * @param entry2 the second entry.
   * @return a negative number if entry1 has a lower level than entry2, a positive number if it has a higher level,
   * or 0 if both levels are equal.
   */
  public int compareLevels(StrokeEntry entry1, StrokeEntry entry2) {
    // For example, levels 2 and 5 give -3, so the level-2 entry sorts first.
    return entry1.getLevel() - entry2.getLevel();
  }

  @Override
  public int compare(Object o1, Object o2) {
    return compareLevels((StrokeEntry) o1, (StrokeEntry) o2);
  }
}
