package com.luciad.internal.geosym;

/**
 * Enum to indicate differen style kinds in creating styles.
 * <p/>
 */
public enum StyleKind {
  /**
   * FILL styles are built once for a whole set of definitions, not per definition.
   */
  ICON, LINE, FILL
}
