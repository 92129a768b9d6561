package selveria.cfmu.chmi.model.map;

import java.beans.PropertyChangeListener;
import java.util.Iterator;

/**
 * Stand-in for the air-traffic host's MonitorPaintProvider: only the members the map plug-in calls.
 */
public interface MonitorPaintProvider {
    void addStatePaintProvider(StateType stateType, StatePaintProvider statePaintProvider);

    StatePaintProvider getStatePaintProvider(StateType stateType);

    Iterator<StateType> getStateTypes();

    void addPropertyChangeListener(PropertyChangeListener propertChangeListener);

    void removePropertyChangeListener(PropertyChangeListener propertChangeListener);

    void addStatesOfMonitorPaintProvider(MonitorPaintProvider monitorPaintProvider);
}
