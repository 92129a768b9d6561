/*
 * Relates one distribution flow element to a set of control elements; both are stored in fields
 * with plain accessors, and accept sends the object to the matching visitor method.
 */
package com.luciad.internal.format.ifc.ifc2x3;

import java.util.Set;

public class TLinIfcRelFlowControlElements extends ALinIfcRelConnects {

  private Set<TLinIfcDistributionControlElement> fRelatedControlElements;
  private TLinIfcDistributionFlowElement fRelatingFlowElement;

  public Set<TLinIfcDistributionControlElement> getRelatedControlElements() {
    return fRelatedControlElements;
  }

  public void setRelatedControlElements(Set<TLinIfcDistributionControlElement> aRelatedControlElements) {
    // The set reference is kept as given, so the caller and this object share it.
    fRelatedControlElements = aRelatedControlElements;
  }

  public TLinIfcDistributionFlowElement getRelatingFlowElement() {
    return fRelatingFlowElement;
  }

  public void setRelatingFlowElement(TLinIfcDistributionFlowElement aRelatingFlowElement) {
    fRelatingFlowElement = aRelatingFlowElement;
  }

  @Override
  public void accept(ILcdModelVisitor aVisitor) {
    aVisitor.visitIfcRelFlowControlElements(this);
  }
}
