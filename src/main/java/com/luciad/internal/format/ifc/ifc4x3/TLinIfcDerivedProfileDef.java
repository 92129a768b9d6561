/*
 * Describes a profile produced by applying a 2D Cartesian transformation to a parent profile, with
 * an optional label. Because this class itself extends TLinIfcProfileDef, the parent can be
 * another derived profile, so derived profiles can nest to any depth.
 */
package com.luciad.internal.format.ifc.ifc4x3;

public class TLinIfcDerivedProfileDef extends TLinIfcProfileDef {

  private TLinIfcProfileDef parentProfile;
  private TLinIfcCartesianTransformationOperator2D operator;
  private TLinIfcLabel label;

  public TLinIfcProfileDef getParentProfile() {
    return parentProfile;
  }

  public void setParentProfile(TLinIfcProfileDef aParentProfile) {
    parentProfile = aParentProfile;
  }

  public TLinIfcCartesianTransformationOperator2D getOperator() {
    return operator;
  }

  public void setOperator(TLinIfcCartesianTransformationOperator2D aOperator) {
    operator = aOperator;
  }

  public TLinIfcLabel getLabel() {
    return label;
  }

  public void setLabel(TLinIfcLabel aLabel) {
    label = aLabel;
  }

  @Override
  public void accept(ILcdModelVisitor aVisitor) {
    aVisitor.visitIfcDerivedProfileDef(this);
  }

}
