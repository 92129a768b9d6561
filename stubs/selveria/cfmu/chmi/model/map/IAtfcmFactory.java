package selveria.cfmu.chmi.model.map;

import selveria.cfmu.chmi.model.IUniqueIdentifier;
import selveria.cfmu.chmi.model.atfcm.AtfcmServerDestination;
import selveria.cfmu.common.iem.Dataset;
import selveria.cfmu.common.iem.RoutingContext;
import selveria.cfmu.cua.domain.Period;

/**
 * Stand-in for the air-traffic host's IAtfcmFactory: only the members the map plug-in calls.
 */
public interface IAtfcmFactory {
    MapMonitor createMapMonitorProxy(String monitorId, Period period, AtfcmServerDestination serverDestination, RoutingContext routingContext, Dataset dataset);

    MonitorPaintProvider createPaintProvider();

    StatePaintProvider createStatePaintProvider(StateType stateType);

    StateInfo createStateInfo();

    StateGroup createStateGroup(String id, int idType);

    IRegulationDelayStates createRegulationDelayStates(IUniqueIdentifier uId);

    ILocationLoadStates createLocationLoadStates(IUniqueIdentifier uId);

    States createStates();
}
