/*
 * A VPF point feature: a 3D float point that also carries its feature class and its entry id.
 * Every attribute, data-model, sub-feature, equality and text query is handed to a static helper
 * in VpfFeatures, with this instance passed as the first argument. Only the class and the entry id
 * are kept in the object itself.
 */
package com.luciad.internal.format.vpf.model.feature;

import com.luciad.datamodel.TLcdDataProperty;
import com.luciad.datamodel.TLcdDataType;
import com.luciad.format.vpf.ILcdVPFFeature;
import com.luciad.format.vpf.TLcdVPFFeatureClass;
import com.luciad.shape.shape3D.TLcdXYZFloatPoint;

/**
 * ILcdVPFFeature for points.
 */
class VpfPointFeature extends TLcdXYZFloatPoint implements ILcdVPFFeature {

  /**
   * Set once by the constructor and returned by getVPFFeatureClass; this class has no setter for
   * it.
   */
  private TLcdVPFFeatureClass featureClass;
  /**
   * Row id of this feature within its feature class, returned unchanged by
   * getVPFFeatureClassEntry.
   */
  private int entryId;

  public VpfPointFeature(TLcdVPFFeatureClass aFeatureClass, int aId, float[] aCoordsArray)
  {
    featureClass = aFeatureClass;
    entryId = aId;
    // Only the first three array elements are read, as x, y and z, and any further elements are
    // ignored. An array shorter than three throws ArrayIndexOutOfBoundsException.
    move3D(aCoordsArray[0], aCoordsArray[1], aCoordsArray[2]);
  }

  public String getFeatureCode() {
    return VpfFeatures.getFeatureCode(this);
  }

  public String getAttributeCode(int aIndex) {
    return VpfFeatures.getAttributeCode(this, aIndex);
  }

  public int getAttributeCount() {
    return VpfFeatures.getAttributeCount(this);
  }

  public Object getAttributeValue(String aAttributeCode) {
    return VpfFeatures.getAttributeValue(this, aAttributeCode);
  }

  public Object getAttributeValue(int aIndex) {
    return VpfFeatures.getAttributeValueAt(this, aIndex);
  }

  public TLcdVPFFeatureClass getVPFFeatureClass() {
    return featureClass;
  }

  public int getVPFFeatureClassEntry() {
    return entryId;
  }

  public String getFCode() {
    return VpfFeatures.getFCode(this);
  }

  public boolean isCanBeReferenced() {
    return VpfFeatures.isCanBeReferenced(this);
  }

  public void setCanBeReferenced(boolean aCanBeReferenced) {
    VpfFeatures.setCanBeReferenced(this, aCanBeReferenced);
  }

  public Object clone() {
    return super.clone();
  }

  public TLcdDataType getDataType() {
    return VpfFeatures.getDataType(this);
  }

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

  public int getFeatureCount() {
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

  /**
   * equals and hashCode both defer to VpfFeatures, so a change to one there must be matched in the
   * other or hash-based collections will misbehave.
   */
  public boolean equals(Object o)
  {
    return VpfFeatures.featureEquals(this, o);
  }

  public int hashCode()
  {
    return VpfFeatures.featureHashCode(this);
  }

  public String toString()
  {
    // The text form comes wholly from VpfFeatures, not from the point's own toString.
    return VpfFeatures.featureToString(this);
  }
}
