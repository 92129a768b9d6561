/*
 * Implements IFlowConditionElement with no airspace behaviour, carrying only an element-type enum
 * and a link to an IFlowCondition. DummyFlowCondition takes its element in its constructor and
 * this class takes its condition in its own, so one side must be built first. setFlowCondition
 * lets that link be filled in afterwards. Altitude, bounds, element access and restriction queries
 * throw UnsupportedOperationException, while getLabel returns an empty array.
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
public class DummyFlowConditionElement implements IFlowConditionElement {
	private IFlowCondition flowCondition;
	private Enum flowElementType;

	/**
	 * Takes the element type first and the flow condition second, the reverse of the field order;
	 * a null condition is stored as is.
	 */
	public DummyFlowConditionElement(Enum flowElementType, IFlowCondition flowCondition) {
		this.flowElementType = flowElementType;
		this.flowCondition = flowCondition;
	}

	public IFlowCondition getFlowCondition() {
		return flowCondition;
	}

	public void setFlowCondition(IFlowCondition flowCondition) {
		this.flowCondition = flowCondition;
	}

	public boolean interacts(ILcdBounds bounds) {
		throw new UnsupportedOperationException();
	}

	public IEnvironmentObject getElement(int index) {
		throw new UnsupportedOperationException();
	}

	public void setElement(int aIndex, IEnvironmentObject aEnvironmentObject) {
		throw new UnsupportedOperationException();
	}

	public boolean hasDifference(Object source) {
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

	public int getMinAltitude() {
		throw new UnsupportedOperationException();
	}

	public int getMaxAltitude() {
		throw new UnsupportedOperationException();
	}

	public boolean isValidForFL(int aFL) {
		throw new UnsupportedOperationException();
	}

	public ILcdBounds getBounds() {
		throw new UnsupportedOperationException();
	}

	public String[] getLabel() {
		return new String[0];
	}
}
