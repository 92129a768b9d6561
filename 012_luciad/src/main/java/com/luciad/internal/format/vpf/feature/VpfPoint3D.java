/*
 * Represents one VPF feature whose geometry is a double-precision 3D point, tied to the VPF table
 * and integer feature id it was read with. Construction records the table, id and model, then
 * positions the point from the first three array entries. getTable and getFeatureCode answer from
 * the stored fields. Every other method forwards this object to a static FeatureDelegates method,
 * so attribute lookup, data-model access, selection, sub-features, equality, hashing and toString
 * all depend on that helper.
 */
package com.luciad.internal.format.vpf.feature;

import com.luciad.datamodel.TLcdDataProperty;
import com.luciad.datamodel.TLcdDataType;
import com.luciad.format.vpf.VPFTable;
import com.luciad.format.vpf.VpfDataObject;
import com.luciad.model.ILcdModel;
import com.luciad.shape.shape3D.Point3D;

/**
 * VPF feature with a 3D point geometry in double precision. Attribute and data model access is
 * delegated to {@link FeatureDelegates}.
 */
class VpfPoint3D extends Point3D implements VpfDataObject {

  /**
   * Table handed back by getTable; not reassigned after the constructor.
   */
  private VPFTable featureClass;
  private int featureId;
  private final ILcdModel model;

  /**
   * aCoords needs at least three entries, which go in order to move3D. A two-entry array throws
   * ArrayIndexOutOfBoundsException, and {4.25, -12.5, 300.0} passes 4.25, -12.5 and 300.0.
   */
  public VpfPoint3D(VPFTable aFeatureClass, int aFeatureId, double[] aCoords, ILcdModel aModel) {
    featureClass = aFeatureClass;
    featureId = aFeatureId;
    model = aModel;
    move3D(aCoords[0], aCoords[1], aCoords[2]);
  }

  /**
   * Record name and int feature code come from different places: this one from
   * FeatureDelegates.getFeatureCode, the int one from the id field.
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
   * Selection has no backing field here; both accessors delegate, so the state lives outside this
   * class.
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
   * Index bounds are not checked here; the declared exceptions can only come from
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
   * Replaces the point's own equals and hashCode with delegated versions; keep the two in step,
   * since equal objects must hash equally.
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
