/*
 * Wraps one 2D point, read from a float array, as a SimpleFloat2DPoint that also serves as a
 * VpfDataObject, and is reachable only inside this package. The constructor stores the table, int
 * feature code and model before moving the inherited point to the array's first two entries.
 * Geometry stays with the superclass. Names, attributes, data values, the selection flag,
 * equality, hashing and the text form are each obtained by passing this instance to a static
 * FeatureDelegates method.
 */
package com.luciad.internal.format.vpf.feature;

import com.luciad.datamodel.TLcdDataProperty;
import com.luciad.datamodel.TLcdDataType;
import com.luciad.format.vpf.VPFTable;
import com.luciad.format.vpf.VpfDataObject;
import com.luciad.model.ILcdModel;
import com.luciad.shape.shape2D.SimpleFloat2DPoint;

/**
 * Implementation of VpfDataObject and SimpleFloat2DPoint that stores a single, float[2] coordinate.
 */
class Point2DFloatSimpleFeature extends SimpleFloat2DPoint implements VpfDataObject {

  private VPFTable fTable;
  private int fFeatureCode;
  private final ILcdModel fModel;

  public Point2DFloatSimpleFeature(VPFTable aTable, int aFeatureCode, float[] aCoordinates, ILcdModel aModel) {
    fTable = aTable;
    fFeatureCode = aFeatureCode;
    fModel = aModel;

    // Uses array entries 0 and 1 only, so {4f, 8f, 12f} gives x 4, y 8, and the third value is
    // dropped. Fewer than two entries throw ArrayIndexOutOfBoundsException and null throws
    // NullPointerException.
    move2D(aCoordinates[0], aCoordinates[1]);
  }

  @Override
  public String getRecordName() {
    return FeatureDelegates.getFeatureCode(this);
  }

  @Override
  public String getAttributeName(int aPosition) {
    return FeatureDelegates.getAttributeName(this, aPosition);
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
  public Object getAttributeValue(int aPosition) {
    return FeatureDelegates.getValueByIndex(this, aPosition);
  }

  @Override
  public VPFTable getTable() {
    return fTable;
  }

  @Override
  public int getFeatureCode() {
    return fFeatureCode;
  }

  @Override
  public String getFeatureName() {
    // The helper builds the name from this instance, unlike getFeatureCode, which just returns the
    // int given to the constructor.
    return FeatureDelegates.readFeatureCode(this);
  }

  @Override
  public boolean isSelectable() {
    return FeatureDelegates.isSelectable(this);
  }

  @Override
  public void setSelectable(boolean aSelectable) {
    // Nothing in this class stores the flag, so what isSelectable later reports depends only on
    // the helper.
    FeatureDelegates.applyFlag(this, aSelectable);
  }

  @Override
  public Object clone() {
    // The copy comes entirely from the superclass, and this class copies none of its own fields
    // here.
    return super.clone();
  }

  @Override
  public TLcdDataType getDataType() {
    return FeatureDelegates.getDataTypeOf(this);
  }

  @Override
  public Object getValue(TLcdDataProperty aDataProperty) {
    return FeatureDelegates.getValueByProperty(this, aDataProperty);
  }

  public Object getValue(String aName) {
    return FeatureDelegates.getNamedValue(this, aName);
  }

  public void setValue(TLcdDataProperty aDataProperty, Object aValue) {
    FeatureDelegates.setValueByProperty(this, aDataProperty, aValue);
  }

  public void setValue(String aName, Object aValue) {
    FeatureDelegates.setValueByName(this, aName, aValue);
  }

  public boolean hasValue(TLcdDataProperty aDataProperty) {
    return FeatureDelegates.hasValueByProperty(this, aDataProperty);
  }

  public boolean hasValue(String aName) {
    return FeatureDelegates.hasValueByName(this, aName);
  }

  public int getFeatureCount() {
    return FeatureDelegates.getFeatureCount(this);
  }

  public Object getFeature(int aIndex) throws IndexOutOfBoundsException {
    return FeatureDelegates.getFeature(this, aIndex);
  }

  public void setFeature(int aIndex, Object aValue) throws IllegalArgumentException {
    FeatureDelegates.setFeature(this, aIndex, aValue);
  }

  public boolean canSetFeature(int aIndex) {
    return FeatureDelegates.canSetFeature(this, aIndex);
  }

  @Override
  public boolean equals(Object aObject) {
    // Replaces the inherited point equality with the helper's rule. hashCode uses the same helper
    // so the two stay paired.
    return FeatureDelegates.featureEquals(this, aObject);
  }

  @Override
  public int hashCode() {
    return FeatureDelegates.featureHashCode(this);
  }

  @Override
  public String toString() {
    return FeatureDelegates.featureToString(this);
  }
}
