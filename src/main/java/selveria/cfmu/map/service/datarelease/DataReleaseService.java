package selveria.cfmu.map.service.datarelease;

import selveria.cfmu.basic.CfmuAirac;
import selveria.cfmu.chmi.ChmiAccess;
import selveria.cfmu.chmi.domain.env.DataReleaseKindHelper;
import selveria.cfmu.chmi.domain.env.DataReleaseTypeHelper;
import selveria.cfmu.chmi.model.ChmiDataRelease;
import selveria.cfmu.cua.domain.DateHelper;
import selveria.cfmu.cua.domain.DateTime;
import selveria.cfmu.cua.domain.env.DataReleaseKind;
import selveria.cfmu.map.util.DataReleaseId;
import selveria.cfmu.map.util.Logger;
import selveria.cfmu.map.util.LoggerLevel;

import java.util.ArrayList;
import java.util.List;

/**
 * Data Release service.
 *
 */
public class DataReleaseService {

	/**
	 * Key under which the selected data release is stored or looked up; the value is not used
	 * inside this class.
	 */
	public static final String SELECTED_DATA_RELEASE = "selectedDataRelease";

	private static final Logger LOG = new Logger(DataReleaseService.class);

	/**
	 * Shared by every caller, since the service is all static; the list is not synchronized, so
	 * registration and firing are expected to happen on one thread.
	 */
	private static final List<IDataReleaseServiceListener> dataReleaseServiceListeners =
		new ArrayList<IDataReleaseServiceListener>();

	private DataReleaseService() {
	}

	/**
	 * Get the current release.
	 *
	 * @return the current data release ID
	 */
	public static DataReleaseId getCurrentRelease() {
		// Each call wraps the controller's current release in a new DataReleaseId, so two calls
		// give distinct objects.
		return new DataReleaseId(ChmiAccess.getChmiControllerInstance().getCurrentDataRelease());
	}

	/**
	 * Get the release's start date of a {@link DataReleaseId.ReleaseLevelId}.
	 *
	 * @param aReleaseLevelId
	 *            the ID of the {@link DataReleaseId.ReleaseLevelId}
	 * @return the date
	 */
	public static DateTime getReleaseStartDate(Object aReleaseLevelId) {
		if (aReleaseLevelId == null) {
			return null;
		}

		DateTime out = null;
		// The id must be a String; any other type throws ClassCastException.
		String idStr = (String) aReleaseLevelId;

		// A "Prepa" id starts one AIRAC cycle after the current one, an "Arch" id one cycle
		// before, and any other id at the current cycle. For example, with current cycle 300 a
		// "Prepa..." id gives the start of cycle 301.
		if (idStr.startsWith("Prepa")) {
			// ReleaseID POST release
			CfmuAirac airac = new CfmuAirac(CfmuAirac.getCurrentAirac().getAiracNumber() + 1);
			out = DateHelper.createDateTime(airac.getStart());
		} else if (idStr.startsWith("Arch")) {
			// ReleaseID ARCHIVED release
			CfmuAirac airac = new CfmuAirac(CfmuAirac.getCurrentAirac().getAiracNumber() - 1);
			out = DateHelper.createDateTime(airac.getStart());
		} else {
			// All others
			out = DateHelper.createDateTime(CfmuAirac.getCurrentAirac().getStart());
		}

		return out;
	}

	/**
	 * Get the release's date.
	 *
	 * @return the date
	 */
	public static DateTime getReleaseDate() {
		return DateHelper.createDateTime(ChmiAccess.getChmiControllerInstance().getCurrentDataRelease().getMdr()
			.getReleaseId().getReleaseDate().getTime());
	}

	/**
	 * Get the release's window.
	 *
	 * @param aReferenceDate
	 *            reference date
	 * @param aFollowing
	 *            true, or false
	 * @return Window of the date
	 */
	public static DateTime getSwitchDate(DateTime aReferenceDate, boolean aFollowing) {
		// The reference date is rounded to the AIRAC cycle that contains it, so any instant inside
		// a cycle gives the same switch date.
		int refNumber = CfmuAirac.getAiracNumber(DateHelper.createDateTime(aReferenceDate.getTime()));
		CfmuAirac airac = new CfmuAirac(refNumber);

		// True gives the start of the next cycle; false gives the start of the cycle that holds
		// the reference date.
		if (aFollowing) {
			return DateHelper.createDateTime(CfmuAirac.getNextAirac(airac).getStart());
		}

		return DateHelper.createDateTime(airac.getStart());
	}

	/**
	 * List of all operational data release which exist in buffer.
	 *
	 * @return String list
	 */
	public static String[] getAllListOfOperationnalDataRelease() {
		// Reads the existing list, not the accessible one used by
		// getListOfOperationnalDataRelease, so the two results can differ.
		List<ChmiDataRelease> drs = ChmiAccess.getChmiControllerInstance().getExistingDataReleaseList();

		List<String> drIds = new ArrayList<String>();

		for (ChmiDataRelease dr : drs) {
			// Only MAJOR releases count as operational; all other kinds are skipped.
			if (dr.getKind() == DataReleaseKind.MAJOR) {
				drIds.add(DataReleaseId.extractNonTemporalId(dr.getMdr()));
			}
		}

		return drIds.toArray(new String[drIds.size()]);
	}

	/**
	 * Add a {@link IDataReleaseServiceListener}.
	 *
	 * @param aDataReleaseServiceListener
	 *            the {@link IDataReleaseServiceListener} to add
	 */
	public static void addDataReleaseServiceListener(IDataReleaseServiceListener aDataReleaseServiceListener) {
		// Duplicates are not checked, so a listener added twice is notified twice per event.
		dataReleaseServiceListeners.add(aDataReleaseServiceListener);
	}

	/**
	 * Remove a {@link IDataReleaseServiceListener}.
	 *
	 * @param aDataReleaseServiceListener
	 *            the {@link IDataReleaseServiceListener} to remove
	 */
	public static void removeDataReleaseServiceListener(IDataReleaseServiceListener aDataReleaseServiceListener) {
		// List.remove drops only the first matching entry.
		dataReleaseServiceListeners.remove(aDataReleaseServiceListener);
	}

	/**
	 * List of all data release which exist.
	 *
	 * @return String list
	 */
	public static String[] getListOfAllDataRelease() {
		// Unlike the operational variants, every kind of accessible release is listed.
		List<ChmiDataRelease> drs = ChmiAccess.getChmiControllerInstance().getAccessibleDataReleaseList();
		List<String> drIds = new ArrayList<String>();

		for (ChmiDataRelease dr : drs) {
			drIds.add(DataReleaseId.extractNonTemporalId(dr.getMdr()));
		}

		return drIds.toArray(new String[drIds.size()]);
	}

	/**
	 * List of all operational data release which exist.
	 *
	 * @return String list
	 */
	public static String[] getListOfOperationnalDataRelease() {
		List<ChmiDataRelease> drs = ChmiAccess.getChmiControllerInstance().getAccessibleDataReleaseList();
		List<String> drIds = new ArrayList<String>();

		for (ChmiDataRelease dr : drs) {
			if (dr.getKind() == DataReleaseKind.MAJOR) {
				drIds.add(DataReleaseId.extractNonTemporalId(dr.getMdr()));
			}
		}

		return drIds.toArray(new String[drIds.size()]);
	}

	/**
	 * Get the string of official release.
	 *
	 * @return String
	 */
	public static String getReleaseAirac() {
		return Integer.toString(ChmiAccess.getChmiControllerInstance().getCurrentDataRelease().getMdr().getReleaseId()
			.getAiracCycleNumber());
	}

	/**
	 * Get the release number.
	 *
	 * @return String
	 */
	public static String getReleaseAiracDerived() {
		// The derived cycle number comes from ChmiDataRelease rather than from the release id used
		// by getReleaseAirac.
		return ChmiDataRelease.getDerivedAiracCycleNumber(ChmiAccess.getChmiControllerInstance()
			.getCurrentDataRelease());
	}

	/**
	 * Get the string of the status release.
	 *
	 * @return String
	 */
	public static String getReleaseStatus() {
		return DataReleaseKindHelper.getDescription(ChmiAccess.getChmiControllerInstance().getCurrentDataRelease().getKind());
	}

	/**
	 * Get the string of the release type.
	 *
	 * @return String
	 */
	public static String getReleaseType() {
		return DataReleaseTypeHelper.getDescription(ChmiAccess.getChmiControllerInstance().getCurrentDataRelease()
			.getMdr().getReleaseStatus());
	}

	/**
	 * Fired when a cua data release is selected.
	 *
	 * @param source
	 *            the event source
	 * @param dr
	 *            the data release
	 */
	public static void dataReleaseSelected(Object source, ChmiDataRelease dr) {
		if (LOG.isEnabledFor(LoggerLevel.DEBUG)) {
			LOG.debug("Data release changed to " + dr.getCuaDataRelease().getId());
		}

		DataReleaseId dataReleaseId = new DataReleaseId(dr);
		DataReleaseServiceEvent event = new DataReleaseServiceEvent(source, dataReleaseId);

		// Listeners are copied to an array before firing, so a listener may add or remove
		// listeners inside dataReleaseChanged without a ConcurrentModificationException; those
		// changes take effect from the next event.
		IDataReleaseServiceListener[] listeners = new IDataReleaseServiceListener[dataReleaseServiceListeners.size()];
		dataReleaseServiceListeners.toArray(listeners);

		for (int i = 0; i < listeners.length; i++) {
			// A listener that throws stops the loop, and the listeners after it are not notified.
			listeners[i].dataReleaseChanged(event);
		}
	}
}
