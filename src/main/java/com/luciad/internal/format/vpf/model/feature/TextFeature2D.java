/*
 * Represents a VPF text feature as an XY text shape that is also a VPF feature. The constructor
 * passes the text, position and rotation to the text superclass, putting "?" in place of null
 * text, and then stores the feature class and entry id. getVPFFeatureClass and
 * getVPFFeatureClassEntry return those fields. The other feature methods, apart from clone, pass
 * this object to static VpfFeatures helpers.
 */
package com.luciad.internal.format.vpf.model.feature;

import com.luciad.datamodel.TLcdDataProperty;
import com.luciad.datamodel.TLcdDataType;
import com.luciad.format.vpf.ILcdVPFFeature;
import com.luciad.format.vpf.TLcdVPFFeatureClass;
import com.luciad.shape.shape2D.TLcdXYText;

/**
 * Feature that represents a text object.
 */
class TextFeature2D extends TLcdXYText implements ILcdVPFFeature {
  /**
   * Feature class of this text; assigned only in the constructor.
   */
  private TLcdVPFFeatureClass featureClass;
  /**
   * Entry id within the feature class, as given to the constructor.
   */
  private int featureClassEntry;

  /**
   * @param aFeatureClass the feature class
   * @param aId the feature id
   * @param aText the text string
   * @param x the x coordinate of the text
   * @param y the y coordinate of the text
   * @param aRotation the rotation
   */
  public TextFeature2D(TLcdVPFFeatureClass aFeatureClass, int aId, String aText, float x, float y, float aRotation) {
    // A missing text is shown as "?".
    super(aText != null ? aText : "?", x, y, 0, 0, 2, 1, aRotation);
    // Java requires the superclass constructor to run before these fields are set. Any code the
    // superclass runs during construction would therefore still see them as null and 0.
    featureClass = aFeatureClass;
    featureClassEntry = aId;
  }

// The methods below are wrappers to implement ILcdVPFFeature while still extending a shape implementation.

  @Override
  public String getFeatureCode() {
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
    return featureClassEntry;
  }

  @Override
  public String getFCode() {
    return VpfFeatures.getFCode(this);
  }

  @Override
  public boolean isCanBeReferenced() {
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

  @Override
  public TLcdDataType getDataType() {
    return VpfFeatures.getDataType(this);
  }

  @Override
  public Object getValue(TLcdDataProperty aProperty) {
    return VpfFeatures.getValue(this, aProperty);
  }

  @Override
  public Object getValue(String aPropertyName) {
    return VpfFeatures.getValueByName(this, aPropertyName);
  }

  @Override
  public void setValue(TLcdDataProperty aProperty, Object aValue) {
    VpfFeatures.setValue(this, aProperty, aValue);
  }

  @Override
  public void setValue(String aPropertyName, Object aValue) {
    VpfFeatures.setValueByName(this, aPropertyName, aValue);
  }

  @Override
  public boolean hasValue(TLcdDataProperty aProperty) {
    return VpfFeatures.hasValue(this, aProperty);
  }

  @Override
  public boolean hasValue(String aPropertyName) {
    return VpfFeatures.hasValueByName(this, aPropertyName);
  }

  @Override
  public int getFeatureCount() {
    return VpfFeatures.getFeatureCount(this);
  }

  @Override
  public Object getFeature(int aIndex) throws IndexOutOfBoundsException {
    // Nothing here checks aIndex; any range check is left to the helper.
    return VpfFeatures.getFeature(this, aIndex);
  }

  @Override
  public void setFeature(int aIndex, Object aObject) throws IllegalArgumentException {
    VpfFeatures.setFeature(this, aIndex, aObject);
  }

  @Override
  public boolean canSetFeature(int aIndex) {
    return VpfFeatures.canSetFeature(this, aIndex);
  }

  /**
   * equals and hashCode both come from VpfFeatures and must change together for hash-based
   * collections to work.
   */
  @Override
  public boolean equals(Object o1) {
    return VpfFeatures.featureEquals(this, o1);
  }

  @Override
  public int hashCode() {
    return VpfFeatures.featureHashCode(this);
  }

  @Override
  public String toString() {
    // The string form comes from VpfFeatures, not from the text superclass.
    return VpfFeatures.featureToString(this);
  }
}
