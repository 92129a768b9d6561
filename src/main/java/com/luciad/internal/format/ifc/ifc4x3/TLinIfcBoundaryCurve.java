package com.luciad.internal.format.ifc.ifc4x3;

/**
 * STEP
 * <pre>
 * ENTITY IfcBoundaryCurve
 *  SUBTYPE OF (IfcCompositeCurveOnSurface);
 * END_ENTITY;
 * </pre>
 */
public class TLinIfcBoundaryCurve extends TLinIfcCompositeCurveOnSurface {

  /**
   * Adds no attributes; exists so visitors can tell it apart from its composite-curve supertype.
   */
  @Override
  public void accept(ILcdModelVisitor aVisitor) {
    aVisitor.visitIfcBoundaryCurve(this);
  }
}
