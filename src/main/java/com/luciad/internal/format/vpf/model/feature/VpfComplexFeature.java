package com.luciad.internal.format.vpf.model.feature;

import com.luciad.datamodel.TLcdDataProperty;
import com.luciad.datamodel.TLcdDataType;
import com.luciad.format.vpf.ILcdVPFFeature;
import com.luciad.format.vpf.TLcdVPFFeatureClass;
import com.luciad.shape.ILcdPolygon;
import com.luciad.shape.ILcdRing;
import com.luciad.shape.ILcdSurface;
import com.luciad.shape.TLcdComplexPolygon;

import java.util.AbstractList;
import java.util.List;

/**
 * Represents a VPF area feature as a complex polygon that is also a surface. Polygon 0 is the
 * exterior ring and every later polygon is an interior ring. The feature remembers its feature
 * class and its row entry in that class. Every attribute, data-model, equality and string method
 * passes this object to the matching static helper in VpfFeatures, so all feature kinds share one
 * implementation. Any write through the data-object API is rejected or ignored there.
 */
class VpfComplexFeature extends TLcdComplexPolygon implements ILcdVPFFeature, ILcdSurface {

  private TLcdVPFFeatureClass vpfFeatureClass;
  private int featureClassEntry;

  public VpfComplexFeature(TLcdVPFFeatureClass aFeatureClass, int aId, ILcdPolygon[] aPolygons) {
    super(aPolygons);
    vpfFeatureClass = aFeatureClass;
    featureClassEntry = aId;
  }

  /**
   * Casts the first polygon to a ring, so it assumes the polygons passed to the constructor are
   * rings; otherwise a ClassCastException follows.
   */
  public ILcdRing getExteriorRing() {
    return (ILcdRing) getPolygon(0);
  }

  /**
   * Returns a live read-only view, not a copy. With 3 polygons, size() is 2 and get(0) maps to
   * polygon 1. With a single polygon the list is empty.
   */
  public List<ILcdRing> getInteriorRings() {
    return new AbstractList<ILcdRing>() {
      public ILcdRing getInteriorRing(int index) {
        return (ILcdRing) getPolygon(index + 1);
      }

      @Override
      public int size() {
        // The minus one skips the exterior ring at index 0.
        return getPolygonCount() - 1;
      }

      @Override
      public ILcdRing get(int index) {
        return getInteriorRing(index);
      }
    };
  }

  public String getFeatureCode() {
    return VpfFeatures.getFeatureCode(this);
  }

  public String getAttributeCode(int aIndex) {
    return VpfFeatures.getAttributeCode(this, aIndex);
  }

  public int getAttributeCount() {
    return VpfFeatures.getAttributeCount(this);
  }


  public Object getAttributeValue(String aAttributeCode) {
    return VpfFeatures.getAttributeValue(this, aAttributeCode);
  }

  public Object getAttributeValue(int aIndex) {
    return VpfFeatures.getAttributeValueAt(this, aIndex);
  }

  public TLcdVPFFeatureClass getVPFFeatureClass() {
    return vpfFeatureClass;
  }

  public int getVPFFeatureClassEntry() {
    return featureClassEntry;
  }

  public String getFCode() {
    return VpfFeatures.getFCode(this);
  }

  public boolean isCanBeReferenced() {
    return VpfFeatures.isCanBeReferenced(this);
  }

  public void setCanBeReferenced(boolean aCanBeReferenced) {
    VpfFeatures.setCanBeReferenced(this, aCanBeReferenced);
  }

  /**
   * Goes through the TLcdComplexPolygon clone, and the copy keeps the same feature class and
   * entry.
   */
  public Object clone() {
    return super.clone();
  }

  public TLcdDataType getDataType() {
    return VpfFeatures.getDataType(this);
  }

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

  public int getFeatureCount() {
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

  /**
   * Equality depends only on the runtime class, feature class and entry, not on the geometry;
   * hashCode uses the same fields, keeping the two consistent.
   */
  public boolean equals(Object o) {
    return VpfFeatures.featureEquals(this, o);
  }

  public int hashCode() {
    return VpfFeatures.featureHashCode(this);
  }

  public String toString() {
    return VpfFeatures.featureToString(this);
  }
}
