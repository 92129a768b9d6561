package selveria.cfmu.map.model.restriction;

import com.luciad.shape.ILcdBounded;
import com.luciad.shape.ILcdBounds;

import selveria.cfmu.chmi.model.ITyped;

/**
 * <p>
 * Define the basic interface for all flow condition. Implement the Composite pattern role
 * "Component"
 * </p>
 *
 */
public interface IFlowCondition extends ILcdBounded, ITyped {

  /**
   * Returns the restriction.
   * 
   * @return IRestriction
   */
  IRestriction getRestriction();

  /**
   * Sets the restriction.
   * 
   * @param restriction
   *          The restriction to set
   */
  void setRestriction(IRestriction restriction);

  /**
   * Returns the type of flow condition.
   * 
   * @return int
   */
  public int getFlowConditionType();

  /**
   * Returns the flow condition element at given index.
   * 
   * @param aIndex
   *          the index of element to get
   * @return IFlowConditionElement
   */
  IFlowConditionElement getFlowConditionElement(int aIndex);

  /**
   * Returns the count of flow condition element.
   * 
   * @return int
   */
  int getFlowConditionElementCount();

  /**
   * Returns true if location can be used as a reference.
   * 
   * @return boolean
   */
  boolean isReferenceLocation();

  /**
   * Returns true if "HSPT" (included) state.
   * 
   * @return boolean
   */
  boolean isIncluded();

  /**
   * Returns true if interacts with given bounds.
   * 
   * @param aBounds
   *          the bounds to test
   * @return boolean
   */
  boolean interacts(ILcdBounds aBounds);

  /**
   * Returns a clone of this flow condition.
   * 
   * @return IFlowCondition
   */
  IFlowCondition cloneAsFlowCondition();

  /**
   * Compares this flow condition and the given one, and returns true if there are some differences.
   * 
   * @param aSource
   *          source flow condition to compare with
   * @return boolean
   */
  boolean hasDifference(IFlowCondition aSource);

}
