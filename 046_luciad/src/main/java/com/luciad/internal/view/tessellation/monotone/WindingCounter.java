/*
 * Counts left and right crossings per index in two parallel integer lists that grow together on
 * demand. leftDominates returns 1 when the left count at an index is larger, otherwise 0.
 */
package com.luciad.internal.view.tessellation.monotone;

import com.luciad.util.collections.IntArrayList;

/*
 * Utility class that tracks the number of left and right boundary crossings at discrete sweep steps.
 */
final class WindingCounter {
  private IntArrayList leftCounts = new IntArrayList();
  private IntArrayList rightCounts = new IntArrayList();

  void incrementLeft(int which) {
    ensureCapacity(which + 1);
    leftCounts.set(which, leftCounts.get(which) + 1);
  }

  void incrementRight(int which) {
    ensureCapacity(which + 1);
    rightCounts.set(which, rightCounts.get(which) + 1);
  }

  /**
   * Takes a required size, not an index: incrementing index 4 asks for size 5 and pads both lists
   * with zeros.
   */
  private void ensureCapacity(int which) {
    if (leftCounts.size() >= which) {
      return;
    }
    int numToAdd = which - leftCounts.size();
    for (int q = 0; q < numToAdd; q++) {
      leftCounts.add(0);
      rightCounts.add(0);
    }
  }

  int leftDominates(int which) {
    return leftCounts.get(which) > rightCounts.get(which) ? 1 : 0;
  }

  void reset() {
    rightCounts.clear();
    leftCounts.clear();
  }

  void discard() {
  }


}
