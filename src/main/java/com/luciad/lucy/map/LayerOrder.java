package com.luciad.lucy.map;

/**
 * Convenience variables to be used with rank.
 */
public interface LayerOrder {

  /**
   * With the ascending sort of RankedLayer, TOP_LEVEL 3 sorts after BOTTOM_LEVEL 0.
   */
  public static final int TOP_LEVEL = 3;

  public static final int UPPER_LEVEL = 2;

  public static final int LOWER_LEVEL = 1;

  public static final int BOTTOM_LEVEL = 0;

}
