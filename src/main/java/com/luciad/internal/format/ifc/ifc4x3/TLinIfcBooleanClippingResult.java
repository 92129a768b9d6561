package com.luciad.internal.format.ifc.ifc4x3;

/**
 * STEP
 * <pre>
 * ENTITY IfcBooleanClippingResult
 *  SUBTYPE OF (IfcBooleanResult);
 * END_ENTITY;
 * </pre>
 */
public class TLinIfcBooleanClippingResult extends TLinIfcBooleanResult {

  /**
   * Adds no fields; it overrides accept only so that visitors can tell a clipping result from a
   * general boolean result.
   */
  @Override
  public void accept(ILcdModelVisitor aVisitor) {
    aVisitor.visitIfcBooleanClippingResult(this);
  }
}
