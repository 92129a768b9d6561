/*
 * Presents one row of a TLinDataObjectTable as a data object, holding only the table and row
 * index. Property accessors first check the property against the table's data type, then read or
 * write the row's cell at the property's index.
 */
package com.luciad.internal.datamodel;

import com.luciad.datamodel.ILcdDataObject;
import com.luciad.datamodel.TLcdDataProperty;
import com.luciad.datamodel.TLcdDataType;
import com.luciad.datamodel.TLcdUnknownDataTypes;
import com.luciad.util.ILcdFeatured;

public class TLinTableDataObject implements ILcdDataObject, ILcdFeatured {

  /**
   * The data object table for storage.
   */
  private TLinDataObjectTable table;

  /**
   * The row index of this data object.
   */
  private int rowIndex;

  public TLinTableDataObject(TLinDataObjectTable aDataTable, int aRowIndex) {
    this.table = aDataTable;
    this.rowIndex = aRowIndex;
  }

  @Override
  public TLcdDataType getDataType() {
    return table != null ? table.getDataType() : TLcdUnknownDataTypes.UNKNOWN_TYPE;
  }

  @Override
  public Object getValue(TLcdDataProperty aProperty) {
    // Throws IllegalArgumentException before touching the table when the property is not at its
    // own index in this object's type.
    TLinDataObjectHelper.validateProperty(this, aProperty);
    return table.getValue(rowIndex, aProperty);
  }

  @Override
  public Object getValue(String aPropertyName) {
    return TLinDataObjectHelper.getValue(this, aPropertyName);
  }

  @Override
  public void setValue(TLcdDataProperty aProperty, Object aValue) {
    TLinDataObjectHelper.validateProperty(this, aProperty);
    // A null value clears the cell's set bit, so hasValue then returns false.
    table.setValue(rowIndex, aProperty, aValue);
  }

  @Override
  public void setValue(String aPropertyName, Object aValue) {
    TLinDataObjectHelper.setValue(this, aPropertyName, aValue);
  }

  @Override
  public boolean hasValue(TLcdDataProperty aProperty) {
    TLinDataObjectHelper.validateProperty(this, aProperty);
    // Reads the set bit at row times column count plus property index; for example, row 2 of a
    // 5-column table with index 3 gives bit 13.
    return table.hasValue(rowIndex, aProperty);
  }

  @Override
  public boolean hasValue(String aPropertyName) {
    return TLinDataObjectHelper.hasValue(this, aPropertyName);
  }

  @Override
  public int getFeatureCount() {
    return table != null ? table.getColumnCount() : 0;
  }

  @Override
  public Object getFeature(int aIndex) throws IndexOutOfBoundsException {
    if (table != null) {
      // The index is used directly as the column, without the property check done above.
      return table.getValue(rowIndex, aIndex);
    }
    throw new IndexOutOfBoundsException("Object has no features.");
  }
}
