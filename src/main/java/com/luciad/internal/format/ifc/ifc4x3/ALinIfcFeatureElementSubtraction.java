/*
 * Holds one TLinIfcRelVoidsElement, whereas ALinIfcElement keeps a set of them in hasOpenings.
 * Setting one side never updates the other, so a builder must fill both.
 */
package com.luciad.internal.format.ifc.ifc4x3;

public abstract class ALinIfcFeatureElementSubtraction
    extends ALinIfcFeatureElement {

  private TLinIfcRelVoidsElement voidsElements;

  public ALinIfcFeatureElementSubtraction() {
  }

  public TLinIfcRelVoidsElement getVoidsElements() {
    return voidsElements;
  }

  public void setVoidsElements( TLinIfcRelVoidsElement aVoidsElements ) {
    voidsElements = aVoidsElements;
  }

  @Override
  public abstract void accept( ILcdModelVisitor visitor );
}
