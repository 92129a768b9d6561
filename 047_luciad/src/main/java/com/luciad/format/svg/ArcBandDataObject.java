/*
 * Gives an ellipse shape a data-model identity for the SVG format, so one object serves as both
 * geometry and data object. The geometry comes entirely from the superclass. The data-object side
 * reports a fixed type and keeps no property values. Property-based calls are checked through
 * DataObjects, and name-based calls are handed to DataObjects together with this object.
 */
package com.luciad.format.svg;

import com.luciad.datamodel.ILcdDataObject;
import com.luciad.datamodel.TLcdDataProperty;
import com.luciad.datamodel.TLcdDataType;
import com.luciad.geodesy.Ellipsoid;
import com.luciad.internal.dataobjects.DataObjects;
import com.luciad.shape.shape2D.Ellipse2D2;

/**
 * An {@code Ellipse2D2} that is also an {@code ILcdDataObject} without properties of its own.
 */
class ArcBandDataObject extends Ellipse2D2 implements ILcdDataObject {

  public ArcBandDataObject(double cx,
                           double cy,
                           double a,
                           double b,
                           double rotAngle,
                           Ellipsoid ellipsoid) {
    // All six arguments reach the superclass unchanged, with no checks or conversion here.
    super(cx, cy, a, b, rotAngle, ellipsoid);
  }

  @Override
  public TLcdDataType getDataType() {
    // Every instance reports the same type constant, whatever its centre, axes or rotation.
    return SvgDataTypes.ARC_BAND_TYPE;
  }

  @Override
  public Object getValue(TLcdDataProperty dataProperty) {
    DataObjects.checkProperty(this, dataProperty);
    // Once checkProperty returns, the result is null, because this class stores no property
    // values.
    return null;
  }

  @Override
  public Object getValue(String s) {
    return DataObjects.getValueByName(this, s);
  }

  @Override
  public void setValue(TLcdDataProperty dataProperty, Object o) {
    // After the check the value o is dropped; nothing is stored, so a later getValue still returns
    // null.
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
