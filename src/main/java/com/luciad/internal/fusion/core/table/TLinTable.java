/*
 * Holds a table as one value container per column and, for each multivalued column, a
 * TLinTableIndex that marks where each row's values lie in that container. The descriptor-only
 * constructor builds empty containers from the column descriptors. Columns listed as sharing
 * offsets all get one index object, so rows added through it hold for all of them. The row count
 * comes from the first column.
 */
package com.luciad.internal.fusion.core.table;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

/**
 * Tabular representation of data stored in columns.
 */
public class TLinTable {

  private final TLinTableDescriptor descriptor;

  private final List<List> data;
  private final List<TLinTableIndex> indexes;

  public TLinTable(TLinTableDescriptor aDescriptor, List<List> aData, List<TLinTableIndex> aIndexes) {
    this.descriptor = aDescriptor;
    this.data = aData;
    this.indexes = aIndexes;
  }

  public TLinTable(TLinTableDescriptor aDescriptor) {
    List<List> data = new ArrayList<List>();
    List<TLinTableIndex> indexes = new ArrayList<TLinTableIndex>();
    // Created by the first shared-offset multivalued column and reused for every later one.
    TLinTableIndex sharedOffsets = null;

    Collection<TLinTableColumnDescriptor> sharedOffsetColumnDescriptors = aDescriptor.getSharedOffsetColumnDescriptors();

    for (TLinTableColumnDescriptor column : aDescriptor.getColumnDescriptors()) {
      data.add(column.createDataContainer());

      if (column.isMultivalued()) {
        if (sharedOffsetColumnDescriptors.contains(column)) {
          if (sharedOffsets == null) {
            sharedOffsets = column.createOffsetsContainer();
          }
          indexes.add(sharedOffsets);
        } else {
          indexes.add(column.createOffsetsContainer());
        }
      } else {
        // A null slot keeps indexes aligned with data, so getIndex(i) and getData(i) refer to the
        // same column.
        indexes.add(null);
      }
    }

    this.descriptor = aDescriptor;
    this.data = data;
    this.indexes = indexes;
  }

  public TLinTableDescriptor getTableDescriptor() {
    return descriptor;
  }

  public int getRowCount() {
    // A multivalued container holds the elements of all rows together, so its size is not a row
    // count; the index counts rows instead.
    if (!descriptor.getColumnDescriptors().get(0).isMultivalued()) {
      return data.get(0).size();
    } else {
      return indexes.get(0).getRowCount();
    }
  }

  /**
   * The values of a column, in the container its column type creates (an ILcdIntList for an int
   * column, a List of Strings for a string column, and so on).
   */
  @SuppressWarnings("unchecked")
  public <T extends List> T getData(int aColumn) {
    return (T) data.get(aColumn);
  }

  public TLinTableIndex getIndex(int aColumn) {
    // indexes can be null only when the three-argument constructor received null.
    return indexes != null ? indexes.get(aColumn) : null;
  }

  @Override
  public String toString() {
    return "TLinTable{" + descriptor.getId() + '}';
  }
}
