package com.luciad.internal.format.s52;

/**
 * Class to represent Default values used in S-52.
 */
public final class S52Defaults {

  /**
   * Same values as NR_PRIORITIES and NR_FEATURE_TYPES in TLinS52Constants.
   */
  public static final int PRIORITY_COUNT = 10;
  public static final int FEATURE_TYPE_COUNT = 3;
  public static final int CACHE_DEPTH = 7;

  private S52Defaults() {
  }
}
