/*
 * Extends the monitored significant point with the values of one delay entry: a tvId, a regulation
 * id, a total delay and a cancellation time, each stored once by the constructor and returned as
 * given.
 */
package selveria.cfmu.map.model.atfm.sigpoint;

import selveria.cfmu.chmi.model.IEnvironmentObject;
import selveria.cfmu.chmi.model.atfcm.AtfcmServerDestination;
import selveria.cfmu.chmi.model.map.TypeStates;
import selveria.cfmu.common.iem.Dataset;
import selveria.cfmu.common.iem.RoutingContext;
import selveria.cfmu.cua.domain.DateTime;
import selveria.cfmu.cua.domain.env.ReferenceLocationCategory;
import selveria.cfmu.map.model.atfm.DelayObject;

public class DelaySigPointAtfcm extends AtfcmMonitorSigPoint implements DelayObject {
    private static final long serialVersionUID = -6895041621985259285L;

    private String tvId;

    private String regId;

    /**
     * Stored and returned as passed in; no unit, sign or range check is applied.
     */
    private long totalDelay;

    private DateTime canceledDateTime;


    /**
     * Constructor
     */
    public DelaySigPointAtfcm(TypeStates states, IEnvironmentObject pt, String tvId, String regId,
                              long totalDelay, DateTime canceledDateTime,
                              ReferenceLocationCategory referenceLocationCategory, int idType, String id,
                              String monitorId, AtfcmServerDestination serverDestination, RoutingContext routingContext,
                              Dataset dataset) {
        super(states, pt, referenceLocationCategory, idType, id, monitorId, serverDestination, routingContext,
                dataset);
        this.tvId = tvId;
        this.regId = regId;
        this.totalDelay = totalDelay;
        this.canceledDateTime = canceledDateTime;
    }


    @Override
    public String getTvId() {
        return tvId;
    }


    @Override
    public String getRegulationId() {
        return regId;
    }


    @Override
    public long getTotalDelay() {
        return totalDelay;
    }


    @Override
    public DateTime getCanceledDateTime() {
        return canceledDateTime;
    }


    /**
     * @see java.lang.Object#equals(java.lang.Object)
     */
    @Override
    public boolean equals(Object obj) {
        // Null and objects of other classes fail this check, so equals returns false before
        // casting.
        if (!(obj instanceof DelaySigPointAtfcm)) return false;
        DelaySigPointAtfcm other = (DelaySigPointAtfcm) obj;
        // Short-circuit order: the inherited comparison first, then tvId, then regulation id, each
        // needing an exact match. totalDelay and canceledDateTime are ignored, so entries
        // differing only there are equal when the rest agrees. A null tvId on the other object or
        // a null regulation id on this one throws NullPointerException.
        return super.equals(obj) && other.getTvId().equals(getTvId())
                && getRegulationId().equals(other.getRegulationId());
    }
}
