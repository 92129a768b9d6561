package selveria.cfmu.map.model.ciam;

import selveria.cfmu.chmi.model.atfcm.AtfcmServerDestination;
import selveria.cfmu.chmi.model.map.MapMonitor;
import selveria.cfmu.chmi.model.map.MonitorPaintProvider;
import selveria.cfmu.chmi.model.map.StateInfo;
import selveria.cfmu.chmi.model.map.StateType;
import selveria.cfmu.common.iem.Dataset;
import selveria.cfmu.common.iem.RoutingContext;
import selveria.cfmu.cua.domain.Period;

/**
 * Map monitor holding the CIAM availability and allocation state info.
 */
public class DefaultCiamMonitorProxy implements MapMonitor
{
    /**
     * Identifier fixed at construction; it also serves as the display text until a display is set.
     */
    private String monitorId;
    private Period period;
    /**
     * A single StateInfo serves the combined type and both single types, so setting it for one of
     * them replaces it for all three.
     */
    private StateInfo availabilityAlocationInfo;
    private String display;
    private boolean visibleForAlocation = true;
    private boolean visibleForAvailability = true;
    private MonitorPaintProvider paintProvider;

    /**
     * Creates a new DefaultCiamMonitorProxy
     * @param monitorId The monitor id.
     * @param period The period.
     */
    public DefaultCiamMonitorProxy(String monitorId, Period period)
    {
        this.monitorId = monitorId;
        this.period = period;
    }

    /**
     * Returns the id of this DefaultCiamMonitorProxy.
     * @return the id of this DefaultCiamMonitorProxy.
     */
    public String getID()
    {
        return monitorId;
    }

    /**
     * Returns the display of this DefaultCiamMonitorProxy.
     * @return the display of this DefaultCiamMonitorProxy.
     */
    public String getDisplay()
    {
        // A null display falls back to the id, so setting display back to null restores the id.
        if(display == null)
        {
            return getID();
        }
        else
        {
            return display;
        }
    }

    /**
     * Sets the display of this DefaultCiamMonitorProxy.
     * @param display the display of this DefaultCiamMonitorProxy.
     */
    public void setDisplay(String display)
    {
        this.display = display;
    }

    /**
     * Returns the time period of this DefaultCiamMonitorProxy.
     * @return the time period of this DefaultCiamMonitorProxy.
     */
    public Period getPeriod()
    {
        return this.period;
    }

    /**
     * Sets the time period of this DefaultCiamMonitorProxy.
     * @param cfmuPeriod the time period of this DefaultCiamMonitorProxy.
     */
    public void setPeriod(Period cfmuPeriod)
    {
        period = cfmuPeriod;
    }

    /**
     * Returns the StateInfo for a given StateType.
     * @param stateType The StateType associated with the StateInfo.
     * @return the StateInfo for a given StateType.
     */
    public StateInfo getStateInfo(StateType stateType)
    {
        // Any other state type, including null, yields null rather than an exception.
        if(
            (stateType == StateType.AVAILABILITY_ALOCATION) ||
            (stateType == StateType.AVAILABILITY) ||
            (stateType == StateType.ALOCATION)
        )
        {
            return availabilityAlocationInfo;
        }
        else
        {
            return null;
        }
    }

    /**
     * Sets the StateInfo for a given StateType.
     * @param stateType The StateType associated with the StateInfo.
     * @param stateInfo The StateInfo.
     */
    public void setStateInfo(StateType stateType, StateInfo stateInfo)
    {
        if(
            (stateType == StateType.AVAILABILITY_ALOCATION) ||
            (stateType == StateType.AVAILABILITY) ||
            (stateType == StateType.ALOCATION)
        )
        {
            this.availabilityAlocationInfo = stateInfo;
        }
        else
        {
            // Unlike setVisible, an unsupported type is rejected here, so callers cannot silently
            // store info for another type.
            throw new IllegalArgumentException("This monitor can only have alocation and availability info.");
        }
    }

    /**
     * Decides whether a datum of the given state type is to be shown or not.
     * @param stateType The state type of interest.
     * @return <code>true<code> if the state is to be shown or <code>false<code> otherwise.
     */
    public boolean isVisible(StateType stateType)
    {
        // The combined AVAILABILITY_ALOCATION type is not handled here and reports hidden even
        // though getStateInfo accepts it.
        if(stateType == StateType.AVAILABILITY)
        {
            return visibleForAvailability;
        }
        else if(stateType == StateType.ALOCATION)
        {
            return visibleForAlocation;
        }
        else
        {
            return false;
        }
    }

    /**
     * Sets the visibility of data related to the given state type.
     * <p/>
     * Please notice that this affects only the visibility of the shapes related to the given state type.
     * In order to change the state (active/inactive) one must change the visibility of the MonitorItem.
     * @param stateType The state type of interest.
     * @param visible <code>true<code> if the state is to be shown or <code>false<code> otherwise.
     */
    public void setVisible(StateType stateType, boolean visible)
    {
        // Unknown types are ignored without error; the two checks are exclusive, so at most one
        // flag changes.
        if(stateType == StateType.AVAILABILITY)
        {
            visibleForAvailability = visible;
        }
        if(stateType == StateType.ALOCATION)
        {
            visibleForAlocation = visible;
        }
    }

    /**
     * Returns the paint provider of this monitor.
     * @return the paint provider.
     */
    public MonitorPaintProvider getPaintProvider()
    {
        return paintProvider;
    }

    /**
     * Sets the paint provider of this monitor.
     * @param paintProvider The paint provider.
     */
    public void setPaintProvider(MonitorPaintProvider paintProvider)
    {
        this.paintProvider = paintProvider;
    }

    public AtfcmServerDestination getServerDestination() {
        // This monitor always targets the tactical destination and has no routing context or
        // dataset; callers must accept nulls from the next two methods.
        return AtfcmServerDestination.TACT;
    }

    public RoutingContext getRoutingContext() {
        return null;
    }

    public Dataset getDataset() {
        return null;
    }
}
