/*
 * Abstract feature element that records one relation, voidsElements, kept as a single reference
 * rather than a set.
 */
package com.luciad.internal.format.ifc.ifc2x3;

public abstract class ALinIfcFeatureElementSubtraction extends ALinIfcFeatureElement {
  /**
   * Null until setVoidsElements runs; a second call replaces the earlier relation.
   */
  private TLinIfcRelVoidsElement voidsElements;

  public TLinIfcRelVoidsElement getVoidsElements() {
    return voidsElements;
  }

  public void setVoidsElements(TLinIfcRelVoidsElement aVoidsElements) {
    voidsElements = aVoidsElements;
  }

  @Override
  public abstract void accept(ILcdModelVisitor aModelVisitor);
}
