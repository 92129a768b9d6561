/*
 * Extends the direct (start point to end point) flow element with a back-link to its flow routing.
 * FlowRouting's constructor fills the link for every element passed in; getRestriction then reads
 * the restriction from that routing, or returns null without one.
 */
package selveria.cfmu.map.model.restriction;

import selveria.cfmu.map.model.IPoint;

public class FlowRoutingElementDCTAtom extends AFlowElementDCTAtom implements IFlowRoutingElement {
  private static final long serialVersionUID = -3323593043864870615L;
  /**
   * Not serialized; a restored atom has no routing until setFlowRouting is called.
   */
  private transient IFlowRouting flowRouting;

  /**
   * @param aType
   * @param aStartPoint
   * @param aEndPoint
   * @param aMinAlt
   * @param aMaxAlt
   */
  public FlowRoutingElementDCTAtom(Enum aType, IPoint aStartPoint, IPoint aEndPoint, int aMinAlt,
      int aMaxAlt) {
    super(aType, aStartPoint, aEndPoint, aMinAlt, aMaxAlt);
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
   * @see IFlowElement#getRestriction()
   */
  public IRestriction getRestriction() {
    if (flowRouting != null) {
      return flowRouting.getRestriction();
    }
    return null;
  }

}
