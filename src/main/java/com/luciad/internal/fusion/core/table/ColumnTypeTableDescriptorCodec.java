/*
 * Serializes a table descriptor as its id, then one byte for the column count, then one byte per
 * column, and read rebuilds descriptors from exactly that layout, so the two methods must stay in
 * step byte for byte.
 */
package com.luciad.internal.fusion.core.table;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

/**
 * Codec that encodes the table id, the column types and the multi-valued information about a table, but not the
 * names of table columns or any of the other metadata.
 */
public class ColumnTypeTableDescriptorCodec implements TLinTableDescriptorCodec {

  /**
   * Bit 5 of each column byte flags a multivalued column and the low five bits hold the type id,
   * so only ids 0 to 31 round-trip; for example, type id 3, multivalued, gives 0x23.
   */
  private static final int MULTIVALUED_BIT = 0x20;
  private static final int TYPE_MASK = 0x1F;

  @Override
  public boolean canSerialize(TLinTableDescriptor aTableDescriptor) {
    // Every descriptor is accepted, because only the id, the types and the flags are stored.
    return true;
  }

  @Override
  public void write(TLinTableDescriptor aTableDescriptor, DataOutputStream aOut) throws IOException {
    aOut.writeUTF(aTableDescriptor.getId());
    List<TLinTableColumnDescriptor> columnDescriptors = aTableDescriptor.getColumnDescriptors();
    int columnCount = columnDescriptors.size();
    // write(int) keeps only the low eight bits, so the column count round-trips only for 0 to 255
    // columns.
    aOut.write(columnCount);
    for (TLinTableColumnDescriptor columnDescriptor : columnDescriptors) {
      int first = columnDescriptor.getType().getTypeId() & TYPE_MASK;
      if (columnDescriptor.isMultivalued()) {
        first |= MULTIVALUED_BIT;
      }
      aOut.write(first);
    }
  }

  @Override
  public TLinTableDescriptor read(DataInputStream aIn) throws IOException {
    String tableId = aIn.readUTF();
    int columnCount = aIn.read();
    List<TLinTableColumnDescriptor> columnDescriptors = new ArrayList<>(columnCount);
    for (int column = 0; column != columnCount; column++) {
      int first = aIn.read();
      int typeId = first & TYPE_MASK;
      TableColumnType type = TableColumnType.fromId(typeId);
      boolean multivalued = (first & MULTIVALUED_BIT) != 0;
      // Names are not in the stream, so each column is rebuilt with a null name.
      columnDescriptors.add(new TLinTableColumnDescriptor(null, type, multivalued));
    }

    // The last constructor argument is also passed as null, since nothing beyond the id and the
    // columns is read.
    return new TLinTableDescriptor(tableId, columnDescriptors, null);
  }
}
