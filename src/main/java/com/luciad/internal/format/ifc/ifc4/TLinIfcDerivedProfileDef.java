/*
 * Defines a profile by referring to a parent profile, a 2D transformation operator and a label.
 * Nothing here applies the operator to the parent; the class only keeps the three references.
 */
package com.luciad.internal.format.ifc.ifc4;

public class TLinIfcDerivedProfileDef extends TLinIfcProfileDef {

  /**
   * Typed as TLinIfcProfileDef, which this class itself extends, so a derived profile can serve as
   * the parent of another one and form a chain.
   */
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
  public void accept(ILcdModelVisitor aModelVisitor) {
    aModelVisitor.visitIfcDerivedProfileDef(this);
  }
}
