/*
 * Describes one table column by its name, its storage type and whether its rows hold a variable
 * number of values, and builds the objects that column needs. Table asks it for an empty value
 * list and, for variable-length columns, an Offsets that records row boundaries. TableSerializer
 * asks it for a ColumnWriter or ColumnReader. The variable-length flag and the storage type
 * together pick the class, so the same descriptor fixes both the in-memory list type and the wire
 * encoding.
 */
package com.luciad.internal.fusion.core.column;

import com.luciad.util.lists.BooleanArrayList;
import com.luciad.util.lists.ByteArrayList;
import com.luciad.util.lists.DoubleArrayList;
import com.luciad.util.lists.FloatArrayList;
import com.luciad.util.lists.IntArrayList;
import com.luciad.util.lists.LongArrayList;
import com.luciad.util.lists.ShortArrayList;

import java.util.ArrayList;
import java.util.List;

public class ColumnDescriptor {

  private String name;
  private StorageType storageType;
  /**
   * When false, Table.getRowCount treats the column's list size as its row count, so each row
   * holds one value; when true, row boundaries come from an Offsets instead.
   */
  private boolean variableLength;

  public ColumnDescriptor(String aName, StorageType aStorageType, boolean aVariableLength) {
    this.name = aName;
    this.storageType = aStorageType;
    this.variableLength = aVariableLength;
  }

  public String getName() {
    return name;
  }

  public StorageType getStorageType() {
    return storageType;
  }

  public boolean isVariableLength() {
    return variableLength;
  }

  /**
   * The compact encodings share the list type of their plain counterpart, because the choice
   * between them only shows up in createReader and createWriter. STRING uses a plain ArrayList. A
   * variable-length column keeps the values of all its rows in one such list, indexed by its
   * Offsets.
   */
  public List createValueList() {
    switch (storageType) {
      case BOOLEAN:
        return new BooleanArrayList();
      case BYTE:
        return new ByteArrayList();
      case SHORT:
        return new ShortArrayList();
      case INTEGER:
      case COMPACT_INTEGER:
        return new IntArrayList();
      case COMPACT_LONG:
      case LONG:
        return new LongArrayList();
      case FLOAT:
        return new FloatArrayList();
      case DOUBLE:
        return new DoubleArrayList();
      case STRING:
        return new ArrayList<>();
    }

    // Every StorageType constant has a case above, so this is reached only for a constant added to
    // the enum without one here; a null storage type fails earlier with NullPointerException from
    // the switch.
    throw new IllegalArgumentException();
  }

  /**
   * The null returned for fixed-length columns is what Table stores at that column's index.
   */
  public Offsets createOffsets() {
    return variableLength ? new Offsets() : null;
  }

  /**
   * aRows is the decoded row count and aValues the column's total value count written before the
   * rows (0 for fixed columns); only variable-length readers receive it. Each branch must mirror
   * createWriter for the same case, because a reader consumes exactly the bytes its writer
   * produced. TableSerializer casts variable-length readers to VariableColumnReader.
   */
  public ColumnReader createReader(int aRows, int aValues) {
    if (variableLength) {
      switch (storageType) {
        case BOOLEAN:
          return new BooleanSeriesReader(aRows, aValues);
        case BYTE:
          return new ByteSeriesReader(aRows, aValues);
        case SHORT:
          return new ShortArrayReader(aRows, aValues);
        case INTEGER:
          return new IntArrayReader(aRows, aValues);
        case COMPACT_INTEGER:
          return new ReferenceSeriesReader(aRows, aValues);
        case COMPACT_LONG:
          return new PackedLongArrayReader(aRows, aValues);
        case LONG:
          return new LongArrayReader(aRows, aValues);
        case FLOAT:
          return new FloatArrayReader(aRows, aValues);
        case DOUBLE:
          return new DoubleArrayReader(aRows, aValues);
        case STRING:
          return new StringArrayReader(aRows, aValues);
      }
    } else {
      switch (storageType) {
        case BOOLEAN:
          return new BooleanValueReader(aRows);
        case BYTE:
          return new ByteValueReader(aRows);
        case SHORT:
          return new ShortReader(aRows);
        case INTEGER:
          return new IntReader(aRows);
        case COMPACT_INTEGER:
          return new PackedIntReader(aRows);
        case COMPACT_LONG:
          return new PackedLongReader(aRows);
        case LONG:
          return new LongReader(aRows);
        case FLOAT:
          return new FloatReader(aRows);
        case DOUBLE:
          return new DoubleReader(aRows);
        case STRING:
          return new StringReader(aRows);
      }
    }
    throw new IllegalArgumentException();
  }

  /**
   * aValue is the column's list from Table.getColumn. Several shared columns can pass the same
   * Offsets here, which works because VariableColumnWriter seeks to the row before every write.
   */
  public ColumnWriter createWriter(Object aValue, Offsets offsets) {
    if (variableLength) {
      switch (storageType) {
        case BOOLEAN:
          return new BooleanSeriesWriter(aValue, offsets);
        case BYTE:
          return new ByteArrayWriter(aValue, offsets);
        case SHORT:
          return new ShortArrayWriter(aValue, offsets);
        case INTEGER:
          return new IntArrayWriter(aValue, offsets);
        case COMPACT_INTEGER:
          return new PackedIntArrayWriter(aValue, offsets);
        case COMPACT_LONG:
          return new PackedLongArrayWriter(aValue, offsets);
        case LONG:
          return new LongArrayWriter(aValue, offsets);
        case FLOAT:
          return new FloatArrayWriter(aValue, offsets);
        case DOUBLE:
          return new DoubleArrayWriter(aValue, offsets);
        case STRING:
          return new StringArrayWriter(aValue, offsets);
      }
    } else {
      switch (storageType) {
        case BOOLEAN:
          return new BooleanWriter(aValue);
        case BYTE:
          return new ByteWriter(aValue);
        case SHORT:
          return new ShortWriter(aValue);
        case INTEGER:
          return new IntWriter(aValue);
        case COMPACT_INTEGER:
          return new PackedIntWriter(aValue);
        case COMPACT_LONG:
          return new PackedLongWriter(aValue);
        case LONG:
          return new LongWriter(aValue);
        case FLOAT:
          return new FloatWriter(aValue);
        case DOUBLE:
          return new DoubleWriter(aValue);
        case STRING:
          return new StringWriter(aValue);
      }
    }
    throw new IllegalArgumentException();
  }

}
