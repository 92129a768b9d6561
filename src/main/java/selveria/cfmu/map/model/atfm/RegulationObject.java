package selveria.cfmu.map.model.atfm;

/**
 * Interface to CHMI objects that are related to regulations.
 * 
 */
public interface RegulationObject {

	/**
	 * Get the identifier of the regulation
	 */
	String getRegulationId();
}
