package com.luciad.internal.format.ifc.ifc4;

import java.util.List;

/**
 * IfcTable defines a descriptive information that is arranged in columns (IfcTableColumn) and rows (IfcTableRow).
 */
public class TLinIfcTable extends ALinIfc implements ILinIfcMetricValueSelect, ILinIfcObjectReferenceSelect {

  private TLinIfcLabel name;

  /**
   * The rows and columns lists are stored as given; nothing checks that each row has as many cells
   * as there are columns.
   */
  private List<TLinIfcTableRow> rows;

  private List<TLinIfcTableColumn> columns;

  /**
   * Denotes a name for the table.
   */
  public TLinIfcLabel getName() {
    return this.name;
  }

  public void setName(TLinIfcLabel aName) {
    name = aName;
  }

  /**
   * Values for all rows contained in the table (see IfcTableRow).
   */
  public List<TLinIfcTableRow> getRows() {
    return this.rows;
  }

  public void setRows(List<TLinIfcTableRow> aRows) {
    rows = aRows;
  }

  /**
   * Array of columns in the table (see IfcTableColumn).
   */
  public List<TLinIfcTableColumn> getColumns() {
    return this.columns;
  }

  public void setColumns(List<TLinIfcTableColumn> aColumns) {
    columns = aColumns;
  }

  @Override
  public void accept(ILcdModelVisitor aVisitor) {
    aVisitor.visitIfcTable(this);
  }
}
