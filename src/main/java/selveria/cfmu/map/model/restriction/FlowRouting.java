package selveria.cfmu.map.model.restriction;

import com.luciad.shape.ILcdBounds;

import selveria.cfmu.map.model.TBoundsCalculator;

import java.util.ArrayList;
import java.util.List;

/**
 * <p>
 * Implementation of a restriction FlowRouting.
 * </p>
 *
 */
public class FlowRouting implements IFlowRouting, Cloneable {

  /**
   * Reference to the parent restriction.
   */
  private IRestriction restriction;

  /**
   * List of flow routing elements.
   */
  private List<IFlowRoutingElement> flowElementContainer = new ArrayList<IFlowRoutingElement>();

  /**
   * Cached bounds.
   */
  private ILcdBounds bounds;

  /**
   * Constructor.
   *
   * @param aFlowRoutingElements
   */
  public FlowRouting(IFlowRoutingElement[] aFlowRoutingElements) {
    // Each element is given this routing as its owner before being stored, so getRestriction on
    // the element goes through this routing; a null array or a null element throws here.
    for (int i = 0; i < aFlowRoutingElements.length; i++) {
      IFlowRoutingElement flowElement = aFlowRoutingElements[i];
      flowElement.setFlowRouting(this);
      flowElementContainer.add(flowElement);
    }
    // Bounds are computed only once, here, so elements added or changed later leave this value
    // stale.
    bounds = TBoundsCalculator.calculate2DBounds(flowElementContainer.iterator());
  }

  /**
   * @see com.luciad.shape.ILcdBounded#getBounds()
   */
  public ILcdBounds getBounds() {
    return bounds;
  }

  /**
   * Returns the restriction.
   *
   * @return IRestriction
   */
  public IRestriction getRestriction() {
    return restriction;
  }

  /**
   * Sets the restriction.
   *
   * @param aRestriction
   *          The restriction to set
   */
  public void setRestriction(IRestriction aRestriction) {
    this.restriction = aRestriction;
  }

  /**
   * Returns the flow routing element count.
   *
   * @return int
   */
  public int getFlowRoutingElementCount() {
    return flowElementContainer.size();
  }

  /**
   * Returns the flow routing element at given index.
   *
   * @param aIndex
   *          the index of flow routing element to return
   * @return IFlowRoutingElement
   */
  public IFlowRoutingElement getFlowRoutingElement(int aIndex) {
    return flowElementContainer.get(aIndex);
  }

  /**
   * @see IFlowRouting#cloneAsFlowRouting()
   */
  public IFlowRouting cloneAsFlowRouting() {
    try {
      FlowRouting clone = (FlowRouting) super.clone();
      // Only the list is copied: the clone holds the same element objects, and their owner still
      // points to this instance. The cached bounds and the restriction are shared with the
      // original.
      clone.flowElementContainer = new ArrayList<IFlowRoutingElement>(flowElementContainer);
      return clone;
    } catch (CloneNotSupportedException e) {
      // very unlikely to happen
      throw new RuntimeException(e);
    }
  }

  /**
   * @see IFlowRouting#hasDifference(IFlowRouting)
   */
  public boolean hasDifference(IFlowRouting aSource) {

    // The counts are compared first, so isSameElements can index aSource with this routing's
    // indices without running out of range.
    boolean same = (aSource.getFlowRoutingElementCount() == getFlowRoutingElementCount()
        && isSameElements(aSource));

    return ! same;
  }

  private boolean isSameElements(IFlowRouting aSource) {

    boolean same = true;

    // Elements are compared by position, so the same elements in a different order count as a
    // difference.
    for (int i = 0; i < getFlowRoutingElementCount(); i++) {
      IFlowRoutingElement flowRoutingElement = getFlowRoutingElement(i);
      IFlowRoutingElement elem = aSource.getFlowRoutingElement(i);

      if (flowRoutingElement.hasDifference(elem)) {
        same = false;
        break;
      }
    }
    return same;
  }

  /**
   * The labels of every element are joined into one flat list in element order; an element with a
   * null label array throws NullPointerException.
   */
  public List<String> getLabels() {
    List<String> labels = new ArrayList<String>();

    for (int i = 0; i < getFlowRoutingElementCount(); i++) {
      for (int j = 0; j < getFlowRoutingElement(i).getLabel().length; j++) {
        labels.add(getFlowRoutingElement(i).getLabel()[j]);
      }
    }
    return labels;
  }
}
