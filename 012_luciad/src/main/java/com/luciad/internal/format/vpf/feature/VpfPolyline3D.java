/*
 * Represents one VPF feature whose geometry is a 3D polyline, tied to the VPF table and integer
 * feature id it was read with. Construction records the table, id and model, and only then
 * installs the given 3D point list as the line's vertices. Apart from getTable and getFeatureCode,
 * which answer from stored fields, every method hands this object to a static FeatureDelegates
 * method. Attribute lookup, data-model access, selection, sub-features, equality, hashing and
 * toString therefore all depend on that helper.
 */
package com.luciad.internal.format.vpf.feature;

import com.luciad.datamodel.TLcdDataProperty;
import com.luciad.datamodel.TLcdDataType;
import com.luciad.format.vpf.VPFTable;
import com.luciad.format.vpf.VpfDataObject;
import com.luciad.model.ILcdModel;
import com.luciad.shape.shape3D.ILcd3DEditablePointList;
import com.luciad.shape.shape3D.Polyline3D;

/**
 * VPF feature with a 3D polyline geometry. Attribute and data model access is delegated to
 * {@link FeatureDelegates}.
 */
class VpfPolyline3D extends Polyline3D implements VpfDataObject {

  /**
   * Table given back by getTable; set once in the constructor and not changed by any method here.
   */
  private VPFTable featureClass;
  private int featureId;
  private final ILcdModel model;

  /**
   * No check is made on aPointList, so null or empty lists pass straight to
   * set3DEditablePointList, which runs after the fields are assigned.
   */
  public VpfPolyline3D(VPFTable aFeatureClass, int aFeatureId, ILcd3DEditablePointList aPointList, ILcdModel aModel) {
    featureClass = aFeatureClass;
    featureId = aFeatureId;
    model = aModel;
    set3DEditablePointList(aPointList);
  }

  /**
   * The record name is resolved through FeatureDelegates.getFeatureCode, separately from the int
   * id that getFeatureCode returns.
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
   * Selection state has no field in this class; both the getter and the setter go through
   * FeatureDelegates.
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
   * Bounds are not checked before delegating, so the declared exceptions originate in
   * FeatureDelegates.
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
   * equals and hashCode both defer to FeatureDelegates instead of the polyline's own versions.
   * They must agree, because equal objects need equal hashes in Java collections.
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
