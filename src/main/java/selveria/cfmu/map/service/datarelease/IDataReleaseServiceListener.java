package selveria.cfmu.map.service.datarelease;

import java.util.EventListener;

/**
 * Data release service listener.
 *
 */
public interface IDataReleaseServiceListener extends EventListener {
	
	/**
	 * Notifies the listeners that the data Release has changed.
	 * 
	 * @param event
	 *            The {@link DataReleaseServiceEvent}.
	 */
	void dataReleaseChanged(DataReleaseServiceEvent event);
}
