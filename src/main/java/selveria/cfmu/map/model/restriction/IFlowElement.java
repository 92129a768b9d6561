package selveria.cfmu.map.model.restriction;

import com.luciad.shape.ILcdBounded;
import com.luciad.shape.ILcdBounds;

import selveria.cfmu.chmi.model.IEnvironmentObject;
import selveria.cfmu.map.model.IAltitudeConstrained;

/**
 * Interface for a restriction flow element.
 * <p>
 * implement the Composite pattern role "Leaf"
 * </p>
 *
 */
public interface IFlowElement extends ILcdBounded, IAltitudeConstrained {

  /**
   * Returns true if interacts with given bounds.
   *
   * @param bounds the bounds to test
   * @return boolean
   */
  boolean interacts(ILcdBounds bounds);

  /**
   * Returns the element at given index.
   *
   * @param index
   * @return IEnvironmentObject
   */
  IEnvironmentObject getElement(int index);

  /**
   * Sets the element at given index.
   *
   * @param index
   * @param element
   */
  void setElement(int index, IEnvironmentObject element);

  /**
   * Returns true if there is difference between current element and the given one.
   *
   * @param element Object
   * @return boolean
   */
  boolean hasDifference(Object element);

  /**
   * Returns the flow element type.
   *
   * @return Enum
   */
  Enum getFlowElementType();

  /**
   * Returns the identifier count of an element.
   *
   * @return int
   */
  int getElementCount();

  /**
   * Returns the restriction this element is associated with.
   *
   * @return IRestriction
   */
  IRestriction getRestriction();

  /**
   * Returns the label of element.
   *
   * @return String[]
   */
  String[] getLabel();
}
