/*
 * Filters monitor map objects with two id collections that update replaces as a whole: monitors
 * hidden entirely and, for each monitor, unit ids hidden one by one. Ids are turned into strings
 * during update, so lookups by the object's monitor id and id match whatever key and element types
 * the settings supplied.
 */
package selveria.cfmu.map.view.atfm;

import com.luciad.util.ILcdFilter;

import selveria.cfmu.map.model.monitor.MonitorMapObject;

import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Hides the monitor objects that the user filtered out in the ATFCM settings: every object of a
 * filtered monitor, and the objects of the filtered units (FMPs) of a monitor.
 */
public class MonitorLayerFilter implements ILcdFilter {

    /**
     * Volatile, and replaced by new collections rather than changed in place, so a concurrent
     * accept sees either the old or the new set; the two fields are written one after the other.
     */
    private volatile Set<String> filteredMonitorIds = Collections.emptySet();
    private volatile Map<String, Set<String>> filteredUnitIds = Collections.emptyMap();

    /**
     * Takes over the filtered monitor ids and, per monitor id, the filtered unit ids; null stands
     * for none.
     */
    public void update(List aFilteredMonitorIds, Map aFilteredUnitIds) {
        Set<String> monitorIds = new HashSet<String>();
        if (aFilteredMonitorIds != null) {
            for (Object id : aFilteredMonitorIds) {
                monitorIds.add(String.valueOf(id));
            }
        }
        Map<String, Set<String>> unitIds = new HashMap<String, Set<String>>();
        if (aFilteredUnitIds != null) {
            for (Object entry : aFilteredUnitIds.entrySet()) {
                Map.Entry unitEntry = (Map.Entry) entry;
                Set<String> units = new HashSet<String>();
                // A value that is not a List still records the monitor with an empty set, which
                // hides nothing.
                if (unitEntry.getValue() instanceof List) {
                    for (Object unit : (List) unitEntry.getValue()) {
                        units.add(String.valueOf(unit));
                    }
                }
                unitIds.put(String.valueOf(unitEntry.getKey()), units);
            }
        }
        filteredMonitorIds = monitorIds;
        filteredUnitIds = unitIds;
    }

    @Override
    public boolean accept(Object aObject) {
        if (!(aObject instanceof MonitorMapObject)) {
            return true;
        }
        MonitorMapObject object = (MonitorMapObject) aObject;
        if (filteredMonitorIds.contains(object.getMonitorId())) {
            return false;
        }
        Set<String> units = filteredUnitIds.get(object.getMonitorId());
        // An object passes when its monitor has no unit entry or its own id is not listed; for
        // example, monitor M with units {U1} hides U1 and shows U2.
        return units == null || !units.contains(object.getId());
    }
}
