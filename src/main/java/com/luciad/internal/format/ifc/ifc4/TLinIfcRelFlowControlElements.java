/*
 * Links one distribution flow element to a set of distribution control elements, storing both as
 * plain references, and sends visitors to the visit method for flow control links.
 */
package com.luciad.internal.format.ifc.ifc4;

import java.util.Set;

public class TLinIfcRelFlowControlElements
    extends ALinIfcRelConnects
{
  /**
   * The setter stores the given set object itself, so later changes to it show through the getter.
   * The Set holds each control element at most once.
   */
  private Set<TLinIfcDistributionControlElement> relatedControlElements;
  private TLinIfcDistributionFlowElement relatingFlowElement;

  public TLinIfcRelFlowControlElements()
  {
  }

  public Set<TLinIfcDistributionControlElement> getRelatedControlElements()
  {
    return relatedControlElements;
  }

  public void setRelatedControlElements(Set<TLinIfcDistributionControlElement>
      aRelatedControlElements)
  {
    relatedControlElements = aRelatedControlElements;
  }

  public TLinIfcDistributionFlowElement getRelatingFlowElement()
  {
    return relatingFlowElement;
  }

  public void setRelatingFlowElement(TLinIfcDistributionFlowElement
      aRelatingFlowElement)
  {
    relatingFlowElement = aRelatingFlowElement;
  }

  /**
   * Passes this object itself to the visitor method made for this class.
   */
  public void accept(final ILcdModelVisitor aModelVisitor)
  {
    aModelVisitor.visitIfcRelFlowControlElements(this);
  }

}
