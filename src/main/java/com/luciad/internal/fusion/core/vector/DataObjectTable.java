package com.luciad.internal.fusion.core.vector;

import com.luciad.datamodel.ILcdDataObject;
import com.luciad.datamodel.TLcdDataProperty;
import com.luciad.datamodel.TLcdDataType;
import com.luciad.internal.fusion.core.table.ILinDataTypeMapper;
import com.luciad.internal.fusion.core.table.NullValueColumnDescriptor;
import com.luciad.internal.fusion.core.table.TLinDataTypeMapperRegistry;
import com.luciad.internal.fusion.core.table.TLinTable;
import com.luciad.internal.fusion.core.table.TLinTableColumnDescriptor;
import com.luciad.internal.fusion.core.table.TLinTableDescriptor;
import com.luciad.internal.fusion.core.table.TableColumnType;
import com.luciad.util.collections.ILcdByteList;
import com.luciad.util.collections.ILcdIntList;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Utility class that enables access to a {@link TLinTable} as if it was a data object table.
 */
public class DataObjectTable {

  /**
   * Column layout: column 0 holds the id links, columns 1..presenceByteCount hold the packed
   * presence bits, and then there is one column per property in data type order.
   */
  private final TLinTable table;
  private final ILcdIntList idLinks;
  private final TLcdDataType dataType;
  private final TLinDataTypeMapperRegistry mapperRegistry;
  /**
   * One presence bit per property, packed 8 per byte; createDescriptor creates exactly this many
   * "present" columns.
   */
  private final int presenceByteCount;

  public DataObjectTable(TLinDataTypeMapperRegistry aDataTypeMapperRegistry, TLinTable aTable, TLcdDataType aDataType) {
    table = aTable;
    dataType = aDataType;
    idLinks = (ILcdIntList) table.getData(0);
    mapperRegistry = aDataTypeMapperRegistry;
    // Integer division truncates toward zero. 9 properties gives 8/8+1 = 2 bytes, 8 gives 1, and 0
    // properties gives -1/8+1 = 1 byte.
    presenceByteCount = ((aDataType.getProperties().size() - 1) / 8) + 1;
  }

  /**
   * Adds a data object to the table.
   *
   * @param aIdLink the id link of the data object
   * @param aDataObject the data object
   *
   * @return the new row index in the table
   */
  public int addRow(int aIdLink, ILcdDataObject aDataObject) {
    // The new row index is the row count before anything is appended. Every column gets exactly
    // one value per call, which keeps all columns the same length.
    final int link = table.getRowCount();
    idLinks.addInt(aIdLink);
    // Presence bytes start at zero; setPresent sets the bit for each property that has a value.
    for (int i = 0; i < presenceByteCount; i++) {
      ((ILcdByteList) table.getData(1 + i)).addByte(link, (byte) 0);
    }

    List<TLinTableColumnDescriptor> columnDescriptors = table.getTableDescriptor().getColumnDescriptors();
    for (int propertyIndex = 0; propertyIndex < getPropertyCount(); propertyIndex++) {
      int column = 1 + presenceByteCount + propertyIndex;
      TLinTableColumnDescriptor descriptor = columnDescriptors.get(column);
      // The property is found by column name, but setPresent and getValue use propertyIndex. The
      // property columns must therefore follow dataType's property order, as createDescriptor
      // produces them.
      TLcdDataProperty property = dataType.getProperty(descriptor.getName());
      // An absent value still stores a type-specific zero (null for object columns) so the column
      // stays aligned. The presence bit is what tells it apart from a real zero.
      Object value = defaultValue(descriptor.getType());
      boolean present = aDataObject.hasValue(descriptor.getName());
      ILinDataTypeMapper mapper = mapperRegistry.getMapper(property.getType());
      if (present) {
        Object propertyValue = aDataObject.getValue(descriptor.getName());
        value = mapper.getTableColumnValue(propertyValue);
      } else if (!(mapper instanceof NullValueColumnDescriptor) && !property.isNullable()) {
        throw new IllegalArgumentException("Data object has no value for mandatory property " + dataType.getName() + "." + property.getName());
      }
      table.getData(column).add(value);
      setPresent(link, propertyIndex, present);
    }
    return link;
  }

  private Object defaultValue(TableColumnType aType) {
    switch (aType) {
      case INTEGER:
      case COMPACT_INTEGER:
        return 0;
      case DOUBLE:
        return 0.0;
      case BOOLEAN:
        return false;
      case SHORT:
        return (short) 0;
      case LONG:
        return 0L;
      case FLOAT:
        return 0.0f;
      case BYTE:
        return (byte) 0;
      default:
        return null;
    }
  }

  /**
   * Returns the id link of the given row.
   */
  public int getIdLink(int aLink) {
    return idLinks.getInt(aLink);
  }

  /**
   * Returns the table's number of properties.
   */
  public int getPropertyCount() {
    return dataType.getProperties().size();
  }

  /**
   * Returns the property name of the given column.
   */
  public String getPropertyName(int aPropertyIndex) {
    return dataType.getProperties().get(aPropertyIndex).getName();
  }

  /**
   * Returns the property value at the given row and column.
   */
  public Object getValue(int aLink, int aPropertyIndex) {
    // An absent property reads as null, never as the stored default.
    if (!isPresent(aLink, aPropertyIndex)) {
      return null;
    } else {
      int column = 1 + presenceByteCount + aPropertyIndex;
      Object columnValue = table.getData(column).get(aLink);
      TLcdDataProperty property = dataType.getProperties().get(aPropertyIndex);
      ILinDataTypeMapper mapper = mapperRegistry.getMapper(property.getType());
      return mapper.getPropertyValue(columnValue);
    }
  }

  /**
   * Returns the data type of this table.
   */
  public TLcdDataType getDataType() {
    return dataType;
  }

  /**
   * Returns the number of rows in this table.
   */
  public int size() {
    return table.getRowCount();
  }

  //
  // Present data access
  //

  private boolean isPresent(int aLink, int aPropertyIndex) {
    // Example: property 10 is in column 1 + 10/8 = 2, bit 10%8 = 2, mask 0x04.
    int column = 1 + aPropertyIndex / 8;
    byte presenceByte = ((ILcdByteList) table.getData(column)).getByte(aLink);
    // The byte is sign-extended to int, but the mask keeps only one bit, so bit 7 (0x80) still
    // gives a positive result.
    return (presenceByte & (1 << (aPropertyIndex % 8))) > 0;
  }

  private void setPresent(int aLink, int aPropertyIndex, boolean aPresent) {
    int column = 1 + aPropertyIndex / 8;
    byte presenceByte = ((ILcdByteList) table.getData(column)).getByte(aLink);
    if (aPresent) {
      presenceByte |= 1 << (aPropertyIndex % 8);
    } else {
      // 0xff ^ mask clears only this property's bit, and the compound assignment narrows the
      // result back to byte.
      presenceByte &= (0xff) ^ (1 << (aPropertyIndex % 8));
    }
    ((ILcdByteList) table.getData(column)).setByte(aLink, presenceByte);
  }

  //
  // Table structure descriptors
  //

  /**
   * Creates a descriptor for a {@link TLinTable} with the given {@code aId} and the given {@code aDataType}.
   *
   * @param aId the identifier to be used in the descriptor.
   * @param aDataType the data type to be represented by the descriptor.
   * @param aDataTypeMapperRegistry the data type mapper registry to be used.
   * @return a table descriptor.
   */
  public static TLinTableDescriptor createDescriptor(String aId, TLcdDataType aDataType, TLinDataTypeMapperRegistry aDataTypeMapperRegistry) {
    List<TLinTableColumnDescriptor> columns = new ArrayList<>();
    columns.add(new TLinTableColumnDescriptor("idLink", TableColumnType.COMPACT_INTEGER, false));
    // Same count as presenceByteCount in the constructor: (size - 1) / 8 + 1 columns.
    for (int i = 0; i <= ((aDataType.getProperties().size() - 1) / 8); i++) {
      columns.add(new TLinTableColumnDescriptor("present" + i, TableColumnType.BYTE, false));
    }
    for (TLcdDataProperty property : aDataType.getProperties()) {
      ILinDataTypeMapper mapper = aDataTypeMapperRegistry.getMapper(property.getType());
      columns.add(new TLinTableColumnDescriptor(property.getName(), mapper.getTableColumnType(), false));
    }
    return new TLinTableDescriptor(aId, columns, Collections.emptyList());
  }
}
