/*
 * Holds a base surface and an agreement flag, serves as a boolean operation operand, and
 * dispatches itself to the model visitor.
 */
package com.luciad.internal.format.ifc.ifc2x3;

public class TLinIfcHalfSpaceSolid extends ALinIfcGeometricRepresentationItem implements ILinIfcBooleanOperand {

  private ALinIfcSurface baseSurface;

  private Boolean agreementFlag;

  public ALinIfcSurface getBaseSurface() {
    return baseSurface;
  }

  public void setBaseSurface(ALinIfcSurface aBaseSurface) {
    baseSurface = aBaseSurface;
  }

  /**
   * Returns the boxed flag, which is null when never set, so unboxing it directly would throw.
   */
  public Boolean isAgreementFlag() {
    return agreementFlag;
  }

  public void setAgreementFlag(Boolean aAgreementFlag) {
    agreementFlag = aAgreementFlag;
  }

  @Override
  public void accept(ILcdModelVisitor aVisitor) {
    aVisitor.visitIfcHalfSpaceSolid(this);
  }
}
