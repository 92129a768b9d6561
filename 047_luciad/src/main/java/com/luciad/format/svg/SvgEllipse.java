/*
 * Ellipse defined by a center and two radii that also acts as a data object of
 * SvgDataTypes.ELLIPSE_TYPE. Property access by TLcdDataProperty checks the property and stores
 * nothing, and access by name or through hasValue is delegated to DataObjects.
 */
package com.luciad.format.svg;

import com.luciad.datamodel.ILcdDataObject;
import com.luciad.datamodel.TLcdDataProperty;
import com.luciad.datamodel.TLcdDataType;
import com.luciad.internal.dataobjects.DataObjects;
import com.luciad.shape.shape2D.MutableEllipse2D;
import com.luciad.shape.shape2D.ILcd2DEditablePoint;

class SvgEllipse extends MutableEllipse2D implements ILcdDataObject {

  public SvgEllipse(ILcd2DEditablePoint aCenter, double aRx, double aRy) {
    super(aCenter, aRx, aRy);
  }

  @Override
  public TLcdDataType getDataType() {
    return SvgDataTypes.ELLIPSE_TYPE;
  }

  public Object getValue(TLcdDataProperty aDataProperty) {
    // Validation happens first, so an unknown property is rejected by checkProperty; a valid one
    // yields null.
    DataObjects.checkProperty(this, aDataProperty);
    return null;
  }

  public Object getValue(String aPropertyName) {
    return DataObjects.getValueByName(this, aPropertyName);
  }

  public void setValue(TLcdDataProperty aDataProperty, Object aValue) {
    // aValue is ignored once the property is accepted, so getValue keeps returning null.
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
