package selveria.cfmu.map.model.atfm;

import selveria.cfmu.chmi.model.IUniqueIdentifier;
import selveria.cfmu.chmi.model.map.ILocationLoadStates;
import selveria.cfmu.chmi.model.map.StateType;
import selveria.cfmu.chmi.model.map.States;
import selveria.cfmu.cua.domain.env.ReferenceLocationCategory;

/**
 * Holds only LOAD data: every StateType other than LOAD is ignored on set and gives null or false
 * on get.
 */
class LocationLoadStates implements ILocationLoadStates {
	private IUniqueIdentifier uId;

	private String trafficVolumeId;

	private ReferenceLocationCategory refLocCat;

	private States states;

	/**
	 * Visible by default until setVisible(LOAD, false) is called.
	 */
	private boolean isVisible = true;

	public LocationLoadStates(IUniqueIdentifier uid) {
		this.uId = uid;
	}

	/**
	 * Get the states for the state type stateType
	 * 
	 * @param stateType the state type
	 * @return the states or null if not found
	 */
	public States getStates(StateType stateType) {
		// Calling equals on stateType means a null stateType throws NullPointerException here and
		// in the other type checks.
		if (stateType.equals(StateType.LOAD)) {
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
		// Setting states for any other type is silently ignored, with no exception, unlike
		// MapMonitorProxy.setStateInfo.
		if (stateType.equals(StateType.LOAD)) {
			this.states = aStates;
		}
	}

	/**
	 * Get the unique identifier of this location load states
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
	 * Get the reference location category of the instance
	 */
	public ReferenceLocationCategory getReferenceLocationCategory() {
		return refLocCat;
	}

	/**
	 * Set the reference location category of the instance
	 * 
	 * @param aRefLocCat The category
	 */
	public void setReferenceLocationCategory(ReferenceLocationCategory aRefLocCat) {
		this.refLocCat = aRefLocCat;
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
		if (stateType.equals(StateType.LOAD)) {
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
		// Non-LOAD types always report invisible, whatever setVisible was given.
		if (stateType.equals(StateType.LOAD))
			return this.isVisible;
		else
			return false;
	}

}
