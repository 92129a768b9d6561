package com.luciad.internal.format.ifc.ifc4x3;


/**
 * Java POJO class for the IFC 4.3 ALIN_IFC_OFFSET_CURVE entity.
 * 
 * The IfcOffsetCurve is a curve at an offset from a given basis curve.
 */
public abstract class ALinIfcOffsetCurve extends ALinIfcCurve {

  /**
   * The offset is measured from this basis curve; the field may be null until a setter assigns it.
   */
  private ALinIfcCurve basisCurve;

  public ALinIfcCurve getBasisCurve() {
    return basisCurve;
  }

  public void setBasisCurve(ALinIfcCurve basisCurve) {
    this.basisCurve = basisCurve;
  }

  /**
   * Subtypes supply the visitor dispatch.
   */
  @Override
  public abstract void accept(ILcdModelVisitor visitor);
}
