/*
 * Adds three logical flags and a set of presentation styles to the layer assignment, all stored by
 * reference with no checks. Because accept is overridden, visitors reach the with-style visit
 * method instead of the parent's, and the inherited name, description, items and identifier stay
 * available through the parent getters.
 */
package com.luciad.internal.format.ifc.ifc4;

import java.util.Set;

public class TLinIfcPresentationLayerWithStyle extends TLinIfcPresentationLayerAssignment {

  private TLinIfcLogical layerOn;
  private TLinIfcLogical layerFrozen;
  private TLinIfcLogical layerBlocked;
  private Set<ALinIfcPresentationStyle> layerStyles;

  public TLinIfcLogical getLayerOn() {
    return layerOn;
  }

  public void setLayerOn(TLinIfcLogical layerOn) {
    this.layerOn = layerOn;
  }

  public TLinIfcLogical getLayerFrozen() {
    return layerFrozen;
  }

  public void setLayerFrozen(TLinIfcLogical layerFrozen) {
    this.layerFrozen = layerFrozen;
  }

  public TLinIfcLogical getLayerBlocked() {
    return layerBlocked;
  }

  public void setLayerBlocked(TLinIfcLogical layerBlocked) {
    this.layerBlocked = layerBlocked;
  }

  public Set<ALinIfcPresentationStyle> getLayerStyles() {
    return layerStyles;
  }

  public void setLayerStyles(Set<ALinIfcPresentationStyle> layerStyles) {
    this.layerStyles = layerStyles;
  }

  /**
   * Without this override a visitor would receive this object through the parent's visit method.
   */
  @Override
  public void accept(ILcdModelVisitor visitor) {
    visitor.visitIfcPresentationLayerWithStyle(this);
  }
}
