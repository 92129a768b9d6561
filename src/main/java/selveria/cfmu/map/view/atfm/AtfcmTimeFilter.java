/*
 * Filters map objects by time. Only TypeStates objects are tested, against the DateTime read from
 * the application settings on each call, so a change of map time applies at the next accept
 * without touching the filter.
 */
package selveria.cfmu.map.view.atfm;

import com.luciad.util.ILcdFilter;

import selveria.cfmu.chmi.model.map.TypeStates;
import selveria.cfmu.cua.domain.DateTime;
import selveria.cfmu.map.settings.TApplicationSettings;

/**
 * Accepts the ATFCM objects (load, delay, ciam) that have a state at the current time of the map,
 * which the map context keeps in the application setting "mapCurrentDate". Other objects, and all
 * objects while no map time is set, are accepted.
 */
public class AtfcmTimeFilter implements ILcdFilter {

    @Override
    public boolean accept(Object aObject) {
        if (!(aObject instanceof TypeStates)) {
            return true;
        }
        Object date = TApplicationSettings.getApplicationSettings().get("mapCurrentDate");
        // A missing setting, or one that is not a DateTime, lets the object through.
        return !(date instanceof DateTime) || ((TypeStates) aObject).hasState((DateTime) date);
    }
}
