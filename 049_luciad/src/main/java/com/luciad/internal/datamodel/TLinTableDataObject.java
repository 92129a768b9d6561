/*
 * Presents one row of a TLinDataObjectTable as both a data object and a featured object, holding
 * no values of its own: every read and write goes straight to the table at the fixed row index.
 * Property-based accessors first validate the property through TLinDataObjectHelper, name-based
 * ones resolve through that helper, and index-based feature accessors address table columns
 * directly. Without a table, the object reports the unknown type and zero features.
 */
package com.luciad.internal.datamodel;

import com.luciad.datamodel.ILcdDataObject;
import com.luciad.datamodel.TLcdDataProperty;
import com.luciad.datamodel.TLcdDataType;
import com.luciad.datamodel.TLcdUnknownDataTypes;
import com.luciad.util.ILcdFeatured;

/**
 * A data object that directly delegates and updates its values to and from the underlying data table.
 */
public class TLinTableDataObject implements ILcdDataObject, ILcdFeatured {

  /**
   * May be null; only getDataType and the feature methods check for that, so the property-based
   * accessors require a table.
   */
  private TLinDataObjectTable dataTable;
  private int rowIndex;

  public TLinTableDataObject(TLinDataObjectTable aDataTable, int aRowIndex) {
    dataTable = aDataTable;
    rowIndex = aRowIndex;
  }

  @Override
  public TLcdDataType getDataType() {
    return dataTable != null ? dataTable.getDataType() : TLcdUnknownDataTypes.UNKNOWN_TYPE;
  }

  @Override
  public Object getValue(TLcdDataProperty aProperty) {
    // Validation runs before the lookup, so a property of another type is rejected before the
    // table is queried.
    TLinDataObjectHelper.validateProperty(this, aProperty);
    return dataTable.getValue(rowIndex, aProperty);
  }

  @Override
  public Object getValue(String aPropertyName) {
    return TLinDataObjectHelper.getValue(this, aPropertyName);
  }

  @Override
  public void setValue(TLcdDataProperty aProperty, Object aValue) {
    TLinDataObjectHelper.validateProperty(this, aProperty);
    dataTable.setValue(rowIndex, aProperty, aValue);
  }

  @Override
  public void setValue(String aPropertyName, Object aValue) {
    TLinDataObjectHelper.setValue(this, aPropertyName, aValue);
  }

  @Override
  public boolean hasValue(TLcdDataProperty aProperty) {
    TLinDataObjectHelper.validateProperty(this, aProperty);
    return dataTable.hasValue(rowIndex, aProperty);
  }

  @Override
  public boolean hasValue(String aPropertyName) {
    return TLinDataObjectHelper.hasValue(this, aPropertyName);
  }

  @Override
  public boolean canSetFeature(int aIndex) {
    // Table data objects can always set a feature
    return true;
  }

  @Override
  public int getFeatureCount() {
    // Feature indexes are table column indexes, so the count is the table's column count.
    return dataTable != null ? dataTable.getColumnCount() : 0;
  }

  @Override
  public Object getFeature(int aIndex) throws IndexOutOfBoundsException {
    if (dataTable != null) {
      return dataTable.getValue(rowIndex, aIndex);
    }
    // With no table the count is 0, so every index is out of range.
    throw new IndexOutOfBoundsException("Object has no features.");
  }

  @Override
  public void setFeature(int aIndex, Object aFeature) throws IllegalArgumentException {
    if (dataTable != null) {
      dataTable.setValue(rowIndex, aIndex, aFeature);
    } else {
      throw new IndexOutOfBoundsException("Object has no features.");
    }
  }
}
