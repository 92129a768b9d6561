/*
 * Defines a solid by a base surface and an agreement flag, and implements ILinIfcBooleanOperand so
 * it can be used wherever that operand type is accepted; accept dispatches to
 * visitIfcHalfSpaceSolid.
 */
package com.luciad.internal.format.ifc.ifc4;

/**
 * Represents an IfcHalfSpaceSolid.
 * @hidden
 */
public class TLinIfcHalfSpaceSolid extends ALinIfcGeometricRepresentationItem implements ILinIfcBooleanOperand {

  private ALinIfcSurface baseSurface;
  /**
   * TLinIfcBoolean wrapper; null when never set.
   */
  private TLinIfcBoolean agreementFlag;

  public ALinIfcSurface getBaseSurface() {
    return baseSurface;
  }

  public void setBaseSurface(ALinIfcSurface aBaseSurface) {
    baseSurface = aBaseSurface;
  }

  public TLinIfcBoolean getAgreementFlag() {
    return agreementFlag;
  }

  public void setAgreementFlag(TLinIfcBoolean aAgreementFlag) {
    agreementFlag = aAgreementFlag;
  }

  @Override
  public void accept(ILcdModelVisitor aModelVisitor) {
    aModelVisitor.visitIfcHalfSpaceSolid(this);
  }

}
