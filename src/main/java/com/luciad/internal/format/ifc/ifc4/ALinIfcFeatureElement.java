/*
 * Stateless abstract layer over ALinIfcElement; concrete feature elements must implement accept.
 */
package com.luciad.internal.format.ifc.ifc4;

public abstract class ALinIfcFeatureElement extends ALinIfcElement {

  public ALinIfcFeatureElement() {
    super();
  }

  @Override
  public abstract void accept(ILcdModelVisitor aVisitor);
}
