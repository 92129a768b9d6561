/*
 * Describes a table layout: an id, the ordered columns whose positions match the Table's value and
 * offset lists, and the variable-length columns that share a single Offsets.
 */
package com.luciad.internal.fusion.core.column;

import java.util.Collection;
import java.util.List;

public class TableDescriptor {
  /**
   * e.g. "modelName.typeName"
   */
  private String id;
  private List<ColumnDescriptor> columns;
  private final Collection<ColumnDescriptor> sharedColumns;

  public TableDescriptor(String aId, List<ColumnDescriptor> aColumns, Collection<ColumnDescriptor> aSharedColumns) {
    this.id = aId;
    this.columns = aColumns;
    this.sharedColumns = aSharedColumns;
  }

  public String getId() {
    return id;
  }

  public List<ColumnDescriptor> getColumns() {
    return columns;
  }

  public Collection<ColumnDescriptor> getSharedColumns() {
    return sharedColumns;
  }
}
