/*
 * Adds a single tvId to the monitored significant point; identifiers, routing, dataset and state
 * delegation all come from the parent class.
 */
package selveria.cfmu.map.model.atfm.sigpoint;

import selveria.cfmu.chmi.model.IEnvironmentObject;
import selveria.cfmu.chmi.model.atfcm.AtfcmServerDestination;
import selveria.cfmu.chmi.model.map.TypeStates;
import selveria.cfmu.common.iem.Dataset;
import selveria.cfmu.common.iem.RoutingContext;
import selveria.cfmu.cua.domain.env.ReferenceLocationCategory;
import selveria.cfmu.map.model.atfm.LoadObject;

public class LoadSigPointAtfcm extends AtfcmMonitorSigPoint implements LoadObject {
    private static final long serialVersionUID = -4998325910163209740L;

    private String tvId;


    /**
     * Constructor
     */
    public LoadSigPointAtfcm(TypeStates states, IEnvironmentObject pt, String tvId,
                             ReferenceLocationCategory referenceLocationCategory, int idType, String id,
                             String monitorId, AtfcmServerDestination serverDestination, RoutingContext routingContext,
                             Dataset dataset) {
        super(states, pt, referenceLocationCategory, idType, id, monitorId, serverDestination, routingContext,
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
        // Rejects null and objects of any other class before casting, so the cast on the next line
        // is always valid.
        if (!(obj instanceof LoadSigPointAtfcm)) return false;
        LoadSigPointAtfcm other = (LoadSigPointAtfcm) obj;
        // The inherited comparison is evaluated first and, only if it holds, tvId must also be
        // equal. A null tvId on the other object throws NullPointerException instead of returning
        // false.
        return super.equals(obj) && other.getTvId().equals(getTvId());
    }
}
