/*
 * Extends an annotation symbol occurrence with a link to an annotated curve occurrence. The link
 * is stored by reference and is null until set. Visitors reach it through
 * visitIfcTerminatorSymbol.
 */
package com.luciad.internal.format.ifc.ifc2x3;

public class TLinIfcTerminatorSymbol extends TLinIfcAnnotationSymbolOccurrence {

  private TLinIfcAnnotationCurveOccurrence annotatedCurve;

  public TLinIfcTerminatorSymbol() {
  }

  public TLinIfcAnnotationCurveOccurrence getAnnotatedCurve() {
    return annotatedCurve;
  }

  public void setAnnotatedCurve(TLinIfcAnnotationCurveOccurrence aAnnotatedCurve) {
    annotatedCurve = aAnnotatedCurve;
  }

  public void accept(ILcdModelVisitor aVisitor) {
    aVisitor.visitIfcTerminatorSymbol(this);
  }
}
