/*
 * Adds a single tvId to the monitored set of aerodromes; all other context, including the state
 * delegation, comes from the parent class.
 */
package selveria.cfmu.map.model.atfm.az;

import selveria.cfmu.chmi.model.IEnvironmentObject;
import selveria.cfmu.chmi.model.atfcm.AtfcmServerDestination;
import selveria.cfmu.chmi.model.map.TypeStates;
import selveria.cfmu.common.iem.Dataset;
import selveria.cfmu.common.iem.RoutingContext;
import selveria.cfmu.cua.domain.env.ReferenceLocationCategory;
import selveria.cfmu.map.model.atfm.LoadObject;

public class LoadSetOfAerodromeAtfcm extends AtfcmMonitorSetOfAerodrome implements LoadObject {
    private static final long serialVersionUID = -7121533501757190378L;

    private String tvId;


    /**
     * Constructor
     */
    public LoadSetOfAerodromeAtfcm(TypeStates states, IEnvironmentObject az, String tvId,
            ReferenceLocationCategory referenceLocationCategory, int idType, String id, String monitorId,
            AtfcmServerDestination serverDestination, RoutingContext routingContext, Dataset dataset) {
        super(states, az, referenceLocationCategory, idType, id, monitorId, serverDestination, routingContext,
                dataset);
        this.tvId = tvId;
    }


    @Override
    public String getTvId() {
        return tvId;
    }


    /**
     * @see java.lang.Object#equals(java.lang.Object)
     */
    @Override
    public boolean equals(Object obj) {
        // Null and objects of any other class are rejected here, so the cast on the next line
        // cannot throw.
        if (!(obj instanceof LoadSetOfAerodromeAtfcm)) return false;
        LoadSetOfAerodromeAtfcm other = (LoadSetOfAerodromeAtfcm) obj;
        // The inherited comparison runs first, and only if it succeeds must tvId match too. A null
        // tvId on the other object then throws NullPointerException rather than giving false.
        return super.equals(obj) && other.getTvId().equals(getTvId());
    }
}
