package com.luciad.internal.format.ifc.ifc2x3;

/**
 * <p>
 * Corresponds to the IFC entity IfcAnnotationCurveOccurrence.
 * </p>
 */
public class TLinIfcAnnotationCurveOccurrence extends ALinIfcAnnotationOccurrence implements ILinIfcDraughtingCalloutElement {

  /**
   * Overridden so visitors can tell curve occurrences apart from the other annotation occurrences.
   */
  @Override
  public void accept(ILcdModelVisitor aVisitor) {
    aVisitor.visitIfcAnnotationCurveOccurrence(this);
  }
}
