package selveria.cfmu.map.model.atfm;

import selveria.cfmu.cua.domain.DateTime;

/**
 * Interface of all delay objects as displayed by CHMI.
 * 
 */
public interface DelayObject extends AtfcmMonitorMapObject, RegulationObject {

	/**
	 * Get the identifier of the traffic volume
	 */
	String getTvId();

	/**
	 * Get the total delay
	 */
	long getTotalDelay();
	
	/** 
	 * Return the date time when the regulation was canceled or null if not. 
	 */
	DateTime getCanceledDateTime();
	
}
