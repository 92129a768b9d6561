package com.luciad.dimension;

/**
 * <p>Defines how a filter should behave when no exact subject object can be found,
 * as used by {@link DimensionFilter#apply(Copyable, SearchMode)}.
 */
public enum SearchMode {
  /**
   * Declaration order fixes ordinal(): NEAREST 0, PREVIOUS 1, NEXT 2.
   */
  NEAREST,
  PREVIOUS,
  NEXT
}
