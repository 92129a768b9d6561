/*
 * Writes a Table to a stream and reads it back, with a TableCodec chosen by major version for the
 * descriptor header. After the header come the compact row count and one compact value count per
 * column (0 for fixed ones). The rows follow in row-major order, each passing through every
 * column's writer in column order. Reading mirrors this and then rebuilds the Table against the
 * registry's descriptor for the decoded id.
 */
package com.luciad.internal.fusion.core.column;

import com.luciad.internal.fusion.core.points.VectorTileFormat;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

public class TableSerializer {

  private final TableCodec codec;
  private final DescriptorRegistry registry;

  public TableSerializer(DescriptorRegistry aDescriptorRegistry, int aMajor) {
    registry = aDescriptorRegistry;
    if (aMajor == 0) {
      codec = new TableIdCodec(registry);
    } else if (aMajor == 1) {
      codec = new TableSchemaCodec();
    } else {
      throw new IllegalArgumentException("Major version: " + aMajor);
    }
  }

  public boolean isSupported(Table aTable) {
    return codec.supports(aTable.getDescriptor());
  }

  public void write(Table aTable, DataOutputStream aOutput) throws IOException {
    TableDescriptor descriptor = aTable.getDescriptor();
    codec.write(descriptor, aOutput);

    int rowCount = aTable.getRowCount();
    int valueCount = descriptor.getColumns().size();

    VectorTileFormat.writeCompactInt(aOutput, rowCount);
    List<ColumnWriter> writers = new ArrayList<>(valueCount);
    for (int i = 0; i < valueCount; i++) {
      if (descriptor.getColumns().get(i).isVariableLength()) {
        // For a variable-length column the list size is the total number of values over all rows,
        // which the reader uses to size its Offsets.
        VectorTileFormat.writeCompactInt(aOutput, aTable.getColumn(i).size());
      } else {
        VectorTileFormat.writeCompactInt(aOutput, 0);
      }
      writers.add(descriptor.getColumns().get(i).createWriter(aTable.getColumn(i), aTable.getOffsets(i)));
    }

    // Interleaving puts every column's bytes for row r before those for row r+1, so read must
    // visit the columns in this same order.
    for (int row = 0; row < rowCount; row++) {
      for (ColumnWriter writer : writers) {
        writer.write(row, aOutput);
      }
    }
  }

  public Table read(DataInputStream aInput) throws IOException, CodecException {
    TableDescriptor descriptor = codec.read(aInput);
    int rowCount = VectorTileFormat.readCompactInt(aInput);
    int valueCount = descriptor.getColumns().size();

    List<ColumnReader> readers = new ArrayList<>(valueCount);
    for (ColumnDescriptor columnDescriptor : descriptor.getColumns()) {
      int length = VectorTileFormat.readCompactInt(aInput);
      readers.add(columnDescriptor.createReader(rowCount, length));
    }

    for (int row = 0; row < rowCount; row++) {
      for (int col = 0; col < valueCount; col++) {
        readers.get(col).read(row, aInput);
      }
    }

    // The lookup comes after all rows are consumed, so for an unknown id the stream is already
    // past this table when CodecException is thrown.
    String name = descriptor.getId();
    TableDescriptor actual = registry.getDescriptor(name);
    if (actual == null) {
      throw new CodecException(name);
    }

    Offsets shared = null;
    Collection<ColumnDescriptor> sharedColumns = actual.getSharedColumns();

    List<List> columns = new ArrayList<>(valueCount);
    List<Offsets> offsets = new ArrayList<>(valueCount);
    // Column i of the registry's descriptor is paired with reader i of the decoded one, so both
    // must list the same columns in the same order. Shared columns all reuse the first such
    // reader's Offsets and drop the others, which relies on those columns having decoded identical
    // row lengths.
    for (int i = 0; i < valueCount; i++) {
      ColumnDescriptor columnDescriptor = actual.getColumns().get(i);
      ColumnReader reader = readers.get(i);
      columns.add(reader.getValues());
      if (columnDescriptor.isVariableLength()) {
        if (sharedColumns.contains(columnDescriptor)) {
          if (shared == null) {
            shared = ((VariableColumnReader) reader).getOffsets();
          }
          offsets.add(shared);
        } else {
          offsets.add(((VariableColumnReader) reader).getOffsets());
        }
      } else {
        offsets.add(null);
      }
    }

    return new Table(actual, columns, offsets);
  }
}
