/*
 * Subtraction feature element holding a set of fill relationships. The set is stored by reference
 * and is null, not empty, until setHasFillings runs.
 */
package com.luciad.internal.format.ifc.ifc2x3;

import java.util.Set;

public class TLinIfcOpeningElement extends ALinIfcFeatureElementSubtraction {

  private Set<TLinIfcRelFillsElement> hasFillings;

  public Set<TLinIfcRelFillsElement> getHasFillings() {
    return hasFillings;
  }

  public void setHasFillings(Set<TLinIfcRelFillsElement> hasFillings) {
    this.hasFillings = hasFillings;
  }

  @Override
  public void accept(ILcdModelVisitor aVisitor) {
    aVisitor.visitIfcOpeningElement(this);
  }
}
