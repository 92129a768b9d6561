/*
 * Writes a table as its descriptor, then a compact row count, then one compact value count per
 * column, then every cell in row-major order, and reads that layout back into a table. The major
 * version decides how the descriptor itself is encoded. Reading decodes the cells against the
 * descriptor found in the stream. It then swaps in the registry's descriptor with the same id,
 * which is used to build the table and to decide which array columns share one index.
 */
package com.luciad.internal.fusion.core.table;

import com.luciad.internal.fusion.core.vector.TLinVectorTileDataCodec;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

/**
 * Codec to write {@link TLinTable TLinTables} to a {@link DataOutputStream}, and read {@link TLinTable
 * TLinTables} from a {@link DataInputStream}.
 */
public class TableCodec {

  private final TLinTableDescriptorCodec codec;
  private final TLinTableDescriptorRegistry registry;

  /**
   * Creates a new codec for given table descriptor registry, and format version.
   *
   * @param aTableDescriptorRegistry The {@link TLinTableDescriptorRegistry} to use during reading.
   * @param aMajorVersion The format major version to support.
   */
  public TableCodec(TLinTableDescriptorRegistry aTableDescriptorRegistry, int aMajorVersion) {
    registry = aTableDescriptorRegistry;
    // Version 0 encodes descriptors through the registry and version 1 by their column types. Any
    // other version is rejected here, so codec is never null.
    if (aMajorVersion == 0) {
      codec = new RegistryTableDescriptorCodec(aTableDescriptorRegistry);
    }
    else if (aMajorVersion == 1) {
      codec = new ColumnTypeTableDescriptorCodec();
    }
    else {
      throw new IllegalArgumentException("Major version: " + aMajorVersion);
    }
  }

  /**
   * If true, the codec is compatible with reading and writing the given table.
   *
   * @param aTable The table to check.
   * @return True iff the codec is compatible with the table.
   */
  public boolean isCompatible(TLinTable aTable) {
    return codec.canSerialize(aTable.getTableDescriptor());
  }

  /**
   * Writes the table to the given output.
   *
   * @param aTable The table to write.
   * @param aOut The output to write to.
   * @throws IOException If the write fails.
   */
  public void write(TLinTable aTable, DataOutputStream aOut) throws IOException {
    TLinTableDescriptor tableDescriptor = aTable.getTableDescriptor();
    codec.write(tableDescriptor, aOut);
    int rowCount = aTable.getRowCount();
    int columnCount = tableDescriptor.getColumnDescriptors().size();

    TLinVectorTileDataCodec.writeCompactInt(aOut, rowCount);

    // first write the total value count of each column and create all encoders
    List<TLinTableColumnDescriptor.Encoder> encoders = new ArrayList<TLinTableColumnDescriptor.Encoder>(columnCount);
    for (int i = 0; i < columnCount; i++) {
      if (tableDescriptor.getColumnDescriptors().get(i).isMultivalued()) {
        // For an array column, the count is the length of its flat value list. For example, rows
        // [1,2] and [3] give 3, which the reader uses to size that column's decoder list.
        TLinVectorTileDataCodec.writeCompactInt(aOut, aTable.getData(i).size());
      }
      else {
        //dummy filler for single-valued columns
        TLinVectorTileDataCodec.writeCompactInt(aOut, 0);
      }
      encoders.add(
          tableDescriptor.getColumnDescriptors().get(i).createEncoder(aTable.getData(i), aTable.getIndex(i))
      );
    }

    // then we write all data, row by row
    for (int i = 0; i < rowCount; ++i) {
      // Cells are written row by row and, within a row, column by column in descriptor order, so
      // read must consume them in exactly this order.
      for (TLinTableColumnDescriptor.Encoder encoder : encoders) {
        encoder.encodeCell(i, aOut);
      }
    }
  }

  /**
   * Reads a table from the given input.
   *
   * @param aIn The input to read from.
   * @return The table read.
   * @throws IOException If the read fails.
   * @throws TableDescriptorException If the table descriptor cannot be resolved.
   */
  public TLinTable read(DataInputStream aIn) throws IOException, TableDescriptorException {
    // obtain base descriptor from input
    TLinTableDescriptor tableDescriptor = codec.read(aIn);
    // rowCount and columnCount
    int rowCount = TLinVectorTileDataCodec.readCompactInt(aIn);
    int columnCount = tableDescriptor.getColumnDescriptors().size();

    List<TLinTableColumnDescriptor.Decoder> decoders = new ArrayList<TLinTableColumnDescriptor.Decoder>(columnCount);
    for (TLinTableColumnDescriptor columnDescriptor : tableDescriptor.getColumnDescriptors()) {
      // length of values for array columns; dummy for atomic columns
      int totalSize = TLinVectorTileDataCodec.readCompactInt(aIn);
      // The decoders come from the descriptor read from the stream, so they match what the writer
      // encoded before the registry is consulted.
      decoders.add(columnDescriptor.createDecoder(rowCount, totalSize));
    }

    for (int i = 0; i < rowCount; ++i) {
      for (int j = 0; j < columnCount; ++j) {
        decoders.get(j).decodeCell(i, aIn);
      }
    }

    // obtain real descriptor from registry
    String tableId = tableDescriptor.getId();
    // The lookup happens only after every cell has been consumed. If the id is missing, the
    // TableDescriptorException therefore leaves the input positioned after this table.
    tableDescriptor = registry.getTableDescriptor(tableId);
    if (tableDescriptor == null) {
      throw new TableDescriptorException(tableId);
    }

    // obtain data
    TLinTableIndex sharedOffsets = null;
    Collection<TLinTableColumnDescriptor> sharedOffsetColumns = tableDescriptor.getSharedOffsetColumnDescriptors();
    List<List> data = new ArrayList<List>(columnCount);
    List<TLinTableIndex> offsets = new ArrayList<TLinTableIndex>(columnCount);
    for (int i = 0; i < columnCount; ++i) {
      // The registry descriptor is indexed using the stream's column count. It must have at least
      // as many columns, with array columns at the same positions, or the ArrayDecoder cast fails.
      TLinTableColumnDescriptor columnDescriptor = tableDescriptor.getColumnDescriptors().get(i);
      TLinTableColumnDescriptor.Decoder decoder = decoders.get(i);
      data.add(decoder.getData());
      if (columnDescriptor.isMultivalued()) {
        if (sharedOffsetColumns.contains(columnDescriptor)) {
          if (sharedOffsets == null) {
            // The index of the first shared-offset column is reused for all later ones, so every
            // column in that group gets the same TLinTableIndex instance.
            sharedOffsets = ((TLinTableColumnDescriptor.ArrayDecoder) decoder).getIndex();
          }
          offsets.add(sharedOffsets);
        }
        else {
          offsets.add(((TLinTableColumnDescriptor.ArrayDecoder) decoder).getIndex());
        }
      }
      else {
        // Single-valued columns have no index, and the null keeps offsets aligned with data by
        // column position.
        offsets.add(null);
      }
    }

    return new TLinTable(tableDescriptor, data, offsets);
  }

}
