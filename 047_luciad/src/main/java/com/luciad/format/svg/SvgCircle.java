/*
 * Circle shape that is also a data object of SvgDataTypes.CIRCLE_TYPE. Access by TLcdDataProperty
 * only validates the property against that type, while the name-based getters, setters and
 * hasValue calls are delegated to DataObjects.
 */
package com.luciad.format.svg;

import com.luciad.datamodel.ILcdDataObject;
import com.luciad.datamodel.TLcdDataProperty;
import com.luciad.datamodel.TLcdDataType;
import com.luciad.internal.dataobjects.DataObjects;
import com.luciad.shape.shape2D.MutableCircle2D;
import com.luciad.shape.shape2D.ILcd2DEditablePoint;

/**
 * The Svg Circle-implementation of Data Object
 */
class SvgCircle extends MutableCircle2D implements ILcdDataObject {

  public SvgCircle(ILcd2DEditablePoint aCenter, double aRadius) {
    super(aCenter, aRadius);
  }

  @Override
  public TLcdDataType getDataType() {
    return SvgDataTypes.CIRCLE_TYPE;
  }

  public Object getValue(TLcdDataProperty aDataProperty) {
    // checkProperty validates the property against this object's type; the result is then always
    // null, because the circle holds no property values.
    DataObjects.checkProperty(this, aDataProperty);
    return null;
  }

  public Object getValue(String aPropertyName) {
    return DataObjects.getValueByName(this, aPropertyName);
  }

  public void setValue(TLcdDataProperty aDataProperty, Object aValue) {
    // Validates the property but discards aValue, so a later getValue still returns null.
    DataObjects.checkProperty(this, aDataProperty);
  }

  public void setValue(String aPropertyName, Object aValue) {
    DataObjects.setValueByName(this, aPropertyName, aValue);
  }

  public boolean hasValue(TLcdDataProperty aDataProperty) {
    return DataObjects.hasValue(this, aDataProperty);
  }

  public boolean hasValue(String aPropertyName) {
    return DataObjects.hasValueByName(this, aPropertyName);
  }
}
