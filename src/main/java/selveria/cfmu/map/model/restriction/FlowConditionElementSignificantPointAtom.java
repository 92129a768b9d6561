/*
 * Extends the significant-point flow element with a reference to its owning flow condition. The
 * restriction is read through that condition on each getRestriction call, so relinking with
 * setFlowCondition changes the answer, and an unlinked atom reports null.
 */
package selveria.cfmu.map.model.restriction;

import selveria.cfmu.map.model.sigpoint.ISignificantPoint;

public class FlowConditionElementSignificantPointAtom extends AFlowElementSignificantPointAtom
    implements IFlowConditionElement {

  private static final long serialVersionUID = -944206092201880115L;

  /**
   * Transient: the owner link is lost on serialization and has to be set again.
   */
  private transient IFlowCondition flowCondition;

  /**
   * @param aType
   * @param aPoint
   * @param aMinAlt
   * @param aMaxAlt
   */
  public FlowConditionElementSignificantPointAtom(Enum aType, ISignificantPoint aPoint, int aMinAlt,
      int aMaxAlt) {
    super(aType, aPoint, aMinAlt, aMaxAlt);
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
