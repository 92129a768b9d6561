package com.luciad.internal.format.ifc.ifc4x3;

/**
 * A swept area solid whose profile orientation is given by a fixed reference direction.
 */
public class TLinIfcFixedReferenceSweptAreaSolid
    extends ALinIfcDirectrixCurveSweptAreaSolid {

  /**
   * The fixed reference direction.
   */
  private TLinIfcDirection fixedReference;

  /**
   * Returns the same direction instance that was stored, or null if never set.
   */
  public TLinIfcDirection getFixedReference() {
    return fixedReference;
  }

  /**
   * Stores the given reference as is; later changes to that direction object show through this
   * solid.
   */
  public void setFixedReference(TLinIfcDirection fixedReference) {
    this.fixedReference = fixedReference;
  }

  /**
   * Dispatches to the fixed reference visit, not the general directrix swept solid visit.
   */
  @Override
  public void accept(ILcdModelVisitor aModelVisitor) {
    aModelVisitor.visitIfcFixedReferenceSweptAreaSolid(this);
  }
}
