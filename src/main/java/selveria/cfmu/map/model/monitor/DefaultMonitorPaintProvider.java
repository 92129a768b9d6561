/*
 * Keeps one paint provider per state type and starts with a default provider for the unknown state
 * type. Listener registration and removal are passed on to the providers held at the time of the
 * call. A provider added afterwards does not get listeners that were registered earlier, so
 * providers should be added before listeners. Merging another monitor provider copies its
 * type-to-provider pairs into this map.
 */
package selveria.cfmu.map.model.monitor;

import selveria.cfmu.chmi.model.map.MonitorPaintProvider;
import selveria.cfmu.chmi.model.map.StatePaintProvider;
import selveria.cfmu.chmi.model.map.StateType;

import java.beans.PropertyChangeListener;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

/**
 * <p>Title: DefaultMonitorPaintProvider</p>
 */

public class DefaultMonitorPaintProvider implements MonitorPaintProvider {

    /**
     * A HashMap, so getStateTypes returns the types in no fixed order, and each type holds at most
     * one provider.
     */
    private Map<StateType, StatePaintProvider> statePaintProviders = new HashMap<StateType, StatePaintProvider>();

    public DefaultMonitorPaintProvider() {
        // Standard Settings 
        addStatePaintProvider(StateType.UNKNOWN, new DefaultStatePaintProvider(StateType.UNKNOWN));
    }

    /**
     * A second put for the same type replaces the earlier provider, including the default unknown
     * one, and listeners added earlier through this class stay on the replaced provider.
     */
    public void addStatePaintProvider(StateType stateType, StatePaintProvider statePaintProvider) {
        statePaintProviders.put(stateType, statePaintProvider);
    }

    public StatePaintProvider getStatePaintProvider(StateType stateType) {
        return statePaintProviders.get(stateType);
    }

    /**
     * The iterator runs over the live key set, so calling addStatePaintProvider with a new type
     * while iterating makes the next call to next throw ConcurrentModificationException.
     */
    public Iterator<StateType> getStateTypes() {
        return statePaintProviders.keySet().iterator();
    }

    /**
     * This reaches only the providers present now.
     */
    public void addPropertyChangeListener(PropertyChangeListener propertChangeListener) {
        Iterator<StatePaintProvider> iterator = statePaintProviders.values().iterator();
        while (iterator.hasNext()) {
            iterator.next().addPropertyChangeListener(propertChangeListener);
        }
    }

    public void removePropertyChangeListener(PropertyChangeListener propertChangeListener) {
        Iterator<StatePaintProvider> iterator = statePaintProviders.values().iterator();
        while (iterator.hasNext()) {
            iterator.next().removePropertyChangeListener(propertChangeListener);
        }
    }

    /* (non-Javadoc)
     * @see selveria.cfmu.chmi.model.map.MonitorPaintProvider#addStatesOfMonitorPaintProvider(selveria.cfmu.chmi.model.map.MonitorPaintProvider)
     */
    public void addStatesOfMonitorPaintProvider(MonitorPaintProvider monitorPaintProvider) {
        // Entries whose types already exist here are overwritten by the other provider's entries.
        Iterator<StateType> iterator = monitorPaintProvider.getStateTypes();
        while (iterator.hasNext()) {
            StateType stateType = iterator.next();
            addStatePaintProvider(stateType, monitorPaintProvider.getStatePaintProvider(stateType));
        }
    }
}
