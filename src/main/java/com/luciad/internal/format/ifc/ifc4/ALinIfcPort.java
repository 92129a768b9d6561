/*
 * Abstract port product holding three relationship sets: the element connections it is contained
 * in, and the port-to-port connections it takes part in, split by direction. Each field is a plain
 * reference with a getter and setter; subclasses implement accept.
 */
package com.luciad.internal.format.ifc.ifc4;

import java.util.Set;


public abstract class ALinIfcPort extends ALinIfcProduct {
  private Set<TLinIfcRelConnectsPortToElement> containedIn;
  /**
   * connectedFrom and connectedTo hold the same relationship type, so only the field a
   * relationship is stored in tells the two apart.
   */
  private Set<TLinIfcRelConnectsPorts> connectedFrom;
  private Set<TLinIfcRelConnectsPorts> connectedTo;

  public Set<TLinIfcRelConnectsPortToElement> getContainedIn() {
    return containedIn;
  }

  public void setContainedIn(Set<TLinIfcRelConnectsPortToElement> containedIn) {
    this.containedIn = containedIn;
  }

  public Set<TLinIfcRelConnectsPorts> getConnectedFrom() {
    return connectedFrom;
  }

  public void setConnectedFrom(Set<TLinIfcRelConnectsPorts> connectedFrom) {
    this.connectedFrom = connectedFrom;
  }

  public Set<TLinIfcRelConnectsPorts> getConnectedTo() {
    return connectedTo;
  }

  public void setConnectedTo(Set<TLinIfcRelConnectsPorts> connectedTo) {
    this.connectedTo = connectedTo;
  }

  @Override
  public abstract void accept(ILcdModelVisitor aVisitor);
}
