/*
 * Implements IFlowCondition with values fixed in the constructor: a type enum, an int condition
 * type, a restriction, and the reference-location and included flags, plus at most one element. It
 * always reports exactly one element and returns the same element for any index. Bounds,
 * interaction, cloning and comparison throw UnsupportedOperationException. DummyRestriction and
 * the flow condition element classes can point back to an instance of this class; those links are
 * passed in through constructors or setters.
 */
package selveria.cfmu.map.view.legend.table.dummyobject;

import com.luciad.shape.ILcdBounds;

import selveria.cfmu.map.model.restriction.IFlowCondition;
import selveria.cfmu.map.model.restriction.IFlowConditionElement;
import selveria.cfmu.map.model.restriction.IRestriction;

/**
 * ONLY FOR LEGEND OBJECT -- DO NOT USE ELSEWHERE!!!!
 */
public class DummyFlowCondition implements IFlowCondition {
	private Enum type;
	private IRestriction restriction;
	private int flowConditionType;
	private boolean referenceLocation;
	private boolean included;
	private IFlowConditionElement element;

	/**
	 * Leaves element null, so getFlowConditionElement then returns null even though
	 * getFlowConditionElementCount reports 1.
	 */
	public DummyFlowCondition(Enum type, int flowConditionType, IRestriction restriction, boolean referenceLocation, boolean included) {
		this.type = type;
		this.flowConditionType = flowConditionType;
		this.restriction = restriction;
		this.referenceLocation = referenceLocation;
		this.included = included;
	}

	public DummyFlowCondition(Enum type, int flowConditionType, IRestriction restriction, boolean referenceLocation, boolean included, IFlowConditionElement element) {
		this.type = type;
		this.flowConditionType = flowConditionType;
		this.restriction = restriction;
		this.referenceLocation = referenceLocation;
		this.included = included;
		this.element = element;
	}

	public IRestriction getRestriction() {
		return restriction;
	}

	public void setRestriction(IRestriction restriction) {
		this.restriction = restriction;
	}

	public int getFlowConditionType() {
		return flowConditionType;
	}

	public boolean isReferenceLocation() {
		return referenceLocation;
	}

	public boolean isIncluded() {
		return included;
	}

	public Enum getType() {
		return type;
	}

	/**
	 * The index is not checked: 0, 5 or -1 all return the same element field.
	 */
	public IFlowConditionElement getFlowConditionElement(int index) {
		return element;
	}

	public int getFlowConditionElementCount() {
		return 1;
	}

	public boolean interacts(ILcdBounds aBounds) {
		throw new UnsupportedOperationException();
	}

	public IFlowCondition cloneAsFlowCondition() {
		throw new UnsupportedOperationException();
	}

	public boolean hasDifference(IFlowCondition source) {
		throw new UnsupportedOperationException();
	}

	public ILcdBounds getBounds() {
		throw new UnsupportedOperationException();
	}
}
