/*
 * Abstract port product that records the relation placing it in an element plus two sets of
 * port-to-port relations. The two sets share one element type and are kept apart only by which
 * setter filled them. All three fields are held by reference and are null until set.
 */
package com.luciad.internal.format.ifc.ifc2x3;

import java.util.Set;

public abstract class ALinIfcPort extends ALinIfcProduct {
  private TLinIfcRelConnectsPortToElement containedIn;
  /**
   * connectedFrom and connectedTo are separate sets; adding a relation to one does not add it to
   * the other.
   */
  private Set<TLinIfcRelConnectsPorts> connectedFrom;
  private Set<TLinIfcRelConnectsPorts> connectedTo;

  public TLinIfcRelConnectsPortToElement getContainedIn() {
    return containedIn;
  }

  public void setContainedIn(TLinIfcRelConnectsPortToElement aContainedIn) {
    containedIn = aContainedIn;
  }

  public Set<TLinIfcRelConnectsPorts> getConnectedFrom() {
    return connectedFrom;
  }

  public void setConnectedFrom(Set<TLinIfcRelConnectsPorts> aConnectedFrom) {
    connectedFrom = aConnectedFrom;
  }

  public Set<TLinIfcRelConnectsPorts> getConnectedTo() {
    return connectedTo;
  }

  public void setConnectedTo(Set<TLinIfcRelConnectsPorts> aConnectedTo) {
    connectedTo = aConnectedTo;
  }

  @Override
  public abstract void accept(ILcdModelVisitor aModelVisitor);
}
