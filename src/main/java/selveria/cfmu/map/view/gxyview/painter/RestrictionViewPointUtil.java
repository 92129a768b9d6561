/*
 * Keeps one shared instance holding six visibility flags, one for each restriction type. The flags
 * are read from preferences when the instance is built and reloaded by a preference listener.
 * isVisible maps a flow element's restriction type to its flag, and the restriction route painter
 * calls it to decide whether a referenced route is drawn.
 */
package selveria.cfmu.map.view.gxyview.painter;

import selveria.cfmu.airspace.iem.FlightPlanProcessing;
import selveria.cfmu.chmi.preference.MapPreferences;
import selveria.cfmu.chmi.preference.PreferenceKey;
import selveria.cfmu.chmi.preference.PreferenceListener;
import selveria.cfmu.chmi.preference.PreferenceService;
import selveria.cfmu.map.model.restriction.IFlowElement;
import selveria.cfmu.map.settings.TPreferencePropertyListenerManager;

/**
 * Singleton class used to set the restriction type visibility
 */
class RestrictionViewPointUtil {
    /**
     * Each flag starts from its preference value at the moment the instance is constructed, which
     * is the first getInstance call.
     */
    private boolean fRestrictionAFWhenZoom = PreferenceService.getValue(MapPreferences.RestrictionAFWhenZoom);
    private boolean fRestrictionDWhenZoom = PreferenceService.getValue(MapPreferences.RestrictionDWhenZoom);
    private boolean fRestrictionFWhenZoom = PreferenceService.getValue(MapPreferences.RestrictionFWhenZoom);
    private boolean fRestrictionHSWhenZoom = PreferenceService.getValue(MapPreferences.RestrictionHSWhenZoom);
    private boolean fRestrictionPTWhenZoom = PreferenceService.getValue(MapPreferences.RestrictionPTWhenZoom);
    private boolean fRestrictionTWhenZoom = PreferenceService.getValue(MapPreferences.RestrictionTWhenZoom);
    /**
     * Holds the registration of the listener that keeps the six flags in step with later
     * preference changes.
     */
    TPreferencePropertyListenerManager fPreferencePropertyListenerManager = new TPreferencePropertyListenerManager();
    private static RestrictionViewPointUtil fInstance;

    /**
     * Creates a restriction util instance.
     * The constructor is private so an instance can only be obtained using getInstance();
     */
    private RestrictionViewPointUtil() {
        // adding listener to the type visibility preferences
        PreferenceListener visibility_listener = new RestrictionTypeVisibilityPreferencePropertyListener();
        fPreferencePropertyListenerManager.registerPreferencePropertyListener(visibility_listener);
    }

    /**
     * Creates the instance on the first call and returns that same object on every call after.
     */
    public static RestrictionViewPointUtil getInstance() {
        if (fInstance == null) {
            fInstance = new RestrictionViewPointUtil();
        }
        return fInstance;
    }

    public boolean isVisible(IFlowElement aPoint) {
        // A null element counts as visible.
        if (aPoint == null) {
            return true;
        }
        // Compares the restriction type against the six constants in turn; for example, a type
        // equal to FlightPlanProcessing.HS returns fRestrictionHSWhenZoom.
        if (aPoint.getRestriction().getType().equals(FlightPlanProcessing.AF)) {
            return fRestrictionAFWhenZoom;
        } else if (aPoint.getRestriction().getType().equals(FlightPlanProcessing.D)) {
            return fRestrictionDWhenZoom;
        } else if (aPoint.getRestriction().getType().equals(FlightPlanProcessing.F)) {
            return fRestrictionFWhenZoom;
        } else if (aPoint.getRestriction().getType().equals(FlightPlanProcessing.HS)) {
            return fRestrictionHSWhenZoom;
        } else if (aPoint.getRestriction().getType().equals(FlightPlanProcessing.PT)) {
            return fRestrictionPTWhenZoom;
        } else if (aPoint.getRestriction().getType().equals(FlightPlanProcessing.T)) {
            return fRestrictionTWhenZoom;
        } else {
            // A restriction of any other type is hidden.
            return false;
        }
    }

    /**
     * Being a non-static inner class, it writes to the fields of the enclosing singleton that
     * registered it.
     */
    private class RestrictionTypeVisibilityPreferencePropertyListener implements PreferenceListener {

        /**
         * newValue is not used; every flag is read back from PreferenceService instead, so the
         * flags that did not change are refreshed as well.
         */
        public <P> void preferenceChanged(PreferenceKey<P> id, P oldValue, P newValue) {
            //reconfigure all related properties only if a key starting with chmi.map.typevisibility.whenzoom has been changed
            if (id.getId().startsWith("chmi.map.typevisibility.whenzoom")) {
                fRestrictionAFWhenZoom = PreferenceService.getValue(MapPreferences.RestrictionAFWhenZoom);
                fRestrictionDWhenZoom = PreferenceService.getValue(MapPreferences.RestrictionDWhenZoom);
                fRestrictionFWhenZoom = PreferenceService.getValue(MapPreferences.RestrictionFWhenZoom);
                fRestrictionHSWhenZoom = PreferenceService.getValue(MapPreferences.RestrictionHSWhenZoom);
                fRestrictionPTWhenZoom = PreferenceService.getValue(MapPreferences.RestrictionPTWhenZoom);
                fRestrictionTWhenZoom = PreferenceService.getValue(MapPreferences.RestrictionTWhenZoom);
            }
        }
    }
}
