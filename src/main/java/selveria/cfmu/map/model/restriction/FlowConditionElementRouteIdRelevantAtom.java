/*
 * Extends the route-segment flow element (route, start and end identifiers, altitude band) with a
 * reference to the flow condition it belongs to. The element keeps no restriction of its own:
 * getRestriction asks the condition stored by setFlowCondition, and gives null when none is
 * stored.
 */
package selveria.cfmu.map.model.restriction;

import selveria.cfmu.chmi.model.IUniqueIdentifier;
import selveria.cfmu.map.model.route.IRoute;

public class FlowConditionElementRouteIdRelevantAtom extends AFlowElementRouteIdRelevantAtom
implements IFlowConditionElement {

  private static final long serialVersionUID = 9001396985118623586L;
  /**
   * Transient, so the link does not survive serialization and must be restored with
   * setFlowCondition.
   */
  private transient IFlowCondition flowCondition;

  /**
   * @param type
   * @param route
   * @param startPoint
   * @param endPoint
   * @param minAlt
   * @param maxAlt
   */
  public FlowConditionElementRouteIdRelevantAtom(Enum type, IRoute route, IUniqueIdentifier startPoint,
      IUniqueIdentifier endPoint, int minAlt, int maxAlt) {
    super(type, route, startPoint, endPoint, minAlt, maxAlt);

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
