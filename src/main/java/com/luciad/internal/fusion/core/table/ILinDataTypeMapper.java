package com.luciad.internal.fusion.core.table;

import com.luciad.datamodel.TLcdDataType;

/**
 * Maps values of a data type to and from values stored in a table column.
 */
public interface ILinDataTypeMapper {

  TLcdDataType getDataType();

  /**
   * The column type in which values returned by getTableColumnValue are stored.
   */
  TableColumnType getTableColumnType();

  /**
   * Decodes the given <code>Object</code> into a value that can be stored in a column of a table.
   *
   * @param aPropertyValue the <code>Object</code> to be decoded
   *
   * @return a value that can be stored in a column of a table
   *
   * @see com.luciad.internal.fusion.core.table.TableColumnType
   */
  Object getTableColumnValue(Object aPropertyValue);

  /**
   * Inverse of getTableColumnValue; for lossy mappers the round trip need not give back an equal
   * value.
   */
  Object getPropertyValue(Object mappedData);

}
