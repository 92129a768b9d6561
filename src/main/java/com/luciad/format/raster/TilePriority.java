package com.luciad.format.raster;

public class TilePriority implements Comparable {
  /**
   * Metric given to entries added without a property; priority 0.
   */
  static final Object defaultPriority = new TilePriority( 0 );

  private final int priority;

  public TilePriority( int priority ){
    this.priority = priority;
  }

  /**
   * The lower priority sorts first, so TileCacheComparator evicts it first.
   */
  public int comparePriority( TilePriority other ) {
    return Integer.compare( this.priority, other.priority );
  }

  public String toString() {
    return "Priority: " + priority;
  }

  //this comparator imposes orderings that are inconsistent with equals because for types i and j,
  //i.comparePriority(j) >= 0 does not imply i.equals(j) and vice versa.
  @Override
  public int compareTo( Object o ) {
    // A non-TilePriority argument throws ClassCastException.
    return comparePriority((TilePriority) o);
  }
}
