/*
 * Presents a list of data objects as a list of the single values each one holds under one
 * property, so every read and write passes through to the backing list. Each backing element is a
 * wrapper data object: get, set and remove unwrap or rewrite its value, while add builds a new
 * wrapper of the element property's type. Values not of the expected class read back as null
 * through castValue.
 */
package com.luciad.internal.dataobjects;

import com.luciad.datamodel.ILcdDataObject;
import com.luciad.datamodel.TLcdDataProperty;

import java.util.AbstractList;
import java.util.List;

class DataObjectValueList<T> extends AbstractList<T> {

  final List backingList;
  final TLcdDataProperty valueProperty;
  final Class<T> valueClass;
  final TLcdDataProperty elementProperty;

  DataObjectValueList(List aDataObjectList, TLcdDataProperty aValueProperty, Class<T> aValueClass, TLcdDataProperty aElementProperty) {
    backingList = aDataObjectList;
    valueProperty = aValueProperty;
    valueClass = aValueClass;
    elementProperty = aElementProperty;
  }

  @Override
  @SuppressWarnings("unchecked")
  public T set(int index, T element) {
    // Unlike in get and remove, the backing element must be non-null here; the old value is read
    // before it is overwritten so that it can be returned.
    ILcdDataObject lOldListElement = (ILcdDataObject) backingList.get(index);
    T lOldValue = NestedDataObjects.castValue(lOldListElement.getValue(valueProperty), valueClass);
    lOldListElement.setValue(valueProperty, element);
    return lOldValue;
  }

  @Override
  @SuppressWarnings("unchecked")
  public T remove(int index) {
    ILcdDataObject lListElement = (ILcdDataObject) backingList.remove(index);
    return lListElement == null ? null : NestedDataObjects.castValue(lListElement.getValue(valueProperty), valueClass);
  }

  @Override
  public void add(int index, T element) {
    // Each insert gets a fresh wrapper, and the value is stored in it before it enters the backing
    // list.
    ILcdDataObject lListElement = elementProperty.getType().newInstance();
    lListElement.setValue(valueProperty, element);
    backingList.add(index, lListElement);
  }

  @Override
  @SuppressWarnings("unchecked")
  public T get(int index) {
    ILcdDataObject lListElement = (ILcdDataObject) backingList.get(index);
    return lListElement == null ? null : NestedDataObjects.castValue(lListElement.getValue(valueProperty), valueClass);
  }

  @Override
  public int size() {
    return backingList.size();
  }
}
