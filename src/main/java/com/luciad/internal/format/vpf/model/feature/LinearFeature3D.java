/*
 * Presents a supplied point list as a read-only 3D lon-lat polyline that is also a VPF feature.
 * The constructor keeps a reference to the list, and getPoint and getPointCount read straight from
 * it. The insert and remove methods shown all throw UnsupportedOperationException. The feature
 * class and entry id are held in fields and returned directly. The other feature methods, apart
 * from clone, hand this object to static VpfFeatures helpers.
 */
package com.luciad.internal.format.vpf.model.feature;

import com.luciad.datamodel.TLcdDataProperty;
import com.luciad.datamodel.TLcdDataType;
import com.luciad.format.vpf.ILcdVPFFeature;
import com.luciad.format.vpf.TLcdVPFFeatureClass;
import com.luciad.internal.shape.shape3D.ALin3DEditableLinearLonLatPolyline;
import com.luciad.shape.shape2D.ILcd2DEditablePointList;
import com.luciad.shape.shape3D.ILcd3DEditablePoint;

/**
 * Linear feature backed by an existing point list; it cannot be edited.
 */
class LinearFeature3D extends  ALin3DEditableLinearLonLatPolyline implements ILcdVPFFeature {
  private TLcdVPFFeatureClass featureClass;
  private int featureClassEntry;
  /**
   * Backing list for all point reads; it is typed as 2D, but each point is cast to
   * ILcd3DEditablePoint on access.
   */
  private ILcd2DEditablePointList pointList;

  /**
   * The list is stored by reference and not copied, so later changes to it show through this
   * polyline.
   */
  public LinearFeature3D(TLcdVPFFeatureClass aFeatureClass, int aId, ILcd2DEditablePointList aPointList) {
    featureClass = aFeatureClass;
    featureClassEntry = aId;
    pointList = aPointList;
  }

  @Override
  public ILcd3DEditablePoint getPoint(int aIndex) {
    // The cast requires every point in the list to implement ILcd3DEditablePoint; a point without
    // it fails here with ClassCastException. The index is passed to the list unchecked.
    return (ILcd3DEditablePoint) pointList.getPoint(aIndex);
  }

  @Override
  public void insert3DPoint(int aIndex, double aX, double aY, double aZ) {
    // Editing is not supported: every insert or removal throws, whatever the index or coordinates.
    throw new UnsupportedOperationException();
  }

  @Override
  public void removePointAt(int aIndex) {
    throw new UnsupportedOperationException();
  }

  /**
   * Also throws on every call, so 2D insertion is rejected just like 3D insertion.
   */
  public void insert2DPoint(int aIndex, double aX, double aY) {
    throw new UnsupportedOperationException();
  }

  @Override
  public int getPointCount() {
    // The count comes from the backing list, so it follows any change made to that list elsewhere.
    return pointList.getPointCount();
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
   * Equality and hash code both come from VpfFeatures and must change together for hash-based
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
