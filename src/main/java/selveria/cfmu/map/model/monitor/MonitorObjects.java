/*
 * Keeps one list of environment objects for each object type registered with addType.
 * getEnvironmentObjects hands out the stored list itself, so callers fill it directly, and it
 * returns null for a type that was never registered.
 */
package selveria.cfmu.map.model.monitor;

import selveria.cfmu.chmi.model.IEnvironmentObject;
import selveria.cfmu.cua.domain.env.EnvObjectType;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Holds a list of environment objects per environment object type.
 */
public class MonitorObjects {

    private Map<EnvObjectType, List<IEnvironmentObject>> typeMapping = new HashMap<EnvObjectType, List<IEnvironmentObject>>();

    /**
     * Constructor.
     */
    public MonitorObjects() {
    }

    public void addType(EnvObjectType objectType) {
        // Registering the same type again puts a new empty list in its place, dropping any objects
        // already added.
        typeMapping.put(objectType, new ArrayList<IEnvironmentObject>());
    }

    public List<IEnvironmentObject> getEnvironmentObjects(EnvObjectType objectType) {
        return typeMapping.get(objectType);
    }


}
