/*
 * A distribution element that also holds the flow-control relationships for its control elements,
 * alongside the inherited port relationships. accept routes to the flow-element callback, which
 * subclasses such as TLinIfcDistributionChamberElement replace with their own.
 */
package com.luciad.internal.format.ifc.ifc4x3;

import java.util.Set;

public class TLinIfcDistributionFlowElement extends TLinIfcDistributionElement {

  private Set<TLinIfcRelFlowControlElements> hasControlElements;

  public Set<TLinIfcRelFlowControlElements> getHasControlElements() {
    return hasControlElements;
  }

  public void setHasControlElements(Set<TLinIfcRelFlowControlElements> aHasControlElements) {
    hasControlElements = aHasControlElements;
  }

  @Override
  public void accept(ILcdModelVisitor aVisitor) {
    aVisitor.visitIfcDistributionFlowElement(this);
  }

}
