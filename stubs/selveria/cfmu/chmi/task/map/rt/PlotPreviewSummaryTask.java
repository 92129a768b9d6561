package selveria.cfmu.chmi.task.map.rt;

import java.util.ArrayList;
import java.util.List;
import selveria.cfmu.chmi.map.AMapAdapter;
import selveria.cfmu.chmi.model.ChmiDataRelease;
import selveria.cfmu.chmi.model.ReferenceNotFoundException;
import selveria.cfmu.chmi.model.UsageContext;
import selveria.cfmu.chmi.model.map.MapComponent;
import selveria.cfmu.chmi.task.map.MapTask;

/**
 * Stand-in for the air-traffic host's PlotPreviewSummaryTask: only the members the map plug-in calls.
 */
public class PlotPreviewSummaryTask extends MapTask {

    private final List<AMapAdapter> mapAdapters;
    private final boolean isNew;
    private final ChmiDataRelease dataRelease;

    public PlotPreviewSummaryTask(UsageContext aContext, MapComponent aMapComponent, List<AMapAdapter> aMapAdapters,
                                  boolean aNew, ChmiDataRelease aDataRelease) {
        super(aContext, aMapComponent);
        mapAdapters = new ArrayList<>(aMapAdapters);
        isNew = aNew;
        dataRelease = aDataRelease;
    }

    public ChmiDataRelease getDataRelease() {
        return dataRelease;
    }

    @Override
    protected void perform() throws ReferenceNotFoundException {
        for (AMapAdapter adapter : mapAdapters) {
            plot(adapter, isNew, null);
        }
    }
}
