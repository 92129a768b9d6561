package selveria.cfmu.map.model.atfm;

/**
 * Indicates the server a received message comes from. 
 */
public enum ServerDestination {
	/**
	 * SIMULATION is never a value of AtfcmServerDestination; it only comes from a routing context.
	 */
	TACT, PREDICT, ARCHIVE, SIMULATION;

}
