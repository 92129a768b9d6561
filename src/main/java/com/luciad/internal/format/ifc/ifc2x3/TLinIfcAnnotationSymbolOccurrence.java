package com.luciad.internal.format.ifc.ifc2x3;

/**
 * <p>
 * Corresponds to the IFC entity IfcAnnotationSymbolOccurrence.
 * </p>
 */
public class TLinIfcAnnotationSymbolOccurrence extends ALinIfcAnnotationOccurrence implements ILinIfcDraughtingCalloutElement {

  /**
   * Dispatch reaches the symbol occurrence visit method rather than the shared supertype one.
   */
  @Override
  public void accept(ILcdModelVisitor aVisitor) {
    aVisitor.visitIfcAnnotationSymbolOccurrence(this);
  }
}
