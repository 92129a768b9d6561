/*
 * Represents a VPF point feature as an XYZ point, so it serves both as a 3D shape and as a VPF
 * feature. The constructor stores the feature class and entry id, then moves the inherited point
 * to the first three values of the coordinate array. getVPFFeatureClass and
 * getVPFFeatureClassEntry return those fields. Every other feature method except clone passes this
 * object to a static VpfFeatures helper, including equals, hashCode and toString.
 */
package com.luciad.internal.format.vpf.model.feature;

import com.luciad.datamodel.TLcdDataProperty;
import com.luciad.datamodel.TLcdDataType;
import com.luciad.format.vpf.ILcdVPFFeature;
import com.luciad.format.vpf.TLcdVPFFeatureClass;
import com.luciad.shape.shape3D.TLcdXYZPoint;

/**
 * Feature that represents a point.
 */
class PointFeature3D extends TLcdXYZPoint implements ILcdVPFFeature {

  /**
   * Feature class the point belongs to; assigned only in the constructor.
   */
  private TLcdVPFFeatureClass featureClass;
  /**
   * Entry id within the feature class, as given to the constructor.
   */
  private int featureClassEntry;

  /**
   * The array must hold at least three values: indices 0, 1 and 2 become x, y and z. For example,
   * {3.0, 50.8, 12.0} gives (3.0, 50.8, 12.0). A two-value array throws
   * ArrayIndexOutOfBoundsException.
   */
  public PointFeature3D(TLcdVPFFeatureClass aFeatureClass, int aId, double[] aCoordsArray) {
    featureClass = aFeatureClass;
    featureClassEntry = aId;
    move3D(aCoordsArray[0], aCoordsArray[1], aCoordsArray[2]);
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
  public boolean equals(Object o) {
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
