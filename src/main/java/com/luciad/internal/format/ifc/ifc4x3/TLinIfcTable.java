/*
 * Represents a named table as ordered lists of rows and columns. Through its two select interfaces
 * it can serve both as a metric value and as an object reference.
 */
package com.luciad.internal.format.ifc.ifc4x3;

import java.util.List;

public class TLinIfcTable extends ALinIfc implements ILinIfcMetricValueSelect, ILinIfcObjectReferenceSelect {

  private TLinIfcLabel name;
  /**
   * Rows and columns are separate lists, and nothing here ties a row's cell count to the number of
   * columns.
   */
  private List<TLinIfcTableRow> rows;
  private List<TLinIfcTableColumn> columns;

  public TLinIfcLabel getName() {
    return name;
  }

  public void setName(TLinIfcLabel name) {
    this.name = name;
  }

  public List<TLinIfcTableRow> getRows() {
    return rows;
  }

  public void setRows(List<TLinIfcTableRow> rows) {
    this.rows = rows;
  }

  public List<TLinIfcTableColumn> getColumns() {
    return columns;
  }

  public void setColumns(List<TLinIfcTableColumn> columns) {
    this.columns = columns;
  }

  @Override
  public void accept(ILcdModelVisitor visitor) {
    visitor.visitIfcTable(this);
  }
}
