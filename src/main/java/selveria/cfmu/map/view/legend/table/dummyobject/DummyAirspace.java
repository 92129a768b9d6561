/*
 * Extends ShapeList and implements IAirSpace, but holds only four values fixed at construction: a
 * type enum, an airspace type enum, a delay and a capacity. These are the only properties that can
 * be read. Every other method declared here throws UnsupportedOperationException, including
 * altitude, date validity, identifiers and element access, so callers must limit themselves to the
 * four getters. DummyAirSpaceFlowConditionElement builds on this class and inherits the same
 * behaviour.
 */
package selveria.cfmu.map.view.legend.table.dummyobject;

import selveria.cfmu.chmi.model.IUniqueIdentifier;
import selveria.cfmu.cua.domain.DateTime;
import selveria.cfmu.map.model.ShapeList;
import selveria.cfmu.map.model.airspace.IAirSpace;
import selveria.cfmu.map.model.airspace.IAirSpaceElement;
import selveria.cfmu.map.model.weeklyapplicability.WeeklyApplicability;

/**
 * ONLY FOR LEGEND OBJECT -- DO NOT USE ELSEWHERE!!!!
 */
public class DummyAirspace extends ShapeList implements IAirSpace {
	private static final long serialVersionUID = 875584820579994740L;

	private Enum airSpaceType;
	/**
	 * Delay and capacity are stored as given, with no range check, so zero or negative values pass
	 * unchanged to getDelay and getCapacity.
	 */
	private int delay;
	private int capacity;
	/**
	 * Kept apart from airSpaceType: getType returns this one and getAirSpaceType the other. The
	 * constructor takes type first and airSpaceType second, so swapping the arguments silently
	 * swaps the two.
	 */
	private Enum type;

	public DummyAirspace(Enum type, Enum airSpaceType, int delay, int capacity) {
		this.type = type;
		this.airSpaceType = airSpaceType;
		this.delay = delay;
		this.capacity = capacity;
	}

	public Enum getAirSpaceType() {
		return airSpaceType;
	}

	public int getDelay() {
		return delay;
	}

	public int getCapacity() {
		return capacity;
	}

	public Enum getType() {
		return type;
	}

	public boolean refersTo(IUniqueIdentifier refered) {
		throw new UnsupportedOperationException();
	}

	public int getAirSpaceElementCount() {
		throw new UnsupportedOperationException();
	}

	public IAirSpaceElement getAirSpaceElement(int index) {
		throw new UnsupportedOperationException();
	}

	public IAirSpaceElement[] getAirSpaceElementArray() {
		throw new UnsupportedOperationException();
	}

	public boolean isElementaryAirSpace() {
		throw new UnsupportedOperationException();
	}

	public boolean isTestAirspace() {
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

	public DateTime getBoundsMinDate() {
		throw new UnsupportedOperationException();
	}

	public DateTime getBoundsMaxDate() {
		throw new UnsupportedOperationException();
	}

	public boolean isValidForDate(DateTime aDate) {
		throw new UnsupportedOperationException();
	}

	public boolean hasDifference(Object aSource) {
		throw new UnsupportedOperationException();
	}

	public IUniqueIdentifier getSystemId() {
		throw new UnsupportedOperationException();
	}

	public String getBusinessId() {
		throw new UnsupportedOperationException();
	}

	public WeeklyApplicability getWeeklyApplicability(int index) {
		throw new UnsupportedOperationException();
	}

	public int getWeeklyApplicabilityCount() {
		throw new UnsupportedOperationException();
	}
}
