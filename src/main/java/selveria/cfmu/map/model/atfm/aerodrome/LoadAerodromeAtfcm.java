/*
 * Aerodrome monitor object that adds a single tvId to the shared monitor data held by the base
 * class. Two instances are equal only when the wrapper's equals passes and their tvId strings
 * match.
 */
package selveria.cfmu.map.model.atfm.aerodrome;

import selveria.cfmu.chmi.model.IEnvironmentObject;
import selveria.cfmu.chmi.model.atfcm.AtfcmServerDestination;
import selveria.cfmu.chmi.model.map.TypeStates;
import selveria.cfmu.common.iem.Dataset;
import selveria.cfmu.common.iem.RoutingContext;
import selveria.cfmu.cua.domain.env.ReferenceLocationCategory;
import selveria.cfmu.map.model.atfm.LoadObject;

public class LoadAerodromeAtfcm extends AtfcmMonitorAerodrome implements LoadObject {

	private static final long serialVersionUID = -5301024511331844806L;
	/**
	 * Must be non-null on any object passed to equals, since its equals method is called there.
	 */
	private String tvId;

	public LoadAerodromeAtfcm(TypeStates states, IEnvironmentObject ad, String tvId, ReferenceLocationCategory referenceLocationCategory, int idType, String id, String monitorId, AtfcmServerDestination serverDestination, RoutingContext routingContext, Dataset dataset) {
		super(states, ad,referenceLocationCategory,  idType,   id,   monitorId,   serverDestination,   routingContext,  dataset);
		this.tvId = tvId;
	}
	

	@Override
	public String getTvId() {
		return tvId;
	}

	@Override
	public boolean equals(Object obj) {
		// Rejects null and any other class, so a delay aerodrome never equals a load aerodrome.
		if (!(obj instanceof LoadAerodromeAtfcm)) return false;
		// Held as LoadObject because only getTvId is needed for the comparison.
		LoadObject other = (LoadAerodromeAtfcm) obj;
		// The wrapper check goes first and short-circuits, so tvId is compared only for objects
		// that already pass it.
		return super.equals(obj) && other.getTvId().equals(getTvId());
	}


}
