/*
 * Orders registered objects by their display level, breaking ties by the order in which addLevel
 * was called. compare throws for any object that was never registered.
 */
package com.luciad.internal.format.nitf;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * A comparator for segments of a NITF file based on the display level.
 */
public class DisplayLevelComparator implements Comparator<Object> {

  private final Map<Object, Integer> levels = new HashMap<>();

  /**
   * indexOf uses equals. An object added twice keeps its first position for ties, but the levels
   * map keeps its last level.
   */
  private final List<Object> insertionOrder = new ArrayList<>();

  public void addLevel(Object segment, int level) {
    this.insertionOrder.add(segment);
    this.levels.put(segment, level);
  }

  @Override
  public int compare(Object s1, Object s2) {
    int id1 = this.getDisplayLevel(s1);
    int id2 = this.getDisplayLevel(s2);

    int compareResult = Integer.compare(id1, id2);

    // Example: a and b both at level 2, with a added first, compare so that a sorts before b.
    return compareResult == 0 ? Integer.compare(this.insertionOrder.indexOf(s1), this.insertionOrder.indexOf(s2)) : compareResult;
  }

  int getDisplayLevel(Object segment) {
    Integer level = this.levels.get(segment);
    if (level == null) {
      throw new IllegalArgumentException("No display level could be found for " + segment);
    }
    return level;
  }
}
