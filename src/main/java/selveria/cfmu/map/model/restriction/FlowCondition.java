package selveria.cfmu.map.model.restriction;

import com.luciad.shape.ILcdBounds;

import selveria.cfmu.map.model.TBoundsCalculator;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Iterator;
import java.util.List;

/**
 * A restriction's flow condition holding an ordered list of condition elements, each pointed back
 * to the condition that created it; a clone shares the elements with its source.
 */
public class FlowCondition implements IFlowCondition, Cloneable {

    private boolean referenceLocation;

    private IRestriction restriction;

    private List flowElementContainer;

    private Enum type;

    private boolean boundsCalculated = false;

    private ILcdBounds bounds;

    /**
     * Creates a new FlowCondition.
     *
     * @param aFlowConditionElements the FlowConditionElements
     * @param aType the type
     * @param aReferenceLocation the reference location flag
     */
    public FlowCondition(IFlowConditionElement[] aFlowConditionElements, Enum aType, boolean aReferenceLocation) {
        setElements(Arrays.asList(aFlowConditionElements));
        referenceLocation = aReferenceLocation;
        type = aType;
    }

    private void setElements(Collection aFlowConditionElements) {
        // A fresh list is always made.
        flowElementContainer = new ArrayList();

        if (aFlowConditionElements != null) {
            for (Iterator elements = aFlowConditionElements.iterator(); elements.hasNext();) {
                IFlowConditionElement flowElement = (IFlowConditionElement) elements.next();
                flowElement.setFlowCondition(this);
                flowElementContainer.add(flowElement);

            }
        }
    }

    /**
     * Returns the Bounds of this FlowCondition.<p>
     *
     * @return the bounds
     */
    @Override
    public final ILcdBounds getBounds() {
        // boundsCalculated is never set, so bounds are recomputed on every call rather than
        // cached.
        if (!boundsCalculated) {
            bounds = calculateBounds();
        }
        return bounds;
    }

    /**
     * Calculates the Bounds of this FlowCondition.<p>
     * @return the Bounds for the flow condition.
     */
    protected ILcdBounds calculateBounds() {
        return TBoundsCalculator.calculate2DBounds(flowElementContainer.iterator());
    }

    /**
     * Returns the type of this FlowCondition.
     *
     * @see IRestriction
     * @return the type of this FlowCondition.
     */
    @Override
    public Enum getType() {
        return type;
    }

    /**
     * Returns the Restriction that contains this FlowCondition.
     *
     * @return the Restriction.
     */
    @Override
    public IRestriction getRestriction() {
        return restriction;
    }

    /**
     * Sets the Restriction that contains this FlowCondition.
     *
     * @param aRestriction the Restriction to set for the flow condition.
     */
    @Override
    public void setRestriction(IRestriction aRestriction) {
        restriction = aRestriction;
    }

    /**
     * Gets the reference location property given at construction.
     *
     * @return the reference location flag of this FlowCondition.
     */
    @Override
    public boolean isReferenceLocation() {
        return referenceLocation;
    }

    /**
     * Returns true if the FlowCondition is included to the FlowRouting which it is
     * part of.
     *
     * @return true if the FlowCondition is included to the parent FlowRouting
     */
    @Override
    public boolean isIncluded() {
        return true;
    }

    /**
     * Tests whether this FlowCondition interacts with a specified bounds.
     *
     * @param aBounds the Bounds to compute interaction with this FlowCondition
     *        object's Bounds.
     * @return true if any of the flow condition elements interacts with the
     *         specified Bounds.
     */
    @Override
    public boolean interacts(ILcdBounds aBounds) {
        for (int i = 0; i < flowElementContainer.size(); i++) {
            IFlowElement flowElement = (IFlowElement) flowElementContainer.get(i);

            if (flowElement.interacts(aBounds)) {
                return true;
            }
        }
        return false;
    }

    /**
	* Returns the type of the flow condition.
	*
	* @return a type of flow
 	*/
    @Override
    public int getFlowConditionType() {
        return 1;
    }


    /**
	* Returns the number of IFlowConditionElements in this IFlowCondition.
	*/
    @Override
    public int getFlowConditionElementCount() {
        return flowElementContainer.size();
    }

    /**
	 *  Returns the Nth IFlowConditionElement in this IFlowCondition.
	 *
	 * @param index the Nth component index
	 * @return the Nth IFlowConditionElement
	 * @throws IndexOutOfBoundsException if index is negative or too large
	 */
    @Override
    public IFlowConditionElement getFlowConditionElement(int index) {
        if (index < 0 || index >= getFlowConditionElementCount()) {
            throw new IndexOutOfBoundsException("" + index);
        }
        return (IFlowConditionElement) flowElementContainer.get(index);
    }

    @Override
    protected Object clone() throws CloneNotSupportedException {
        FlowCondition object = (FlowCondition) super.clone();
        // The clone gets its own list of the shared element objects, which keep pointing at the
        // source.
        object.flowElementContainer = new ArrayList(flowElementContainer);
        object.referenceLocation = referenceLocation;
        return object;
    }

    /**
     * Clones this FlowCondition as a FlowCondition.
     * 
     * @return cloned version of this flow condition as IFlowCondition.
     */
    @Override
    public IFlowCondition cloneAsFlowCondition() {
        try {
            FlowCondition object = (FlowCondition) clone();
            // The copy is detached from the owning restriction; the subclass overrides below skip
            // this step and keep it.
            object.restriction = null;
            return object;
        }
        catch (CloneNotSupportedException e) {
            throw new RuntimeException(e);

        }
    }

    /**
     * Tests if any attribute of this FlowCondition differs from those of <code>aSource</code>.
     * @param aSource the source FlowCondition to compare this FlowCondition with
     * @return <code>true</code> if this FlowCondition is different from <code>aSource</code>;
     * <code>false</code> otherwise.
     */
    @Override
    public boolean hasDifference(IFlowCondition aSource) {
        // Type is compared by identity, which works for enum constants. Element counts must match
        // before elements are compared one by one in order.
        boolean same
            = aSource.getType() == getType() &&
              aSource.getFlowConditionType() == getFlowConditionType() &&
              aSource.getFlowConditionElementCount() == getFlowConditionElementCount() &&
              aSource.isReferenceLocation() == isReferenceLocation();

        // we compare the wrapped FlowConditionElements in the same order.
        if (same) {
            same = isSameElements(aSource);
        }

        return !same;
    }

    /*
    * Compares all the FlowConditionElements of this Flow Condition
    * with the FlowConditionElements of the given Flow Condition
    *
    * @return <code>true</code> if all the FlowConditionElements are equal;
    * <code>false</code> if any one of the FlowConditionElements differ
    */
    private boolean isSameElements(IFlowCondition aSource) {
        boolean same = true;

        for (int i = 0; i < getFlowConditionElementCount(); i++) {
            if (getFlowConditionElement(i).hasDifference(aSource.getFlowConditionElement(i))) {
                same = false;
                break;
            }
        }

        return same;
    }
}
