/*
 * Extends the aerodrome flow element with a back-link to the flow condition that contains it, so
 * the element can report its restriction. setFlowCondition stores that link, and getRestriction
 * follows it to the condition's restriction, returning null until a condition has been set.
 */
package selveria.cfmu.map.model.restriction;

import selveria.cfmu.map.model.aerodrome.IAerodrome;

public class FlowConditionElementAerodromeAtom extends AFlowElementAerodromeAtom
    implements IFlowConditionElement {

  private static final long serialVersionUID = 2318450220299217481L;

  /**
   * Transient, so the link is not serialized; after deserialization it stays null until
   * setFlowCondition is called again.
   */
  private transient IFlowCondition flowCondition;

  /**
   * @param aType
   * @param aPoint
   * @param aMinAlt
   * @param aMaxAlt
   */
  public FlowConditionElementAerodromeAtom(Enum aType, IAerodrome aPoint, int aMinAlt, int aMaxAlt) {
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
