/*
 * Holds a table in columnar form: one value list per column, in descriptor order, and a parallel
 * list with each column's Offsets, null for fixed-length columns. A table is built either empty
 * from a descriptor, ready for filling, or from lists decoded by TableSerializer, which are kept
 * as given.
 */
package com.luciad.internal.fusion.core.column;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

public class Table {

  private final TableDescriptor descriptor;
  private final List<List> columns;
  private final List<Offsets> offsetLists;

  public Table(TableDescriptor aDescriptor, List<List> aColumns, List<Offsets> aOffsets) {
    descriptor = aDescriptor;
    columns = aColumns;
    offsetLists = aOffsets;
  }

  public Table(TableDescriptor aDescriptor) {
    List<List> values = new ArrayList<>();
    List<Offsets> offsets = new ArrayList<>();

    Offsets shared = null;
    Collection<ColumnDescriptor> sharedColumns = aDescriptor.getSharedColumns();
    for (ColumnDescriptor columnDescriptor : aDescriptor.getColumns()) {
      values.add(columnDescriptor.createValueList());
      if (columnDescriptor.isVariableLength()) {
        // All shared variable-length columns get the single Offsets made for the first of them, so
        // their row boundaries stay identical; any other variable column gets its own.
        if (sharedColumns.contains(columnDescriptor)) {
          if (shared == null) {
            shared = columnDescriptor.createOffsets();
          }
          offsets.add(shared);
        } else {
          offsets.add(columnDescriptor.createOffsets());
        }
      } else {
        offsets.add(null);
      }
    }
    descriptor = aDescriptor;
    columns = values;
    offsetLists = offsets;
  }

  public TableDescriptor getDescriptor() {
    return descriptor;
  }

  public int getRowCount() {
    // Only column 0 is consulted: its list size if it is fixed, or its Offsets row count
    // otherwise. A descriptor with no columns makes get(0) throw.
    if (!descriptor.getColumns().get(0).isVariableLength()) {
      return columns.get(0).size();
    } else {
      return offsetLists.get(0).getRowCount();
    }
  }

  public List getColumn(int aColumnIndex) {
    return columns.get(aColumnIndex);
  }

  public Offsets getOffsets(int aColumnIndex) {
    return offsetLists != null ? offsetLists.get(aColumnIndex) : null;
  }

  @Override
  public String toString() {
    return "TLinTable{" + descriptor.getId() + "}";
  }
}
