package selveria.cfmu.map.model.atfm;

import selveria.cfmu.chmi.model.IUniqueIdentifier;
import selveria.cfmu.chmi.model.atfcm.AtfcmServerDestination;
import selveria.cfmu.chmi.model.map.IAtfcmFactory;
import selveria.cfmu.chmi.model.map.ILocationLoadStates;
import selveria.cfmu.chmi.model.map.IRegulationDelayStates;
import selveria.cfmu.chmi.model.map.MapMonitor;
import selveria.cfmu.chmi.model.map.MonitorPaintProvider;
import selveria.cfmu.chmi.model.map.StateGroup;
import selveria.cfmu.chmi.model.map.StateInfo;
import selveria.cfmu.chmi.model.map.StatePaintProvider;
import selveria.cfmu.chmi.model.map.StateType;
import selveria.cfmu.chmi.model.map.States;
import selveria.cfmu.common.iem.Dataset;
import selveria.cfmu.common.iem.RoutingContext;
import selveria.cfmu.cua.domain.Period;
import selveria.cfmu.map.model.monitor.DefaultMonitorPaintProvider;
import selveria.cfmu.map.model.monitor.DefaultStateGroup;
import selveria.cfmu.map.model.monitor.DefaultStateInfo;
import selveria.cfmu.map.model.monitor.DefaultStatePaintProvider;

/**
 * Singleton factory; every create method builds a new object on each call, so the only shared
 * state is the instance itself.
 */
public class AtfcmFactory implements IAtfcmFactory {
	private static AtfcmFactory sharedInstance = null;

	/**
	 * Lazy creation without synchronization: two threads calling this first at the same time can
	 * each build an instance, and one of them is then overwritten.
	 */
	public static AtfcmFactory getInstance() {
		if (sharedInstance == null) {
			sharedInstance = new AtfcmFactory();
		}
		return sharedInstance;
	}
	
	/**
     * Method to obtain a MapMonitor instance
     *
     * @param monitorId a string aggregating the monitor name and the taxonomy name
     * @param period the period
     * @param serverDestination the server destination
     * @param routingContext the routing context, may be null for tact server destination
     * @param dataset the dataset (planning, calendar or regulation)
     * @return the new MapMonitor
     */
	public MapMonitor createMapMonitorProxy(String monitorId, Period period, AtfcmServerDestination serverDestination, RoutingContext routingContext, Dataset dataset) {
		// No argument is checked here; routingContext may legitimately be null, and
		// ServerDestinationUtil then maps by serverDestination alone.
		return new MapMonitorProxy(monitorId, period, serverDestination, routingContext, dataset);
	}
	
	/**
	 * Method to get a monitor paint provider instance
	 */
	public MonitorPaintProvider createPaintProvider() {
		return new DefaultMonitorPaintProvider();
	}
	
	/**
	 * Method to get a state paint provider instance associated to this monitor.
	 * 
	 * @param stateType Specify the type of paint provider (load or delay)
	 */
	public StatePaintProvider createStatePaintProvider(StateType stateType) {
		return new DefaultStatePaintProvider(stateType);
	}
	
	/**
	 * Method to get a state info provider instance associated to this monitor.
	 */
	public StateInfo createStateInfo() {
		return new DefaultStateInfo();
	}
	
	/**
	 * Method to get a state group instance associated to this monitor.
	 */
	public StateGroup createStateGroup(String id, int idType) {
		// A new group starts visible for both DELAY and LOAD; callers hide one explicitly if
		// needed.
		StateGroup stateGroup = new DefaultStateGroup(id, idType);
		stateGroup.setVisible(StateType.DELAY, true);
		stateGroup.setVisible(StateType.LOAD, true);
		return stateGroup;
	}

	/**
	 * Method to get an instance of RegulationDelayState with default values
	 */
	public IRegulationDelayStates createRegulationDelayStates(
			IUniqueIdentifier uId) {
		return new RegulationDelayStates(uId);
	}

	/**
	 * Method to get an instance of LocationLoadStates with default values
	 */
	public ILocationLoadStates createLocationLoadStates(IUniqueIdentifier uId) {
		return new LocationLoadStates(uId);
	}

	/**
	 * Method to get an instance of States with default values
	 */
	public States createStates() {
		return new DefaultStates();
	}

}
