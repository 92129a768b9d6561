/*
 * Wraps a TLcdDataObject of LocationSchema.DATA_TYPE so that each location search hit carries its
 * description and geometry as data properties, which the layer factories' label expressions read.
 * Every ILcdDataObject call is forwarded to the wrapped object, and the point is also kept in a
 * field.
 */
package com.luciad.internal.samples.lucy.search.service.location;

import com.luciad.datamodel.ILcdDataObject;
import com.luciad.datamodel.TLcdDataObject;
import com.luciad.datamodel.TLcdDataProperty;
import com.luciad.datamodel.TLcdDataType;
import com.luciad.shape.ILcdPoint;

final class LocationDataObject implements ILcdDataObject {

  private final ILcdPoint fPoint;
  private final ILcdDataObject dataObject;

  LocationDataObject(ILcdPoint aPoint, String aLabel) {
    fPoint = aPoint;
    dataObject = new TLcdDataObject(LocationSchema.DATA_TYPE);
    dataObject.setValue(LocationSchema.DESCRIPTION_PROPERTY, aLabel);
    dataObject.setValue(LocationSchema.GEOMETRY_PROPERTY, aPoint);
  }

  /**
   * Returns the point given at construction; a later setValue on GEOMETRY_PROPERTY changes the
   * data object but not this field.
   */
  ILcdPoint getPoint() {
    return fPoint;
  }

  @Override
  public TLcdDataType getDataType() {
    return dataObject.getDataType();
  }

  @Override
  public Object getValue(TLcdDataProperty aProperty) {
    return dataObject.getValue(aProperty);
  }

  @Override
  public Object getValue(String aPropertyName) {
    return dataObject.getValue(aPropertyName);
  }

  @Override
  public void setValue(TLcdDataProperty aProperty, Object aValue) {
    dataObject.setValue(aProperty, aValue);
  }

  @Override
  public void setValue(String aPropertyName, Object aValue) {
    dataObject.setValue(aPropertyName, aValue);
  }

  @Override
  public boolean hasValue(TLcdDataProperty aProperty) {
    return dataObject.hasValue(aProperty);
  }

  @Override
  public boolean hasValue(String aPropertyName) {
    return dataObject.hasValue(aPropertyName);
  }
}
