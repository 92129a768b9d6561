package com.luciad.view.gxy.labeling.algorithm.curvedpath;

import com.luciad.internal.view.clip.PathLabel;

import java.util.Comparator;

/**
 * <p>
 * Compare the lengths of clips, used for ordering the path labels when choosing the largest paths.
 * </p>
 */
class LengthComparator implements Comparator {
  /**
   * Kept as a reference only; compareLength does not use it.
   */
  final PathInfo owner;


  LengthComparator(PathInfo aPathInfo) {
    owner = aPathInfo;
  }

  /**
   * <p>
   * Compares the length of two <code>PathLabel</code>s.
   * </p>
   */
  public int compareLength(PathLabel aArg0, PathLabel aArg1) {
    double len0 = aArg0.getLength();
    double len1 = aArg1.getLength();
    // Descending order: a length of 5 sorts before 3, so the longest piece comes first.
    return len0 > len1 ? -1 : len0 < len1 ? 1 : 0;
  }

  public int compare(Object aArg0, Object aArg1) {
    return compareLength((PathLabel) aArg0, (PathLabel) aArg1);
  }
}
