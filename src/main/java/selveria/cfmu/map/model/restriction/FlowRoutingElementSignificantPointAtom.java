/*
 * Extends the significant-point flow element with a back-link to the flow routing holding it.
 * FlowRouting's constructor sets the link on each element, and getRestriction returns that
 * routing's restriction or null when unlinked.
 */
package selveria.cfmu.map.model.restriction;

import selveria.cfmu.map.model.sigpoint.ISignificantPoint;

public class FlowRoutingElementSignificantPointAtom extends AFlowElementSignificantPointAtom
    implements IFlowRoutingElement {

  private static final long serialVersionUID = 3265178120940213764L;

  /**
   * Transient, so the owner is not serialized and must be set again after reading.
   */
  private transient IFlowRouting flowRouting;

  /**
   * @param aType
   * @param aPoint
   * @param aMinAlt
   * @param aMaxAlt
   */
  public FlowRoutingElementSignificantPointAtom(Enum aType, ISignificantPoint aPoint, int aMinAlt,
      int aMaxAlt) {
    super(aType, aPoint, aMinAlt, aMaxAlt);
  }

  /**
   * @see IFlowElement#getRestriction()
   */
  public IRestriction getRestriction() {
    if (flowRouting != null) {
      return flowRouting.getRestriction();
    }
    return null;
  }

  /**
   * @see IFlowRoutingElement#getFlowRouting()
   */
  public IFlowRouting getFlowRouting() {
    return flowRouting;
  }

  /**
   * @see IFlowRoutingElement#setFlowRouting(IFlowRouting)
   */
  public void setFlowRouting(IFlowRouting aFlowRouting) {
    flowRouting = aFlowRouting;
  }

  /**
   * {@inheritDoc}
   *
   * @see selveria.cfmu.map.model.restriction.AFlowElementSignificantPointAtom#equals(java.lang.Object)
   */
  @Override
  public boolean equals(Object obj) {
    // Only the parent's equality is used, and the parent cannot see this private field, so two
    // atoms can be equal while belonging to different routings.
    return super.equals(obj);
  }

}
