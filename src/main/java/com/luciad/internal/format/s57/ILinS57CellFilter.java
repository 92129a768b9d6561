package com.luciad.internal.format.s57;

/**
 * Filter that can be used to skip the loading of S57 cells.
 */
public interface ILinS57CellFilter {
  /**
   * Determines whether the given cell should be loaded.
   *
   * @param aCellName the name of the cell to check.
   * @return <code>true</code> if the cell should be loaded, <code>false</code> if it should be skipped.
   */
  boolean accept(String aCellName);
}
