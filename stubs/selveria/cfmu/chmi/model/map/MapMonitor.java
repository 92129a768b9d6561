package selveria.cfmu.chmi.model.map;

import selveria.cfmu.chmi.model.atfcm.AtfcmServerDestination;
import selveria.cfmu.common.iem.Dataset;
import selveria.cfmu.common.iem.RoutingContext;
import selveria.cfmu.cua.domain.Period;

/**
 * Stand-in for the air-traffic host's MapMonitor: only the members the map plug-in calls.
 */
public interface MapMonitor {
    StateInfo getStateInfo(StateType stateType);

    void setStateInfo(StateType stateType, StateInfo stateInfo);

    MonitorPaintProvider getPaintProvider();

    void setPaintProvider(MonitorPaintProvider paintProvider);

    Period getPeriod();

    void setPeriod(Period cfmuPeriod);

    boolean isVisible(StateType stateType);

    void setVisible(StateType stateType, boolean visible);

    void setDisplay(String display);

    String getID();

    String getDisplay();

    AtfcmServerDestination getServerDestination();

    RoutingContext getRoutingContext();

    Dataset getDataset();
}
