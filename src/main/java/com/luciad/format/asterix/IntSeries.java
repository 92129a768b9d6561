package com.luciad.format.asterix;

/**
 * A series of integers.
 */
interface IntSeries {

  /**
   * Interface members are implicitly public, so these methods are public.
   */
  public void add( int value );

  public int get( int index );

  public int size();
}
