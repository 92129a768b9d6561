/*
 * Turns a geodesic polyline into a data object for the SVG format without adding any state. Its
 * points live in the superclass. getDataType reports one constant type. Property getters return
 * null once DataObjects accepts the property, property setters discard their value, and the
 * by-name variants defer to DataObjects with this object.
 */
package com.luciad.format.svg;

import com.luciad.datamodel.ILcdDataObject;
import com.luciad.datamodel.TLcdDataProperty;
import com.luciad.datamodel.TLcdDataType;
import com.luciad.internal.dataobjects.DataObjects;
import com.luciad.shape.shape2D.GeodesicPolyline2;
import com.luciad.shape.shape2D.MutablePointSequence2D;

/**
 * A {@code GeodesicPolyline2} that is also an {@code ILcdDataObject} without properties of its own.
 */
class PolylineDataObject extends GeodesicPolyline2 implements ILcdDataObject {

  public PolylineDataObject(MutablePointSequence2D shape2DPoints) {
    // The point sequence passes unchanged to the superclass.
    super(shape2DPoints);
  }

  @Override
  public TLcdDataType getDataType() {
    return SvgDataTypes.POLYLINE_TYPE;
  }

  @Override
  public Object getValue(TLcdDataProperty dataProperty) {
    DataObjects.checkProperty(this, dataProperty);
    // No stored value exists, so null is returned once checkProperty returns.
    return null;
  }

  @Override
  public Object getValue(String s) {
    return DataObjects.getValueByName(this, s);
  }

  @Override
  public void setValue(TLcdDataProperty dataProperty, Object o) {
    // The given value is discarded after the property is checked.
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
