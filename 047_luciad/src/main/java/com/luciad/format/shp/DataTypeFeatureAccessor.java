/*
 * Adapts a TLcdDataType to the index-based attribute access of AbstractFeatureAccessor. Attribute
 * i is the i-th property of the type, so the count, name, class and value all come from the same
 * property list and stay aligned.
 */
package com.luciad.format.shp;

import com.luciad.datamodel.ILcdDataObject;
import com.luciad.datamodel.TLcdDataProperty;
import com.luciad.datamodel.TLcdDataType;

/**
 * This utility class wraps a data type to provide access to its attributes.
 */
class DataTypeFeatureAccessor extends AbstractFeatureAccessor{

  final TLcdSHPModelEncoder encoder;
  private TLcdDataType dataType;

  DataTypeFeatureAccessor(TLcdSHPModelEncoder aEncoder,
                          TLcdDataType aDataType){
    super(aEncoder);
    encoder = aEncoder;
    dataType = aDataType;
  }

  @Override
  protected int getFeatureCount() {
    return dataType.getProperties().size();
  }

  @Override
  protected Class<?> getElementClass(int aIndex) {
    return getProperty(aIndex).getType().getInstanceClass();
  }

  private TLcdDataProperty getProperty(int aIndex) {
    return (TLcdDataProperty) dataType.getProperties().get(aIndex);
  }

  @Override
  protected Object getValue(Object aObject, int aIndex) {
    // The object must be an ILcdDataObject; any other object fails here with a ClassCastException.
    return ((ILcdDataObject) aObject).getValue(getProperty(aIndex));
  }

  @Override
  protected String getName(int aIndex) {
    return getProperty(aIndex).getName();
  }
}
