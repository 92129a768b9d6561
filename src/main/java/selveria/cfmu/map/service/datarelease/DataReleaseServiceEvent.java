package selveria.cfmu.map.service.datarelease;

import selveria.cfmu.map.util.DataReleaseId;

import java.util.EventObject;

/**
 * Data release service event.
 *
 */
public class DataReleaseServiceEvent extends EventObject {

	/**
	 * Changing this value breaks deserialization of events that were serialized earlier.
	 */
	private static final long serialVersionUID = -4600628028560253012L;

	private DataReleaseId dataReleaseId = null;

	/**
	 * Creates a new data Release event.
	 *
	 * @param source
	 *            The source of this event.
	 * @param aDataReleaseId
	 *            The data Release id.
	 */
	public DataReleaseServiceEvent(Object source, DataReleaseId aDataReleaseId) {
		super(source);
		// The id is stored as given, and may be null.
		this.dataReleaseId = aDataReleaseId;
	}

	/**
	 * Get the data Release id.
	 *
	 * @return the data Release id
	 */
	public DataReleaseId getDataReleaseId() {
		return dataReleaseId;
	}
}
