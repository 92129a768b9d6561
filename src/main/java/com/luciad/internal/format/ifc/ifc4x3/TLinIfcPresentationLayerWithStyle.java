/*
 * Extends the layer assignment with three logical layer flags and a set of presentation styles.
 * Each is a plain field whose setter stores the given reference unchanged.
 */
package com.luciad.internal.format.ifc.ifc4x3;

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
   * Overrides the parent's dispatch, so a visitor receives only visitIfcPresentationLayerWithStyle
   * for this object. Handling written for the plain layer assignment is not reached unless that
   * callback invokes it.
   */
  @Override
  public void accept(ILcdModelVisitor aVisitor) {
    aVisitor.visitIfcPresentationLayerWithStyle(this);
  }
}
