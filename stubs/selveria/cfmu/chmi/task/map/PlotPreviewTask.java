package selveria.cfmu.chmi.task.map;

import selveria.cfmu.chmi.map.AMapAdapter;
import selveria.cfmu.chmi.model.ChmiDataRelease;
import selveria.cfmu.chmi.model.ReferenceNotFoundException;
import selveria.cfmu.chmi.model.UsageContext;
import selveria.cfmu.chmi.model.map.MapComponent;

/**
 * Stand-in for the air-traffic host's PlotPreviewTask: only the members the map plug-in calls.
 */
public class PlotPreviewTask extends MapTask {

    private final AMapAdapter mapAdapter;
    private final boolean isNew;
    private final ChmiDataRelease dataRelease;

    public PlotPreviewTask(UsageContext aContext, MapComponent aMapComponent, AMapAdapter aMapAdapter, boolean aNew,
                           ChmiDataRelease aDataRelease) {
        super(aContext, aMapComponent);
        mapAdapter = aMapAdapter;
        isNew = aNew;
        dataRelease = aDataRelease;
    }

    public ChmiDataRelease getDataRelease() {
        return dataRelease;
    }

    @Override
    protected void perform() throws ReferenceNotFoundException {
        plot(mapAdapter, isNew, null);
    }
}
