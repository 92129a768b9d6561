package com.luciad.internal.fusion.core.table;

import com.luciad.datamodel.TLcdDataType;

/**
 * Column descriptor that always returns {@code null} for both the property value and the table column value.
 */
public class NullValueColumnDescriptor extends BaseDataTypeMapper {

  /**
   * Constructs a new DataType mapper with the given data type and {@link TableColumnType}.
   */
  public NullValueColumnDescriptor(TLcdDataType aDataType, TableColumnType aColumnType) {
    super(aDataType, aColumnType);
  }

  /**
   * Both directions discard their input, so any value round-trips to null. Only the data type and
   * column type given to the constructor are kept.
   */
  @Override
  public Object getTableColumnValue(Object aPropertyValue) {
    return null;
  }

  @Override
  public Object getPropertyValue(Object aTableColumnValue) {
    return null;
  }
}
