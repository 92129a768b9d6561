package selveria.cfmu.chmi.task.map;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import selveria.cfmu.airspace.iem.EnvObjectHeader;
import selveria.cfmu.airspace.iem.EnvObjectHeaderHelper;
import selveria.cfmu.chmi.model.ChmiDataRelease;
import selveria.cfmu.chmi.model.IUniqueIdentifier;
import selveria.cfmu.chmi.model.UniqueIdentifier;
import selveria.cfmu.chmi.model.UsageContext;
import selveria.cfmu.chmi.model.map.MapComponent;
import selveria.cfmu.cua.domain.Period;
import selveria.cfmu.cua.domain.env.EnvObjectType;

/**
 * Stand-in for the air-traffic host's PlotTask: only the members the map plug-in calls.
 */
public class PlotTask extends MapTask {

    private final List<EnvObjectHeader> objects;
    private final ChmiDataRelease dataRelease;
    private final Period period;

    public PlotTask(UsageContext aContext, MapComponent aMapComponent, List<EnvObjectHeader> aObjects,
                    ChmiDataRelease aDataRelease, Period aPeriod) {
        super(aContext, aMapComponent);
        objects = new ArrayList<>(aObjects);
        dataRelease = aDataRelease;
        period = aPeriod;
    }

    public ChmiDataRelease getDataRelease() {
        return dataRelease;
    }

    /** Plots the referenced objects over the period, one call per object type. */
    @Override
    protected void perform() {
        Map<EnvObjectType, List<IUniqueIdentifier>> byType = new LinkedHashMap<>();
        for (EnvObjectHeader header : objects) {
            EnvObjectType type = EnvObjectHeaderHelper.convertDeprecatedEnvObjectType(header);
            byType.computeIfAbsent(type, t -> new ArrayList<>()).add(UniqueIdentifier.createExistingObjectId(header));
        }
        for (Map.Entry<EnvObjectType, List<IUniqueIdentifier>> entry : byType.entrySet()) {
            getMapComponent().plotObjects(entry.getValue().toArray(new IUniqueIdentifier[0]), entry.getKey(), period);
        }
    }
}
