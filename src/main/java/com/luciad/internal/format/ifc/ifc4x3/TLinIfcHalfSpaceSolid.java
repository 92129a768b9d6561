/*
 * Represents a half-space solid by a base surface and an agreement flag. It implements the boolean
 * operand interface, so it can be used wherever that operand type is accepted. The accessors store
 * and return references as given, and accept routes visits to the half-space-solid visitor method.
 */
package com.luciad.internal.format.ifc.ifc4x3;

/**
 * The generated implementation of the ifc4x3 IfcHalfSpaceSolid class.
 */
public class TLinIfcHalfSpaceSolid extends ALinIfcGeometricRepresentationItem implements ILinIfcBooleanOperand {

  // Implementation of IfcHalfSpaceSolid

  private ALinIfcSurface baseSurface;
  private TLinIfcBoolean agreementFlag;

  public ALinIfcSurface getBaseSurface() {
    return baseSurface;
  }

  public void setBaseSurface(ALinIfcSurface baseSurface) {
    this.baseSurface = baseSurface;
  }

  public TLinIfcBoolean getAgreementFlag() {
    return agreementFlag;
  }

  public void setAgreementFlag(TLinIfcBoolean agreementFlag) {
    this.agreementFlag = agreementFlag;
  }

  @Override
  public void accept(ILcdModelVisitor aVisitor) {
    aVisitor.visitIfcHalfSpaceSolid(this);
  }
}
