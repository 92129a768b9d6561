/*
 * Holds a named table as a list of TLinIfcTableRow objects and dispatches visitors to
 * visitIfcTable.
 */
package com.luciad.internal.format.ifc.ifc2x3;

import java.util.List;

public class TLinIfcTable extends ALinIfc
    implements ILinIfcMetricValueSelect {

  private String name;
  /**
   * setRows keeps the given list and does not set ofTable on its rows, so each row's back link has
   * to be set separately.
   */
  private List<TLinIfcTableRow> rows;

  public TLinIfcTable() {
  }

  public String getName() {
    return name;
  }

  public void setName(String aName) {
    name = aName;
  }

  public List<TLinIfcTableRow> getRows() {
    return rows;
  }

  public void setRows(List<TLinIfcTableRow> aRows) {
    rows = aRows;
  }

  public void accept(ILcdModelVisitor aVisitor) {
    aVisitor.visitIfcTable(this);
  }
}
