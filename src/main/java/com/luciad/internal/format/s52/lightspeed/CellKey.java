package com.luciad.internal.format.s52.lightspeed;

import com.luciad.shape.ILcdBounds;

/**
 * Key class for identifying s57 cells.
 */
public final class CellKey {

  private final String cellName;
  private final ILcdBounds cellBounds;

  /**
   * Creates a new CellKey with the given cell name and cell bounds
   *
   * @param aCellName   The name of the cell
   * @param aCellBounds The bounds of the cell.
   */
  public CellKey(String aCellName, ILcdBounds aCellBounds) {
    cellName = aCellName;
    cellBounds = aCellBounds;
  }

  public String getCellName() {
    return cellName;
  }

  public ILcdBounds getCellBounds() {
    return cellBounds;
  }

  @Override
  public boolean equals(Object o) {
    if (this == o) return true;
    // Equality uses the cell name only, so keys with the same name and different bounds are equal.
    if (o == null || getClass() != o.getClass()) return false;

    CellKey that = (CellKey) o;

    if (!cellName.equals(that.cellName)) return false;

    return true;
  }

  @Override
  public int hashCode() {
    // Uses the same single field as equals. A null cell name throws NullPointerException in both
    // equals and hashCode.
    int result = cellName.hashCode();
    return result;
  }
}
