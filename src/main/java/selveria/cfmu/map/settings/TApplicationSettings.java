/*
 * Keeps one process-wide map of named setting values and tells weakly held listeners about each
 * change. Values enter through set, either as defaults written by init, directly from callers, or
 * from the preference service after connectPaintProperty or connectStringProperty, whose shared
 * inner listener feeds later preference changes back into set. Listeners register either for given
 * setting names or for every setting; on each set the name-specific listeners run first, then the
 * general ones, and the object passed as originator is skipped in both. A listener whose
 * notifyAsLast returns true is appended to a list, any other is put at its front.
 */
package selveria.cfmu.map.settings;

import com.luciad.shape.shape2D.TLcdLonLatFloatPoint;

import selveria.cfmu.chmi.preference.PreferenceKey;
import selveria.cfmu.chmi.preference.PreferenceListener;
import selveria.cfmu.chmi.preference.PreferenceService;
import selveria.cfmu.map.util.Logger;
import selveria.cfmu.map.util.LoggerLevel;

import java.awt.Color;
import java.awt.Point;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

public class TApplicationSettings {

    /**
     * Created on the first getApplicationSettings call and kept for the life of the class.
     */
    private static TApplicationSettings applicationSettings = null;
    private final static Logger LOG = new Logger(TApplicationSettings.class);
    /**
     * Listeners told about every setting name, in list order. They are held weakly, so being
     * registered does not keep a listener alive; cleared references stay in the list and are
     * skipped when notifying.
     */
    private List<WeakReference<IApplicationSettingsListener>> listeners = new ArrayList<WeakReference<IApplicationSettingsListener>>();
    /**
     * Per-name listener lists, keyed by the same description string that set and get use.
     */
    private Map<String, List<WeakReference<IApplicationSettingsListener>>> settingListenersMapping = new HashMap<String, List<WeakReference<IApplicationSettingsListener>>>();
    /**
     * One value per description; a later set for the same name replaces the earlier value.
     */
    private Map<String, Object> settings = new HashMap<String, Object>();
    /**
     * A single instance shared by every connected preference key; it is the originator of the
     * events it causes and is never in a listener list, so all registered listeners receive them.
     */
    private PreferencePropertyListener preferencePropertyListener = new PreferencePropertyListener();

    private TApplicationSettings() {

    }

    /**
     * The first call builds the instance and runs init before returning it, so the defaults are
     * stored while both listener lists are still empty and nobody is notified of them.
     */
    public static final TApplicationSettings getApplicationSettings() {
        if (applicationSettings == null) {
            applicationSettings = new TApplicationSettings();
            applicationSettings.init();
        }
        return applicationSettings;
    }

    /**
     * Seeds the setting named by the key's id with the current preference colour, or black with a
     * failure log when none is found, and only then subscribes, so the value is in place before
     * any change event can arrive.
     */
    public void connectPaintProperty(PreferenceKey<Color> aPropertyName) {
        Color color = PreferenceService.getValue(aPropertyName);
        if (color == null) {
            LOG.fail("Could not find color for [" + aPropertyName + "] in preference service, putting black!");
            color = Color.black;
        }
        if (LOG.isEnabledFor(LoggerLevel.DEBUG)) {
            LOG.debug("Connecting Map applicationSettings to [" + aPropertyName + "], first value [" + color + "]");
        }
        set(aPropertyName.getId(), color, this);
        PreferenceService.addPreferenceListener(aPropertyName, preferencePropertyListener);
    }

    /**
     * Same pattern as connectPaintProperty for text values, with "NoName" as the fallback when the
     * preference service returns null.
     */
    public void connectStringProperty(PreferenceKey<String> aPropertyName) {
        String string = PreferenceService.getValue(aPropertyName);
        if (string == null) {
            LOG.fail("Could not find string for [" + aPropertyName + "] in preference service, putting NoName!");
            string = "NoName";
        }
        if (LOG.isEnabledFor(LoggerLevel.DEBUG)) {
            LOG.debug("Connecting Map applicationSettings to [" + aPropertyName + "], first value [" + string + "]");
        }
        set(aPropertyName.getId(), string, this);
        PreferenceService.addPreferenceListener(aPropertyName, preferencePropertyListener);
    }


    /**
     * Adds one new weak reference per name, at the end when notifyAsLast is true, otherwise at
     * index 0 so it runs before listeners already there. Registering the same listener twice for a
     * name gives two entries and two calls per change. addedAsListener is called once at the end,
     * even when aTypes is empty.
     */
    public void addApplicationSettingsListenerFor(IApplicationSettingsListener aApplicationSettingsListener,
                                                  String[] aTypes) {
        for (int i = 0; i < aTypes.length; i++) {
            if (aApplicationSettingsListener.notifyAsLast()) {
                getOrCreateListenersFor(aTypes[i]).add(new WeakReference<IApplicationSettingsListener>(aApplicationSettingsListener));
            }
            else {
                getOrCreateListenersFor(aTypes[i]).add(0, new WeakReference<IApplicationSettingsListener>(aApplicationSettingsListener));
            }

        }
        if (LOG.isEnabledFor(LoggerLevel.DEBUG)) {
            LOG.debug("aApplicationSettingsListener added to ApplicationSettings [" + aApplicationSettingsListener + "]");
        }
        aApplicationSettingsListener.addedAsListener();
    }

    /**
     * Same ordering rule as addApplicationSettingsListenerFor, applied to the list that is
     * notified for every setting name.
     */
    public void addApplicationSettingsListener(IApplicationSettingsListener aApplicationSettingsListener) {
        if (aApplicationSettingsListener.notifyAsLast()) {
            listeners.add(new WeakReference<IApplicationSettingsListener>(aApplicationSettingsListener));
        }
        else {
            listeners.add(0, new WeakReference<IApplicationSettingsListener>(aApplicationSettingsListener));
        }
        if (LOG.isEnabledFor(LoggerLevel.DEBUG)) {
            LOG.debug("aApplicationSettingsListener added to ApplicationSettings [" + aApplicationSettingsListener + "]");
        }
        aApplicationSettingsListener.addedAsListener();
    }

    /**
     * Scans every per-name list and then the general list, removing at most one entry from each.
     * If the listener occurs more than once in a list, only the last matching entry is removed.
     */
    public void removeApplicationSettingsListener(IApplicationSettingsListener aApplicationSettingsListener) {

        Iterator<List<WeakReference<IApplicationSettingsListener>>> settingListenerIterator = settingListenersMapping.values().iterator();
        while (settingListenerIterator.hasNext()) {

            List<WeakReference<IApplicationSettingsListener>> listenerList = settingListenerIterator.next();
            WeakReference<IApplicationSettingsListener> refToRemove = null;

            Iterator<WeakReference<IApplicationSettingsListener>> listenerListIterator = listenerList.iterator();
            while (listenerListIterator.hasNext()) {
                WeakReference<IApplicationSettingsListener> weak_listener = listenerListIterator.next();
                if (weak_listener == null) {
                    continue;
                }
                IApplicationSettingsListener listener = weak_listener.get();
                if (listener == aApplicationSettingsListener) {
                    refToRemove = weak_listener;
                }
            }
            // WeakReference does not override equals, so remove drops exactly the matched entry
            // and not some other reference to the same listener.
            if (refToRemove != null) {
                listenerList.remove(refToRemove);
                if (LOG.isEnabledFor(LoggerLevel.DEBUG)) {
                    LOG.debug("aApplicationSettingsListener removed from specific ApplicationSettings [" + aApplicationSettingsListener + "]");
                }
            }

        }

        WeakReference<IApplicationSettingsListener> refToRemove = null;
        Iterator<WeakReference<IApplicationSettingsListener>> listenerIterator = listeners.iterator();
        while (listenerIterator.hasNext()) {
            WeakReference<IApplicationSettingsListener> weak_listener = listenerIterator.next();
            if (weak_listener == null) {
                continue;
            }
            IApplicationSettingsListener listener = weak_listener.get();
            if (listener == aApplicationSettingsListener) {
                refToRemove = weak_listener;
            }
        }

        if (refToRemove != null) {
            listeners.remove(refToRemove);
            if (LOG.isEnabledFor(LoggerLevel.DEBUG)) {
                LOG.debug("aApplicationSettingsListener removed from general ApplicationSettings [" + aApplicationSettingsListener + "]");
            }
        }

    }

    /*
    * Sets the value to the given object. All listeners registered for the given description are notified of the change.
    * The originator is important here as the listeners should not respond themselves to events they produced
    */
    public void set(String aDescription, Object aValue, Object aOriginator) {
        // The value is stored before notifying, so a listener that calls get from inside its
        // callback already sees the new value.
        settings.put(aDescription, aValue);
        if (LOG.isEnabledFor(LoggerLevel.DEBUG)) {
            LOG.debug("Setting application setting [" + aDescription + "] to value [" + aValue + "] by originator [" + aOriginator + "] ");
        }
        // Example: a listener that calls set("adDomColor", c, this) from its own code is not
        // called back for that change, while every other listener registered for "adDomColor" or
        // for all settings is.
        notifyListeners(new TApplicationSettingEvent(this, aDescription, aValue, aOriginator));
    }

    /**
     * Returns null for a name that was never set; callers cast the result to the type stored under
     * that name.
     */
    public Object get(String aDescription) {
        return settings.get(aDescription);
    }

    /**
     * Writes the default for each known setting name. Colours come from CHMIProperties, and
     * several aerodrome and point names share the same property. The lists and maps are stored by
     * reference, so code that gets one and changes it in place changes the stored setting without
     * notifying anyone.
     */
    private void init() {


        //first the general settings
        set("adDomColor", CHMIProperties.getSharedInstance().getPropertyAsColor("AerodromeColor"), this);
        set("adHeliColor", CHMIProperties.getSharedInstance().getPropertyAsColor("AerodromeColor"), this);
        set("adIntlColor", CHMIProperties.getSharedInstance().getPropertyAsColor("AerodromeColor"), this);
        set("adUctlColor", CHMIProperties.getSharedInstance().getPropertyAsColor("AerodromeColor"), this);
        set("adDomCfmuIcon", new Integer(0), this);
        set("adHeliCfmuIcon", new Integer(1), this);
        set("adIntlCfmuIcon", new Integer(0), this);
        set("adUctlCfmuIcon", new Integer(2), this);

        set("ptbdycolor", CHMIProperties.getSharedInstance().getPropertyAsColor("PointColor"), this);
        set("ptnvacolor", CHMIProperties.getSharedInstance().getPropertyAsColor("PointNVAColor"), this);
        set("ptpwpcolor", CHMIProperties.getSharedInstance().getPropertyAsColor("PointPWPColor"), this);
        set("pticpcolor", CHMIProperties.getSharedInstance().getPropertyAsColor("PointColor"), this);
        set("ptgeocolor", CHMIProperties.getSharedInstance().getPropertyAsColor("PointColor"), this);
        set("ptrfpcolor", CHMIProperties.getSharedInstance().getPropertyAsColor("PointColor"), this);
        set("ptradcolor", CHMIProperties.getSharedInstance().getPropertyAsColor("PointColor"), this);
        set("pttercolor", CHMIProperties.getSharedInstance().getPropertyAsColor("PointColor"), this);
        set("ptbdycfmuicon", new Integer(18), this);
        set("ptnvacfmuicon", new Integer(4), this);
        set("ptnvademcfmuicon", new Integer(5), this);
        set("ptnvailscfmuicon", new Integer(4), this);
        set("ptnvailsdmecfmuicon", new Integer(6), this);
        set("ptnvandbcfmuicon", new Integer(8), this);
        set("ptnvandbdmecfmuicon", new Integer(9), this);
        set("ptnvandbtacancfmuicon", new Integer(10), this);
        set("ptnvatacancfmuicon", new Integer(7), this);
        set("ptnvavorcfmuicon", new Integer(14), this);
        set("ptnvavordmecfmuicon", new Integer(15), this);
        set("ptnvavordmendbcfmuicon", new Integer(16), this);
        set("ptnvavortaccfmuicon", new Integer(17), this);
        set("ptpwpcfmuicon", new Integer(3), this);
        set("pticpcfmuicon", new Integer(18), this);
        set("ptgeocfmuicon", new Integer(18), this);
        set("ptrfpcfmuicon", new Integer(18), this);
        set("ptradcfmuicon", new Integer(18), this);
        set("pttercfmuicon", new Integer(18), this);

        //ACFM Sectorview
        set("atfmFilteredCiamMonitorIds", new ArrayList<String>(), this);
        set("atfmFilteredLoadMonitorIds", new ArrayList<String>(), this);
        set("atfmFilteredDelayMonitorIds", new ArrayList<String>(), this);
        set("archiveFilteredLoadMonitorIds", new ArrayList<String>(), this);
        set("archiveFilteredDelayMonitorIds", new ArrayList<String>(), this);
        set("predictFilteredLoadMonitorIds", new ArrayList<String>(), this);
        set("predictFilteredDelayMonitorIds", new ArrayList<String>(), this);
        set("simulationFilteredLoadMonitorIds", new ArrayList<String>(), this);
        set("simulationFilteredDelayMonitorIds", new ArrayList<String>(), this);
        set("atfmFilteredUnitIds", new HashMap<String, List<String>>(), this);
        set("atfmFilteredLoadFmpIds", new HashMap<String, List<String>>(), this);
        set("atfmFilteredDelayFmpIds", new HashMap<String, List<String>>(), this);
        set("archiveFilteredLoadFmpIds", new HashMap<String, List<String>>(), this);
        set("archiveFilteredDelayFmpIds", new HashMap<String, List<String>>(), this);
        set("predictFilteredLoadFmpIds", new HashMap<String, List<String>>(), this);
        set("predictFilteredDelayFmpIds", new HashMap<String, List<String>>(), this);
        set("simulationFilteredLoadFmpIds", new HashMap<String, List<String>>(), this);
        set("simulationFilteredDelayFmpIds", new HashMap<String, List<String>>(), this);

        set("atfmCiamIsVisible", Boolean.TRUE, this);
        set("atfmLoadIsVisible", Boolean.TRUE, this);
        set("atfmDelayIsVisible", Boolean.TRUE, this);
        set("archiveLoadIsVisible", Boolean.TRUE, this);
        set("archiveDelayIsVisible", Boolean.TRUE, this);
        set("predictLoadIsVisible", Boolean.TRUE, this);
        set("predictDelayIsVisible", Boolean.TRUE, this);
        set("simulationLoadIsVisible", Boolean.TRUE, this);
        set("simulationDelayIsVisible", Boolean.TRUE, this);

        //Toolbar actions
        set("lastClickOnMapLocation", new Point(0, 0), this);
        set("lastClickOnMapVisible", Boolean.FALSE, this);
        set("lastClickOnMapModelLocation", new TLcdLonLatFloatPoint(0.0, 0.0), this);

        //Routecdr
        set("routeCdrColors", PropertiesParser.getPropertyAsColorArray(CHMIProperties.getSharedInstance().getProperty("RouteCATCDRVVColors")), this);


    }


    /**
     * Creates the list for a name the first time a listener registers for it; later calls return
     * that same list.
     */
    private List<WeakReference<IApplicationSettingsListener>> getOrCreateListenersFor(String settingKey) {
        if (settingListenersMapping.get(settingKey) == null) {
            settingListenersMapping.put(settingKey, new ArrayList<WeakReference<IApplicationSettingsListener>>());
        }
        return settingListenersMapping.get(settingKey);
    }

    /**
     * Returns null for a name that has no registered listeners, which notifyListeners checks
     * before looping.
     */
    private List<WeakReference<IApplicationSettingsListener>> getListenersFor(String settingKey) {
        return settingListenersMapping.get(settingKey);
    }

    /**
     * The loops index the ArrayLists instead of using iterators, so a listener that registers
     * another listener during its callback does not cause a ConcurrentModificationException.
     */
    private void notifyListeners(TApplicationSettingEvent applicationSettingEvent) {
        List<WeakReference<IApplicationSettingsListener>> settingListeners = getListenersFor(applicationSettingEvent.getDescription());

        if (settingListeners != null) {
            for (int i = 0; i < settingListeners.size(); i++) {
                WeakReference<IApplicationSettingsListener> weak_listener = settingListeners.get(i);
                if (weak_listener == null) {
                    continue;
                }
                IApplicationSettingsListener listener = weak_listener.get();
                if (listener != null) {
                    // Only the exact originator object is skipped, compared by identity.
                    if (listener != applicationSettingEvent.getOriginator()) {
                        listener.applicationSettingChanged(applicationSettingEvent);
                    }
                }
            }
        }

        // General listeners come after the name-specific ones; a listener registered both ways is
        // called twice for the same change.
        for (int i = 0; i < listeners.size(); i++) {

            WeakReference<IApplicationSettingsListener> weak_listener = listeners.get(i);
            if (weak_listener == null) {
                continue;
            }
            IApplicationSettingsListener listener = weak_listener.get();
            if (listener != null) {
                if (listener != applicationSettingEvent.getOriginator()) {
                    listener.applicationSettingChanged(applicationSettingEvent);
                }
            }
        }

    }



    private class PreferencePropertyListener implements PreferenceListener {

        /**
         * Passes the changed key's id and new value to the outer set, with this inner listener as
         * originator.
         */
        public <T> void preferenceChanged(PreferenceKey<T> id, T oldValue, T newValue) {

            set(id.getId(), newValue, this);
        }
    }
}
