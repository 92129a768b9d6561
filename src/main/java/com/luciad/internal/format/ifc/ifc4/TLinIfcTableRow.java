package com.luciad.internal.format.ifc.ifc4;

import java.util.List;

/**
 * IfcTableRow defines the holder for the individual column values of a table row. IsHeading indicates whether the row is used as a heading or as a row
 * with individual values.
 */
public class TLinIfcTableRow extends ALinIfc {

  /**
   * The cells line up with the columns of the table by position.
   */
  private List<ILinIfcValue> rowCells;

  /**
   * When this is set, the cells hold headings and not data values.
   */
  private TLinIfcBoolean isHeading;

  /**
   * Values for the columns.
   */
  public List<ILinIfcValue> getRowCells() {
    return this.rowCells;
  }

  public void setRowCells(List<ILinIfcValue> aRowCells) {
    rowCells = aRowCells;
  }

  /**
   * Indicates whether the row is used as heading.
   */
  public TLinIfcBoolean getIsHeading() {
    return this.isHeading;
  }

  public void setIsHeading(TLinIfcBoolean aIsHeading) {
    isHeading = aIsHeading;
  }

  public void accept(ILcdModelVisitor aVisitor) {
    aVisitor.visitIfcTableRow(this);
  }
}
