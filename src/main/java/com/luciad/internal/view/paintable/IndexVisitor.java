package com.luciad.internal.view.paintable;

/**
 * Called once per index; each implementation defines the meaning of its boolean result.
 */
public interface IndexVisitor {
  /**
   * Visits a given index.
   *
   * @param aIndex the index to visit.
   */
  abstract boolean visit(int aIndex) throws IllegalArgumentException;
}
