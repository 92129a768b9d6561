/*
 * Extends the monitored set of aerodromes with the values of one delay entry: a tvId, a regulation
 * id, a total delay and a cancellation time, each set once in the constructor and returned as
 * given.
 */
package selveria.cfmu.map.model.atfm.az;

import selveria.cfmu.chmi.model.IEnvironmentObject;
import selveria.cfmu.chmi.model.atfcm.AtfcmServerDestination;
import selveria.cfmu.chmi.model.map.TypeStates;
import selveria.cfmu.common.iem.Dataset;
import selveria.cfmu.common.iem.RoutingContext;
import selveria.cfmu.cua.domain.DateTime;
import selveria.cfmu.cua.domain.env.ReferenceLocationCategory;
import selveria.cfmu.map.model.atfm.DelayObject;

public class DelaySetOfAerodromeAtfcm extends AtfcmMonitorSetOfAerodrome implements DelayObject {
    private static final long serialVersionUID = 5421451136871520711L;

    private String tvId;

    private String regId;

    private long totalDelay;

    private DateTime canceledDateTime;


    /**
     * Constructor
     */
    public DelaySetOfAerodromeAtfcm(TypeStates states, IEnvironmentObject az, String tvId, String regId,
            long totalDelay, DateTime canceledDateTime, ReferenceLocationCategory referenceLocationCategory,
            int idType, String id, String monitorId, AtfcmServerDestination serverDestination,
            RoutingContext routingContext, Dataset dataset) {
        super(states, az, referenceLocationCategory, idType, id, monitorId, serverDestination, routingContext,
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
        // A null argument or an object of any other class fails this test, so the method returns
        // false before the cast below can fail.
        if (!(obj instanceof DelaySetOfAerodromeAtfcm)) return false;
        DelaySetOfAerodromeAtfcm other = (DelaySetOfAerodromeAtfcm) obj;
        // The inherited comparison runs first and short-circuits; only when it succeeds must tvId
        // and regulation id also match exactly. totalDelay and canceledDateTime play no part, so
        // two entries differing only in delay are equal whenever the rest agrees. A null tvId on
        // the other object, or a null regulation id on this one, throws NullPointerException here.
        return super.equals(obj) && other.getTvId().equals(getTvId())
                && getRegulationId().equals(other.getRegulationId());
    }

}
