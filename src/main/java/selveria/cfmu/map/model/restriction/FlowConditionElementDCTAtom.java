/*
 * Extends the direct (start point to end point) flow element with a link to its owning flow
 * condition. getRestriction delegates through that link, so the answer changes whenever
 * setFlowCondition swaps the owner and is null before the first call.
 */
package selveria.cfmu.map.model.restriction;

import selveria.cfmu.map.model.IPoint;

public class FlowConditionElementDCTAtom extends AFlowElementDCTAtom implements IFlowConditionElement {
  private static final long serialVersionUID = 6408974081919454627L;
  /**
   * Transient, so serialization drops the owner link and it must be set again after reading.
   */
  private transient IFlowCondition flowCondition;


  /**
   * @param aType
   * @param aStartPoint
   * @param aEndPoint
   * @param aMinAlt
   * @param aMaxAlt
   */
  public FlowConditionElementDCTAtom(Enum aType, IPoint aStartPoint, IPoint aEndPoint, int aMinAlt,
      int aMaxAlt) {
    super(aType, aStartPoint, aEndPoint, aMinAlt, aMaxAlt);
  }

  /**
   * @see IFlowElement#getRestriction()
   */
  public IRestriction getRestriction() {
    if (flowCondition != null) {
      return flowCondition.getRestriction();
    }
    return null;
  }

  /**
   * @see IFlowConditionElement#getFlowCondition()
   */
  public IFlowCondition getFlowCondition() {
    return flowCondition;
  }

  /**
   * @see IFlowConditionElement#setFlowCondition(IFlowCondition)
   */
  public void setFlowCondition(IFlowCondition aFlowCondition) {
    flowCondition = aFlowCondition;
  }
}
