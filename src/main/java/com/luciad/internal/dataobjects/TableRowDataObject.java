/*
 * Exposes one row of a table both as a data object and as an indexed feature list, holding only
 * the table and the row index. Property-based calls first pass the property to
 * DataObjects.checkProperty, then delegate to the table's per-property accessors. The feature
 * calls use the table's column-index accessors instead. A null table makes the object look empty:
 * an unknown data type, zero features, and IndexOutOfBoundsException on feature access.
 */
package com.luciad.internal.dataobjects;

import com.luciad.datamodel.ILcdDataObject;
import com.luciad.datamodel.TLcdDataProperty;
import com.luciad.datamodel.TLcdDataType;
import com.luciad.datamodel.TLcdUnknownDataTypes;
import com.luciad.util.ILcdFeatured;

/**
 * Provides an {@link ILcdDataObject data object} view of
 * a row of a {@link com.luciad.internal.dataobjects.RowTable}.
 */
public class TableRowDataObject implements ILcdDataObject, ILcdFeatured {

  private RowTable table;
  /**
   * Fixed at construction, so the object keeps pointing at this row index whatever the table later
   * holds there.
   */
  private int row;

  /**
   * Creates a new instance of a data object for the specified row of the table.
   *
   * @param aTable The table.
   * @param aRow   The row of this object.
   */
  public TableRowDataObject(RowTable aTable, int aRow) {
    super();
    table = aTable;
    row = aRow;
  }

  @Override
  public TLcdDataType getDataType() {
    return table != null ? table.getDataType() : TLcdUnknownDataTypes.UNKNOWN_TYPE;
  }

  @Override
  public Object getValue(TLcdDataProperty aProperty) {
    // The property is checked against this object before the table is consulted; setValue and
    // hasValue below follow the same order.
    DataObjects.checkProperty(this, aProperty);
    return table.getValue(row, aProperty);
  }

  @Override
  public Object getValue(String aPropertyName) {
    return DataObjects.getValueByName(this, aPropertyName);
  }

  @Override
  public void setValue(TLcdDataProperty aProperty, Object aValue) {
    DataObjects.checkProperty(this, aProperty);
    table.setValue(row, aProperty, aValue);
  }

  @Override
  public void setValue(String aPropertyName, Object aValue) {
    DataObjects.setValueByName(this, aPropertyName, aValue);
  }

  @Override
  public boolean hasValue(TLcdDataProperty aProperty) {
    DataObjects.checkProperty(this, aProperty);
    return table.hasValue(row, aProperty);
  }

  @Override
  public boolean hasValue(String aPropertyName) {
    return DataObjects.hasValueByName(this, aPropertyName);
  }

  @Override
  public boolean canSetFeature(int aFeatureIndex) {
    // Reports every feature as writable, whatever the index and even when there is no table.
    return true;
  }

  @Override
  public int getFeatureCount() {
    // The feature count is the table's column count, so feature index i is column i of this row.
    return table != null ? table.getColumnCount() : 0;
  }

  @Override
  public Object getFeature(int aFeatureIndex) throws IndexOutOfBoundsException {
    if (table != null) {
      return table.getValueAt(row, aFeatureIndex);
    } else {
      // With no table there are no features, so any index is out of bounds.
      throw new IndexOutOfBoundsException("Object has no features.");
    }
  }

  @Override
  public void setFeature(int aFeatureIndex, Object aValue) throws IllegalArgumentException {
    if (table != null) {
      table.setValueAt(row, aFeatureIndex, aValue);
    } else {
      throw new IndexOutOfBoundsException("Object has no features.");
    }
  }
}
