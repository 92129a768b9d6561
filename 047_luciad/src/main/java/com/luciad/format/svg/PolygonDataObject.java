/*
 * Makes a geodesic polygon usable as a data object in the SVG format. The point sequence is owned
 * by the superclass. On the data-object side a fixed type is reported and nothing is stored.
 * Property calls run the DataObjects check and then return null or drop the value, and name-based
 * calls go to DataObjects along with this object.
 */
package com.luciad.format.svg;

import com.luciad.datamodel.ILcdDataObject;
import com.luciad.datamodel.TLcdDataProperty;
import com.luciad.datamodel.TLcdDataType;
import com.luciad.internal.dataobjects.DataObjects;
import com.luciad.shape.shape2D.GeodesicPolyline3;
import com.luciad.shape.shape2D.MutablePointSequence2D;

/**
 * A {@code GeodesicPolyline3} that is also an {@code ILcdDataObject} without properties of its own.
 */
class PolygonDataObject extends GeodesicPolyline3 implements ILcdDataObject {

  public PolygonDataObject(MutablePointSequence2D sequence) {
    // The sequence is handed straight to the superclass.
    super(sequence);
  }

  @Override
  public TLcdDataType getDataType() {
    return SvgDataTypes.POLYGON_TYPE;
  }

  @Override
  public Object getValue(TLcdDataProperty dataProperty) {
    DataObjects.checkProperty(this, dataProperty);
    // A property that passes the check still yields null, because nothing is stored.
    return null;
  }

  @Override
  public Object getValue(String s) {
    return DataObjects.getValueByName(this, s);
  }

  @Override
  public void setValue(TLcdDataProperty dataProperty, Object o) {
    // Validation only; the value o is not kept.
    DataObjects.checkProperty(this, dataProperty);
  }

  @Override
  public void setValue(String s, Object o) {
    DataObjects.setValueByName(this, s, o);
  }

  @Override
  public boolean hasValue(TLcdDataProperty dataProperty) {
    return DataObjects.hasValue(this, dataProperty);
  }

  @Override
  public boolean hasValue(String s) {
    return DataObjects.hasValueByName(this, s);
  }
}
