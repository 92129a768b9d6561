package com.luciad.internal.view;

/**
 * The grid systems UPS and UTM.
 */
public enum GridSystem {
  /**
   * Declaration order fixes the ordinals, so reordering the constants changes them.
   */
  UPS,
  UTM
}
