package selveria.cfmu.chmi.task.map;

import java.util.ArrayList;
import java.util.List;
import selveria.cfmu.chmi.map.AMapAdapter;
import selveria.cfmu.chmi.model.ReferenceNotFoundException;
import selveria.cfmu.chmi.model.UsageContext;
import selveria.cfmu.chmi.model.map.IMapObjectProxy;
import selveria.cfmu.chmi.model.map.MapComponent;

/**
 * Stand-in for the air-traffic host's UnplotTask: only the members the map plug-in calls.
 */
public class UnplotTask extends MapTask {

    private final List<AMapAdapter> mapAdapters;

    public UnplotTask(UsageContext aContext, MapComponent aMapComponent, List<AMapAdapter> aMapAdapters) {
        super(aContext, aMapComponent);
        mapAdapters = new ArrayList<>(aMapAdapters);
    }

    /** Removes the adapters' objects from the map (the map finds them by their identifiers). */
    @Override
    protected void perform() throws ReferenceNotFoundException {
        for (AMapAdapter adapter : mapAdapters) {
            IMapObjectProxy proxy = getMapComponent().createEnvProxyFromObject(false, adapter.getEnvObject(),
                                                                               adapter.getEnvObjectState(), false, null);
            if (proxy != null) {
                getMapComponent().removeObject(proxy);
            }
        }
    }
}
