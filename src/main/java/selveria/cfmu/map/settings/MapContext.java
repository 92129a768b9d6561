/*
 * Holds the shared map state (period of interest, a two-element time range, the time line, min and
 * max flight levels, and the main flight) and notifies registered MapContextListeners when any of
 * it changes. While the simulator flag is set, the public time setters are ignored, but
 * setTimeParameters2 and setTimeLine2 still apply. The private setters perform the equality checks
 * and fire events only when asked. Flight levels are mirrored to and from PreferenceService, and
 * an inner preference listener re-reads them whenever an altitude preference changes. The listener
 * list is copy-on-write under a lock, so events are dispatched without holding it.
 */
package selveria.cfmu.map.settings;

import selveria.cfmu.chmi.preference.MapPreferences;
import selveria.cfmu.chmi.preference.PreferenceKey;
import selveria.cfmu.chmi.preference.PreferenceListener;
import selveria.cfmu.chmi.preference.PreferenceService;
import selveria.cfmu.cua.domain.DateHelper;
import selveria.cfmu.cua.domain.DateTime;
import selveria.cfmu.cua.domain.Period;
import selveria.cfmu.map.model.profile.FlightTrajectory;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * MapContext contains the common map properties: timeline, altitudes
 * 
 * 
 */
public class MapContext {

    /**
     * Event types are combined with bitwise OR; TYPE_TIMELINE, TYPE_FLIGHT_LEVEL,
     * TYPE_PERIODOFINTEREST and TYPE_TIMERANGE are each a single bit (1, 2, 16, 64).
     */
    public static final int TYPE_TIMELINE = 1;

    public static final int TYPE_FLIGHT_LEVEL = 2;

    public static final int TYPE_PERIODOFINTEREST = 16;

    public static final int TYPE_TIMERANGE = 64;

    public static final int TYPE_MAINFLIGHT = 48;

    private int minFlightLevel, maxFlightLevel;

    private Period periodOfInterest;

    private DateTime[] timeRange;

    private DateTime timeLine;

    private final Object contextListenersLock = new Object();
    
    /**
     * Add and remove replace this list wholesale under contextListenersLock and never mutate it.
     * It stays null until the first listener is added, so events fired before then reach nobody.
     */
    private List contextListeners;

    private TPreferencePropertyListenerManager preferencePropertyListenerManager;

    private boolean simulatorRunning;

    /**
     * Kept so that setFlightLevel can unregister and re-register this same instance around its own
     * preference writes.
     */
    private PreferenceListener altitudePreferenceListener;

    /** The main flight */
    private FlightTrajectory mainFlight;

    /**
     * The period must not be null, because on first assignment its start and end are read to seed
     * the time range and time line. Events fired during construction reach nobody, since no
     * context listener is registered yet.
     */
    public MapContext(Period aPeriodOfInterest) {
        setPeriodOfInterest(aPeriodOfInterest, false);
        // Replaces the time line seeded from the period start with the current time and persists
        // it to the application settings again.
        setTimeLine(DateHelper.createDateTime(System.currentTimeMillis()));

        updateFlightLevelFromPreferenceService();

        preferencePropertyListenerManager = new TPreferencePropertyListenerManager();
        altitudePreferenceListener = new PreferenceListener() {
            public <T> void preferenceChanged(PreferenceKey<T> id, T oldValue, T newValue) {
                // Only preference ids under the altitude prefix cause a re-read. The re-read fires
                // TYPE_FLIGHT_LEVEL even when the values did not change.
                if(id.getId().startsWith("chmi.map.altitude")) {
                    updateFlightLevelFromPreferenceService();
                }
            }
        };
        preferencePropertyListenerManager.registerPreferencePropertyListener(altitudePreferenceListener);
    }

    public boolean isSimulatorRunning() {
        return simulatorRunning;
    }

    public void setSimulatorRunning(boolean aRunning) {
        simulatorRunning = aRunning;
    }

    public int getMaxFlightLevel() {
        return maxFlightLevel;
    }

    public int getMinFlightLevel() {
        return minFlightLevel;
    }

    /**
     * The period of interest can not be null.
     */
    public Period getPeriodOfInterest() {
        return periodOfInterest;
    }

    /**
     * The current time cannot be null.
     */
    public DateTime getTimeLine() {
        return timeLine;
    }

    public String toString() {
        // Only the maximum flight level is printed under Altitude.
        return new StringBuffer().append("MapContext: ").
                append("PeriodOfInterest [").append(getPeriodOfInterest()).append("] "). //$NON-NLS-1$ //$NON-NLS-2$
                append("; TimeLine [").append(getTimeLine()).append("] "). //$NON-NLS-1$ //$NON-NLS-2$
                append("; Altitude [").append(getMaxFlightLevel()).append("]"). //$NON-NLS-1$ //$NON-NLS-2$
                toString();
    }

    public void addMapContextListener(MapContextListener aListener) {
        synchronized(contextListenersLock){
            // A new list is built and swapped in, so a dispatch loop already holding the old list
            // is not affected. A listener added twice is notified twice.
            List listeners = new ArrayList();
            if(contextListeners != null) {
                listeners.addAll(contextListeners);
            }
            listeners.add(aListener);
            contextListeners = listeners;
        }
    }

    public void removeMapContextListener(MapContextListener aListener) {
        synchronized(contextListenersLock){
            List listeners = new ArrayList();
            if(contextListeners != null) {
                listeners.addAll(contextListeners);
            }
            // Removes only the first occurrence. Removing a listener that was never added still
            // swaps in a fresh copy of the same list.
            listeners.remove(aListener);
            contextListeners = listeners;
        }
    }

    /** 
     * Retrieves the time range. If aOutputParam is not null and has at least two
     * elements the values will be returned in aOutputParam array.
     * @param aOutputParam the output parameter that is returned.
     * @return the array holding the start and end of the time range
     */
    public DateTime[] getTimeRange(DateTime[] aOutputParam) {
        // A caller-supplied array of length two or more is reused to avoid allocation, and only
        // indices 0 and 1 are overwritten.
        if( aOutputParam == null || aOutputParam.length < 2) {
            aOutputParam = new DateTime[2];
        }
        System.arraycopy(this.timeRange, 0, aOutputParam, 0, 2);
        return aOutputParam;
    }

    /**
     * Updates _PeriodOfInterest_, _TimeRangeBegin_, _TimeRangeEnd_ and _TimeLine_, and then fires MapContextChanged events.
     * If simulator is running this method has no effect. Only setTimeParameters2, available as API for simulator, can be used.
     * No new parameters are checked. 
     * @see #setTimeParameters2
     */ 
    public void setTimeParameters(Period aPeriodOfInterest, DateTime aTimeRangeBegin, DateTime aTimeRangeEnd,
                                           DateTime aTimeLine) {
        if(!isSimulatorRunning()) {
            setTimeParameters2(aPeriodOfInterest, aTimeRangeBegin, aTimeRangeEnd, aTimeLine);
        }
    }

    /**
     * Updates _PeriodOfInterest_, _TimeRangeBegin_, _TimeRangeEnd_ and _TimeLine_, and then fires MapContextChanged events.
     * Is intended to be used only by simulator. No new parameters are checked. 
     */
    public void setTimeParameters2(Period aPeriodOfInterest, DateTime aTimeRangeBegin, DateTime aTimeRangeEnd,
                                   DateTime aTimeLine) {
        // The fields are set without individual events, and then one combined event is fired with
        // type 1 | 16 | 64 = 81. The period is set last, so its seeding of a null range or time
        // line finds both already set. A null begin or end throws NullPointerException after the
        // time line has already changed.
        setTimeLine(aTimeLine, false);
        setTimeRange(aTimeRangeBegin, aTimeRangeEnd, false);
        setPeriodOfInterest(aPeriodOfInterest, false);
        fireMapContextChangedEvent(TYPE_TIMELINE | TYPE_PERIODOFINTEREST | TYPE_TIMERANGE);
    }

    public void clean(){
        // Detaches from preference notifications and drops every context listener, so later
        // changes notify nobody.
        preferencePropertyListenerManager.clean();
        altitudePreferenceListener = null;

        removeAllMapContextListeners();
    }

    public void setTimeRange(DateTime aStart, DateTime aEnd) {
        if(!isSimulatorRunning()) {
            setTimeRange(aStart, aEnd, true);
        }
    }

    public void setFlightLevel(int aMinFlightLevel, int aMaxFlightLevel) {
        // Nothing happens, not even a preference write, when both levels equal the current ones.
        if(aMinFlightLevel != this.minFlightLevel || aMaxFlightLevel != this.maxFlightLevel){
            minFlightLevel = aMinFlightLevel;
            maxFlightLevel = aMaxFlightLevel;

            // The context's own listener is detached while writing. If these ids fall under the
            // altitude prefix, the writes then do not trigger a re-read and a second
            // TYPE_FLIGHT_LEVEL event.
            preferencePropertyListenerManager.unregisterPreferencePropertyListener(altitudePreferenceListener);
            PreferenceService.setValue(MapPreferences.AltitudeMinFL, minFlightLevel);
            PreferenceService.setValue(MapPreferences.AltitudeMaxFL, maxFlightLevel);
            preferencePropertyListenerManager.registerPreferencePropertyListener(altitudePreferenceListener);

            // Tell all MapContextListeners if the slot altitude has updated
            fireMapContextChangedEvent(TYPE_FLIGHT_LEVEL);
        }
    }

    public void setTimeLine(DateTime aTimeLine) {
        if(!isSimulatorRunning()) {
            setTimeLine(aTimeLine, true);
        }
    }

    /**
     * Unlike setTimeLine, this applies even while the simulator flag is set.
     */
    public void setTimeLine2(DateTime aTimeLine) {
        setTimeLine(aTimeLine, true);
    }

    public FlightTrajectory getMainFlight() {
        return mainFlight;
    }

    public void setMainFlight(FlightTrajectory aMainFlight) {
        // No equality check is made, so setting the same trajectory again still fires an event.
        mainFlight = aMainFlight;

        // Tell all MapContextListeners that the main flight has changed
        fireMapContextChangedEvent(TYPE_MAINFLIGHT);
    }

    private void removeAllMapContextListeners() {
        synchronized(contextListenersLock){
            if(contextListeners != null) {
                // Replaces the current list with an empty one.
                contextListeners = new ArrayList();
            }
        }
    }

    private void fireMapContextChangedEvent(int aType) {
        List listeners = null;
        synchronized(contextListenersLock){
            // Only the reference is read under the lock. Listeners are called outside it on the
            // caller's thread, so a listener can add or remove listeners without deadlock. All
            // listeners share one event object, and an exception from one stops delivery to the
            // rest.
            listeners = contextListeners;
        }
        if(listeners != null){
            MapContextEvent ev = new MapContextEvent(this, aType);

            int sz = listeners.size();
            for(int i=0; i < sz; ++i){
                MapContextListener listener = (MapContextListener)listeners.get(i);
                listener.mapContextChanged(ev);
            }
        }
    }    

    private void setTimeLine(DateTime aTimeLine, boolean aFireEvent) {
        // The time line starts as null, so the first call always assigns. An equal value returns
        // early without persisting or firing.
        if(timeLine == null || !timeLine.equals(aTimeLine)) {
            timeLine = aTimeLine;

            // The time line is also persisted under the mapCurrentDate key, with this context
            // passed along with the value.
            TApplicationSettings.getApplicationSettings().set("mapCurrentDate", //$NON-NLS-1$
                                                                    DateHelper.createDateTime(aTimeLine),
                                                                    this);

            if(aFireEvent) {
                fireMapContextChangedEvent(TYPE_TIMELINE);
            }
        }
    }

    private void setTimeRange(DateTime aStart, DateTime aEnd, boolean aFireEvent) {
        // Both ends are checked before any state change, so a null leaves the old range intact.
        if(aStart == null || aEnd == null) {
            throw new NullPointerException();
        }
        
        DateTime[] newRange = new DateTime[] { aStart, aEnd };
        // Arrays.equals compares element by element with equals, so an equal start and end pair
        // changes nothing and fires nothing.
        if(timeRange == null || !Arrays.equals(timeRange, newRange)) { 
            timeRange = newRange;
            if(aFireEvent) {
                fireMapContextChangedEvent(TYPE_TIMERANGE);
            }
        }
    }

    private void setPeriodOfInterest(Period aPeriodOfInterest, boolean aFireEvent) {
        // An equal period returns early. On a change, the period event fires before any seeding of
        // the range or time line, so listeners see the new period first.
        if(periodOfInterest == null || !periodOfInterest.equals(aPeriodOfInterest)) {
            periodOfInterest = aPeriodOfInterest;

            if(aFireEvent) {
                fireMapContextChangedEvent(TYPE_PERIODOFINTEREST);
            }

            // Seeding goes through the public setters, which are skipped while the simulator flag
            // is set and which fire their own events.
            if(timeRange == null) {
                setTimeRange(periodOfInterest.getStart(), periodOfInterest.getEnd());
            }

            if(timeLine == null) {
                setTimeLine(periodOfInterest.getStart());
            }            
        }
    }

    private void updateFlightLevelFromPreferenceService() {
        // Both values are read fresh and TYPE_FLIGHT_LEVEL is fired unconditionally, unlike
        // setFlightLevel, which compares first.
        minFlightLevel = PreferenceService.getValue(MapPreferences.AltitudeMinFL).intValue();
        maxFlightLevel = PreferenceService.getValue(MapPreferences.AltitudeMaxFL).intValue();

        // Tell all MapContextListeners if the slot altitude has updated
        fireMapContextChangedEvent(TYPE_FLIGHT_LEVEL);
    }
}
