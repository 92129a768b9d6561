/*
 * Adapts an ILcdFeatured to the data object interface by mapping each property's index in the data
 * type straight to a feature index. Name-based calls resolve the property through DataObjects,
 * which throws IllegalArgumentException for unknown names.
 */
package com.luciad.internal.dataobjects;

import com.luciad.datamodel.ILcdDataObject;
import com.luciad.datamodel.TLcdDataProperty;
import com.luciad.datamodel.TLcdDataType;
import com.luciad.util.ILcdFeatured;

public class FeatureDataObject implements ILcdDataObject {

  private ILcdFeatured features;
  private TLcdDataType dataType;

  private FeatureDataObject(ILcdFeatured aFeatures, TLcdDataType aDataType) {
    features = aFeatures;
    dataType = aDataType;
  }

  @Override
  public TLcdDataType getDataType() {
    return dataType;
  }

  @Override
  public Object getValue(TLcdDataProperty aProperty) {
    // The feature order must match the data type's property order, because only the index is used.
    return features.getFeature(aProperty.getIndex());
  }

  @Override
  public Object getValue(String aProperty) {
    return DataObjects.getValueByName(this, aProperty);
  }

  @Override
  public void setValue(TLcdDataProperty aProperty, Object aValue) {
    features.setFeature(aProperty.getIndex(), aValue);
  }

  @Override
  public void setValue(String aProperty, Object aValue) {
    DataObjects.setValueByName(this, aProperty, aValue);
  }

  @Override
  public boolean hasValue(TLcdDataProperty aProperty) {
    // A null value or an empty collection value counts as absent.
    return DataObjects.hasValue(this, aProperty);
  }

  @Override
  public boolean hasValue(String aProperty) {
    return DataObjects.hasValueByName(this, aProperty);
  }

}
