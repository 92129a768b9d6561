/*
 * Holds a predefined opening type and a set of fill relations, and dispatches itself to the
 * visitor's opening-element method.
 */
package com.luciad.internal.format.ifc.ifc4x3;

import java.util.Set;

public class TLinIfcOpeningElement extends ALinIfcFeatureElementSubtraction {

  private ELinIfcOpeningElementTypeEnum predefinedType;
  /**
   * Kept as the Set that was passed in, so its order and duplicate handling are those of the
   * caller's Set implementation. It is null until set.
   */
  private Set<TLinIfcRelFillsElement> hasFillings;

  public ELinIfcOpeningElementTypeEnum getPredefinedType() {
    return predefinedType;
  }

  public void setPredefinedType(ELinIfcOpeningElementTypeEnum predefinedType) {
    this.predefinedType = predefinedType;
  }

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
