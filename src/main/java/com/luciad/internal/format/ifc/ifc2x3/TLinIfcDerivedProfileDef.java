/*
 * Defines a profile by pointing to a parent profile plus a 2D Cartesian transformation operator
 * and a label, instead of holding geometry of its own. Visitors are sent to
 * visitIfcDerivedProfileDef.
 */
package com.luciad.internal.format.ifc.ifc2x3;

public class TLinIfcDerivedProfileDef extends ALinIfcProfileDef {

  /**
   * This field is typed as the abstract profile base, so the parent can itself be another derived
   * profile, which forms a chain of parentProfile links.
   */
  private ALinIfcProfileDef parentProfile;
  private TLinIfcCartesianTransformationOperator2D operator;
  private TLinIfcLabel label;

  public ALinIfcProfileDef getParentProfile() {
    return parentProfile;
  }

  public void setParentProfile( ALinIfcProfileDef parentProfile ) {
    this.parentProfile = parentProfile;
  }

  public TLinIfcCartesianTransformationOperator2D getOperator() {
    return operator;
  }

  public void setOperator( TLinIfcCartesianTransformationOperator2D operator ) {
    this.operator = operator;
  }

  public TLinIfcLabel getLabel() {
    return label;
  }

  public void setLabel( TLinIfcLabel label ) {
    this.label = label;
  }

  @Override
  public void accept( ILcdModelVisitor aVisitor ) {
    aVisitor.visitIfcDerivedProfileDef( this );
  }

}
