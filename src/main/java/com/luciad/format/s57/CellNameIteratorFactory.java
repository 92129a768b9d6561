package com.luciad.format.s57;

import java.util.Iterator;

/**
 * Returns iterators over cells.
 */
interface CellNameIteratorFactory {

  /**
   * Whether the initial name is itself returned is left to each implementation.
   */
  public Iterator<String> cellNames(String aInitialCellName);
}
