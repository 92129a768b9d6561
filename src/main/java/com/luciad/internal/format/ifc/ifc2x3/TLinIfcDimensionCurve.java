/*
 * Holds a dimension curve in the parsed model, together with the set of terminator symbols that
 * point back at it, and passes itself to a model visitor through its own visit method.
 */
package com.luciad.internal.format.ifc.ifc2x3;

import java.util.Set;

/**
 * IfcDimensionCurve
 */

public class TLinIfcDimensionCurve extends TLinIfcAnnotationCurveOccurrence {

  private Set<TLinIfcTerminatorSymbol> annotatedBySymbols;

  /**
   * Inverse attribute named annotated_by_symbols.
   */
  public Set<TLinIfcTerminatorSymbol> getAnnotatedBySymbols() {
    return this.annotatedBySymbols;
  }

  /**
   * Stores the caller's set itself rather than a copy, so later changes to that set show through
   * the getter.
   */
  public void setAnnotatedBySymbols(Set<TLinIfcTerminatorSymbol> aAnnotatedBySymbols) {
    this.annotatedBySymbols = aAnnotatedBySymbols;
  }

  @Override
  public void accept(ILcdModelVisitor aModelVisitor) {
    aModelVisitor.visitIfcDimensionCurve(this);
  }

}
