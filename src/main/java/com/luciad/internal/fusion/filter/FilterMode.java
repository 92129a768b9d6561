package com.luciad.internal.fusion.filter;

/**
 * The filter mode determines how FilterEntries and FilterChains interpret their thresholds and the scale parameter in
 * their methods such as {@link FilterChain#accept(com.luciad.datamodel.ILcdDataObject, int, com.luciad.reference.a)} and
 * {@link FilterChain#isScaleChangeVisible(int, int)}
 */
public enum FilterMode {

  /**
   * In this mode, a FilterEntry or FilterChain is only interested in the scale denominator.
   */
  SCALE_DENOMINATOR_BASED,

  /**
   * In this mode, a FilterEntry or FilterChain is only interested in the level.
   */
  LEVEL_BASED

}
