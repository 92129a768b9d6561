/*
 * Represents one VPF feature drawn as a 2D text label with a position and an orientation, and
 * links it to the VPF table and integer feature id it came from. The constructor first builds the
 * text shape, then records the table, id and model. getTable and getFeatureCode read the stored
 * fields. Every other method hands this object to a matching static FeatureDelegates method, so
 * attributes, data-model values, selection, sub-features, equality, hashing and text form all come
 * from that helper.
 */
package com.luciad.internal.format.vpf.feature;

import com.luciad.datamodel.TLcdDataProperty;
import com.luciad.datamodel.TLcdDataType;
import com.luciad.format.vpf.VPFTable;
import com.luciad.format.vpf.VpfDataObject;
import com.luciad.model.ILcdModel;
import com.luciad.shape.shape2D.Text2D;

/**
 * VPF feature with a 2D text label geometry. Attribute and data model access is delegated to
 * {@link FeatureDelegates}.
 */
class VpfLabel2D extends Text2D implements VpfDataObject {

  /**
   * Source table of the label, returned by getTable and never reassigned here.
   */
  private VPFTable featureClass;
  private int featureId;
  private final ILcdModel model;

  /**
   * A null aText becomes "?", so every label starts with non-null text; for example (null, 3f, 7f,
   * 0f) builds a label "?" at 3, 7. The arguments 0.0, 0.0, 2 and 1 are the same for every label,
   * and only text, position and orientation vary. Java requires the super call first, so the
   * fields are assigned only after the shape exists.
   */
  public VpfLabel2D(VPFTable aFeatureClass, int aFeatureId, String aText, float aX, float aY, float aOrientation, ILcdModel aModel) {
    super( (aText != null) ? aText : "?", aX, aY, 0.0, 0.0, 2, 1, aOrientation);
    featureClass = aFeatureClass;
    featureId = aFeatureId;
    model = aModel;
  }

  /**
   * Uses FeatureDelegates.getFeatureCode, a separate source from this class's int getFeatureCode.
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

  /**
   * The name comes from FeatureDelegates.readFeatureCode, a different helper from the one behind
   * getRecordName.
   */
  @Override
  public String getFeatureName() {
    return FeatureDelegates.readFeatureCode(this);
  }

  @Override
  public boolean isSelectable() {
    return FeatureDelegates.isSelectable(this);
  }

  /**
   * The flag is not kept in any field of this class; setting and reading it both go through
   * FeatureDelegates.
   */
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
   * Indexes reach FeatureDelegates unchecked, so any declared exception is raised there.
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
   * Overrides the text shape's equality together with hashCode; both must stay consistent for
   * hash-based collections.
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
