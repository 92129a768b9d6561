/*
 * Carries one change to the application settings to listeners. The TApplicationSettings that fires
 * it becomes the EventObject source, and three extra fields record a description of what changed,
 * the new value, and an originator object kept apart from that source. The public string constants
 * are plain setting names; nothing in this class reads them. All state is fixed at construction
 * and exposed only through getters, so an event cannot be changed after it is fired, though the
 * objects it refers to may still change.
 */
package selveria.cfmu.map.settings;

import java.util.EventObject;

/**
 * <code>TApplicationSettingEvent</code> defines the event resulting from a
 * change in the application settings.
 * 
 */
@SuppressWarnings("serial")
public class TApplicationSettingEvent extends EventObject {

	/**
	 * Fixed identifier for serialized instances; changing it makes events serialized earlier
	 * unreadable by this class.
	 */
	private static final long serialVersionUID = -5997117530177413671L;
	/**
	 * Each constant is only a string key, and several values do not match their constant names.
	 * For example, the ATFCM_ constants hold "atfm..." strings, and ATFCM_FILTERED_CIAM_UNIT_IDS
	 * holds "atfmFilteredUnitIds" without "Ciam". Code that compares names should therefore use
	 * the constants, not retyped literals.
	 */
	public static final String MAP_CURRENT_DATE = "mapCurrentDate";
	public static final String MONITOR_PAINT_PROVIDER = "monitorPaintProvider";
	public static final String AD_INTL_COLOR = "adIntlColor";
	public static final String AD_DOM_COLOR = "adDomColor";
	public static final String AD_HELI_COLOR = "adHeliColor";
	public static final String AD_UCTL_COLOR = "adUctlColor";
	public static final String AD_INTL_CFMU_ICON = "adIntlCfmuIcon";
	public static final String AD_DOM_CFMU_ICON = "adDomCfmuIcon";
	public static final String AD_HELI_CFMU_ICON = "adHeliCfmuIcon";
	public static final String AD_UCTL_CFMU_ICON = "adUctlCfmuIcon";
	public static final String PT_BDY_COLOR = "ptbdycolor";
	public static final String PT_NVA_COLOR = "ptnvacolor";
	public static final String PT_PWP_COLOR = "ptpwpcolor";
	public static final String PT_ICP_COLOR = "pticpcolor";
	public static final String PT_GEO_COLOR = "ptgeocolor";
	public static final String PT_RFP_COLOR = "ptrfpcolor";
	public static final String PT_RAD_COLOR = "ptradcolor";
	public static final String PT_TER_COLOR = "pttercolor";
	public static final String PT_BDY_CFMU_ICON = "ptbdycfmuicon";
	public static final String PT_NVA_CFMU_ICON = "ptnvacfmuicon";
	public static final String PT_NVADME_CFMU_ICON = "ptnvademcfmuicon";
	public static final String PT_NVAILS_CFMU_ICON = "ptnvailscfmuicon";
	public static final String PT_NVAILSDME_CFMU_ICON = "ptnvailsdmecfmuicon";
	public static final String PT_NVANDB_CFMU_ICON = "ptnvandbcfmuicon";
	public static final String PT_NVANDBDME_CFMU_ICON = "ptnvandbdmecfmuicon";
	public static final String PT_NVANDBTACAN_CFMU_ICON = "ptnvandbtacancfmuicon";
	public static final String PT_NVATACAN_CFMU_ICON = "ptnvatacancfmuicon";
	public static final String PT_NVAVOR_CFMU_ICON = "ptnvavorcfmuicon";
	public static final String PT_NVAVORDME_CFMU_ICON = "ptnvavordmecfmuicon";
	public static final String PT_NVAVORDMENDB_CFMU_ICON = "ptnvavordmendbcfmuicon";
	public static final String PT_NVAVORTAC_CFMU_ICON = "ptnvavortaccfmuicon";
	public static final String PT_PWP_CFMU_ICON = "ptpwpcfmuicon";
	public static final String PT_ICP_CFMU_ICON = "pticpcfmuicon";
	public static final String PT_GEO_CFMU_ICON = "ptgeocfmuicon";
	public static final String PT_RFP_CFMU_ICON = "ptrfpcfmuicon";
	public static final String PT_RAD_CFMU_ICON = "ptradcfmuicon";
	public static final String PT_TER_CFMU_ICON = "pttercfmuicon";
        public static final String ATFCM_FILTERED_LOAD_MONITOR_IDS = "atfmFilteredLoadMonitorIds";
	public static final String ARCHIVE_FILTERED_LOAD_MONITOR_IDS = "archiveFilteredLoadMonitorIds";
	public static final String PREDICT_FILTERED_LOAD_MONITOR_IDS = "predictFilteredLoadMonitorIds";
	public static final String SIMULATION_FILTERED_LOAD_MONITOR_IDS = "simulationFilteredLoadMonitorIds";
        public static final String ATFCM_FILTERED_DELAY_MONITOR_IDS = "atfmFilteredDelayMonitorIds";
	public static final String ARCHIVE_FILTERED_DELAY_MONITOR_IDS = "archiveFilteredDelayMonitorIds";
	public static final String PREDICT_FILTERED_DELAY_MONITOR_IDS = "predictFilteredDelayMonitorIds";
	public static final String SIMULATION_FILTERED_DELAY_MONITOR_IDS = "simulationFilteredDelayMonitorIds";
        public static final String ATFCM_FILTERED_CIAM_MONITOR_IDS = "atfmFilteredCiamMonitorIds";
	public static final String ATFCM_FILTERED_LOAD_FMP_IDS = "atfmFilteredLoadFmpIds";
        public static final String ARCHIVE_FILTERED_LOAD_FMP_IDS = "archiveFilteredLoadFmpIds";
	public static final String PREDICT_FILTERED_LOAD_FMP_IDS = "predictFilteredLoadFmpIds";
	public static final String SIMULATION_FILTERED_LOAD_FMP_IDS = "simulationFilteredLoadFmpIds";
        public static final String ATFCM_FILTERED_CIAM_UNIT_IDS = "atfmFilteredUnitIds";
        public static final String ATFCM_FILTERED_DELAY_FMP_IDS = "atfmFilteredDelayFmpIds";
        public static final String ARCHIVE_FILTERED_DELAY_FMP_IDS = "archiveFilteredDelayFmpIds";
	public static final String PREDICT_FILTERED_DELAY_FMP_IDS = "predictFilteredDelayFmpIds";
	public static final String SIMULATION_FILTERED_DELAY_FMP_IDS = "simulationFilteredDelayFmpIds";
	public static final String ATFCM_LOAD_IS_VISIBLE = "atfmLoadIsVisible";
	public static final String ATFCM_DELAY_IS_VISIBLE = "atfmDelayIsVisible";
	public static final String ARCHIVE_LOAD_IS_VISIBLE = "archiveLoadIsVisible";
	public static final String ARCHIVE_DELAY_IS_VISIBLE = "archiveDelayIsVisible";
	public static final String PREDICT_LOAD_IS_VISIBLE = "predictLoadIsVisible";
	public static final String PREDICT_DELAY_IS_VISIBLE = "predictDelayIsVisible";
	public static final String SIMULATION_LOAD_IS_VISIBLE = "simulationLoadIsVisible";
	public static final String SIMULATION_DELAY_IS_VISIBLE = "simulationDelayIsVisible";
	public static final String ATFCM_CIAM_IS_VISIBLE = "atfmCiamIsVisible";
        public static final String LAST_CLICK_ON_MAP_LOCATION = "lastClickOnMapLocation";
        public static final String LAST_CLICK_ON_MAP_VISIBLE = "lastClickOnMapVisible";
        public static final String LAST_CLICK_ON_MAP_MODEL_LOCATION = "lastClickOnMapModelLocation";
        public static final String ROUTE_CDR_COLORS = "routeCdrColors";
	/**
	 * The new setting value is held as the given reference and typed Object. Listeners must cast
	 * it to whatever type the named setting uses.
	 */
	private Object value;
	private String description;
	/**
	 * Kept separate from the EventObject source, which is always the settings object. This field
	 * can name whichever object caused the change.
	 */
	private Object originator;

	/**
	 * EventObject rejects a null source with IllegalArgumentException, so a settings instance is
	 * required. Description, value and originator are stored as given and may be null.
	 */
	public TApplicationSettingEvent(final TApplicationSettings source,
			final String description, final Object value, final Object originator) {
		super(source);
		this.description = description;
		this.value = value;
		this.originator = originator;
	}

	public String getDescription() {
		return description;
	}

	/**
	 * Returns the reference passed at construction unchanged. It is null if none was given.
	 */
	public Object getOriginator() {
		return originator;
	}

	public Object getValue() {
		return value;
	}

	@Override
	public String toString() {
		// Builds a log-friendly line from the three event fields, leaving out the source. Null
		// fields print as "null" through string concatenation, so this method does not throw on
		// them.
		return "Application setting event: description ["
			+ description + "], value [" + value
			+ "] and originator [" + originator + "] ";
	}
}
