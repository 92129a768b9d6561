package selveria.cfmu.map.model.restriction;

import com.luciad.shape.ILcdBounded;

import java.util.List;

/**
 * <p>
 * Interface of a FlowRouting. The FlowRouting is composed of sub element (flow element).
 * </p>
 *
 */
public interface IFlowRouting extends ILcdBounded {

  /**
   * Returns the restriction.
   *
   * @return IRestriction
   */
  IRestriction getRestriction();

  /**
   * Sets the restriction.
   *
   * @param aRestriction The restriction to set
   */
  void setRestriction(IRestriction aRestriction);

  /**
   * Returns the flow routing element at given index.
   *
   * @param aIndex
   * @return IFlowRoutingElement
   */
  IFlowRoutingElement getFlowRoutingElement(int aIndex);

  /**
   * Returns the flow routing element count.
   *
   * @return int
   */
  int getFlowRoutingElementCount();

  /**
   * Return a clone of this flow routing.
   *
   * @return IFlowRouting
   */
  IFlowRouting cloneAsFlowRouting();

  /**
   * Compares this flow routing and the given one, and returns true if there are some differences.
   *
   * @param aSource source flow routing to compare with
   * @return boolean
   */
  boolean hasDifference(IFlowRouting aSource);

  /**
   * Returns the labels of all flow routing elements.
   *
   * @return List
   */
  List<String> getLabels();
}
