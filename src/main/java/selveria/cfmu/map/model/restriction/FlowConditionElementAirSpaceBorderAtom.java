/*
 * Extends the airspace-border flow element, built from a list of airspaces and an altitude band,
 * with a link to the flow condition holding it. The restriction is not stored here; getRestriction
 * reaches it through the condition set by setFlowCondition.
 */
package selveria.cfmu.map.model.restriction;

import selveria.cfmu.map.model.airspace.IAirSpace;

import java.util.List;

public class FlowConditionElementAirSpaceBorderAtom extends AFlowElementAirSpaceBorderAtom
    implements IFlowConditionElement {

  /**
   * Not serialized; a restored instance has no owner until setFlowCondition runs.
   */
  private transient IFlowCondition flowCondition;

  /**
   * @param aType
   * @param aAirspaceList
   * @param aMinAlt
   * @param aMaxAlt
   */
  public FlowConditionElementAirSpaceBorderAtom(Enum aType, List<IAirSpace> aAirspaceList,
      int aMinAlt, int aMaxAlt) {
    super(aType, aAirspaceList, aMinAlt, aMaxAlt);
  }

  /**
   * @see IFlowElement#getRestriction()
   */
  public IRestriction getRestriction() {
    // An element not yet added to a condition has no restriction, so null is returned.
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
