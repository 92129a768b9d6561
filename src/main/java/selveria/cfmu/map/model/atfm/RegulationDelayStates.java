package selveria.cfmu.map.model.atfm;

import selveria.cfmu.chmi.model.IUniqueIdentifier;
import selveria.cfmu.chmi.model.map.IRegulationDelayStates;
import selveria.cfmu.chmi.model.map.StateType;
import selveria.cfmu.chmi.model.map.States;
import selveria.cfmu.cua.domain.DateTime;
import selveria.cfmu.cua.domain.env.ReferenceLocationCategory;

/**
 * Holds only DELAY data; every other StateType is ignored on set and gives null or false on get.
 */
class RegulationDelayStates implements IRegulationDelayStates {
	private IUniqueIdentifier uId;

	private String regulationId;

	private String trafficVolumeId;

	/**
	 * Defaults to 0 until set; there is no range check on the value.
	 */
	private long totalDelay;

	private ReferenceLocationCategory refLocCat;

	/**
	 * Null unless setCanceledDateTime is called.
	 */
	private DateTime canceledDateTime;

	private States states;

	private boolean isVisible = true;

	public RegulationDelayStates(IUniqueIdentifier uid) {
		this.uId = uid;
	}

	/**
	 * Get the RegulationId of the instance
	 */
	public String getRegulationId() {
		return regulationId;
	}

	/**
	 * Set the RegulationId of the instance
	 * 
	 * @param aId The regulation identifier to set
	 */
	public void setRegulationId(String aId) {
		this.regulationId = aId;
	}

	/**
	 * Get the states for the state type stateType
	 * 
	 * @param stateType the state type
	 * @return the states or null if not found
	 */
	public States getStates(StateType stateType) {
		// A null stateType throws NullPointerException because equals is called on it.
		if (stateType.equals(StateType.DELAY)) {
			return states;
		} else {
			return null;
		}
	}

	/**
	 * Set the states for the state type stateType
	 * 
	 * @param stateType the state type
	 */
	public void setStates(StateType stateType, States aStates) {
		// Setting states for a non-DELAY type has no effect and raises no error.
		if (stateType.equals(StateType.DELAY)) {
			this.states = aStates;
		}
	}	

	/**
	 * Get the toal delay of the instance
	 */
	public long getTotalDelay() {
		return totalDelay;
	}

	/**
	 * Set the total delay of the instance
	 * 
	 * @param aTotalDelay The total delay of the instance
	 */
	public void setTotalDelay(long aTotalDelay) {
		this.totalDelay = aTotalDelay;
	}

	/**
	 * Get the unique identifier of this regulation delay states
	 */
	public IUniqueIdentifier getUniqueIdentifier() {
		return uId;
	}

	/**
	 * Get the traffic volume identifier of the instance
	 */
	public String getTVolId() {
		return trafficVolumeId;
	}

	/**
	 * Set the traffic volume identifier of the instance
	 * 
	 * @param aId The traffic volume identifier to set
	 */
	public void setTVolId(String aId) {
		this.trafficVolumeId = aId;
	}

	/**
	 * Get the reference location category  of the instance
	 */
	public ReferenceLocationCategory getReferenceLocationCategory() {
		return refLocCat;
	}

	/**
	 * Set the reference location category of the instance
	 * 
	 * @param aRefLocCat The reference location category to set
	 */
	public void setReferenceLocationCategory(ReferenceLocationCategory aRefLocCat) {
		this.refLocCat = aRefLocCat;
	}

	/**
	 * Get the canceled date time regulation of the instance
	 */
	public DateTime getCanceledDateTime() {
		return canceledDateTime;
	}

	/**
	 * Set the canceled date time regulation of the instance
	 * 
	 * @param aCanceledDateTime The canceled date time to set
	 */
	public void setCanceledDateTime(DateTime aCanceledDateTime) {
		this.canceledDateTime = aCanceledDateTime;
	}

	/**
	 * Set the visibility of instance corresponding to a given state type
	 * 
	 * @param stateType
	 *            The state type
	 * @param aVisible
	 *            True if the instance is visible
	 * 
	 */
	public void setVisible(StateType stateType, boolean aVisible) {
		if (stateType.equals(StateType.DELAY)) {
			this.isVisible = aVisible;
		}
	}

	/**
	 * Is the instance visible for a given state type
	 * 
	 * @param stateType The state type
	 * @return True if the instance is visible
	 */

	public boolean isVisible(StateType stateType) {
		// Only DELAY visibility is stored; every other type reports false.
		if (stateType.equals(StateType.DELAY))
			return this.isVisible;
		else
			return false;
	}

}
