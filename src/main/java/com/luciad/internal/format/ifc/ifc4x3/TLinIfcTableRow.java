/*
 * Holds one table row as an ordered list of cell values plus a heading flag, and is visited
 * through the table row callback.
 */
package com.luciad.internal.format.ifc.ifc4x3;

import java.util.List;

public class TLinIfcTableRow extends ALinIfc {

  private List<ILinIfcValue> rowCells;
  /**
   * The flag is an object reference, so it reads as null when unset.
   */
  private TLinIfcBoolean isHeading;

  public List<ILinIfcValue> getRowCells() {
    return rowCells;
  }

  public void setRowCells(List<ILinIfcValue> rowCells) {
    this.rowCells = rowCells;
  }

  public TLinIfcBoolean getIsHeading() {
    return isHeading;
  }

  public void setIsHeading(TLinIfcBoolean isHeading) {
    this.isHeading = isHeading;
  }

  @Override
  public void accept(ILcdModelVisitor visitor) {
    visitor.visitIfcTableRow(this);
  }
}
