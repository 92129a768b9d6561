/*
 * Presents the points of a PointList as a read-only point list that also serves as a
 * VpfDataObject. Every point and the point count are fetched from that list on demand, so the list
 * is shared by reference rather than copied and must outlive the feature. getPoint delegates to
 * getShapePoint, which casts each point to EditablePoint. Inserting or removing points always
 * throws UnsupportedOperationException. Feature names, attributes, data values, selection,
 * equality, hashing and text form are handed to static FeatureDelegates methods together with this
 * instance.
 */
package com.luciad.internal.format.vpf.feature;

import com.luciad.datamodel.TLcdDataProperty;
import com.luciad.datamodel.TLcdDataType;
import com.luciad.format.vpf.VPFTable;
import com.luciad.format.vpf.VpfDataObject;
import com.luciad.internal.shape.base.AbstractPointList;
import com.luciad.model.ILcdModel;
import com.luciad.shape.ILcdPoint;
import com.luciad.shape.basic.EditablePoint;
import com.luciad.shape.shape2D.PointList;

/**
 * Basic enhancements of AbstractPointList and VpfDataObject that uses a PointList to provide the
 * coordinates for the feature.
 */
class ShapePointSequenceFeature extends AbstractPointList implements VpfDataObject {

  private VPFTable fTable;
  private int fFeatureCode;
  /**
   * Sole source of coordinates, kept by reference, so changes made to this PointList elsewhere
   * show through here.
   */
  private PointList fPoints;
  private final ILcdModel fModel;

  public ShapePointSequenceFeature(VPFTable aTable, int aFeatureCode, PointList aPoints, ILcdModel aModel) {
    fTable = aTable;
    fFeatureCode = aFeatureCode;
    fPoints = aPoints;
    fModel = aModel;
  }


  public EditablePoint getShapePoint(int aIndex) {
    // Points that are not EditablePoint instances cause a ClassCastException here. Out-of-range
    // indices are handled by the PointList itself.
    return (EditablePoint) fPoints.getPoint(aIndex);
  }

  public void insert3DPoint(int aRow, double aX, double aY, double aZ) {
    // Refuses changes to the sequence, as do removePointAt and insert2DPoint, so the shape always
    // mirrors the PointList.
    throw new UnsupportedOperationException();
  }

  public void removePointAt(int aRow) {
    throw new UnsupportedOperationException();
  }

  public void insert2DPoint(int aRow, double aX, double aY) {
    throw new UnsupportedOperationException();
  }

  public int getPointCount() {
    // Queried on each call, so a PointList of 3 points gives a count of 3 and valid indices 0 to
    // 2.
    return fPoints.getPointCount();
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
    // The name comes from the helper, while the int feature code is returned directly from the
    // field.
    return FeatureDelegates.readFeatureCode(this);
  }

  @Override
  public boolean isSelectable() {
    return FeatureDelegates.isSelectable(this);
  }

  @Override
  public void setSelectable(boolean aSelectable) {
    // There is no selectable field in this class, so the helper decides what isSelectable reports
    // afterwards.
    FeatureDelegates.applyFlag(this, aSelectable);
  }

  @Override
  public Object clone() {
    // The superclass makes the copy, and this class does not duplicate the PointList here.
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
    // Equality is set by the helper, not by the inherited point-list comparison. hashCode uses the
    // same helper, so the two must stay consistent.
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

  public ILcdPoint getPoint(int aIndex) throws IndexOutOfBoundsException {
    // Sends the ILcdPoint accessor through getShapePoint, so both accessors apply the same cast to
    // the same PointList entry.
    return getShapePoint(aIndex);
  }
}
