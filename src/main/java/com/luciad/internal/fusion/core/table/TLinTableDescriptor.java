/*
 * Names a table by id and lists its column descriptors in column order, together with the
 * multivalued columns whose row offsets are shared. TLinTable tests that collection with contains,
 * and column descriptors do not override equals, so it must hold the very same objects as the
 * column list.
 */
package com.luciad.internal.fusion.core.table;

import java.util.Collection;
import java.util.List;

/**
 * A Table Descriptor describes a table by the descriptors of its columns.
 */
public class TLinTableDescriptor {

  private String id;
  private List<TLinTableColumnDescriptor> columnDescriptors;
  private final Collection<TLinTableColumnDescriptor> sharedOffsetColumnDescriptors;


  public TLinTableDescriptor(String aId, List<TLinTableColumnDescriptor> aColumnDescriptors, Collection<TLinTableColumnDescriptor> aColumnsWithSharedOffsets) {
    id = aId;
    columnDescriptors = aColumnDescriptors;
    sharedOffsetColumnDescriptors = aColumnsWithSharedOffsets;
  }

  public String getId() {
    return id;
  }

  public List<TLinTableColumnDescriptor> getColumnDescriptors() {
    return columnDescriptors;
  }

  public Collection<TLinTableColumnDescriptor> getSharedOffsetColumnDescriptors() {
    return sharedOffsetColumnDescriptors;
  }
}
