package selveria.cfmu.map.model.restriction;

/**
 * The independent element for building flow routing.
 *
 */
public interface IFlowRoutingElement extends IFlowElement {

  /**
   * Returns the flow routing this element is associated with.
   *
   * @return IFlowRouting
   */
  IFlowRouting getFlowRouting();

  /**
   * Sets the flow routing this element is associated with.
   *
   * @param aFlowRouting
   */
  void setFlowRouting(IFlowRouting aFlowRouting);
}
