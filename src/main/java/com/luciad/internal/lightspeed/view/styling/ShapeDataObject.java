/*
 * Wraps a shape or point list so the expression language can take it as root. It has an unknown
 * data type and no properties: every read gives null and writes are ignored. The functions recover
 * the object through getWrapped.
 */
package com.luciad.internal.lightspeed.view.styling;

import com.luciad.datamodel.ILcdDataObject;
import com.luciad.datamodel.TLcdDataProperty;
import com.luciad.datamodel.TLcdDataType;
import com.luciad.datamodel.TLcdUnknownDataTypes;

final class ShapeDataObject implements ILcdDataObject {
  private final Object wrapped;

  public ShapeDataObject(Object aWrapped) {
    wrapped = aWrapped;
  }

  public Object getWrapped() {
    return wrapped;
  }

  @Override
  public TLcdDataType getDataType() {
    // The type is always the unknown type, so property lookups do not resolve to any value.
    return TLcdUnknownDataTypes.UNKNOWN_TYPE;
  }

  @Override
  public Object getValue(TLcdDataProperty aProperty) {
    return null;
  }

  @Override
  public Object getValue(String aName) {
    return null;
  }

  @Override
  public void setValue(TLcdDataProperty aProperty, Object aValue) {

  }

  public void setValue(String aName, Object aValue) {

  }

  public boolean hasValue(TLcdDataProperty aProperty) {
    return false;
  }

  public boolean hasValue(String aName) {
    return false;
  }
}
