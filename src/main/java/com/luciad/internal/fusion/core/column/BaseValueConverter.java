/*
 * A ColumnDefinition that stores a data type's values unchanged under the given storage type.
 * Subclasses override convertIn and convertOut to map between a value and its stored form, and
 * call checkValueClass first.
 */
package com.luciad.internal.fusion.core.column;

import com.luciad.datamodel.TLcdDataType;

public class BaseValueConverter implements ColumnDefinition {

  private final TLcdDataType dataType;
  //The storageType must match the type of the object obtained after the conversion
  private final StorageType storageType;

  public BaseValueConverter(TLcdDataType aDataType, StorageType aStorageType) {
    dataType = aDataType;
    storageType = aStorageType;
  }

  @Override
  public TLcdDataType getDataType() {
    return dataType;
  }

  @Override
  public StorageType getEncoding() {
    return storageType;
  }

  @Override
  public Object convertIn(Object aValue) {
    checkValueClass(aValue);
    return aValue;
  }

  @Override
  public Object convertOut(Object aValue) {
    return aValue;
  }

  protected void checkValueClass(Object aValue) {
    // isAssignableFrom also accepts subclasses of the instance class; a null value fails with
    // NullPointerException from getClass.
    if (!dataType.getInstanceClass().isAssignableFrom(aValue.getClass())) {
      throw new IllegalArgumentException(
          "Value for data type " + dataType + " is of class " + aValue.getClass() + " while it should be " + dataType.getInstanceClass());
    }
  }
}
