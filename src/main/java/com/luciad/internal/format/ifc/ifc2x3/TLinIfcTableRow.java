/*
 * Holds one row of a TLinIfcTable: its cell values, a heading flag and a link back to its table.
 */
package com.luciad.internal.format.ifc.ifc2x3;

import java.util.List;

public class TLinIfcTableRow extends ALinIfc {

  private List<ILinIfcValue> rowCells;
  /**
   * A boxed Boolean that is null until set; unboxing a null from isIsHeading into boolean throws
   * NullPointerException.
   */
  private Boolean isHeading;
  private TLinIfcTable ofTable;

  public TLinIfcTableRow() {
  }

  public List<ILinIfcValue> getRowCells() {
    return rowCells;
  }

  public void setRowCells(List<ILinIfcValue> aRowCells) {
    rowCells = aRowCells;
  }

  public Boolean isIsHeading() {
    return isHeading;
  }

  public void setIsHeading(Boolean aIsHeading) {
    isHeading = aIsHeading;
  }

  public TLinIfcTable getOfTable() {
    return ofTable;
  }

  /**
   * Setting the table here does not add this row to that table's rows list.
   */
  public void setOfTable(TLinIfcTable aOfTable) {
    ofTable = aOfTable;
  }

  public void accept(ILcdModelVisitor aVisitor) {
    aVisitor.visitIfcTableRow(this);
  }
}
