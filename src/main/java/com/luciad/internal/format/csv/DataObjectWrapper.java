/*
 * Forwards every data-object read and write to one wrapped object and adds bounds computed from
 * that object, so a decoded CSV row can also be handled as a bounded shape; its text form is the
 * value of the row's first property.
 */
package com.luciad.internal.format.csv;

import com.luciad.datamodel.ILcdDataObject;
import com.luciad.datamodel.TLcdDataProperty;
import com.luciad.datamodel.TLcdDataType;
import com.luciad.shape.ALcdBounds;
import com.luciad.shape.ILcdBounded;
import com.luciad.shape.ILcdBounds;

import java.util.List;

/**
 * Wraps another domain object as a domain object. Also implements the ILcdBounded interface,
 * computing the bounds from the wrapped domain object.
 *
 */
public final class DataObjectWrapper implements ILcdDataObject, ILcdBounded {

  /**
   * Stored as given; a null argument only fails with a NullPointerException on the first forwarded
   * call.
   */
  private final ILcdDataObject dataObject;

  public DataObjectWrapper(ILcdDataObject aDataObject) {
    dataObject = aDataObject;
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

  @Override
  public ILcdBounds getBounds() {
    // Recomputed on each call from the wrapped object's current values, so changes made through
    // setValue show up in the bounds.
    return ALcdBounds.fromDomainObject(dataObject);
  }

  @Override
  public String toString() {
    List<TLcdDataProperty> properties = getDataType().getProperties();
    // Falls back to the default identity text when the type declares no properties; an unset first
    // value prints as "null".
    return properties.isEmpty() ? super.toString() : String.valueOf(getValue(properties.get(0)));
  }
}
