package selveria.cfmu.map.model.ciam;

import selveria.cfmu.chmi.model.IUniqueIdentifier;
import selveria.cfmu.chmi.model.map.CiamFactory;
import selveria.cfmu.chmi.model.map.CiamStateObject;
import selveria.cfmu.chmi.model.map.MapMonitor;
import selveria.cfmu.chmi.model.map.MonitorPaintProvider;
import selveria.cfmu.chmi.model.map.StateGroup;
import selveria.cfmu.chmi.model.map.StateInfo;
import selveria.cfmu.chmi.model.map.StatePaintProvider;
import selveria.cfmu.chmi.model.map.StateType;
import selveria.cfmu.chmi.model.map.States;
import selveria.cfmu.cua.domain.Period;
import selveria.cfmu.map.model.atfm.DefaultStates;
import selveria.cfmu.map.model.monitor.DefaultMonitorPaintProvider;
import selveria.cfmu.map.model.monitor.DefaultStateGroup;
import selveria.cfmu.map.model.monitor.DefaultStateInfo;
import selveria.cfmu.map.model.monitor.DefaultStatePaintProvider;

/**
 * This the factory for Ciam types.
 */
public class DefaultCiamFactory implements CiamFactory
{
    /**
     * Lazily created; the check and assignment below are not synchronized, so concurrent first
     * calls may each build a separate instance.
     */
    private static DefaultCiamFactory sharedInstance = null;

    /**
     * Returns the instance of this factory.
     * @return The instance of this factory.
     */
    public static DefaultCiamFactory getInstance()
    {
        if (sharedInstance == null)
        {
            sharedInstance = new DefaultCiamFactory();
        }
        return sharedInstance;
    }

    /**
     * Creates a CiamStateObject object.
     * @param uid The identifier for the CiamStateObject.
     * @return The new CiamStateObject.
     */
    public CiamStateObject createCiamStateObject(IUniqueIdentifier uid)
    {
        // Each call returns a new object; nothing is cached or shared between calls.
        return new DefaultCiamStateObject(uid);
    }

    /**
     * Creates a StateInfo object.
     * @return The new StateInfo.
     */
    public StateInfo createStateInfo()
    {
        return new DefaultStateInfo();
    }

    /**
     * Creates a MapMonitor object.
     * @param monitorId The identifier for the MapMonitor.
     * @param period The period for the MapMonitor.
     * @return The new MapMonitor.
     */
    public MapMonitor createCiamMonitorProxy(String monitorId, Period period)
    {
        return new DefaultCiamMonitorProxy(monitorId, period);
    }

    /**
     * Creates a States object.
     * @return The new States.
     */
    public States createStates()
    {
        return new DefaultStates();
    }

    /**
     * Creates a StateGroup object.
     * @param id The id for the StateGroup.
     * @param monitorType The monitor type for the StateGroup.
     * @return The new StateGroup.
     */
    public StateGroup createStateGroup(String id, int monitorType)
    {
        // New groups start with both availability and allocation shown, matching the defaults of
        // the CIAM monitor and state objects.
        StateGroup stateGroup = new DefaultStateGroup(id, monitorType);
        stateGroup.setVisible(StateType.AVAILABILITY, true);
        stateGroup.setVisible(StateType.ALOCATION, true);
        return stateGroup;
    }

    /**
     * Creates a MonitorPaintProvider object.
     * @return The new MonitorPaintProvider.
     */
    public MonitorPaintProvider createPaintProvider()
    {
        return new DefaultMonitorPaintProvider();
    }

    /**
     * Creates a StatePaintProvider object.
     * @param stateType The state type for the StatePaintProvider.
     * @return The new StatePaintProvider.
     */
    public StatePaintProvider createStatePaintProvider(StateType stateType)
    {
        // The provider is bound to one state type, so callers need one provider per type.
        return new DefaultStatePaintProvider(stateType);

    }

}
