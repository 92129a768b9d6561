/*
 * Extends the airspace flow element with a link to its owning flow condition. getRestriction looks
 * the restriction up through that condition rather than storing its own, so it returns null while
 * the element is unattached.
 */
package selveria.cfmu.map.model.restriction;

import selveria.cfmu.map.model.airspace.IAirSpace;

public class FlowConditionElementAirSpaceAtom extends AFlowElementAirSpaceAtom
implements IFlowConditionElement {

  private static final long serialVersionUID = -5783999170931444222L;
  /**
   * Transient: a serialized and restored atom comes back without its condition, and getRestriction
   * returns null until setFlowCondition relinks it.
   */
  private transient IFlowCondition flowCondition;

  /**
   * @param type
   * @param airSpace
   * @param minAlt
   * @param maxAlt
   */
  public FlowConditionElementAirSpaceAtom(Enum type, IAirSpace airSpace, int minAlt, int maxAlt) {
    super(type, airSpace, minAlt, maxAlt);
  }

  /**
   * @see IFlowElement#getRestriction()
   */
  @Override
  public IRestriction getRestriction() {
    if (flowCondition != null) {
      return flowCondition.getRestriction();
    }
    return null;
  }

  /**
   * @see IFlowConditionElement#getFlowCondition()
   */
  @Override
  public IFlowCondition getFlowCondition() {
    return flowCondition;
  }

  /**
   * @see IFlowConditionElement#setFlowCondition(IFlowCondition)
   */
  @Override
  public void setFlowCondition(IFlowCondition flowCondition) {
    this.flowCondition = flowCondition;
  }
}
