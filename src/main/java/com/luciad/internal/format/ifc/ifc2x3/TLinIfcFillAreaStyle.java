/*
 * A presentation style holding ILinIfcFillStyleSelect values such as TLinIfcFillAreaStyleHatching,
 * TLinIfcFillAreaStyleTiles and TLinIfcExternallyDefinedHatchStyle; the set is kept by reference
 * and accept calls visitIfcFillAreaStyle.
 */
package com.luciad.internal.format.ifc.ifc2x3;

import java.util.Set;

public class TLinIfcFillAreaStyle extends ALinIfcPresentationStyle
    implements ILinIfcPresentationStyleSelect {

  private Set<ILinIfcFillStyleSelect> fillStyles;

  public Set<ILinIfcFillStyleSelect> getFillStyles() {
    return fillStyles;
  }

  public void setFillStyles(Set<ILinIfcFillStyleSelect> aFillStyles) {
    fillStyles = aFillStyles;
  }

  @Override
  public void accept(ILcdModelVisitor aVisitor) {
    aVisitor.visitIfcFillAreaStyle(this);
  }
}
