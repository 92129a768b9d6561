/*
 * Rounded rectangle built from position, size and arc that also acts as a data object of
 * SvgDataTypes.ROUNDED_RECT_TYPE. Property access by TLcdDataProperty only validates the property,
 * and access by name or through hasValue is delegated to DataObjects.
 */
package com.luciad.format.svg;

import com.luciad.datamodel.ILcdDataObject;
import com.luciad.datamodel.TLcdDataProperty;
import com.luciad.datamodel.TLcdDataType;
import com.luciad.internal.dataobjects.DataObjects;
import com.luciad.shape.shape2D.MutableRoundedRectangle2D;

class SvgRoundedRect extends MutableRoundedRectangle2D implements ILcdDataObject {

  public SvgRoundedRect(double aX, double aY, double aWidth, double aHeight, double anArc) {
    super(aX, aY, aWidth, aHeight, anArc);
  }

  @Override
  public TLcdDataType getDataType() {
    return SvgDataTypes.ROUNDED_RECT_TYPE;
  }

  public Object getValue(TLcdDataProperty aDataProperty) {
    // After checkProperty accepts the property the result is null, because the rectangle stores no
    // property values.
    DataObjects.checkProperty(this, aDataProperty);
    return null;
  }

  public Object getValue(String aPropertyName) {
    return DataObjects.getValueByName(this, aPropertyName);
  }

  public void setValue(TLcdDataProperty aDataProperty, Object aValue) {
    // The property is validated but aValue is discarded.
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
