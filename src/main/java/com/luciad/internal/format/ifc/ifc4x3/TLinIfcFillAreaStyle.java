/*
 * Gathers fill styles and a model-or-draughting flag into one presentation style. Each fill style
 * may be any ILinIfcFillStyleSelect, such as the hatching, the tiles or the externally defined
 * hatch style, and accept sends the whole style to its own visitor method.
 */
package com.luciad.internal.format.ifc.ifc4x3;

import java.util.Set;

/**
 * IfcFillAreaStyle defines styles for filling enclosed planar areas. Whether the style is applied as a model or draughting presentation style is given by the ModelOrDraughting flag.
 */
public class TLinIfcFillAreaStyle extends ALinIfcPresentationStyle {

  /**
   * Held as a set, so the order of the fill styles is not kept; null until set.
   */
  private Set<ILinIfcFillStyleSelect> fFillStyles;
  private TLinIfcBoolean fModelOrDraughting;

  public Set<ILinIfcFillStyleSelect> getFillStyles() {
    return fFillStyles;
  }

  /**
   * Keeps the caller's set, so fill styles added to that set later show up here too.
   */
  public void setFillStyles(Set<ILinIfcFillStyleSelect> aFillStyles) {
    fFillStyles = aFillStyles;
  }

  /**
   * Returns the stored flag or null; nothing picks a default.
   */
  public TLinIfcBoolean getModelOrDraughting() {
    return fModelOrDraughting;
  }

  public void setModelOrDraughting(TLinIfcBoolean aModelOrDraughting) {
    fModelOrDraughting = aModelOrDraughting;
  }

  @Override
  public void accept(ILcdModelVisitor aModelVisitor) {
    aModelVisitor.visitIfcFillAreaStyle(this);
  }
}
