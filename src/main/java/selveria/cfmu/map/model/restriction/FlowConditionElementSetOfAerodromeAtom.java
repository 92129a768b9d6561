/*
 * Extends the set-of-aerodromes flow element with a link to its owning flow condition, so that
 * code holding only the element can reach the restriction. getRestriction follows that link and
 * returns null while no condition has been set.
 */
package selveria.cfmu.map.model.restriction;

import selveria.cfmu.map.model.az.ISetOfAerodrome;

public class FlowConditionElementSetOfAerodromeAtom extends AFlowElementSetOfAerodromeAtom
    implements IFlowConditionElement {

  private static final long serialVersionUID = 7416227681021281335L;

  /**
   * Marked transient, so a deserialized atom starts detached from any condition.
   */
  private transient IFlowCondition flowCondition;

  /**
   * @param aType
   * @param aSetOfAerodrome
   * @param aMinAlt
   * @param aMaxAlt
   */
  public FlowConditionElementSetOfAerodromeAtom(Enum aType, ISetOfAerodrome aSetOfAerodrome,
      int aMinAlt, int aMaxAlt) {
    super(aType, aSetOfAerodrome, aMinAlt, aMaxAlt);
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
