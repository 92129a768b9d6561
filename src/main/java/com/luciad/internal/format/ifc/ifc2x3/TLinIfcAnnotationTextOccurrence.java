package com.luciad.internal.format.ifc.ifc2x3;

/**
 * <p>
 * Corresponds to the IFC entity IfcAnnotationTextOccurrence.
 * </p>
 */
public class TLinIfcAnnotationTextOccurrence extends ALinIfcAnnotationOccurrence implements ILinIfcDraughtingCalloutElement {

  /**
   * Dispatch reaches the text occurrence visit method rather than the shared supertype one.
   */
  @Override
  public void accept(ILcdModelVisitor aVisitor) {
    aVisitor.visitIfcAnnotationTextOccurrence(this);
  }
}
