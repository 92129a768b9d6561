package com.luciad.internal.format.ifc.ifc4x3;

/**
 * STEP
 * <pre>
 * ENTITY IfcBorehole
 *  SUBTYPE OF (IfcGeotechnicalAssembly);
 * END_ENTITY;
 * </pre>
 */
public class TLinIfcBorehole extends ALinIfcGeotechnicalAssembly {

  /**
   * Adds no attributes; exists only for its own visitor callback.
   */
  @Override
  public void accept(ILcdModelVisitor aVisitor) {
    aVisitor.visitIfcBorehole(this);
  }
}
