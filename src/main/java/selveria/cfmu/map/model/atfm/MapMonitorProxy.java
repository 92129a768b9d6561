package selveria.cfmu.map.model.atfm;

import selveria.cfmu.chmi.model.atfcm.AtfcmServerDestination;
import selveria.cfmu.chmi.model.map.MapMonitor;
import selveria.cfmu.chmi.model.map.MonitorPaintProvider;
import selveria.cfmu.chmi.model.map.StateInfo;
import selveria.cfmu.chmi.model.map.StateType;
import selveria.cfmu.common.iem.Dataset;
import selveria.cfmu.common.iem.RoutingContext;
import selveria.cfmu.cua.domain.Period;
import selveria.cfmu.map.model.monitor.DefaultMonitorPaintProvider;

/**
 * Proxy for a monitor whose graphical characteristics (paint provider,
 * visibility, etc.) are stored.
 * 
 */

class MapMonitorProxy implements MapMonitor {
    /**
     * Identity is the string given at creation; it also serves as the display text until
     * setDisplay is called.
     */
    private String monitorId;
    private Period period;
    private StateInfo delayStates;
    private StateInfo loadStates;
    private MonitorPaintProvider paintProvider;
    private java.lang.String display;
    private boolean visibleForLoad = true;
    private boolean visibleForDelay = true;
    private AtfcmServerDestination serverDestination;
    private RoutingContext routingContext;
    private Dataset dataset;

    public MapMonitorProxy(String monitorId, Period period, AtfcmServerDestination serverDestination, RoutingContext routingContext, Dataset dataset) {
        this.monitorId = monitorId;
        this.period = period;
        // A default paint provider is created per proxy so getPaintProvider never returns null
        // unless setPaintProvider(null) is called.
        this.paintProvider = new DefaultMonitorPaintProvider();
        this.serverDestination = serverDestination;
        this.routingContext = routingContext;
        this.dataset = dataset;
    }


    /**
     * Get a state information for a state type
     *
     * @param stateType: The state type
     * @return The state information, can be null if not found
     */
    public StateInfo getStateInfo(StateType stateType) {
        // Compared by reference; this is only correct if StateType values are singletons such as
        // enum constants.
        if (stateType == StateType.LOAD) {
            return loadStates;
        }
        if (stateType == StateType.DELAY) {
            return delayStates;
        }
        // Both state infos start null and stay so until setStateInfo is called.
        return null;
    }

    /**
     * Set a delay or load state information
     *
     * @param stateType StateType enum, one of LOAD or DELAY
     * @param stateInfo The state information to set
     */
    public void setStateInfo(StateType stateType, StateInfo stateInfo) {
        if (stateType == StateType.LOAD) {
            loadStates = stateInfo;
            return;
        }
        if (stateType == StateType.DELAY) {
            delayStates = stateInfo;
            return;
        }
        // Unlike the getter, an unsupported type throws here instead of being ignored.
        throw new IllegalArgumentException("This monitor can only have alocation and availability info.");
    }


    /**
     * Get the monitor paint provider for this monitor
     */
    public MonitorPaintProvider getPaintProvider() {
        return paintProvider;
    }

    /**
     * Set the paint provider for the associated monitor
     *
     * @param paintProvider Then paint provider
     */
    public void setPaintProvider(MonitorPaintProvider paintProvider) {
        this.paintProvider = paintProvider;
    }

    /**
     * Time loading/display period
     *
     * @return the time loading/display period
     */
    public Period getPeriod() {
        return period;
    }

    /**
     * Set the period
     *
     * @param cfmuPeriod the period
     */
    public void setPeriod(Period cfmuPeriod) {
        period = cfmuPeriod;
    }


    /**
     * Is the monitor visible for a given state type
     *
     * @param stateType StateType type
     * @return true if the monitor is visible
     */
    public boolean isVisible(StateType stateType) {
        // Both visibility flags start true; any type other than DELAY or LOAD always reads false.
        if (stateType == StateType.DELAY)
            return visibleForDelay;
        if (stateType == StateType.LOAD)
            return visibleForLoad;
        return false;
    }


    /**
     * Set the visibility of an information for a state Type
     *
     * @param stateType StateType enum
     * @param visible   visibility of the state
     */
    public void setVisible(StateType stateType, boolean visible) {
        // Setting visibility for an unsupported type is silently ignored, with no exception.
        if (stateType == StateType.DELAY)
            visibleForDelay = visible;
        if (stateType == StateType.LOAD)
            visibleForLoad = visible;
    }


    public void setDisplay(String display) {
        this.display = display;
    }

    /**
     * Accessor for the id
     */
    public String getID() {
        return monitorId;
    }

    /**
     * Accessor for the display, falls back to the id when no display is set
     */
    public java.lang.String getDisplay() {
        // Falls back to the id only while display is null; an empty string is returned as is.
        if (display == null)
            return getID();
        return display;
    }

    /**
     * Get the target server of the monitor
     *
     * @return the server destination of the proxy
     */
    public AtfcmServerDestination getServerDestination() {
        return serverDestination;
    }

    /**
     * Get the routing context used by the monitor
     *
     * @return routing context, may be null
     */
    public RoutingContext getRoutingContext() {
        return this.routingContext;
    }

    /**
     * Get the dataset of this monitor.
     *
     * @return dataset for this monitor
     */
    public Dataset getDataset() {
        return this.dataset;
    }
}
