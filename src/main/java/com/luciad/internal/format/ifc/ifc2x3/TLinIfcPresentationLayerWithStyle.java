/*
 * Extends a layer assignment with on, frozen and blocked flags and a set of styles for the layer.
 * The flags are boxed Booleans, so each reads null until it is set, and callers that unbox them
 * must handle that case. Its accept override routes visitors to the styled-layer callback instead
 * of the parent's.
 */
package com.luciad.internal.format.ifc.ifc2x3;

import java.util.Set;

/**
 * <code>IfcPresentationLayerWithStyle = ENTITY
 *    SUBTYPE OF ( IfcPresentationLayerAssignment);
 *             LayerOn                                 : IfcBoolean;
 *             LayerFrozen                             : IfcBoolean;
 *             LayerBlocked                            : IfcBoolean;
 *             LayerStyles                             : SET [0:?] OF IfcPresentationStyleSelect;
 *    END_ENTITY;
 * </code>
 */
public class TLinIfcPresentationLayerWithStyle extends TLinIfcPresentationLayerAssignment {

  private Boolean layerOn;
  private Boolean layerFrozen;
  private Boolean layerBlocked;
  /**
   * The schema allows zero styles, so an empty set is a legal value; null only means no set was
   * stored.
   */
  private Set<ILinIfcPresentationStyleSelect> layerStyles;

  public void setLayerOn(Boolean aLayerOn) {
    layerOn = aLayerOn;
  }

  /**
   * Returns the wrapper; unboxing a null result into a boolean throws NullPointerException.
   */
  public Boolean isLayerOn() {
    return layerOn;
  }

  public void setLayerFrozen(Boolean aLayerFrozen) {
    layerFrozen = aLayerFrozen;
  }

  public Boolean isLayerFrozen() {
    return layerFrozen;
  }

  public void setLayerBlocked(Boolean aLayerBlocked) {
    layerBlocked = aLayerBlocked;
  }

  public Boolean isLayerBlocked() {
    return layerBlocked;
  }

  public Set<ILinIfcPresentationStyleSelect> getLayerStyles() {
    return layerStyles;
  }

  public void setLayerStyles(Set<ILinIfcPresentationStyleSelect> aLayerStyles) {
    layerStyles = aLayerStyles;
  }

  @Override
  public void accept(ILcdModelVisitor visitor) {
    visitor.visitIfcPresentationLayerWithStyle(this);
  }
}
