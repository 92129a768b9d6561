package com.luciad.internal.format.ifc.ifc4x3;

import java.util.Set;


/**
 * Java POJO class for the IFC 4.3 ALIN_IFC_PORT entity.
 * 
 * IfcPorts are used in IFC to support the exchange of physical connection information between elements. Ports are placeable objects.
 */
public abstract class ALinIfcPort extends ALinIfcProduct {

  /**
   * Relations that attach this port to an element; null until assigned.
   */
  private Set<TLinIfcRelConnectsPortToElement> containedIn;
  /**
   * connectedFrom and connectedTo are the two ends of a port-to-port connection relation.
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

  /**
   * Concrete port types supply the visitor dispatch.
   */
  @Override
  public abstract void accept(ILcdModelVisitor visitor);
}
