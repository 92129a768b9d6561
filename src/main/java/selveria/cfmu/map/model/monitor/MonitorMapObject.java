package selveria.cfmu.map.model.monitor;

import selveria.cfmu.chmi.model.atfcm.AtfcmServerDestination;
import selveria.cfmu.common.iem.Dataset;
import selveria.cfmu.common.iem.RoutingContext;

/**
 * <p>Title: MonitorMapObject</p>
 */

public interface MonitorMapObject {

    /**
     * @return the type of the id returned.
     */
    int getIdType();

    /**
     * @return id.
     */
    String getId();

    /**
     * @return monitor id.
     */
    String getMonitorId();

    /**
     * @return Server side distination
     */
    AtfcmServerDestination getServerDestination();

    /**
     * @return Routing context
     */
    RoutingContext getRoutingContext();

    /**
     * Declared public, like all interface members, whether the modifier is written or not.
     */
    public Dataset getDataset();


}
