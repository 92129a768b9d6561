package com.luciad.lucy.model;

/**
 * Named priority levels, to be used instead of hardcoded integer values.
 */
public interface PriorityLevels {

  /**
   * Higher numbers are higher levels; LEVEL_0 and its deprecated alias share the value 0.
   */
  public static final int LEVEL_8 = 8;
  public static final int LEVEL_7 = 7;
  public static final int LEVEL_6 = 6;
  public static final int LEVEL_5 = 5;
  public static final int LEVEL_4 = 4;
  public static final int LEVEL_3 = 3;
  public static final int LEVEL_2 = 2;
  public static final int LEVEL_1 = 1;
  /** @deprecated use {@link #LEVEL_0}. */
  @Deprecated
  public static final int LEVEL_0_DEPRECATED = 0;
  public static final int LEVEL_0 = 0;

}
