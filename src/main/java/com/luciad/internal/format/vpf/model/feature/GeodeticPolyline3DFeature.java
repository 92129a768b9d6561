/*
 * Presents one VPF edge with three-dimensional geodetic coordinates as a polyline feature, on an
 * editable linear lon/lat polyline base. getPoint and getPointCount answer straight from the point
 * list passed to the constructor, which VpfFeatureFactory backs with a float or double
 * three-dimensional list. Inserting and removing points throws, so the number of points is fixed
 * by that list. Identity comes from two fields, and the remaining feature, data-object and Object
 * methods forward this to static helpers in VpfFeatures.
 */
package com.luciad.internal.format.vpf.model.feature;

import com.luciad.datamodel.TLcdDataProperty;
import com.luciad.datamodel.TLcdDataType;
import com.luciad.format.vpf.ILcdVPFFeature;
import com.luciad.format.vpf.TLcdVPFFeatureClass;
import com.luciad.internal.shape.shape3D.ALin3DEditableLinearLonLatPolyline;
import com.luciad.shape.shape3D.ILcd3DEditablePoint;
import com.luciad.shape.shape3D.ILcd3DEditablePointList;

/**
 * VPF polyline feature with 3D geodetic coordinates, backed by a point list.
 */
/* package */class GeodeticPolyline3DFeature
    extends ALin3DEditableLinearLonLatPolyline
    implements ILcdVPFFeature {
  /**
   * Feature class of this edge feature; returned by getVPFFeatureClass.
   */
  private TLcdVPFFeatureClass featureClass;
  /**
   * Row id of this feature within its feature class, returned by getVPFFeatureClassEntry.
   */
  private int entryId;
  /**
   * The list reference is stored as given, not copied, so changes made through the list are seen
   * by this feature.
   */
  private ILcd3DEditablePointList pointList;

  /**
   * The point list must not be null; getPoint and getPointCount dereference it without a check.
   */
  public GeodeticPolyline3DFeature(TLcdVPFFeatureClass aFeatureClass, int aId, ILcd3DEditablePointList aPointList) {
    featureClass = aFeatureClass;
    entryId = aId;
    pointList = aPointList;
  }

  // Point access delegates to the wrapped point list.

  @Override
  public ILcd3DEditablePoint getPoint(int aIndex) {
    // The list's point is cast to ILcd3DEditablePoint, so the list must hand out editable 3D
    // points; any other point type throws ClassCastException here. Valid indexes run from 0 to
    // getPointCount() minus 1, as bounded by the list.
    return (ILcd3DEditablePoint) pointList.getPoint(aIndex);
  }

  //Methods not supported

  public void insert3DPoint(int aIndex, double aX, double aY, double aZ) {
    // Changing the number of points throws UnsupportedOperationException; the point count stays
    // what the wrapped list reports.
    throw new UnsupportedOperationException();
  }

  public void removePointAt(int aIndex) {
    throw new UnsupportedOperationException();
  }

  public void insert2DPoint(int aIndex, double aX, double aY) {
    throw new UnsupportedOperationException();
  }

  public int getPointCount() {
    // Comes from the wrapped list. With a factory-built list of 12 coordinate values in three
    // dimensions, this is 4.
    return pointList.getPointCount();
  }

  // Implementations for ILcdVPFFeature.

  @Override
  public String getFeatureCode() {
    // Feature codes and attributes are resolved by VpfFeatures from this instance; none are stored
    // here.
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
    return entryId;
  }

  @Override
  public String getFCode() {
    return VpfFeatures.getFCode(this);
  }

  @Override
  public boolean isCanBeReferenced() {
    // Referencability is kept by VpfFeatures, not in a field of this class.
    return VpfFeatures.isCanBeReferenced(this);
  }

  @Override
  public void setCanBeReferenced(boolean aCanBeReferenced) {
    VpfFeatures.setCanBeReferenced(this, aCanBeReferenced);
  }

  @Override
  public Object clone() {
    // Delegates to the polyline base clone; what the copy shares with this feature, including the
    // point list, is decided there.
    return super.clone();
  }

  // Implementations for ILcdDataObject.

  @Override
  public TLcdDataType getDataType() {
    return VpfFeatures.getDataType(this);
  }

  @Override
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

  // Feature access methods

  public int getFeatureCount() {
    // Sub-feature access is handled by VpfFeatures; getFeature declares IndexOutOfBoundsException
    // for rejected indexes.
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

  // Object methods

  @Override
  public boolean equals(Object o) {
    // equals and hashCode both route through VpfFeatures; change them together so equal features
    // keep equal hash codes.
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
