/*
 * Gives each state type a MonitorObjects with a preset set of object types. The Atfcm set has
 * lists for aerodromes, airspaces, points and sets of aerodromes, and the Ciam set has lists for
 * airspaces only. Each add call builds fresh empty lists, so adding the same state type again
 * discards the objects gathered for it. Looking up a state type that was never added returns null.
 */
package selveria.cfmu.map.model.monitor;

import selveria.cfmu.chmi.model.map.StateType;
import selveria.cfmu.cua.domain.env.EnvObjectType;

import java.util.HashMap;
import java.util.Map;

/**
 * <p>Title: MonitorObjectsModel</p>
 */
public class MonitorObjectsModel {

    private Map<StateType, MonitorObjects> monitorObjectsMapping = new HashMap<StateType, MonitorObjects>();

    public void addAtfcmMonitorTypes(StateType stateType) {
        MonitorObjects monitorObjects = buildAtfcmMonitorObjects();
        monitorObjectsMapping.put(stateType, monitorObjects);

    }

    public void addCiamMonitorTypes(StateType stateType) {
        MonitorObjects monitorObjects = buildCiamMonitorObjects();
        monitorObjectsMapping.put(stateType, monitorObjects);
    }

    public MonitorObjects getMonitorObjects(StateType stateType) {
        return monitorObjectsMapping.get(stateType);
    }

    /**
     * A new instance is built on each call, so no two state types share lists.
     */
    private static MonitorObjects buildAtfcmMonitorObjects() {
        MonitorObjects monitorObjects = new MonitorObjects();
        monitorObjects.addType(EnvObjectType.AERODROME);
        monitorObjects.addType(EnvObjectType.AIRSPACE);
        monitorObjects.addType(EnvObjectType.POINT);
        monitorObjects.addType(EnvObjectType.SETOFAERODROME);
        return monitorObjects;
    }

    private static MonitorObjects buildCiamMonitorObjects() {
        MonitorObjects monitorObjects = new MonitorObjects();
        monitorObjects.addType(EnvObjectType.AIRSPACE);
        return monitorObjects;
    }


}
