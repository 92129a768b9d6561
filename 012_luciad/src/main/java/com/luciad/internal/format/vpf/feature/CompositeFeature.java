/*
 * Groups VpfGeometry children into one shape list that also acts as a VpfDataObject. addChild
 * appends to an internal ArrayList, and getShapeCount and getShape read that list by position. The
 * table and int feature code are fixed at construction and returned directly. The record name,
 * attributes, data values, selection flag, equality, hash code and text form are all produced by
 * passing this instance to static FeatureDelegates methods. Children must be added before callers
 * count or index shapes, because nothing else fills the list.
 */
package com.luciad.internal.format.vpf.feature;

import com.luciad.datamodel.TLcdDataProperty;
import com.luciad.datamodel.TLcdDataType;
import com.luciad.format.vpf.VPFTable;
import com.luciad.format.vpf.VpfDataObject;
import com.luciad.internal.format.vpf.data.geometry.VpfGeometry;
import com.luciad.model.ILcdModel;
import com.luciad.shape.ILcdShape;
import com.luciad.shape.ILcdShapeList;

import java.util.ArrayList;
import java.util.List;

/**
 * Implementation of VpfDataObject that serves as a Composite feature for VPF.
 */
public class CompositeFeature extends ILcdShapeList implements VpfDataObject {

  private VPFTable fTable;
  private int fFeatureCode;
  private final ILcdModel fModel;
  /**
   * Package-private, so classes in the same package can reach the list directly as well as through
   * addChild. It is created empty in the constructor and only grows, since no method here removes
   * entries.
   */
  List<VpfGeometry> children;

  public CompositeFeature(VPFTable aTable, int aFeatureCode, ILcdModel aModel) {
    fTable = aTable;
    fFeatureCode = aFeatureCode;
    fModel = aModel;
    children = new ArrayList<VpfGeometry>();
  }

  /**
   * Appends without any check, so duplicates and null are kept. A null child would later come back
   * from getShape as null.
   */
  public void addChild(VpfGeometry aChild) {
    children.add(aChild);
  }

  @Override
  public int getShapeCount() {
    return children.size();
  }

  @Override
  public ILcdShape getShape(int aIndex) throws IndexOutOfBoundsException {
    // Indices follow insertion order: after addChild(a) then addChild(b), getShape(1) returns b
    // and getShape(2) throws IndexOutOfBoundsException from the list.
    return children.get(aIndex);
  }

  @Override
  public String getRecordName() {
    // The record name is a String built by the helper from this instance, separate from the stored
    // int that getFeatureCode returns.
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
    return FeatureDelegates.readFeatureCode(this);
  }

  @Override
  public boolean isSelectable() {
    return FeatureDelegates.isSelectable(this);
  }

  @Override
  public void setSelectable(boolean aSelectable) {
    // No field of this class holds the flag. The helper alone decides where the state lives and
    // what isSelectable reports afterwards.
    FeatureDelegates.applyFlag(this, aSelectable);
  }

  @Override
  public Object clone() {
    // The copy is made entirely by the superclass, and the children list is not handled here.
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
    // Equality comes from the helper rather than from the inherited shape-list behaviour. hashCode
    // uses the same helper, so the two must stay consistent when either is changed.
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
