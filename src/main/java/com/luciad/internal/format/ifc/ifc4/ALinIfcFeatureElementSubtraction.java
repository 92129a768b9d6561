/*
 * Adds one TLinIfcRelVoidsElement reference to ALinIfcFeatureElement; unlike the inherited
 * hasOpenings set, it holds at most one relationship.
 */
package com.luciad.internal.format.ifc.ifc4;

public abstract class ALinIfcFeatureElementSubtraction extends ALinIfcFeatureElement {

  private TLinIfcRelVoidsElement voidsElements;

  public ALinIfcFeatureElementSubtraction() {
    super();
  }

  public TLinIfcRelVoidsElement getVoidsElements() {
    return voidsElements;
  }

  public void setVoidsElements(TLinIfcRelVoidsElement aVoidsElements) {
    voidsElements = aVoidsElements;
  }

  @Override
  public abstract void accept(ILcdModelVisitor aVisitor);
}
