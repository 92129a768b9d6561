/*
 * Represents a VPF feature made of several primitives as a shape list. The constructor stores the
 * feature class and entry id and starts with an empty list. Callers fill the list through
 * addShape, and getShapeCount and getShape read it in insertion order. getVPFFeatureClass and
 * getVPFFeatureClassEntry return the stored fields. The other feature methods, except clone, pass
 * this object to static VpfFeatures helpers.
 */
package com.luciad.internal.format.vpf.model.feature;

import com.luciad.datamodel.TLcdDataProperty;
import com.luciad.datamodel.TLcdDataType;
import com.luciad.format.vpf.ILcdVPFFeature;
import com.luciad.format.vpf.TLcdVPFFeatureClass;
import com.luciad.internal.format.vpf.model.primitive.VpfPrimitive;
import com.luciad.shape.ALcdShapeList;
import com.luciad.shape.ILcdShape;

import java.util.ArrayList;
import java.util.List;

/**
 * A shape list feature, which is in effect a list of primitives.
 */
public class ShapeListFeature extends ALcdShapeList implements ILcdVPFFeature {

  /**
   * Feature class of this feature; assigned only in the constructor.
   */
  private TLcdVPFFeatureClass featureClass;
  /**
   * Entry id within the feature class, as given to the constructor.
   */
  private int featureClassEntry;
  /**
   * Package-private and mutable: classes in this package can change it directly as well as through
   * addShape. It starts empty, so a new feature has zero shapes.
   */
  List<VpfPrimitive> shapes;

  public ShapeListFeature(TLcdVPFFeatureClass aFeatureClass, int aId) {
    featureClass = aFeatureClass;
    featureClassEntry = aId;
    shapes = new ArrayList<VpfPrimitive>();
  }

  /**
   * Appends to the end, so shapes keep the order in which they were added. Duplicates are kept,
   * and so is null, because ArrayList accepts both.
   */
  public void addShape(VpfPrimitive aShape) {
    shapes.add(aShape);
  }

  @Override
  public int getShapeCount() {
    return shapes.size();
  }

  @Override
  public ILcdShape getShape(int aIndex) throws IndexOutOfBoundsException {
    // ArrayList.get checks the index: after two addShape calls, getShape(1) returns the second
    // primitive and getShape(2) throws IndexOutOfBoundsException.
    return shapes.get(aIndex);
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
   * equals and hashCode both come from VpfFeatures and must change together for hash-based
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
