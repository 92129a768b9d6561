/*
 * Extends the airspace flow element with a link to the flow routing that contains it.
 * FlowRouting's constructor sets this link on each element it is given, and getRestriction follows
 * it to that routing's restriction, returning null when unlinked.
 */
package selveria.cfmu.map.model.restriction;

import selveria.cfmu.map.model.airspace.IAirSpace;

public class FlowRoutingElementAirSpaceAtom extends AFlowElementAirSpaceAtom implements IFlowRoutingElement {

  private static final long serialVersionUID = -8976257440216770765L;
  /**
   * Transient, so the link is dropped on serialization and needs setFlowRouting again.
   */
  private transient IFlowRouting flowRouting;

  /**
   * @param type
   * @param airSpace
   * @param minAlt
   * @param maxAlt
   */
  public FlowRoutingElementAirSpaceAtom(Enum type, IAirSpace airSpace, int minAlt, int maxAlt) {
    super(type, airSpace, minAlt, maxAlt);
  }

  /**
   * @see IFlowElement#getRestriction()
   */
  @Override
  public IRestriction getRestriction() {
    if (flowRouting != null) {
      return flowRouting.getRestriction();
    }
    return null;
  }

  /**
   * @see IFlowRoutingElement#getFlowRouting()
   */
  @Override
  public IFlowRouting getFlowRouting() {
    return flowRouting;
  }

  /**
   * @see IFlowRoutingElement#setFlowRouting(IFlowRouting)
   */
  @Override
  public void setFlowRouting(IFlowRouting flowRouting) {
    this.flowRouting = flowRouting;
  }

}
