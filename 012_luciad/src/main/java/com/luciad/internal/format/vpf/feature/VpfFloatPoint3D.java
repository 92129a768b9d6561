/*
 * Represents one VPF feature whose geometry is a single-precision 3D point, and links that point
 * to the VPF table and integer feature id it was read with. The constructor stores the table, id
 * and model, then places the point from a coordinate array. Every other method except getTable and
 * getFeatureCode passes this object to a matching static FeatureDelegates method. That covers
 * attributes, data-model values, selection, sub-features, equality, hashing and text form, so
 * those results come from that helper rather than from fields kept here.
 */
package com.luciad.internal.format.vpf.feature;

import com.luciad.datamodel.TLcdDataProperty;
import com.luciad.datamodel.TLcdDataType;
import com.luciad.format.vpf.VPFTable;
import com.luciad.format.vpf.VpfDataObject;
import com.luciad.model.ILcdModel;
import com.luciad.shape.shape3D.FloatPoint3D;

/**
 * VPF feature with a 3D point geometry in single precision. Attribute and data model access is
 * delegated to {@link FeatureDelegates}.
 */
class VpfFloatPoint3D extends FloatPoint3D implements VpfDataObject {

  /**
   * Table returned by getTable; no method here reassigns it after construction.
   */
  private VPFTable featureClass;
  private int featureId;
  private final ILcdModel model;

  /**
   * Only the first three entries of aCoords are used, passed in order to move3D. A shorter array
   * throws ArrayIndexOutOfBoundsException and extra entries are ignored, so {4.5f, 51.2f, 120f,
   * 9f} passes 4.5, 51.2 and 120 and drops the 9.
   */
  public VpfFloatPoint3D(VPFTable aFeatureClass, int aFeatureId, float[] aCoords, ILcdModel aModel) {
    featureClass = aFeatureClass;
    featureId = aFeatureId;
    model = aModel;
    move3D(aCoords[0], aCoords[1], aCoords[2]);
  }

  /**
   * The record name comes from FeatureDelegates.getFeatureCode, not from the int getFeatureCode of
   * this class, which returns the stored id.
   */
  @Override
  public String getRecordName() {
    return FeatureDelegates.getFeatureCode(this);
  }

  @Override
  public String getAttributeName(int aIndex) {
    return FeatureDelegates.getAttributeName(this, aIndex);
  }

  @Override
  public int getAttributeCount() {
    return FeatureDelegates.getAttributeCount(this);
  }

  @Override
  public Object getAttributeValueByName(String aName) {
    return FeatureDelegates.getValueByName(this, aName);
  }

  @Override
  public Object getAttributeValue(int aIndex) {
    return FeatureDelegates.getValueByIndex(this, aIndex);
  }

  @Override
  public VPFTable getTable() {
    return featureClass;
  }

  @Override
  public int getFeatureCode() {
    return featureId;
  }

  @Override
  public String getFeatureName() {
    return FeatureDelegates.readFeatureCode(this);
  }

  /**
   * No selection field exists here, so both isSelectable and setSelectable keep their state
   * outside this class.
   */
  @Override
  public boolean isSelectable() {
    return FeatureDelegates.isSelectable(this);
  }

  @Override
  public void setSelectable(boolean aFlag) {
    FeatureDelegates.applyFlag(this, aFlag);
  }

  @Override
  public Object clone() {
    return super.clone();
  }

  @Override
  public TLcdDataType getDataType() {
    return FeatureDelegates.getDataTypeOf(this);
  }

  @Override
  public Object getValue(TLcdDataProperty aProperty) {
    return FeatureDelegates.getValue(this, aProperty);
  }

  public Object getValue(String aName) {
    return FeatureDelegates.getNamedValue(this, aName);
  }

  public void setValue(TLcdDataProperty aProperty, Object aValue) {
    FeatureDelegates.setValue(this, aProperty, aValue);
  }

  public void setValue(String aName, Object aValue) {
    FeatureDelegates.setNamedValue(this, aName, aValue);
  }

  public boolean hasValue(TLcdDataProperty aProperty) {
    return FeatureDelegates.hasValue(this, aProperty);
  }

  public boolean hasValue(String aName) {
    return FeatureDelegates.hasNamedValue(this, aName);
  }

  public int getFeatureCount() {
    return FeatureDelegates.getFeatureCount(this);
  }

  /**
   * Nothing here checks the index, so the declared IndexOutOfBoundsException and
   * IllegalArgumentException can only arise inside FeatureDelegates.
   */
  public Object getFeature(int aIndex) throws IndexOutOfBoundsException {
    return FeatureDelegates.getFeature(this, aIndex);
  }

  public void setFeature(int aIndex, Object aFeature) throws IllegalArgumentException {
    FeatureDelegates.setFeature(this, aIndex, aFeature);
  }

  public boolean canSetFeature(int aIndex) {
    return FeatureDelegates.canSetFeature(this, aIndex);
  }

  /**
   * equals and hashCode replace the point's own versions and both defer to FeatureDelegates. They
   * must change together, because Java hash collections need equal objects to give equal hashes.
   */
  @Override
  public boolean equals(Object aObject) {
    return FeatureDelegates.equalsFeature(this, aObject);
  }

  @Override
  public int hashCode() {
    return FeatureDelegates.featureHash(this);
  }

  @Override
  public String toString() {
    return FeatureDelegates.describe(this);
  }

}
