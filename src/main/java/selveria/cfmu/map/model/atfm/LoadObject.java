package selveria.cfmu.map.model.atfm;

/**
 * Interface for a load object (i.e. traffic volume or location)
 *
 */
public interface LoadObject extends AtfcmMonitorMapObject {

	/**
	 * Get the identifier of the traffic volume
	 */
	String getTvId();
}
