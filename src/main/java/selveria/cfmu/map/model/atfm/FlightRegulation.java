package selveria.cfmu.map.model.atfm;

/**
 * 
 * Interface to a flight regulation object displayed on a map.
 * 
 */
public interface FlightRegulation extends ReferenceLocationObject, RegulationObject {
	
	/**
	 * Return true if this flight regulation is to be confirmed.
	 */
	boolean isToConfirm();

}
