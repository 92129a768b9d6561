package selveria.cfmu.chmi.task.map;

import selveria.cfmu.chmi.map.AMapAdapter;
import selveria.cfmu.chmi.model.ChmiDataRelease;
import selveria.cfmu.chmi.model.ReferenceNotFoundException;
import selveria.cfmu.chmi.model.UsageContext;
import selveria.cfmu.chmi.model.map.MapComponent;

/**
 * Stand-in for the air-traffic host's PlotConfigurationTask: only the members the map plug-in calls.
 */
public class PlotConfigurationTask extends MapTask {

    private final AMapAdapter mapAdapter;
    private final ChmiDataRelease dataRelease;
    private final int configurationIndex;

    public PlotConfigurationTask(UsageContext aContext, MapComponent aMapComponent, AMapAdapter aMapAdapter,
                                 ChmiDataRelease aDataRelease, int aConfigurationIndex) {
        super(aContext, aMapComponent);
        mapAdapter = aMapAdapter;
        dataRelease = aDataRelease;
        configurationIndex = aConfigurationIndex;
    }

    public ChmiDataRelease getDataRelease() {
        return dataRelease;
    }

    /** Plots one configuration of the airspace: the map's proxy factory takes the index as argument. */
    @Override
    protected void perform() throws ReferenceNotFoundException {
        plot(mapAdapter, false, Integer.valueOf(configurationIndex));
    }
}
