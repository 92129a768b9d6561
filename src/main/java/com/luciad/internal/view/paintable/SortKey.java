/*
 * Orders keys by group, then rank, then index, all ascending, using int differences. Comparing
 * with anything other than a SortKey returns 0.
 */
package com.luciad.internal.view.paintable;

class SortKey implements Comparable {

  private final int group;
  private final int index;
  private final int rank;

  public SortKey(int aGroup, int anIndex, int aRank) {
    group = aGroup;
    index = anIndex;
    rank = aRank;
  }

  @Override
  public int compareTo(Object aO) {
    if (aO instanceof SortKey) {
      SortKey other = (SortKey) aO;
      return group == other.group ?
             rank == other.rank ?
             index - other.index :
             rank - other.rank :
             group - other.group;
    }
    return 0;
  }
}
