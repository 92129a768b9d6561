/*
 * Represents one VPF feature whose geometry is a 2D polyline, linked to the VPF table and integer
 * feature id it was read with. The constructor stores the table, id and model, then installs the
 * given point list as the line's vertices. getTable and getFeatureCode read the stored fields
 * directly. Every other method passes this object to a matching static FeatureDelegates method, so
 * attribute values, data-model properties, selection, sub-features, equality, hashing and the
 * string form are all worked out by that helper.
 */
package com.luciad.internal.format.vpf.feature;

import com.luciad.datamodel.TLcdDataProperty;
import com.luciad.datamodel.TLcdDataType;
import com.luciad.format.vpf.VPFTable;
import com.luciad.format.vpf.VpfDataObject;
import com.luciad.model.ILcdModel;
import com.luciad.shape.shape2D.ILcd2DEditablePointList;
import com.luciad.shape.shape2D.Polyline2D;

/**
 * VPF feature with a 2D polyline geometry. Attribute and data model access is delegated to
 * {@link FeatureDelegates}.
 */
class VpfPolyline2D extends Polyline2D implements VpfDataObject {

  /**
   * Owning table, returned by getTable; no method here reassigns it.
   */
  private VPFTable featureClass;
  private int featureId;
  private final ILcdModel model;

  /**
   * aPointList is not checked here, so a null or empty list reaches set2DEditablePointList as
   * given. That call comes after the three fields are set.
   */
  public VpfPolyline2D(VPFTable aFeatureClass, int aFeatureId, ILcd2DEditablePointList aPointList, ILcdModel aModel) {
    featureClass = aFeatureClass;
    featureId = aFeatureId;
    model = aModel;
    set2DEditablePointList(aPointList);
  }

  /**
   * Takes the record name from FeatureDelegates.getFeatureCode. That is not the int returned by
   * getFeatureCode here, which is simply the constructor's id.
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
   * Neither selection accessor touches a field of this class; the flag is held wherever
   * FeatureDelegates puts it.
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
   * The index is forwarded unchecked; the declared IndexOutOfBoundsException and
   * IllegalArgumentException come from FeatureDelegates.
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
   * Delegated equals and hashCode replace the polyline's own. Changing one alone would break
   * hash-based collections, which need equal objects to share a hash.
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
