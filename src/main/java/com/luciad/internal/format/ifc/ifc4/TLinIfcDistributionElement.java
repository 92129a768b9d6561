/*
 * Base distribution element that holds the set of port-connection relations, stored by reference
 * and null until set. The control and flow subclasses inherit this field and override accept with
 * their own visit methods.
 */
package com.luciad.internal.format.ifc.ifc4;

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
  public void accept(ILcdModelVisitor aModelVisitor) {
    aModelVisitor.visitIfcDistributionElement(this);
  }
}
