package selveria.cfmu.map.model.restriction;

import selveria.cfmu.chmi.model.IUniqueIdentifier;
import selveria.cfmu.map.model.route.IRoute;

/**
 * Links a route segment whose route identity is relevant to its owning flow routing.
 */
public class FlowRoutingElementRouteIdRelevantAtom extends AFlowElementRouteIdRelevantAtom
    implements IFlowRoutingElement {

  private static final long serialVersionUID = -6668605636141847775L;

  /**
   * Transient, so the owner link is not serialized and getRestriction returns null after
   * deserialization until it is set again.
   */
  private transient IFlowRouting flowRouting;

  /**
   * @param type
   * @param route
   * @param startPoint
   * @param endPoint
   * @param minAlt
   * @param maxAlt
   */
  public FlowRoutingElementRouteIdRelevantAtom(Enum type, IRoute route, IUniqueIdentifier startPoint,
      IUniqueIdentifier endPoint, int minAlt, int maxAlt) {
    super(type, route, startPoint, endPoint, minAlt, maxAlt);
  }

  /**
   * @see IFlowElement#getRestriction()
   */
  public IRestriction getRestriction() {
    // Returns null until a flow routing has been attached through setFlowRouting.
    if (flowRouting != null) {
      return flowRouting.getRestriction();
    }
    return null;
  }

  /**
   * Returns the flowRouting.
   *
   * @return IFlowRouting
   */
  public IFlowRouting getFlowRouting() {
    return flowRouting;
  }

  /**
   * Sets the flowRouting.
   *
   * @param flowRouting
   *          The flowRouting to set
   */
  public void setFlowRouting(IFlowRouting flowRouting) {
    this.flowRouting = flowRouting;
  }
}
