package com.luciad.internal.format.ifc.ifc4x3;

import java.util.Set;

/**
 * The IfcRelFlowControlElements relates distribution control elements to the distribution flow element they control.
 * <ul>
 * <li><span>Relating Flow Element </span> Distribution flow element that is controlled by a distribution control element.</li>
 * <li><span>Related Control Elements </span> Set of distribution control elements that control the distribution flow.</li>
 * </ul>
 */
public class TLinIfcRelFlowControlElements extends ALinIfcRelConnects {

  /**
   * Several control elements may share one flow element; the set holds them by reference and may
   * be null until set.
   */
  private Set<TLinIfcDistributionControlElement> relatedControlElements;
  /**
   * The single controlled element that every member of the set above acts on.
   */
  private TLinIfcDistributionFlowElement relatingFlowElement;

  public Set<TLinIfcDistributionControlElement> getRelatedControlElements() {
    return relatedControlElements;
  }

  public void setRelatedControlElements(Set<TLinIfcDistributionControlElement> aRelatedControlElements) {
    relatedControlElements = aRelatedControlElements;
  }

  public TLinIfcDistributionFlowElement getRelatingFlowElement() {
    return relatingFlowElement;
  }

  public void setRelatingFlowElement(TLinIfcDistributionFlowElement aRelatingFlowElement) {
    relatingFlowElement = aRelatingFlowElement;
  }

  /**
   * Dispatches to the flow-control callback of the visitor.
   */
  @Override
  public void accept(ILcdModelVisitor aVisitor) {
    aVisitor.visitIfcRelFlowControlElements(this);
  }
}
