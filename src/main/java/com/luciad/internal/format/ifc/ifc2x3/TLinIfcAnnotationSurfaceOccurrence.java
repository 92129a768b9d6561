package com.luciad.internal.format.ifc.ifc2x3;

/**
 * <p>
 * Corresponds to the IFC entity IfcAnnotationSurfaceOccurrence.
 * </p>
 */
public class TLinIfcAnnotationSurfaceOccurrence extends ALinIfcAnnotationOccurrence {

  /**
   * Overridden so the visitor sees the surface occurrence as its own type.
   */
  @Override
  public void accept(ILcdModelVisitor aVisitor) {
    aVisitor.visitIfcAnnotationSurfaceOccurrence(this);
  }
}
