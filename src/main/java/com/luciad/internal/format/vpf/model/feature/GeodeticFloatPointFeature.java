/*
 * Wraps one VPF point primitive holding longitude and latitude from a float coordinate array as a
 * feature, on a float-based lon/lat point superclass. The constructor stores the feature class and
 * entry id and moves the point to the first two floats. Apart from the identity getters and clone,
 * every feature, data-object and Object method forwards this to a static helper in VpfFeatures.
 * VpfFeatureFactory uses it for indexed two-dimensional point tables when the model reference is
 * geodetic.
 */
package com.luciad.internal.format.vpf.model.feature;

import com.luciad.datamodel.TLcdDataProperty;
import com.luciad.datamodel.TLcdDataType;
import com.luciad.format.vpf.ILcdVPFFeature;
import com.luciad.format.vpf.TLcdVPFFeatureClass;
import com.luciad.shape.shape2D.TLcdLonLatFloatPoint;

/**
 * VPF point feature with 2D geodetic coordinates read from a float array.
 */
/* package */class GeodeticFloatPointFeature
    extends TLcdLonLatFloatPoint
    implements ILcdVPFFeature {
  /**
   * Feature class of this entry; fixed in the constructor and returned by getVPFFeatureClass.
   */
  private TLcdVPFFeatureClass featureClass;
  /**
   * Row id of this feature within its feature class, returned by getVPFFeatureClassEntry.
   */
  private int entryId;

  /**
   * Only the first two floats are read; a longer array has its extra values ignored, and one
   * shorter than two throws ArrayIndexOutOfBoundsException. The array is not retained.
   */
  public GeodeticFloatPointFeature(TLcdVPFFeatureClass aFeatureClass, int aId, float[] aCoordsArray) {
    featureClass = aFeatureClass;
    entryId = aId;
    move2D(aCoordsArray[0], aCoordsArray[1]);
  }

  // Implementations for ILcdVPFFeature.

  @Override
  public String getFeatureCode() {
    // Feature codes and attributes are resolved by VpfFeatures from this instance rather than held
    // here.
    return VpfFeatures.getFeatureCode(this);
  }

  @Override
  public String getAttributeCode(int aIndex) {
    return VpfFeatures.getAttributeCode(this, aIndex);
  }

  @Override
  public int getAttributeCount() {
    return VpfFeatures.getAttributeCount(this);
  }

  @Override
  public Object getAttributeValue(String aAttributeCode) {
    return VpfFeatures.getAttributeValue(this, aAttributeCode);
  }

  @Override
  public Object getAttributeValue(int aIndex) {
    return VpfFeatures.getAttributeValueAt(this, aIndex);
  }

  @Override
  public TLcdVPFFeatureClass getVPFFeatureClass() {
    return featureClass;
  }

  @Override
  public int getVPFFeatureClassEntry() {
    return entryId;
  }

  @Override
  public String getFCode() {
    return VpfFeatures.getFCode(this);
  }

  @Override
  public boolean isCanBeReferenced() {
    // Referencability state lives in VpfFeatures; both accessors delegate there.
    return VpfFeatures.isCanBeReferenced(this);
  }

  @Override
  public void setCanBeReferenced(boolean aCanBeReferenced) {
    VpfFeatures.setCanBeReferenced(this, aCanBeReferenced);
  }

  @Override
  public Object clone() {
    return super.clone();
  }

  // Implementations for ILcdDataObject.

  @Override
  public TLcdDataType getDataType() {
    return VpfFeatures.getDataType(this);
  }

  @Override
  public Object getValue(TLcdDataProperty aProperty) {
    return VpfFeatures.getValue(this, aProperty);
  }

  public Object getValue(String aPropertyName) {
    return VpfFeatures.getValueByName(this, aPropertyName);
  }

  public void setValue(TLcdDataProperty aProperty, Object aValue) {
    VpfFeatures.setValue(this, aProperty, aValue);
  }

  public void setValue(String aPropertyName, Object aValue) {
    VpfFeatures.setValueByName(this, aPropertyName, aValue);
  }

  public boolean hasValue(TLcdDataProperty aProperty) {
    return VpfFeatures.hasValue(this, aProperty);
  }

  public boolean hasValue(String aPropertyName) {
    return VpfFeatures.hasValueByName(this, aPropertyName);
  }

  // Feature access methods

  public int getFeatureCount() {
    // Sub-feature indexing is delegated to VpfFeatures; getFeature declares
    // IndexOutOfBoundsException, setFeature IllegalArgumentException.
    return VpfFeatures.getFeatureCount(this);
  }

  public Object getFeature(int aIndex) throws IndexOutOfBoundsException {
    return VpfFeatures.getFeature(this, aIndex);
  }

  public void setFeature(int aIndex, Object aObject) throws IllegalArgumentException {
    VpfFeatures.setFeature(this, aIndex, aObject);
  }

  public boolean canSetFeature(int aIndex) {
    return VpfFeatures.canSetFeature(this, aIndex);
  }

  // Object methods

  @Override
  public boolean equals(Object o) {
    // equals and hashCode both go through VpfFeatures; alter them together so the equals/hashCode
    // contract is kept.
    return VpfFeatures.featureEquals(this, o);
  }

  @Override
  public int hashCode() {
    return VpfFeatures.featureHashCode(this);
  }

  @Override
  public String toString() {
    return VpfFeatures.featureToString(this);
  }
}
