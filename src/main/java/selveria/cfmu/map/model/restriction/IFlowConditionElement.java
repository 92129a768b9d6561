package selveria.cfmu.map.model.restriction;

/**
 * The independent element for building flow condition.<br>
 *
 *
 */
public interface IFlowConditionElement extends IFlowElement {

  /**
   * Returns the flow condition this element is associated with.
   *
   * @return IFlowCondition
   */
  IFlowCondition getFlowCondition();

  /**
   * Sets the flow condition this element is associated with.
   *
   * @param aFlowCondition
   */
  void setFlowCondition(IFlowCondition aFlowCondition);
}
