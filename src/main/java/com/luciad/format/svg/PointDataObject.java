/*
 * Gives a geodesic point a data-model identity for the SVG format. Its x and y coordinates are
 * held by the superclass. The data-object methods report one fixed type and keep no property
 * values. Property-based getters and setters run the DataObjects check and then return null or
 * discard the value, while the name-based ones delegate to DataObjects with this object.
 */
package com.luciad.format.svg;

import com.luciad.datamodel.ILcdDataObject;
import com.luciad.datamodel.TLcdDataProperty;
import com.luciad.datamodel.TLcdDataType;
import com.luciad.internal.dataobjects.DataObjects;
import com.luciad.shape.shape2D.GeodesicPoint;

/**
 * A {@code GeodesicPoint} that is also an {@code ILcdDataObject} without properties of its own.
 */
class PointDataObject extends GeodesicPoint implements ILcdDataObject {

  public PointDataObject(double x,
                         double y) {
    // Both coordinates go straight to the superclass.
    super(x, y);
  }

  @Override
  public TLcdDataType getDataType() {
    return SvgDataTypes.POINT_TYPE;
  }

  @Override
  public Object getValue(TLcdDataProperty dataProperty) {
    DataObjects.checkProperty(this, dataProperty);
    // Once checkProperty returns, the answer is null, since no values are stored.
    return null;
  }

  @Override
  public Object getValue(String s) {
    return DataObjects.getValueByName(this, s);
  }

  @Override
  public void setValue(TLcdDataProperty dataProperty, Object o) {
    // The value is ignored after the check; nothing is written.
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
