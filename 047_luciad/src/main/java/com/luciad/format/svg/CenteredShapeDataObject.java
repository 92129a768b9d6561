/*
 * Lets a box laid out around a centre point act as a data object in the SVG format. The box
 * geometry lives in the superclass. getDataType names one fixed type and no property values are
 * kept. Property-based getters therefore yield null after the DataObjects check, and
 * property-based setters discard their value. Name-based access is delegated to DataObjects with
 * this object.
 */
package com.luciad.format.svg;

import com.luciad.datamodel.ILcdDataObject;
import com.luciad.datamodel.TLcdDataProperty;
import com.luciad.datamodel.TLcdDataType;
import com.luciad.internal.dataobjects.DataObjects;
import com.luciad.shape.shape2D.GeoBox2D;
import com.luciad.shape.shape2D.ILcd2DEditablePoint;

/**
 * A {@code GeoBox2D} that is also an {@code ILcdDataObject} without properties of its own.
 */
class CenteredShapeDataObject extends GeoBox2D implements ILcdDataObject {

  public CenteredShapeDataObject(ILcd2DEditablePoint center,
                                 double widthNumber,
                                 double heightNumber) {
    // The centre point, width and height go to the superclass exactly as given.
    super(center, widthNumber, heightNumber);
  }

  @Override
  public TLcdDataType getDataType() {
    return SvgDataTypes.CENTERED_SHAPE_TYPE;
  }

  @Override
  public Object getValue(TLcdDataProperty dataProperty) {
    DataObjects.checkProperty(this, dataProperty);
    // Reached only when checkProperty returns normally; no stored value exists to return.
    return null;
  }

  @Override
  public Object getValue(String s) {
    return DataObjects.getValueByName(this, s);
  }

  @Override
  public void setValue(TLcdDataProperty dataProperty, Object o) {
    // Only validates the property; the argument o is never kept.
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
