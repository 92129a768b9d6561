/*
 * Stores data objects of one data type row by row in a column table. Column 0 holds a link per
 * row, then come byte columns of presence bits, then one column per property of the type.
 * createLayout builds the matching table descriptor, and a table built from it is what the
 * constructor expects. addRow converts each value in through the converter chosen for the
 * property's type. getValue reads it back out through the same converter, or returns null when the
 * presence bit is clear.
 */
package com.luciad.internal.fusion.core.points;

import com.luciad.datamodel.ILcdDataObject;
import com.luciad.datamodel.TLcdDataProperty;
import com.luciad.datamodel.TLcdDataType;
import com.luciad.internal.fusion.core.column.ColumnDefinition;
import com.luciad.internal.fusion.core.column.ColumnDescriptor;
import com.luciad.internal.fusion.core.column.MetadataOptions;
import com.luciad.internal.fusion.core.column.ObjectValueConverter;
import com.luciad.internal.fusion.core.column.StorageType;
import com.luciad.internal.fusion.core.column.Table;
import com.luciad.internal.fusion.core.column.TableDescriptor;
import com.luciad.util.primitives.ByteColumn;
import com.luciad.util.primitives.IntColumn;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class DataObjectTable {

  private final Table columns;
  private final IntColumn rowLinks;
  private final TLcdDataType dataType;
  private final MetadataOptions codecs;
  private final int presentByteCount;

  public DataObjectTable(MetadataOptions codecs, Table columns, TLcdDataType type) {
    this.columns = columns;
    this.dataType = type;
    this.rowLinks = (IntColumn) this.columns.getColumn(0);
    this.codecs = codecs;
    // Gives one presence bit per property, rounded up to whole bytes: 8 properties give 1 byte,
    // and 9 give (9 - 1) / 8 + 1 = 2. With zero properties it still gives 1, because (0 - 1) / 8
    // is 0 in Java integer division.
    presentByteCount = (type.getProperties().size() - 1) / 8 + 1;
  }

  public int addRow(int rowLink, ILcdDataObject dataObject) {
    // The index is taken before column 0 grows, so it names the row being written.
    int row = columns.getRowCount();
    // column 0 holds the row link
    rowLinks.addInt(rowLink);
    // Presence bytes start at zero, so setPresent only ever has to set bits for a new row.
    for (int i = 0; i < presentByteCount; i++) {
      ((ByteColumn)columns.getColumn(i + 1)).insertByte(row, (byte)0);
    }
    List<ColumnDescriptor> descriptors = columns.getDescriptor().getColumns();
    // Columns after the presence bytes follow the property order used in createLayout, and each
    // property is looked up again by its column name.
    for (int i = 0; i < getPropertyCount(); ++i) {
      int index = 1 + presentByteCount + i;
      ColumnDescriptor descriptor = descriptors.get(index);
      TLcdDataProperty property = dataType.getProperty(descriptor.getName());
      // An absent value still fills its slot, with a zero of the storage type or null for unlisted
      // types, so every column keeps the same row count.
      Object contents = defaultValue(descriptor.getStorageType());
      boolean present = dataObject.hasValue(descriptor.getName());
      ColumnDefinition readCodec = codecs.getConverter(property.getType());
      if (present) {
        contents = readCodec.convertIn(dataObject.getValue(descriptor.getName()));
      } else if (!(readCodec instanceof ObjectValueConverter) && !property.isNullable()) {
        // a missing value is only allowed for object-valued or nullable properties
        throw new IllegalArgumentException("Data object has no value for mandatory property " + dataType.getName() + "." + property.getName());
      }
      columns.getColumn(index).add(contents);
      // The bit is keyed by loop index i, which is the same property index that getValue and
      // isPresent take.
      setPresent(row, i, present);
    }
    return row;
  }

  /**
   * Returns a zero or false boxed in the wrapper matching the storage type; for example, FLOAT
   * gives 0.0f, not a Double.
   */
  private Object defaultValue(StorageType storageType) {
    switch (storageType) {
      case BOOLEAN:
        return false;
      case BYTE:
        return (byte)0;
      case COMPACT_INTEGER:
      case INTEGER:
        return 0;
      case DOUBLE:
        return 0.0;
      case FLOAT:
        return 0.0f;
      case LONG:
        return (long)0;
      case SHORT:
        return (short)0;
      default:
        return null;
    }
  }

  public int getIdLink(int row) {
    return rowLinks.getInt(row);
  }

  public int getPropertyCount() {
    return dataType.getProperties().size();
  }

  public String getPropertyName(int index) {
    return dataType.getProperties().get(index).getName();
  }

  public Object getValue(int row, int index) {
    if (!isPresent(row, index)) {
      return null;
    }
    // Skips column 0 and the presence bytes: with 10 properties there are 2 presence bytes, so
    // property 3 lives in column 1 + 2 + 3 = 6.
    int columnIndex = 1 + presentByteCount + index;
    Object value = columns.getColumn(columnIndex).get(row);
    TLcdDataProperty dataProperty = dataType.getProperties().get(index);
    return codecs.getConverter(dataProperty.getType()).convertOut(value);
  }

  public TLcdDataType getDataType() {
    return dataType;
  }

  public int size() {
    return columns.getRowCount();
  }

  // each property has one presence bit; eight bits are packed per byte column
  private boolean isPresent(int row, int index) {
    int presentIndex = 1 + index / 8;
    // Tests bit index % 8 of byte column 1 + index / 8, so property 10 is bit 2 of column 2. The
    // sign-extended byte masked with 128 is still positive, so bit 7 passes the > 0 test.
    return (((ByteColumn)columns.getColumn(presentIndex)).getByte(row) & (1 << (index % 8))) > 0;
  }

  private void setPresent(int row, int index, boolean present) {
    int presentIndex = 1 + index / 8;
    byte value = ((ByteColumn)columns.getColumn(presentIndex)).getByte(row);
    if (present) {
      value = (byte)(value | (1 << (index % 8)));
    } else {
      // Clears the bit by masking with its complement in the low eight bits; index 3 masks with
      // 0xF7.
      value = (byte)(value & (0xFF ^ (1 << (index % 8))));
    }
    ((ByteColumn)columns.getColumn(presentIndex)).setByte(row, value);
  }

  public static TableDescriptor createLayout(String table, TLcdDataType type, MetadataOptions codecs) {
    List<ColumnDescriptor> descriptors = new ArrayList<ColumnDescriptor>();
    // This column holds the row link, which the constructor reads back as an IntColumn.
    descriptors.add(new ColumnDescriptor("idLink", StorageType.COMPACT_INTEGER, false));
    // byteCount is one less than the number of presence columns because the loop below is
    // inclusive. This gives the same column count as presentByteCount in the constructor.
    final int byteCount = (type.getProperties().size() - 1) / 8;
    for (int i = 0; i <= byteCount; ++i) {
      descriptors.add(new ColumnDescriptor("present" + i, StorageType.BYTE, false));
    }
    for (TLcdDataProperty property : type.getProperties()) {
      ColumnDefinition converter = codecs.getConverter(property.getType());
      descriptors.add(new ColumnDescriptor(property.getName(), converter.getEncoding(), false));
    }
    return new TableDescriptor(table, descriptors, Collections.emptyList());
  }
}
