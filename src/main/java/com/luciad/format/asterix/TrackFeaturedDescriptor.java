/*
 * Exposes the properties of one TLcdDataType as ILcdFeatured features. Feature index i is the
 * type's i-th property, and its display name is the feature name. The same instance acts as its
 * own descriptor provider and hands itself out for any featured object. Equality and hash code
 * follow the wrapped type alone.
 */
package com.luciad.format.asterix;

import com.luciad.datamodel.ILcdDataObject;
import com.luciad.datamodel.TLcdDataProperty;
import com.luciad.datamodel.TLcdDataType;
import com.luciad.util.ILcdFeatured;
import com.luciad.util.ILcdFeaturedDescriptor;
import com.luciad.util.ILcdFeaturedDescriptorProvider;

import java.util.List;

class TrackFeaturedDescriptor implements ILcdFeaturedDescriptor, ILcdFeaturedDescriptorProvider {
  private TLcdDataType type;

  TrackFeaturedDescriptor(TLcdDataType type) {
    this.type = type;
  }

  @Override
  public boolean equals(Object o) {
    if (o == this) {
      return true;
    } else if (o instanceof TrackFeaturedDescriptor) {
      return ((TrackFeaturedDescriptor) o).type.equals(type);
    }
    return false;
  }

  @Override
  public int hashCode() {
    return type.hashCode();
  }

  @Override
  public Class getFeatureClass(int index) {
    final TLcdDataProperty property = type.getProperties().get(index);
    // Collection-valued properties and properties whose instance class is ILcdDataObject are both
    // reported as ILcdFeatured; any other property reports its own instance class.
    return property.isCollection() ? ILcdFeatured.class :
           property.getType().getInstanceClass().equals(ILcdDataObject.class) ? ILcdFeatured.class :
           property.getType().getInstanceClass();
  }


  @Override
  public int getFeatureCount() {
    return type.getProperties().size();
  }

  @Override
  public int getFeatureIndex(String s) {
    // Display names are matched first. Only when no display name equals the argument does the
    // lookup fall back to the property name, returning -1 if that also finds nothing.
    final List<TLcdDataProperty> dataProperties = type.getProperties();
    for (TLcdDataProperty dataProperty : dataProperties) {
      if (dataProperty.getDisplayName().equals(s)) {
        return dataProperty.getIndex();
      }
    }
    TLcdDataProperty property = type.getProperty(s);
    return property == null ? -1 : property.getIndex();
  }

  @Override
  public String getFeatureName(int i) {
    return type.getProperties().get(i).getDisplayName();
  }

  public TLcdDataType getType() {
    return type;
  }

  public ILcdFeaturedDescriptor getFeaturedDescriptor(ILcdFeatured aILcdFeatured) {
    return this;
  }
}
