/*
 * Aerodrome monitor object that adds a tvId, a regulation id, a total delay and a cancellation
 * time to the shared monitor data held by the base class. Equality builds on the wrapper's equals
 * and narrows it, so two instances match only when the wrapper check passes and both id strings
 * match.
 */
package selveria.cfmu.map.model.atfm.aerodrome;

import selveria.cfmu.chmi.model.IEnvironmentObject;
import selveria.cfmu.chmi.model.atfcm.AtfcmServerDestination;
import selveria.cfmu.chmi.model.map.TypeStates;
import selveria.cfmu.common.iem.Dataset;
import selveria.cfmu.common.iem.RoutingContext;
import selveria.cfmu.cua.domain.DateTime;
import selveria.cfmu.cua.domain.env.ReferenceLocationCategory;
import selveria.cfmu.map.model.atfm.DelayObject;

public class DelayAerodromeAtfcm extends AtfcmMonitorAerodrome implements DelayObject {

	private static final long serialVersionUID = 7458658587936541069L;
	private String tvId;
	private String regId;
	/**
	 * Stored as passed, with no range check, so zero or negative values are kept.
	 */
	private long totalDelay;
	/**
	 * May be null; nothing here checks it.
	 */
	private DateTime canceledDateTime;
	
	public DelayAerodromeAtfcm(TypeStates states, IEnvironmentObject ad, String tvId, String regId, long totalDelay, DateTime canceledDateTime, ReferenceLocationCategory referenceLocationCategory, int idType, String id, String monitorId, AtfcmServerDestination serverDestination, RoutingContext routingContext, Dataset dataset) {
		super(states, ad,referenceLocationCategory,  idType,   id,   monitorId,   serverDestination,   routingContext,  dataset);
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
	
	@Override
	public boolean equals(Object obj) {
		// The instanceof test also rejects null and objects of other classes, such as a load
		// aerodrome over the same aerodrome, before the cast.
		if (!(obj instanceof DelayAerodromeAtfcm)) return false;
		DelayAerodromeAtfcm other = (DelayAerodromeAtfcm) obj;
		// The wrapper check runs first and short-circuits, so the ids are compared only when it
		// passes; equals is then called on the other object's tvId and on this object's regulation
		// id, so those two must be non-null.
		return super.equals(obj) && other.getTvId().equals(getTvId()) && getRegulationId().equals(other.getRegulationId());
	}
}
