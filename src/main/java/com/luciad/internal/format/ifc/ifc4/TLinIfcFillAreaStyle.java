package com.luciad.internal.format.ifc.ifc4;

import java.util.Set;

/**
 * IfcFillAreaStyle defines styles for filling enclosed planar areas. Whether the style is applied as a model or draughting presentation style is given by the ModelorDraughting flag.
 */
public class TLinIfcFillAreaStyle extends ALinIfcPresentationStyle implements ILinIfcPresentationStyleSelect {

  /**
   * Held as a set, so the order of the fill styles is not kept; null until set.
   */
  private Set<ILinIfcFillStyleSelect> fFillStyles;
  private TLinIfcBoolean fModelorDraughting;

  public Set<ILinIfcFillStyleSelect> getFillStyles() {
    return fFillStyles;
  }

  public void setFillStyles(Set<ILinIfcFillStyleSelect> aFillStyles) {
    fFillStyles = aFillStyles;
  }

  /**
   * Returns the stored flag or null; nothing picks a default.
   */
  public TLinIfcBoolean getModelorDraughting() {
    return fModelorDraughting;
  }

  public void setModelorDraughting(TLinIfcBoolean aModelorDraughting) {
    fModelorDraughting = aModelorDraughting;
  }

  @Override
  public void accept(ILcdModelVisitor aModelVisitor) {
    aModelVisitor.visitIfcFillAreaStyle(this);
  }
}
