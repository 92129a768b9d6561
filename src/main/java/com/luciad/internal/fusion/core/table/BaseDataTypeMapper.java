/*
 * Pairs a data model type with a table column type and passes values to and from the table
 * unchanged. Only values going into the table are checked: they must be instances of the data
 * type's instance class. Subclasses reuse that check and override both conversions when the column
 * stores a different representation.
 */
package com.luciad.internal.fusion.core.table;

import com.luciad.datamodel.TLcdDataType;

/**
 * Base implementation of {@link ILinDataTypeMapper} which assumes the property
 * value type is directly supported by {@link TLinTable}.
 */
public class BaseDataTypeMapper implements ILinDataTypeMapper {

  private final TLcdDataType dataType;
  private final TableColumnType columnType;

  public BaseDataTypeMapper(TLcdDataType aDataType, TableColumnType aColumnType) {
    dataType = aDataType;
    columnType = aColumnType;
  }

  @Override
  public TLcdDataType getDataType() {
    return dataType;
  }

  @Override
  public TableColumnType getTableColumnType() {
    return columnType;
  }

  @Override
  public Object getTableColumnValue(Object aPropertyValue) {
    checkValueClass(aPropertyValue);
    return aPropertyValue;
  }

  @Override
  public Object getPropertyValue(Object aTableColumnValue) {
    return aTableColumnValue;
  }

  /**
   * Uses isAssignableFrom, so instances of subclasses of the instance class pass. The value must
   * be non-null because getClass is called on it.
   */
  protected void checkValueClass(Object aPropertyValue) {
    if (!dataType.getInstanceClass().isAssignableFrom(aPropertyValue.getClass())) {
      throw new IllegalArgumentException(
          "Value for data type " + dataType + " is of class " + aPropertyValue.getClass() +
          " while it should be " + dataType.getInstanceClass()
      );
    }
  }

}
