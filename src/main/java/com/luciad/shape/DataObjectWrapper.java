/*
 * Pairs a CompositeShape with an ILcdDataObject and forwards every data-object method to the
 * wrapped instance, so the shape can stand in wherever a data object is expected. The wrapped
 * object can be swapped at any time through setDataObject.
 */
package com.luciad.shape;

import com.luciad.datamodel.ILcdDataObject;
import com.luciad.datamodel.TLcdDataObject;
import com.luciad.datamodel.TLcdDataProperty;
import com.luciad.datamodel.TLcdDataType;

/**
 * A transparent {@link ILcdDataObject} wrapper that can be used to
 * decorate {@link Shape2} instances with data objects.
 *
 */
public class DataObjectWrapper extends CompositeShape implements ILcdDataObject {

  private ILcdDataObject dataObject;

  public DataObjectWrapper(ILcdDataObject aDataObject) {
    dataObject = aDataObject;
  }

  public DataObjectWrapper(TLcdDataType aDataType) {
    // The constructors taking a type start from a new TLcdDataObject of that type; only the
    // varargs one also fills the shape list.
    dataObject = new TLcdDataObject(aDataType);
  }

  public DataObjectWrapper(TLcdDataType aDataType, ILcdShape ... aShapes) {
    super(aShapes);
    dataObject = new TLcdDataObject(aDataType);
  }

  public TLcdDataType getDataType() {
    return dataObject.getDataType();
  }

  public Object getValue(TLcdDataProperty aDataProperty) {
    return dataObject.getValue(aDataProperty);
  }

  public Object getValue(String aName) {
    return dataObject.getValue(aName);
  }

  public void setValue(TLcdDataProperty aDataProperty, Object aValue) {
    dataObject.setValue(aDataProperty, aValue);
  }

  public void setValue(String aName, Object aValue) {
    dataObject.setValue(aName, aValue);
  }

  public boolean hasValue(TLcdDataProperty aDataProperty) {
    return dataObject.hasValue(aDataProperty);
  }

  public boolean hasValue(String aName) {
    return dataObject.hasValue(aName);
  }

  public ILcdDataObject getDataObject() {
    return dataObject;
  }

  public void setDataObject(ILcdDataObject aDataObject) {
    // Every forwarding method dereferences this field directly, so it must be non-null before any
    // of them is called.
    dataObject = aDataObject;
  }
}
