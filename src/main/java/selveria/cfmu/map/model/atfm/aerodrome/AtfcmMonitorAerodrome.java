/*
 * Wraps an aerodrome environment object as a monitor map object that carries the identifiers used
 * to address it (id type, id, monitor id, server destination, routing context, dataset) plus a
 * reference location category. The class is itself a TypeStates, but it holds no state data of its
 * own: getStates and hasState forward to the TypeStates given at construction. Every field is set
 * once by the constructor and only read afterwards, so subclasses add their own data and equality
 * on top of this fixed base.
 */
package selveria.cfmu.map.model.atfm.aerodrome;

import selveria.cfmu.chmi.model.IEnvironmentObject;
import selveria.cfmu.chmi.model.atfcm.AtfcmServerDestination;
import selveria.cfmu.chmi.model.map.StateType;
import selveria.cfmu.chmi.model.map.States;
import selveria.cfmu.chmi.model.map.TypeStates;
import selveria.cfmu.common.iem.Dataset;
import selveria.cfmu.common.iem.RoutingContext;
import selveria.cfmu.cua.domain.DateTime;
import selveria.cfmu.cua.domain.env.ReferenceLocationCategory;
import selveria.cfmu.map.model.aerodrome.AerodromeWrapper;
import selveria.cfmu.map.model.aerodrome.IAerodrome;
import selveria.cfmu.map.model.atfm.ReferenceLocationObject;
import selveria.cfmu.map.model.monitor.MonitorMapObject;

public abstract class AtfcmMonitorAerodrome  extends AerodromeWrapper implements TypeStates, ReferenceLocationObject, MonitorMapObject {

	private static final long serialVersionUID = -2575316804862711990L;
	/**
	 * Delegate that answers every state query; only the constructor assigns it, so state lookups
	 * always reflect the TypeStates the caller supplied.
	 */
	private TypeStates states;
	private ReferenceLocationCategory referenceLocationCategory;
	private int idType;
	private String id;
	private String monitorId;
	private AtfcmServerDestination serverDestination;
	private RoutingContext routingContext;
	private Dataset dataset;
	
	public AtfcmMonitorAerodrome(TypeStates states, IEnvironmentObject ad, ReferenceLocationCategory referenceLocationCategory, int idType, String id, String monitorId, AtfcmServerDestination serverDestination, RoutingContext routingContext, Dataset dataset) {
		// The environment object must be an IAerodrome: any other type throws ClassCastException
		// here before a field is set, while null passes the cast and goes to the wrapper as is.
		super((IAerodrome) ad);
		this.states = states;
		this.referenceLocationCategory = referenceLocationCategory;		
		this.idType = idType;
		this.id = id;		
		this.monitorId = monitorId;
		this.serverDestination = serverDestination;
		this.routingContext = routingContext;
		this.dataset = dataset;
	}
	

	@Override
	public int getIdType() {
		return idType;
	}


	@Override
	public String getId() {
		return id;
	}


	@Override
	public String getMonitorId() {
		return monitorId;
	}


	@Override
	public AtfcmServerDestination getServerDestination() {
		return serverDestination;
	}


	@Override
	public RoutingContext getRoutingContext() {
		return routingContext;
	}


	@Override
	public Dataset getDataset() {
		return dataset;
	}
	
	@Override
	public ReferenceLocationCategory getReferenceLocationCategory() {
		return referenceLocationCategory;
	}


	/**
	 * Has no state logic of its own; the result is whatever the delegate returns for this state
	 * type, so the delegate must be non-null.
	 */
	@Override
	public States getStates(StateType stateType) {
		return states.getStates(stateType);
	}

	@Override
	public boolean hasState(DateTime date) {
		// Forwards the date unchanged, so the answer depends only on the delegate's states and not
		// on the wrapped aerodrome.
		return states.hasState(date);
	}

}
