/*
 * Encodes a table's schema inline: the id in modified UTF-8, a one-byte column count, then one
 * flag byte per column. read rebuilds descriptors from that layout alone, without a registry.
 * Column names are not stored, so they come back null, and so does the descriptor's third
 * constructor argument.
 */
package com.luciad.internal.fusion.core.column;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

public class TableSchemaCodec implements TableCodec {
  /**
   * Bit 5 marks a variable-length column, and the low five bits hold the storage type ordinal, so
   * only ordinals 0 to 31 fit.
   */
  private static final int VARIABLE_LENGTH_FLAG = 0x20;
  private static final int STORAGE_TYPE_MASK = 0x1f;

  @Override
  public boolean supports(TableDescriptor descriptor) {
    return true;
  }

  @Override
  public void write(TableDescriptor descriptor, DataOutputStream out) throws IOException {
    //noinspection ConstantConditions
    out.writeUTF(descriptor.getId());

    List<ColumnDescriptor> columns = descriptor.getColumns();
    // write(int) keeps only the low eight bits, so only 0 to 255 columns round-trip; 300 would be
    // read back as 44.
    out.write(columns.size());

    for (ColumnDescriptor columnDescriptor : columns) {
      // For example, ordinal 3 on a variable-length column gives 3 | 0x20 = 0x23.
      int flags = columnDescriptor.getStorageType().getOrdinal() & STORAGE_TYPE_MASK;
      if(columnDescriptor.isVariableLength()) {
        flags |= VARIABLE_LENGTH_FLAG;
      }
      out.write(flags);
    }
  }

  @Override
  public TableDescriptor read(DataInputStream in) throws IOException {
    // read id
    String id = in.readUTF();

    // read columns
    int size = in.read();
    List<ColumnDescriptor> descriptors = new ArrayList<>(size);

    for (int i = 0; i != size; i++) {
      int flags = in.read();
      StorageType type = StorageType.fromOrdinal(flags & STORAGE_TYPE_MASK);
      ColumnDescriptor columnDescriptor = new ColumnDescriptor(null, type, (flags & VARIABLE_LENGTH_FLAG) != 0);
      descriptors.add(columnDescriptor);
    }

    return new TableDescriptor(id, descriptors, null);
  }
}
