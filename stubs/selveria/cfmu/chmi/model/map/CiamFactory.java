package selveria.cfmu.chmi.model.map;

import selveria.cfmu.chmi.model.IUniqueIdentifier;
import selveria.cfmu.cua.domain.Period;

/**
 * Stand-in for the air-traffic host's CiamFactory: only the members the map plug-in calls.
 */
public interface CiamFactory {
    CiamStateObject createCiamStateObject(IUniqueIdentifier uid);

    StateInfo createStateInfo();

    MapMonitor createCiamMonitorProxy(String monitorId, Period period);

    States createStates();

    StateGroup createStateGroup(String id, int monitorType);

    MonitorPaintProvider createPaintProvider();

    StatePaintProvider createStatePaintProvider(StateType stateType);
}
