/*
 * Combines the airspace data of DummyAirspace with the flow condition element role. One object
 * therefore holds an airspace type, delay and capacity, plus a link to its flow condition and an
 * element-type enum. Only these values, the replaceable flow condition and an empty label can be
 * read. Element access, restriction lookup and bounds interaction throw
 * UnsupportedOperationException.
 */
package selveria.cfmu.map.view.legend.table.dummyobject;

import com.luciad.shape.ILcdBounds;

import selveria.cfmu.chmi.model.IEnvironmentObject;
import selveria.cfmu.map.model.restriction.IFlowCondition;
import selveria.cfmu.map.model.restriction.IFlowConditionElement;
import selveria.cfmu.map.model.restriction.IRestriction;

/**
 * ONLY FOR LEGEND OBJECT -- DO NOT USE ELSEWHERE!!!!
 */
public class DummyAirSpaceFlowConditionElement extends DummyAirspace implements IFlowConditionElement {
	private static final long serialVersionUID = -636042432910976559L;

	/**
	 * Not final: setFlowCondition can replace it after construction, and it holds null if the
	 * constructor was given null.
	 */
	private IFlowCondition flowCondition;
	private Enum flowElementType;

	public DummyAirSpaceFlowConditionElement(Enum type, Enum airSpaceType, int delay, int capacity, IFlowCondition flowCondition, Enum flowElementType) {
		super(type, airSpaceType, delay, capacity);
		this.flowCondition = flowCondition;
		this.flowElementType = flowElementType;
	}

	public IFlowCondition getFlowCondition() {
		return flowCondition;
	}

	public void setFlowCondition(IFlowCondition flowCondition) {
		this.flowCondition = flowCondition;
	}

	public boolean interacts(ILcdBounds aBounds) {
		throw new UnsupportedOperationException();
	}

	public IEnvironmentObject getElement(int aIndex) {
		throw new UnsupportedOperationException();
	}

	public void setElement(int aIndex, IEnvironmentObject aEnvironmentObject) {
		throw new UnsupportedOperationException();
	}

	public Enum getFlowElementType() {
		return flowElementType;
	}

	public int getElementCount() {
		throw new UnsupportedOperationException();
	}

	public IRestriction getRestriction() {
		throw new UnsupportedOperationException();
	}

	/**
	 * Returns a new zero-length array rather than null, so callers can loop over the label without
	 * a null check.
	 */
	public String[] getLabel() {
		return new String[0];
	}
}
