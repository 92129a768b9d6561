/*
 * Adapts a data type to the index-based feature descriptor view, where feature index i is the i-th
 * entry of the type's getProperties() list. Equality and hash code follow the wrapped type, so two
 * wrappers of one type are interchangeable in comparisons and as map keys.
 */
package com.luciad.internal.dataobjects;

import com.luciad.datamodel.TLcdDataProperty;
import com.luciad.datamodel.TLcdDataType;
import com.luciad.util.LegacyTypeProvider;

import java.util.List;

/**
 * A helper class to support the {@link LegacyTypeProvider} interface for
 * {@link TLcdDataType data types}.
 */
class FeatureTypeInfo implements LegacyTypeProvider {

  private TLcdDataType type;

  FeatureTypeInfo(TLcdDataType aType) {
    type = aType;
  }

  @Override
  public boolean equals(Object aObject) {
    if (aObject == this) {
      return true;
    }
    if (aObject instanceof FeatureTypeInfo) {
      return ((FeatureTypeInfo) aObject).type.equals(type);
    }
    return false;
  }

  @Override
  public int hashCode() {
    return type.hashCode();
  }

  @Override
  public Class getClassAt(int aFeatureIndex) {
    TLcdDataProperty property = (TLcdDataProperty) type.getProperties().get(aFeatureIndex);
    return property.isCollection() ? property.getType().getInstanceClass() : null;
  }

  @Override
  public Class getFeatureClass(int aFeatureIndex) {
    TLcdDataProperty property = (TLcdDataProperty) type.getProperties().get(aFeatureIndex);
    return property.isCollection() ? List.class : property.getType().getInstanceClass();
  }

  @Override
  public int getFeatureCount() {
    return type.getProperties().size();
  }

  @Override
  public int indexOfFeature(String aFeatureName) {
    TLcdDataProperty property = type.getProperty(aFeatureName);
    return property == null ? -1 : property.getIndex();
  }

  @Override
  public String getFeatureName(int aFeatureIndex) {
    return ((TLcdDataProperty) type.getProperties().get(aFeatureIndex)).getName();
  }

  public TLcdDataType getType() {
    return type;
  }
}
