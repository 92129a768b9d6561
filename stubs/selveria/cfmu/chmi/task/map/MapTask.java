package selveria.cfmu.chmi.task.map;

import java.util.logging.Level;
import java.util.logging.Logger;
import selveria.cfmu.chmi.map.AMapAdapter;
import selveria.cfmu.chmi.model.ReferenceNotFoundException;
import selveria.cfmu.chmi.model.UsageContext;
import selveria.cfmu.chmi.model.map.IMapObjectProxy;
import selveria.cfmu.chmi.model.map.MapComponent;

/**
 * Stand-in for the air-traffic host's map task (a request of the host to the map, run on its own thread): only the members the map plug-in calls.
 */
public abstract class MapTask implements Runnable {

    private static final Logger LOG = Logger.getLogger(MapTask.class.getName());

    private final UsageContext context;
    private final MapComponent mapComponent;

    protected MapTask(UsageContext aContext, MapComponent aMapComponent) {
        context = aContext;
        mapComponent = aMapComponent;
    }

    public UsageContext getContext() {
        return context;
    }

    public MapComponent getMapComponent() {
        return mapComponent;
    }

    @Override
    public final void run() {
        try {
            perform();
        } catch (ReferenceNotFoundException e) {
            LOG.log(Level.WARNING, context + ": " + e.getMessage(), e);
        }
    }

    protected abstract void perform() throws ReferenceNotFoundException;

    /** Shows the object of the adapter on the map; aArgument is handed to the map's proxy factory. */
    protected void plot(AMapAdapter aAdapter, boolean aNew, Object aArgument) throws ReferenceNotFoundException {
        IMapObjectProxy proxy = mapComponent.createEnvProxyFromObject(aNew, aAdapter.getEnvObject(),
                                                                      aAdapter.getEnvObjectState(), true, aArgument);
        if (proxy != null) {
            mapComponent.plotObject(proxy);
        }
    }
}
