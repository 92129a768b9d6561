/*
 * Adds a set of realizing elements and a connection type label to an element connection, and
 * dispatches itself to its own visitor method.
 */
package com.luciad.internal.format.ifc.ifc2x3;

import java.util.Set;

public class TLinIfcRelConnectsWithRealizingElements extends TLinIfcRelConnectsElements {

  private Set<ALinIfcElement> fRealizingElements;
  private TLinIfcLabel fConnectionType;

  public Set<ALinIfcElement> getRealizingElements() {
    return fRealizingElements;
  }

  public void setRealizingElements(Set<ALinIfcElement> aRealizingElements) {
    // Keeps the caller's set itself, so later changes to that set show through the getter.
    fRealizingElements = aRealizingElements;
  }

  public TLinIfcLabel getConnectionType() {
    return fConnectionType;
  }

  public void setConnectionType(TLinIfcLabel aConnectionType) {
    fConnectionType = aConnectionType;
  }

  @Override
  public void accept(ILcdModelVisitor aVisitor) {
    aVisitor.visitIfcRelConnectsWithRealizingElements(this);
  }
}
