/*
 * Describes a column by its data type and storage encoding, with a pair of value conversions.
 */
package com.luciad.internal.fusion.core.column;

import com.luciad.datamodel.TLcdDataType;

public interface ColumnDefinition {
  TLcdDataType getDataType();

  StorageType getEncoding();

  Object convertIn(Object value);

  Object convertOut(Object value);
}
