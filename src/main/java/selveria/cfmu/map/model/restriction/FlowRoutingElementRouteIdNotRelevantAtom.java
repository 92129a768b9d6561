/*
 * Extends the route-segment flow element (route, start and end identifiers, altitude band) with a
 * link to its owning flow routing. FlowRouting's constructor sets that link for each element it
 * receives, and getRestriction follows it to the routing's restriction. Cloning clears the link,
 * so a copy starts unowned and has no restriction until setFlowRouting attaches it.
 */
package selveria.cfmu.map.model.restriction;

import selveria.cfmu.chmi.model.IUniqueIdentifier;
import selveria.cfmu.map.model.route.IRoute;

public class FlowRoutingElementRouteIdNotRelevantAtom extends AFlowElementRouteIdNotRelevantAtom
    implements IFlowRoutingElement {

  // =====================================================================
  // Constants
  // =====================================================================

  private static final long serialVersionUID = -438529284389147715L;

  // =====================================================================
  // Fields
  // =====================================================================

  /**
   * Reference to owner flow routing.
   */
  private transient IFlowRouting flowRouting;

  // =====================================================================
  // Constructor
  // =====================================================================

  /**
   * Standard constructor.
   *
   * @param type
   * @param route
   * @param startPoint
   * @param endPoint
   * @param minAlt
   * @param maxAlt
   */
  public FlowRoutingElementRouteIdNotRelevantAtom(Enum type, IRoute route,
      IUniqueIdentifier startPoint, IUniqueIdentifier endPoint, int minAlt, int maxAlt) {
    super(type, route, startPoint, endPoint, minAlt, maxAlt);
  }

  // =====================================================================
  // IFlowElement methods
  // =====================================================================

  /**
   * @see IFlowElement#getRestriction()
   */
  public IRestriction getRestriction() {
    // Without an owning routing there is no restriction: a detached atom, such as a fresh clone,
    // answers null.
    if (flowRouting != null) {
      return flowRouting.getRestriction();
    }
    return null;
  }

  // =====================================================================
  // IFlowRoutingElement methods
  // =====================================================================

  /**
   * Returns the Flow routing.
   *
   * @see IFlowRoutingElement#getFlowRouting()
   */
  public IFlowRouting getFlowRouting() {
    return flowRouting;
  }

  /**
   * Sets the Flow routing.
   *
   * @see IFlowRoutingElement#setFlowRouting(IFlowRouting)
   */
  public void setFlowRouting(IFlowRouting aFlowRouting) {
    this.flowRouting = aFlowRouting;
  }

  /**
   * {@inheritDoc}
   */
  @Override
  public Object clone() {
    // The parent's clone declares no checked exception, so nothing is caught here; the cast holds
    // because Object.clone keeps the runtime class.
    FlowRoutingElementRouteIdNotRelevantAtom atom = (FlowRoutingElementRouteIdNotRelevantAtom) super
        .clone();
    // Without this the copy would still point at the original's routing and report that routing's
    // restriction; whoever adopts the copy must call setFlowRouting.
    atom.flowRouting = null;
    return atom;
  }
}
