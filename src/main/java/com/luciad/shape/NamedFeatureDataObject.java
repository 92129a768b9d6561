/*
 * A CompositeShape that also carries a name and an ILcdFeatured store, to which feature and
 * data-object calls are delegated. The display name is the explicit name if one is set; otherwise
 * it is the feature at displayIndex turned into a string. When no store exists, setFeature or
 * canSetFeature creates a FeatureArray. Property-based data access requires the store to also be
 * an ILcdDataObject.
 */
package com.luciad.shape;

import com.luciad.datamodel.ILcdDataObject;
import com.luciad.datamodel.TLcdDataProperty;
import com.luciad.datamodel.TLcdDataType;
import com.luciad.datamodel.TLcdUnknownDataTypes;
import com.luciad.internal.dataobjects.DataObjects;
import com.luciad.util.ILcdFeatured;

/**
 * A business object is composed of other objects and has a name, or it is
 * represented by the value of one of its attributes.
 *
 */
public class NamedFeatureDataObject extends CompositeShape
                                    implements ILcdDataObject, ILcdFeatured {

  static final long serialVersionUID = 741264823066604794L;

  /**
   * May stay null: reads treat null as zero features, and writes create a FeatureArray on demand.
   */
  private ILcdFeatured featureStore = null;
  private String name = null;
  private int displayIndex = 0;


  public NamedFeatureDataObject() {
  }

  public NamedFeatureDataObject(String name) {
    this.name = name;
  }

  public NamedFeatureDataObject(String name, ILcdFeatured featureStore) {
    this.name = name;
    this.featureStore = featureStore;
  }

  public NamedFeatureDataObject(ILcdShape[] shapes, ILcdBounds boundingBox) {
    super(shapes, boundingBox);
  }

  public NamedFeatureDataObject(NamedFeatureDataObject other) {
    // The shape array and the feature store are shared with other, not copied.
    super(other);
    this.featureStore = other.featureStore;
    this.name = other.name;
    this.displayIndex = other.displayIndex;
  }

  public final int getFeatureCount() {
    return (featureStore == null) ? 0 : featureStore.getFeatureCount();
  }

  public final Object getFeature(int idx) throws IndexOutOfBoundsException {
    if(featureStore == null){
      // Without a store every index is out of range, which matches a feature count of 0.
      throw new IndexOutOfBoundsException();
    }
    return featureStore.getFeature(idx);
  }

  public void setFeature(int aIndex, Object aFeature) {
    if(featureStore == null){
      featureStore = new com.luciad.util.FeatureArray();
    }
    featureStore.setFeature(aIndex, aFeature);
  }

  public boolean canSetFeature(int aIndex) {
    if(featureStore == null){
      // Merely asking whether a feature can be set already creates the store, even if nothing is
      // set afterwards.
      featureStore = new com.luciad.util.FeatureArray();
      return true;
    } else {
      return featureStore.canSetFeature(aIndex);
    }
  }

  public void setFeatureStore(ILcdFeatured featureStore){
    this.featureStore = featureStore;
  }

  public ILcdFeatured getFeatureStore(){
    return featureStore;
  }

  public String getDisplayName() {
    if (name != null) {
      return name;
    } else {
      // Example: with no name, displayIndex 1 and features {"A", 42}, the result is "42". A
      // negative or too large index gives an empty string.
      if (displayIndex >= 0 && displayIndex < getFeatureCount()) {
        return ""+featureStore.getFeature(displayIndex);
      } else {
        return "";
      }
    }
  }

  public void setDisplayIndex(int displayIndex) {
    this.displayIndex = displayIndex;
  }

  public int getDisplayIndex() {
    return displayIndex;
  }

  public Object clone() {
      NamedFeatureDataObject result = (NamedFeatureDataObject)super.clone();
      return result;
  }

  public boolean equals(Object o) {
      if (this == o) {
          return true;
      }
      if (!super.equals(o)) {
          return false;
      }
      NamedFeatureDataObject shape = (NamedFeatureDataObject) o;
      // Display names are compared rather than the name field, so an unnamed object can equal a
      // named one whose name matches the displayed feature.
      if (getFeatureCount() != shape.getFeatureCount() ||
          !getDisplayName().equals(shape.getDisplayName()) ||
          !(getDisplayIndex() == shape.getDisplayIndex())){
          return false;
      }
      for (int i = 0; i < this.getFeatureCount(); i++) {
          Object o1 = this.getFeature(i);
          Object o2 = shape.getFeature(i);
          // Null-safe comparison in which two null features count as equal.
          if (!(o1 == o2 || (o1 != null && o1.equals(o2)))) {
              return false;
          }
      }
      return true;
  }

  public int hashCode() {
      // XORs the values that equals compares, so equal objects hash alike; null features
      // contribute nothing.
      int result = super.hashCode() ^ getFeatureCount() ^ getDisplayName().hashCode() ^ getDisplayIndex();
      for (int i = 0; i < getFeatureCount(); i++) {
          Object o = getFeature(i);
          if (o != null) {
              result ^= o.hashCode();
          }
      }
      return result;
  }

  public String toString() {
    return getDisplayName();
  }

  public Object getValue(TLcdDataProperty aDataProperty) {
    DataObjects.checkProperty(this, aDataProperty);
    // After the property check the store is cast, so a store that is not an ILcdDataObject throws
    // ClassCastException and a missing store throws NullPointerException.
    return ((ILcdDataObject)getFeatureStore()).getValue(aDataProperty);
  }

  public TLcdDataType getDataType() {
    if (getFeatureStore() instanceof ILcdDataObject) {
      return ((ILcdDataObject) getFeatureStore()).getDataType();
    }
    else {
      // A store that is not an ILcdDataObject, including no store at all, reports the unknown
      // type.
      return TLcdUnknownDataTypes.UNKNOWN_TYPE;
    }
  }

  public void setValue(TLcdDataProperty aDataProperty, Object aValue) {
    DataObjects.checkProperty(this, aDataProperty);
    ((ILcdDataObject)getFeatureStore()).setValue(aDataProperty, aValue);
  }

  public Object getValue(String aName) {
    return DataObjects.getValueByName(this, aName);
  }

  public void setValue(String aName, Object aValue) {
    DataObjects.setValueByName(this, aName, aValue);
  }

  public boolean hasValue(TLcdDataProperty aDataProperty) {
    return DataObjects.hasValue(this, aDataProperty);
  }

  public boolean hasValue(String aName) {
    return DataObjects.hasValueByName(this, aName);
  }

}
