/*
 * Models a named, dated airspace that holds an ordered list of airspace elements inherited from
 * AirSpaceList, plus capacity, delay and weekly applicabilities. Identity for equals and hashCode
 * is the system id plus the start and end dates, so instances that differ only in name, type or
 * elements compare equal. hasDifference and updateFrom form a refresh pair: the first compares the
 * scalar fields and then each element by index, and the second copies elements and scalar fields
 * from another IAirSpace. The altitude bounds start as an empty range, with MAX_VALUE as the
 * minimum and MIN_VALUE as the maximum.
 */
package selveria.cfmu.map.model.airspace;

import selveria.cfmu.chmi.model.IUniqueIdentifier;
import selveria.cfmu.cua.domain.DateHelper;
import selveria.cfmu.cua.domain.DateTime;
import selveria.cfmu.map.model.IUpdateable;
import selveria.cfmu.map.model.weeklyapplicability.WeeklyApplicability;

public class TAirSpace extends AirSpaceList implements IUpdateable, IAirSpace {

	private static final long serialVersionUID = 6588172323404425062L;
	private String displayName;
	private IUniqueIdentifier id;
	private boolean testAirspace = false;
	private DateTime startDate;
	private DateTime endDate;
	private int delayInMinutes;
	private int capacity;
	private WeeklyApplicability[] weeklyApplicabilities;
	
	/**
	 * 
	 * @param aId
	 * @param aStartDate
	 * @param aEndDate
	 */
	protected TAirSpace(IUniqueIdentifier aId, DateTime aStartDate, DateTime aEndDate, WeeklyApplicability[] weeklyApplicabilities) {
		// Passes a null type and zero delay and capacity; MapElementaryAirSpace sets the type
		// afterwards through setType.
		init(aId, null, aStartDate, aEndDate, 0, 0, weeklyApplicabilities);
	}

	/**
	 * @param aId
	 * @param aAirSpaceType
	 * @param aStartDate
	 * @param aEndDate
	 * @param aDelayInMinutes
	 * @param aCapacity
	 */
	public TAirSpace(
		IUniqueIdentifier aId,
		Enum aAirSpaceType,
		DateTime aStartDate,
		DateTime aEndDate,
		int aDelayInMinutes,
		int aCapacity, WeeklyApplicability[] weeklyApplicabilities) {
		init(aId, aAirSpaceType, aStartDate, aEndDate, aDelayInMinutes, aCapacity, weeklyApplicabilities);
	}

	/**
	 * @param aId
	 * @param aAirSpaceType
	 * @param aStartDate
	 * @param aEndDate
	 * @param aDelayInMinutes
	 * @param aCapacity
	 */
	protected void init(
		IUniqueIdentifier aId,
		Enum aAirSpaceType,
		DateTime aStartDate,
		DateTime aEndDate,
		int aDelayInMinutes,
		int aCapacity, WeeklyApplicability[] weeklyApplicabilities) {

		id = aId;
		airSpaceType = aAirSpaceType;
		delayInMinutes = aDelayInMinutes;
		capacity = aCapacity;
		// Inverted bounds form an empty range until the bounds are computed from elements.
		boundsMinAlt = Integer.MAX_VALUE;
		boundsMaxAlt = Integer.MIN_VALUE;
		startDate = aStartDate;
		endDate = aEndDate;
		this.weeklyApplicabilities = weeklyApplicabilities;
	}

	/**
	 * @see java.lang.Object#equals(java.lang.Object)
	 */
	public boolean equals(Object obj) {
		if (obj == this) {
			return true;
		}

		if (!(obj instanceof TAirSpace) ) {
			return false;
		}

		TAirSpace airSpace = (TAirSpace) obj;
		// Id and both dates must be non-null, or a NullPointerException follows; hashCode uses the
		// same three fields to stay consistent.
		return id.equals(airSpace.id)
			&& startDate.equals(airSpace.startDate)
			&& endDate.equals(airSpace.endDate);
	}

	/**
	 * @see java.lang.Object#hashCode()
	 */
	public int hashCode() {
		// Combines the three fields as ((17*17 + id)*17 + start)*17 + end, with int overflow
		// simply wrapping.
		int result = 17;

		result = result * 17 + id.hashCode();
		result = result * 17 + startDate.hashCode();
		result = result * 17 + endDate.hashCode();

		return result;
	}

	/**
	 * @see IAirSpace#getCapacity()
	 */
	public int getCapacity() {
		return capacity;
	}

	/**
	 * @return Returns the testAirspace.
	 */
	public boolean isTestAirspace() {
		return testAirspace;
	}

	/**
	 * @param aTestAirspace
	 */
	public void setTestAirspace(boolean aTestAirspace) {
		testAirspace = aTestAirspace;
	}

	/**
	 * @see java.lang.Object#toString()
	 */
	public String toString() {
		// Returns the display name, which stays null until setBusinessId or updateFrom sets it.
		return displayName;
	}

	/**
	 * @return Returns the startDate.
	 */
	public DateTime getBoundsMinDate() {
		return startDate;
	}

	/**
	 * @return Returns the endDate.
	 */
	public DateTime getBoundsMaxDate() {
		return endDate;
	}

	public boolean isValidForDate(DateTime aDate) {
		if (aDate == null) {
			return false;
		}

		DateTime start = getBoundsMinDate();
		DateTime end = getBoundsMaxDate();

		if (start == null || end == null) {
			return false;
		}

		// The validity interval includes the start and excludes the end, unless the end is
		// DateHelper.ETERNITY, which has no upper limit; a date equal to the end is therefore
		// rejected.
		if (aDate.equals(start)) {
			return true;
		}

		if (DateHelper.after(aDate, start)
			&& (DateHelper.ETERNITY.equals(end) || DateHelper.before(aDate, end))) {
			return true;
		}

		return false;

	}

	/**
	 * @see IAirSpace#getBusinessId()
	 */
	public String getBusinessId() {
		return displayName;
	}

	public IUniqueIdentifier getSystemId() {
		return id;
	}

	/**
	 * @see selveria.cfmu.map.model.IUpdateable#updateFrom(java.lang.Object)
	 */
	public void updateFrom(Object aObject) {

		// Any source that is not an IAirSpace fails here with ClassCastException.
		IAirSpace airSpace = (IAirSpace) aObject;

		// The array type follows the source: elementary airspaces hold ISpaceBlock elements, other
		// airspaces hold IAirSpaceBlock. The element references are shared with the source, not
		// rebuilt.
		if (airSpace.isElementaryAirSpace()) {
			ISpaceBlock[] newAirSpace = new ISpaceBlock[airSpace.getAirSpaceElementCount()];
			for (int i = 0; i < newAirSpace.length; i++) {
				newAirSpace[i] = (ISpaceBlock) airSpace.getAirSpaceElement(i);
			}
			setAirSpaceElement(newAirSpace);
		} else {
			IAirSpaceBlock[] newAirSpace = new IAirSpaceBlock[airSpace.getAirSpaceElementCount()];
			for (int i = 0; i < newAirSpace.length; i++) {
				newAirSpace[i] = (IAirSpaceBlock) airSpace.getAirSpaceElement(i);
			}
			setAirSpaceElement(newAirSpace);
		}

		// The system id, test flag and weekly applicabilities are not copied from the source.
		displayName = airSpace.getBusinessId();
		capacity = airSpace.getCapacity();
		delayInMinutes = airSpace.getDelay();
		airSpaceType = airSpace.getType();
		startDate = airSpace.getBoundsMinDate();
		endDate = airSpace.getBoundsMaxDate();
	}

	/**
	 * @see selveria.cfmu.map.model.IUpdateable#hasDifference(java.lang.Object)
	 */
	public boolean hasDifference(Object aSource) {
		IAirSpace source = (IAirSpace) aSource;
		// The && chain short-circuits, so the element counts are confirmed equal before
		// isReferencesSame indexes into the source.
		boolean same =
			source.getSystemId().equals(getSystemId())
				&& source.getBusinessId().equals(getBusinessId())
				&& source.getType() == getType()
				&& source.getCapacity() == getCapacity()
				&& source.getDelay() == getDelay()
				&& source.getBoundsMinDate().equals(getBoundsMinDate())
				&& source.getBoundsMaxDate().equals(getBoundsMaxDate())
				&& source.getAirSpaceElementCount() == getAirSpaceElementCount()
				&& isReferencesSame(source);
		return !same;
	}

	/**
	 * @see IAirSpace#getDelay()
	 */
	public int getDelay() {
		return delayInMinutes;
	}

	/**
	 * @see IAirSpace#isElementaryAirSpace()
	 */
	public boolean isElementaryAirSpace() {
		return super.isElementaryAirSpace();
	}

	/**
	 * Elements are compared pairwise by position, so the same blocks in a different order count as
	 * a difference.
	 */
	private boolean isReferencesSame(IAirSpace aSource) {

		// check contents
		boolean same = true;
		for (int i = 0; i < getAirSpaceElementCount(); i++) {
			if (getAirSpaceElement(i).hasDifference(aSource.getAirSpaceElement(i))) {
				same = false;
				break;
			}
		}
		return same;
	}

	public void setBusinessId(String aName) {
		displayName = aName;
	}

	public WeeklyApplicability getWeeklyApplicability(int index) {
		return weeklyApplicabilities[index];
	}
	
	public int getWeeklyApplicabilityCount() {
		return weeklyApplicabilities.length;
	}
}
