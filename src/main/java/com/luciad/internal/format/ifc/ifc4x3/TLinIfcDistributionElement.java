/*
 * Base for distribution elements, holding the set of relationships that attach ports to this
 * element. The control and flow element subclasses shown here inherit it and add their own sets.
 */
package com.luciad.internal.format.ifc.ifc4x3;

import java.util.Set;

public class TLinIfcDistributionElement extends ALinIfcElement {

  private Set<TLinIfcRelConnectsPortToElement> hasPorts;

  public Set<TLinIfcRelConnectsPortToElement> getHasPorts() {
    return hasPorts;
  }

  public void setHasPorts(Set<TLinIfcRelConnectsPortToElement> aHasPorts) {
    hasPorts = aHasPorts;
  }

  @Override
  public void accept(ILcdModelVisitor aVisitor) {
    aVisitor.visitIfcDistributionElement(this);
  }
}
