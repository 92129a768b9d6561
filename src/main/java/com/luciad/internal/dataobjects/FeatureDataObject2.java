/*
 * Presents a featured object as a data object of a given type without storing any values itself.
 * Property-based reads and writes go to the feature whose index equals the property's getIndex().
 * Name-based calls and hasValue calls go through the DataObjects helpers.
 */
package com.luciad.internal.dataobjects;

import com.luciad.datamodel.ILcdDataObject;
import com.luciad.datamodel.TLcdDataProperty;
import com.luciad.datamodel.TLcdDataType;
import com.luciad.util.ILcdFeatured;

/**
 * A helper implementation of {@link ILcdDataObject} that uses a
 * {@link FeatureSet} to store the data.
 */
class FeatureDataObject2 implements ILcdDataObject {

  final TLcdDataType dataType;
  final ILcdFeatured features;

  FeatureDataObject2(TLcdDataType aDataType, ILcdFeatured aFeatures) {
    dataType = aDataType;
    features = aFeatures;
  }

  @Override
  public TLcdDataType getDataType() {
    return dataType;
  }

  @Override
  public Object getValue(TLcdDataProperty aProperty) {
    // The property's index is used directly as a feature index of the wrapped object; nothing here
    // compares the property with dataType.
    return features.getFeature(aProperty.getIndex());
  }

  @Override
  public Object getValue(String aPropertyName) {
    return DataObjects.getValueByName(this, aPropertyName);
  }

  @Override
  public void setValue(TLcdDataProperty aProperty, Object aValue) {
    features.setFeature(aProperty.getIndex(), aValue);
  }

  @Override
  public void setValue(String aPropertyName, Object aValue) {
    DataObjects.setValueByName(this, aPropertyName, aValue);
  }

  @Override
  public boolean hasValue(TLcdDataProperty aProperty) {
    return DataObjects.hasValue(this, aProperty);
  }

  @Override
  public boolean hasValue(String aPropertyName) {
    return DataObjects.hasValueByName(this, aPropertyName);
  }
}
