/*
 * Turns a map monitor's delay, load and CIAM availability/allocation states into map objects,
 * plots them into repositories chosen by server destination and state type, and takes them off
 * again. add, refresh and remove each schedule a task on the default task executor. add walks
 * StateInfo to StateGroup to StateObject, looks up each referenced environment object, wraps it in
 * a type-specific ATFCM or CIAM object and files it in the monitor's MonitorObjectsModel, then
 * pushes those lists into the repositories. Every object list is reached through the shared
 * currentMapMonitor field, so each task sets that field first. initialize must run before any
 * task, since the tasks use the map, data manager and query parameter it stores.
 */
package selveria.cfmu.map.model.monitor;

import selveria.cfmu.chmi.model.IEnvironmentObject;
import selveria.cfmu.chmi.model.IUniqueIdentifier;
import selveria.cfmu.chmi.model.atfcm.AtfcmServerDestination;
import selveria.cfmu.chmi.model.map.CiamStateObject;
import selveria.cfmu.chmi.model.map.ILocationLoadStates;
import selveria.cfmu.chmi.model.map.IRegulationDelayStates;
import selveria.cfmu.chmi.model.map.MapMonitor;
import selveria.cfmu.chmi.model.map.MonitorPaintProvider;
import selveria.cfmu.chmi.model.map.StateGroup;
import selveria.cfmu.chmi.model.map.StateInfo;
import selveria.cfmu.chmi.model.map.StateObject;
import selveria.cfmu.chmi.model.map.StateType;
import selveria.cfmu.chmi.model.map.States;
import selveria.cfmu.chmi.model.map.TypeStates;
import selveria.cfmu.chmi.preference.CommonPreferences;
import selveria.cfmu.chmi.preference.MapPreferences;
import selveria.cfmu.chmi.preference.PreferenceKey;
import selveria.cfmu.chmi.preference.PreferenceListener;
import selveria.cfmu.chmi.preference.PreferenceService;
import selveria.cfmu.chmi.util.PeriodHelper;
import selveria.cfmu.common.iem.Dataset;
import selveria.cfmu.common.iem.RoutingContext;
import selveria.cfmu.cua.domain.DateHelper;
import selveria.cfmu.cua.domain.DateTime;
import selveria.cfmu.cua.domain.Period;
import selveria.cfmu.cua.domain.env.EnvObjectType;
import selveria.cfmu.cua.domain.env.ReferenceLocationCategory;
import selveria.cfmu.map.MapWindowModel;
import selveria.cfmu.map.model.IDynamicModel;
import selveria.cfmu.map.model.IEnvironmentModel;
import selveria.cfmu.map.model.Repository;
import selveria.cfmu.map.model.atfm.ServerDestination;
import selveria.cfmu.map.model.atfm.ServerDestinationUtil;
import selveria.cfmu.map.model.atfm.aerodrome.DelayAerodromeAtfcm;
import selveria.cfmu.map.model.atfm.aerodrome.LoadAerodromeAtfcm;
import selveria.cfmu.map.model.atfm.airspace.DelayAirspaceAtfcm;
import selveria.cfmu.map.model.atfm.airspace.LoadAirspaceAtfcm;
import selveria.cfmu.map.model.atfm.az.DelaySetOfAerodromeAtfcm;
import selveria.cfmu.map.model.atfm.az.LoadSetOfAerodromeAtfcm;
import selveria.cfmu.map.model.atfm.sigpoint.DelaySigPointAtfcm;
import selveria.cfmu.map.model.atfm.sigpoint.LoadSigPointAtfcm;
import selveria.cfmu.map.model.ciam.aerodrome.CiamAirspaceAtfcm;
import selveria.cfmu.map.service.datamanagement.DataManager;
import selveria.cfmu.map.service.parameter.DefaultQueryParameter;
import selveria.cfmu.map.settings.TApplicationSettings;
import selveria.cfmu.map.util.Logger;
import selveria.cfmu.map.util.LoggerLevel;
import selveria.cfmu.map.util.task.ASwingWorkerTask;
import selveria.cfmu.map.util.task.TTaskExecutor;
import selveria.cfmu.map.view.Map;
import selveria.cfmu.util.StatusEvent;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class MonitorManager
{
	private static final Logger				LOG						= new Logger(MonitorManager.class);
	private DataManager						dataManager				= null;
	private Map								map						= null;
	private MapWindowModel					mapWindowModel;
	private DefaultQueryParameter			queryParameter;
	/**
	 * Monitor the running task works on; getCurrentObjectList resolves lists only through this
	 * field, so it must be set before any collection, plotting or removal.
	 */
	private MapMonitor		            	currentMapMonitor		= null;
	/**
	 * Holds each monitor passed to add, in order, until remove takes it out; adding the same
	 * monitor twice keeps two entries.
	 */
	private ArrayList<MapMonitor>	        mapMonitorProxyList		= new ArrayList<MapMonitor>();
	/**
	 * Object lists per monitor, built in add and dropped at the end of remove after the objects
	 * are taken off the map.
	 */
	private HashMap<MapMonitor,MonitorObjectsModel> mapMonitorProxyMap	= new HashMap<MapMonitor,MonitorObjectsModel>();
	/**
	 * One shared listener instance, so it can be detached from and attached to whichever provider
	 * is currently in the settings store.
	 */
	private PropertyChangeListener               	paintProviderPropertyChangeListener  = new PaintProviderPropertyChangeListener();
	private PreferenceServiceTimeShiftListener preferenceServiceTimeShiftListener = new PreferenceServiceTimeShiftListener();
	/**
	 * Minutes added to the wall clock when choosing the selected map time; read from the
	 * preference in initialize and kept current by the listener.
	 */
	private int timeShift = 0;

	/**
	 * Stores the collaborators every task dereferences and reads the time shift; add, refresh and
	 * remove need these fields set.
	 */
	public void initialize(MapWindowModel mapWindowModel, DataManager dataManager, Map map, DefaultQueryParameter queryParameter)
	{
        this.dataManager = dataManager;
        this.map = map;
        this.mapWindowModel = mapWindowModel;
        this.queryParameter = queryParameter;
        connectTimeShiftToPreferenceSystem();
	}

    /**
     * Schedules plotting of a monitor and returns without waiting; the two debug messages bracket
     * only the scheduling, not the work.
     */
    public void add(final MapMonitor aMapMonitor)
    {
        if (LOG.isEnabledFor(LoggerLevel.DEBUG))
        {
            LOG.debug("Start adding...");
        }
        TTaskExecutor.getDefaultTaskExecutor().executeTask(new ASwingWorkerTask()
        {
            public void executeBeforeInAWTThread()
            {
            }

            public void executeInThread() throws InterruptedException
            {
                // Set first, because every getCurrentObjectList call below, including those inside
                // the create methods, reads the model through this field.
                currentMapMonitor = aMapMonitor;
                // Merges the monitor's paint provider into the shared one before any objects are
                // plotted.
                updateCurrentMapMonitorPaintProvider(aMapMonitor.getPaintProvider());
                map.getStatusListener().statusChanged(MonitorManager.this, StatusEvent.MESSAGE, "Getting objects for plot...", 1.0);
                mapMonitorProxyList.add(aMapMonitor);
                // Registers the three state types whose object lists the collect and plot steps
                // below fill and read.
                MonitorObjectsModel monitorObjectsModel = new MonitorObjectsModel();
                monitorObjectsModel.addAtfcmMonitorTypes(StateType.DELAY);
                monitorObjectsModel.addAtfcmMonitorTypes(StateType.LOAD);
                monitorObjectsModel.addCiamMonitorTypes(StateType.AVAILABILITY_ALOCATION);
                // Must happen before collectStateInfo: without the model in the map,
                // getCurrentObjectList returns null and the create methods throw
                // NullPointerException when they add to it.
                mapMonitorProxyMap.put(aMapMonitor,monitorObjectsModel);
              	// Fills the model's lists; each state object yields at most one wrapped map object
              	// and is skipped when its environment object is not found.
              	collectStateInfo(aMapMonitor, StateType.DELAY);
            	collectStateInfo(aMapMonitor, StateType.LOAD);
            	collectStateInfo(aMapMonitor, StateType.AVAILABILITY_ALOCATION);
            	// Resolves where to plot; together with the state type it picks the repository in
            	// getRepository.
            	ServerDestination serverDestination = ServerDestinationUtil.getServerDestination(aMapMonitor.getServerDestination(),aMapMonitor.getRoutingContext());
            	List<IEnvironmentObject> list;
            	// Nine plot passes, one per object type and state type pair the create methods
            	// fill; null or empty lists are skipped, and CIAM has only an airspace pass
            	// because createCiamEnvObject only files airspaces.
            	list = getCurrentObjectList(EnvObjectType.AERODROME, StateType.DELAY);
            	if(list!=null && list.size()>0)
            	{
            		plotObject(list, EnvObjectType.AERODROME, StateType.DELAY, serverDestination);
            	}
            	list = getCurrentObjectList(EnvObjectType.AIRSPACE, StateType.DELAY);
            	if(list!=null && list.size()>0)
            	{
            		plotObject(list, EnvObjectType.AIRSPACE, StateType.DELAY, serverDestination);
            	}
            	list = getCurrentObjectList(EnvObjectType.POINT, StateType.DELAY);
            	if(list!=null && list.size()>0)
            	{
            		plotObject(list, EnvObjectType.POINT, StateType.DELAY, serverDestination);
            	}
            	list = getCurrentObjectList(EnvObjectType.SETOFAERODROME, StateType.DELAY);
            	if(list!=null && list.size()>0)
            	{
            		plotObject(list, EnvObjectType.SETOFAERODROME, StateType.DELAY, serverDestination);
            	}
                list = getCurrentObjectList(EnvObjectType.AERODROME, StateType.LOAD);
            	if(list!=null && list.size()>0)
            	{
            		plotObject(list, EnvObjectType.AERODROME, StateType.LOAD, serverDestination);
            	}
            	list = getCurrentObjectList(EnvObjectType.AIRSPACE, StateType.LOAD);
            	if(list!=null && list.size()>0)
            	{
            		plotObject(list, EnvObjectType.AIRSPACE, StateType.LOAD, serverDestination);
            	}
            	list = getCurrentObjectList(EnvObjectType.POINT, StateType.LOAD);
            	if(list!=null && list.size()>0)
            	{
            		plotObject(list, EnvObjectType.POINT, StateType.LOAD, serverDestination);
            	}
            	list = getCurrentObjectList(EnvObjectType.SETOFAERODROME, StateType.LOAD);
            	if(list!=null && list.size()>0)
            	{
            		plotObject(list, EnvObjectType.SETOFAERODROME, StateType.LOAD, serverDestination);
            	}
            	list = getCurrentObjectList(EnvObjectType.AIRSPACE, StateType.AVAILABILITY_ALOCATION);
            	if(list!=null && list.size()>0)
            	{
            		plotObject(list, EnvObjectType.AIRSPACE, StateType.AVAILABILITY_ALOCATION, serverDestination);
            	}
            	map.getStatusListener().statusChanged(MonitorManager.this, StatusEvent.MESSAGE, "Plotting...", 1.0);
                // Repositories collect additions until this call, which fires on all nine
                // repository ids whatever the destination.
                fireCollectedModelChanges();
                setTimeOnMap(aMapMonitor.getPeriod());
            	map.getStatusListener().statusChanged(MonitorManager.this, StatusEvent.MESSAGE, "", 1.0);
            }
            
            public void executeAfterInAWTThread()
            {
                // Follows the in-thread step: shows the active map and selects the monitor period
                // once more.
                mapWindowModel.showActiveMap();
                setTimeOnMap(aMapMonitor.getPeriod());
            }
            
            public String getDescription()
            {
                return "addMapMonitorProxy[" + aMapMonitor.getID() + "]";
            }
        });
        if (LOG.isEnabledFor(LoggerLevel.DEBUG))
        {
            LOG.debug("End adding");
        }
    }
	
    /**
     * Re-displays a monitor: it only switches currentMapMonitor and asks the map to refresh its
     * ATFCM layers, with no state collection or repository change here.
     */
    public void refresh(final MapMonitor aMapMonitor)
    {
        if (LOG.isEnabledFor(LoggerLevel.DEBUG))
        {
            LOG.debug("Start refreshing...");
        }
        TTaskExecutor.getDefaultTaskExecutor().executeTask(new ASwingWorkerTask()
        {
            public void executeBeforeInAWTThread()
            {
            }

            public void executeInThread() throws InterruptedException
            {
                currentMapMonitor = aMapMonitor;
                // START is OR-ed with MESSAGE so the status listener gets both flags at progress
                // 0.0; the after step reports 0.5 and then 1.0.
                map.getStatusListener().statusChanged(MonitorManager.this, StatusEvent.START | StatusEvent.MESSAGE, "Refreshing ATFCM data...", 0.0);
            }
            
            public void executeAfterInAWTThread()
            {
                mapWindowModel.showActiveMap();
                setTimeOnMap(aMapMonitor.getPeriod());
                map.getStatusListener().statusChanged(MonitorManager.this, StatusEvent.MESSAGE, "Refreshing ATFCM data...", 0.5);
                // Runs after setTimeOnMap, so the monitor's period is already selected on the map
                // when the layers are refreshed.
                map.refreshAtfcmLayers();
                map.getStatusListener().statusChanged(MonitorManager.this, StatusEvent.START | StatusEvent.MESSAGE, "", 1.0);
            }
            
            public String getDescription()
            {
                return "refreshMapMonitorProxy[" + aMapMonitor.getID() + "] display [" + aMapMonitor.getDisplay() + "]";
            }
        });
    }

    /**
     * Schedules removal of a monitor's plotted objects; the lists removed are the ones built when
     * it was added, looked up through currentMapMonitor.
     */
    public void remove(final MapMonitor aMapMonitor)
    {
        TTaskExecutor.getDefaultTaskExecutor().executeTask(new ASwingWorkerTask()
        {
            public void executeInThread() throws InterruptedException
            {
            	currentMapMonitor = aMapMonitor;
            	// ArrayList.remove takes out only the first matching entry.
            	mapMonitorProxyList.remove(aMapMonitor);
            	// Must resolve to the same destination as in add, so the objects leave the
            	// repositories they were plotted into.
            	ServerDestination serverDestination = ServerDestinationUtil.getServerDestination(aMapMonitor.getServerDestination(),aMapMonitor.getRoutingContext());
            	List<IEnvironmentObject> list;
            	// Same nine passes as add; a monitor with no model gives null for every list, so
            	// nothing is removed.
            	list = getCurrentObjectList(EnvObjectType.AERODROME, StateType.DELAY);
            	if(list!=null && list.size()>0)
            	{
            		removeObject(list, EnvObjectType.AERODROME, StateType.DELAY,serverDestination);
            	}
            	list = getCurrentObjectList(EnvObjectType.AIRSPACE, StateType.DELAY);
            	if(list!=null && list.size()>0)
            	{
            		removeObject(list, EnvObjectType.AIRSPACE, StateType.DELAY,serverDestination);
            	}
            	list = getCurrentObjectList(EnvObjectType.POINT, StateType.DELAY);
            	if(list!=null && list.size()>0)
            	{
            		removeObject(list, EnvObjectType.POINT, StateType.DELAY,serverDestination);
            	}
            	list = getCurrentObjectList(EnvObjectType.SETOFAERODROME, StateType.DELAY);
            	if(list!=null && list.size()>0)
            	{
            		removeObject(list, EnvObjectType.SETOFAERODROME, StateType.DELAY,serverDestination);
            	}
                list = getCurrentObjectList(EnvObjectType.AERODROME, StateType.LOAD);
            	if(list!=null && list.size()>0)
            	{
            		removeObject(list, EnvObjectType.AERODROME, StateType.LOAD,serverDestination);
            	}
            	list = getCurrentObjectList(EnvObjectType.AIRSPACE, StateType.LOAD);
            	if(list!=null && list.size()>0)
            	{
            		removeObject(list, EnvObjectType.AIRSPACE, StateType.LOAD,serverDestination);
            	}
            	list = getCurrentObjectList(EnvObjectType.POINT, StateType.LOAD);
            	if(list!=null && list.size()>0)
            	{
            		removeObject(list, EnvObjectType.POINT, StateType.LOAD,serverDestination);
            	}
            	list = getCurrentObjectList(EnvObjectType.SETOFAERODROME, StateType.LOAD);
            	if(list!=null && list.size()>0)
            	{
            		removeObject(list, EnvObjectType.SETOFAERODROME, StateType.LOAD,serverDestination);
            	}
            	list = getCurrentObjectList(EnvObjectType.AIRSPACE, StateType.AVAILABILITY_ALOCATION);
            	if(list!=null && list.size()>0)
            	{
            		removeObject(list, EnvObjectType.AIRSPACE, StateType.AVAILABILITY_ALOCATION,serverDestination);
            	}
                // Dropped only after all nine lists were read, since getCurrentObjectList returns
                // null once the monitor's model is gone.
                mapMonitorProxyMap.remove(aMapMonitor);
            	map.getStatusListener().statusChanged(MonitorManager.this, StatusEvent.MESSAGE, "Removing...", 1.0);
                // Fires on all nine repositories, as in add, so the removals take effect in one
                // batch.
                fireCollectedModelChanges();
            	map.getStatusListener().statusChanged(MonitorManager.this, StatusEvent.MESSAGE, "", 1.0);
            }
            
            public void executeAfterInAWTThread()
            {
            }
                        
            public String getDescription()
            {
                return "RemoveAtfcmElements";
            }
        });
    }

    /**
     * Reads the starting value once; later changes arrive through the registered listener.
     */
    private void connectTimeShiftToPreferenceSystem()
	{
		timeShift = PreferenceService.getValue(CommonPreferences.ATFM_MONITOR_MAP_DISPLAY_TIME_SHIFT);
        if (LOG.isEnabledFor(LoggerLevel.DEBUG))
        {
            LOG.debug("Connecting AtfcmProxyManager to preference system initial value [" + timeShift + "].");
        }
		PreferenceService.addPreferenceListener(CommonPreferences.ATFM_MONITOR_MAP_DISPLAY_TIME_SHIFT,preferenceServiceTimeShiftListener);
	}

	/**
	 * Unless KeepTimeAfterMonitorPlot is set, selects the whole period on the map and puts the
	 * selected time at the shifted current time when that lies inside the period, otherwise at the
	 * period start.
	 */
	private void setTimeOnMap(Period period)
    {
	    if(!PreferenceService.getValue(MapPreferences.KeepTimeAfterMonitorPlot))
	    {
		    // The shift is in minutes: timeShift 30 moves the clock 30 * 60 * 1000 = 1,800,000 ms
		    // ahead. The product is computed in int before being added to the long, so it stays
		    // exact for shifts up to 35,791 minutes either way.
		    DateTime currentDate = DateHelper.createDateTime(System.currentTimeMillis() + timeShift * 60 * 1000);
		    // Example: for a period 10:00 to 12:00, a shifted now of 11:30 gives 11:30 and one of
		    // 13:00 gives 10:00; whether the ends count as inside is up to PeriodHelper.contains.
		    DateTime date =  PeriodHelper.contains(period, currentDate) ? currentDate: period.getStart();
	
		    if (LOG.isEnabledFor(LoggerLevel.DEBUG))
		    {
		        LOG.debug("Setting date to [" + date + "] in period [" + period + "]");
		    }
		    map.setSelectedTimeRange(period.getStart(), period.getEnd(), date);
	    }        
    }

 	/**
 	 * Walks every group in the monitor's state info for one state type; a monitor with no info of
 	 * that type only logs and adds nothing.
 	 */
 	private void collectStateInfo(MapMonitor aMapMonitor, StateType stateType)
 	{
        if (LOG.isEnabledFor(LoggerLevel.DEBUG))
        {
            LOG.debug("Collecting Group States of type " +stateType+" started...");
        }
 		StateInfo stateInfo = aMapMonitor.getStateInfo(stateType);
 		if(stateInfo!=null)
 		{
		 	for(int i=0; i<stateInfo.size(); i++)
		 	{
		 		collectGroupStates(aMapMonitor, stateInfo.get(i), stateType);
		 	}
 		}
 		else 
 		{
		    if (LOG.isEnabledFor(LoggerLevel.DEBUG))
		    {
		    	LOG.debug("Collecting Group States of type " +stateType+" nothing found!");
		    }		
 		}
        if (LOG.isEnabledFor(LoggerLevel.DEBUG))
        {
        	LOG.debug("Collecting Group States of type " +stateType+" ended.");
        }
        
 	}

	/**
	 * Passes each state object of one group on together with the group, whose id type and id every
	 * wrapped object receives.
	 */
	private void collectGroupStates(MapMonitor aMapMonitor, StateGroup groupStates, StateType stateType)
	{
        if (LOG.isEnabledFor(LoggerLevel.DEBUG))
        {
        	LOG.debug("Collecting State Objects of type " +stateType+" started...");
        }
        for(int i=0; i<groupStates.size(); i++)
        {
        	collectStateObjects(aMapMonitor, groupStates, groupStates.get(i), stateType);
        }
        if (LOG.isEnabledFor(LoggerLevel.DEBUG))
        {
        	LOG.debug("Collecting State Objects of type " +stateType+" ended.");
        }
	}

	/**
	 * Builds one map object from a state object, with stateType choosing the cast: DELAY expects
	 * IRegulationDelayStates, LOAD ILocationLoadStates, AVAILABILITY_ALOCATION CiamStateObject. A
	 * mismatched object throws ClassCastException, and any other state type does nothing.
	 */
	private void collectStateObjects(MapMonitor aMapMonitor, StateGroup groupStates, StateObject stateObject, StateType stateType)
	{
        if (LOG.isEnabledFor(LoggerLevel.DEBUG))
        {
        	LOG.debug("Collecting State Object of type " +stateType+" started...");
        }
        // Group id and the monitor's id, destination, routing context and dataset are passed into
        // every wrapped object built below.
        int idType = groupStates.getIdType();
		String id = groupStates.getId();
		String monitorId = aMapMonitor.getID();
		AtfcmServerDestination serverDestination = aMapMonitor.getServerDestination();
		RoutingContext routingContext = aMapMonitor.getRoutingContext();
		Dataset dataset = aMapMonitor.getDataset();
		
        if(stateType.equals(StateType.DELAY))
        {
            if (LOG.isEnabledFor(LoggerLevel.DEBUG))
            {
            	LOG.debug("Collecting Delay States");
            }
	        IRegulationDelayStates regulationDelayStates = (IRegulationDelayStates)stateObject;
        	String regulationId = regulationDelayStates.getRegulationId();
			String trafficVolumeId = regulationDelayStates.getTVolId();
			long totalDelay = regulationDelayStates.getTotalDelay();
			States states = regulationDelayStates.getStates(StateType.DELAY);
			ReferenceLocationCategory referenceLocationCategory = regulationDelayStates.getReferenceLocationCategory();
			DateTime canceledDateTime = regulationDelayStates.getCanceledDateTime();
            if (LOG.isEnabledFor(LoggerLevel.DEBUG))
            {
            	LOG.debug("Start creating Atfcm Regulation EnvObject ["+regulationDelayStates.getUniqueIdentifier().getInternalId()+"] of type ["+regulationDelayStates.getUniqueIdentifier().getObjectType()+"]...");
            }

			IUniqueIdentifier uId = regulationDelayStates.getUniqueIdentifier();
			createAtfcmRegulationEnvObject(uId,idType,id,regulationId,trafficVolumeId,totalDelay,
					referenceLocationCategory,canceledDateTime,states,
					monitorId,serverDestination,routingContext,dataset);
            if (LOG.isEnabledFor(LoggerLevel.DEBUG))
            {
            	LOG.debug("End creating Atfcm Regulation EnvObject ["+regulationDelayStates.getUniqueIdentifier().getInternalId()+"] of type ["+regulationDelayStates.getUniqueIdentifier().getObjectType()+"]");
            }
        }
        else if(stateType.equals(StateType.LOAD))
        {
            if (LOG.isEnabledFor(LoggerLevel.DEBUG))
            {
            	LOG.debug("Collecting Load States");
            }
	        ILocationLoadStates locationLoadStates =(ILocationLoadStates) stateObject;
			String trafficVolumeId = locationLoadStates.getTVolId();
			States states = locationLoadStates.getStates(StateType.LOAD);
			ReferenceLocationCategory referenceLocationCategory = locationLoadStates.getReferenceLocationCategory();
			
            if (LOG.isEnabledFor(LoggerLevel.DEBUG))
            {
            	LOG.debug("Start creating Atfcm Load EnvObject ["+locationLoadStates.getUniqueIdentifier().getInternalId()+"] of type ["+locationLoadStates.getUniqueIdentifier().getObjectType()+"]...");
            }

            IUniqueIdentifier uId = locationLoadStates.getUniqueIdentifier();
			createAtfcmLoadEnvObject(uId,idType,id,trafficVolumeId,
					referenceLocationCategory,states,
					monitorId,serverDestination,routingContext,dataset);
            if (LOG.isEnabledFor(LoggerLevel.DEBUG))
            {
            	LOG.debug("End creating Atfcm Load EnvObject ["+locationLoadStates.getUniqueIdentifier().getInternalId()+"] of type ["+locationLoadStates.getUniqueIdentifier().getObjectType()+"]");
            }
        }
        else if(stateType.equals(StateType.AVAILABILITY_ALOCATION))
        {
            if (LOG.isEnabledFor(LoggerLevel.DEBUG))
            {
            	LOG.debug("Collecting Ciam States");
            }
			CiamStateObject ciamStates = (CiamStateObject) stateObject;
			// A CIAM object carries two state sets, availability and allocation, which
			// createCiamEnvObject stores side by side in one DefaultTypeStates.
			States availabilityStates = ciamStates.getStates(StateType.AVAILABILITY);
			States alocationStates = ciamStates.getStates(StateType.ALOCATION);
            if (LOG.isEnabledFor(LoggerLevel.DEBUG))
            {
                LOG.debug("Start creating Ciam EnvObject [" + ciamStates.getUniqueIdentifier().getInternalId() + "] of type [" + ciamStates.getUniqueIdentifier().getObjectType() + "]...");
            }

            IUniqueIdentifier uId = ciamStates.getUniqueIdentifier();
			createCiamEnvObject(uId,idType,id,availabilityStates,alocationStates,monitorId,serverDestination,routingContext,dataset);

            if (LOG.isEnabledFor(LoggerLevel.DEBUG))
            {
            	LOG.debug("End creating Ciam EnvObject ["+ciamStates.getUniqueIdentifier().getInternalId()+"] of type ["+ciamStates.getUniqueIdentifier().getObjectType()+"]");
            }
        }
        if (LOG.isEnabledFor(LoggerLevel.DEBUG))
        {
        	LOG.debug("Collecting State Object of type " +stateType+" ended.");
        }
	}

	/**
	 * Reads the environment object at the map timeline, from the static model when its model is
	 * dynamic. A missing object is logged and gives null.
	 */
	private IEnvironmentObject findEnvObject(IUniqueIdentifier objectId)
	{
		// The reference date stays set on the shared query parameter after this call returns.
		queryParameter.setReferenceDate(map.getTimeLine());
		
		IEnvironmentObject envObject = null;
		IEnvironmentModel modelForType = dataManager.getRepository().getModel(objectId.getObjectType());
		if (modelForType != null)
		{
		    if (modelForType instanceof IDynamicModel)
		    {
		        // For a dynamic model the state is read from its static model instead.
		        modelForType = ((IDynamicModel) modelForType).getStaticModel();
		    }
		    envObject = (IEnvironmentObject) modelForType.getState(objectId, map.getTimeLine());
		}
		if (envObject == null)
		{
			// Callers return early on null, so the state object that referenced a missing
			// environment object is dropped and collection goes on.
			LOG.fail("Object [" + objectId.getInternalId() + "] not found");
		}
		return envObject;
	}
	
	/**
	 * Wraps a found environment object in the delay class matching its system object type and
	 * appends it to the current monitor's DELAY list for that type; unsupported types are logged
	 * and dropped.
	 */
	private void createAtfcmRegulationEnvObject(IUniqueIdentifier objectId, int idType, String id, String regId, String tvId, long totalDelay,
			ReferenceLocationCategory refLocCat, DateTime canceledDateTime, States states,
			String monitorId, AtfcmServerDestination serverDestination, RoutingContext routingContext, Dataset dataset)
	{
		IEnvironmentObject envObject = findEnvObject(objectId);
		if (envObject == null)
		{
			return;
		}
		// The raw delay states are tagged with StateType.DELAY before being handed to the wrapper.
		TypeStates delayStates = new DefaultTypeStates(StateType.DELAY, states);
		if(envObject.getSystemId().getObjectType().equals(EnvObjectType.AERODROME))
		{
			DelayAerodromeAtfcm delayAerodromeAtfcm = new DelayAerodromeAtfcm(delayStates, envObject,tvId,regId,
																	totalDelay,canceledDateTime,refLocCat,idType,id,												
																	monitorId,serverDestination,routingContext,dataset);
	        getCurrentObjectList(EnvObjectType.AERODROME,StateType.DELAY).add(delayAerodromeAtfcm);
		}
		else if(envObject.getSystemId().getObjectType().equals(EnvObjectType.AIRSPACE))
		{
			DelayAirspaceAtfcm delayAirspaceAtfcm = new DelayAirspaceAtfcm(delayStates, envObject,tvId,regId,
					totalDelay,canceledDateTime,refLocCat,idType,id,												
					monitorId,serverDestination,routingContext, dataset);
			getCurrentObjectList(EnvObjectType.AIRSPACE,StateType.DELAY).add(delayAirspaceAtfcm);
		}
		else if(envObject.getSystemId().getObjectType().equals(EnvObjectType.POINT))
		{
			DelaySigPointAtfcm delaySigPointAtfcm = new DelaySigPointAtfcm(delayStates, envObject,tvId,regId,
					totalDelay,canceledDateTime,refLocCat,idType,id,												
					monitorId,serverDestination,routingContext,dataset);
			getCurrentObjectList(EnvObjectType.POINT,StateType.DELAY).add(delaySigPointAtfcm);
		}
		else if(envObject.getSystemId().getObjectType().equals(EnvObjectType.SETOFAERODROME))
		{
			DelaySetOfAerodromeAtfcm delaySetOfAerodromeAtfcm = new DelaySetOfAerodromeAtfcm(delayStates, envObject,tvId,regId,
					totalDelay,canceledDateTime,refLocCat,idType,id,												
					monitorId,serverDestination,routingContext,dataset);
			getCurrentObjectList(EnvObjectType.SETOFAERODROME,StateType.DELAY).add(delaySetOfAerodromeAtfcm);
		}
		else
		{
            LOG.fail("Type [" + envObject.getSystemId().getObjectType() + "] of Object [" + envObject.getBusinessId() + "] not supported");
		}
		
	}
	
    /**
     * Only airspaces take CIAM objects; any other type is logged and dropped, which is why add and
     * remove have a single CIAM pass.
     */
    private void createCiamEnvObject(IUniqueIdentifier objectId, int idType, String id, States availabilityStates,
			States alocationStates, String monitorId, AtfcmServerDestination serverDestination,
			RoutingContext routingContext, Dataset dataset)
	{
		IEnvironmentObject envObject = findEnvObject(objectId);
		if (envObject == null)
		{
			return;
		}
		if(envObject.getSystemId().getObjectType().equals(EnvObjectType.AIRSPACE))
		{
			DefaultTypeStates typeStates = new DefaultTypeStates();
			typeStates.add(StateType.ALOCATION, alocationStates);
			typeStates.add(StateType.AVAILABILITY, availabilityStates);
			CiamAirspaceAtfcm ciamAirspaceAtfcm = new CiamAirspaceAtfcm(typeStates, envObject, idType,id,												
					monitorId,serverDestination,routingContext,dataset);
	        getCurrentObjectList(EnvObjectType.AIRSPACE,StateType.AVAILABILITY_ALOCATION).add(ciamAirspaceAtfcm);
		}
		else
		{
            LOG.fail("Type [" + envObject.getSystemId().getObjectType() + "] of Object [" + envObject.getBusinessId() + "] not supported");
		}
		
	}
	
    /**
     * Load counterpart of createAtfcmRegulationEnvObject: no regulation id, total delay or cancel
     * time, and objects go to the LOAD lists.
     */
    private void createAtfcmLoadEnvObject(IUniqueIdentifier objectId, int idType, String id, String tvId,
			ReferenceLocationCategory refLocCat, States states,
			String monitorId, AtfcmServerDestination serverDestination, RoutingContext routingContext, Dataset dataset)
	{
		IEnvironmentObject envObject = findEnvObject(objectId);
		if (envObject == null)
		{
			return;
		}
		TypeStates loadStates = new DefaultTypeStates(StateType.LOAD, states);
		if(envObject.getSystemId().getObjectType().equals(EnvObjectType.AERODROME))
		{
			LoadAerodromeAtfcm loadAerodromeAtfcm = 
				new LoadAerodromeAtfcm(loadStates, envObject,tvId,refLocCat,idType,id,												
																	monitorId,serverDestination,routingContext,dataset);
	        getCurrentObjectList(EnvObjectType.AERODROME,StateType.LOAD).add(loadAerodromeAtfcm);
		}
		else if(envObject.getSystemId().getObjectType().equals(EnvObjectType.AIRSPACE))
		{
			LoadAirspaceAtfcm loadAirspaceAtfcm = new LoadAirspaceAtfcm(loadStates, envObject,tvId,refLocCat,idType,id,												
					monitorId,serverDestination,routingContext,dataset);
			getCurrentObjectList(EnvObjectType.AIRSPACE,StateType.LOAD).add(loadAirspaceAtfcm);
		}
		else if(envObject.getSystemId().getObjectType().equals(EnvObjectType.POINT))
		{
			LoadSigPointAtfcm loadSigPointAtfcm = new LoadSigPointAtfcm(loadStates, envObject,tvId,refLocCat,idType,id,												
					monitorId,serverDestination,routingContext,dataset);
			getCurrentObjectList(EnvObjectType.POINT,StateType.LOAD).add(loadSigPointAtfcm);
		}
		else if(envObject.getSystemId().getObjectType().equals(EnvObjectType.SETOFAERODROME))
		{
			LoadSetOfAerodromeAtfcm loadSetOfAerodromeAtfcm = new LoadSetOfAerodromeAtfcm(loadStates, envObject,tvId,refLocCat,idType,id,												
					monitorId,serverDestination,routingContext,dataset);
			getCurrentObjectList(EnvObjectType.SETOFAERODROME,StateType.LOAD).add(loadSetOfAerodromeAtfcm);
		}
		else
		{
            LOG.fail("Type [" + envObject.getSystemId().getObjectType() + "] of Object [" + envObject.getBusinessId() + "] not supported");
		}
		
	}
	
	/**
	 * Returns the current monitor's list for one object and state type; null when
	 * currentMapMonitor has no model, as before add has registered it or after remove.
	 */
	private List<IEnvironmentObject> getCurrentObjectList(EnvObjectType objectType, StateType stateType)
	{
		MonitorObjectsModel atfcmEnvObjects =  mapMonitorProxyMap.get(currentMapMonitor);
		if(atfcmEnvObjects!=null)
		{
			MonitorObjects monitorObjects =  atfcmEnvObjects.getMonitorObjects(stateType);
			List<IEnvironmentObject> typeObjects = monitorObjects.getEnvironmentObjects(objectType);
			return typeObjects;
		}
		return null;
	}
	
    /**
     * Copies the list into an array for the repository; a destination and state type pair without
     * a repository plots nothing.
     */
    private void plotObject(List<IEnvironmentObject> listEnvironmentObject, Enum type,StateType stateType, ServerDestination serverDestination)
    {
    	IEnvironmentObject [] envObject = new IEnvironmentObject[listEnvironmentObject.size()];
    	listEnvironmentObject.toArray(envObject);
    	Repository r = getRepository(stateType,serverDestination);
    	if(r!=null)
    	{
   			r.addObjects(envObject, type, 1);
    	}
    }

    /**
     * Mirror of plotObject that takes the same objects out of the same repository.
     */
    private void removeObject(List<IEnvironmentObject> listEnvironmentObject, Enum type,StateType stateType, ServerDestination serverDestination)
	{
    	IEnvironmentObject [] envObject = new IEnvironmentObject[listEnvironmentObject.size()];
		listEnvironmentObject.toArray(envObject);
    	Repository r = getRepository(stateType,serverDestination);
    	if(r!=null)
    	{
    		r.removeObjects(envObject, type, 1);
    	}
	}

    // Map repository id for the given destination and state type
    private Repository getRepository(StateType stateType,ServerDestination serverDestination)
    {
    	// Repository ids: TACT delay 3, load 2, CIAM 6; ARCHIVE 8 and 7; PREDICT 10 and 9;
    	// SIMULATION 12 and 11. Only TACT has a CIAM repository; ARCHIVE, PREDICT or SIMULATION
    	// with AVAILABILITY_ALOCATION, and any other unmatched pair, reach the break and give
    	// null. A null destination throws NullPointerException at the switch.
    	switch(serverDestination)
    	{
	    	case TACT:
	    		if(stateType == StateType.DELAY)
	    			return map.getRepository(3);
	    		if(stateType == StateType.LOAD)
	    			return map.getRepository(2);
	    		if(stateType == StateType.AVAILABILITY_ALOCATION)
	    			return map.getRepository(6);
	    	case ARCHIVE:
	    		if(stateType == StateType.DELAY)
	    			return map.getRepository(8);
	    		if(stateType == StateType.LOAD)
	    			return map.getRepository(7);
	    	case PREDICT:
	    		if(stateType == StateType.DELAY)
	    			return map.getRepository(10);
	    		if(stateType == StateType.LOAD)
	    			return map.getRepository(9);
	    	case SIMULATION:
	    		if(stateType == StateType.DELAY)
	    			return map.getRepository(12);
	    		if(stateType == StateType.LOAD)
	    			return map.getRepository(11);
	    		break;
	    	default:
	    		break;
    	}
    	return null;
    }    
	
    /**
     * Fires on all nine repository ids whatever the destination, so one call covers every
     * repository that plot or remove may have touched.
     */
    private void fireCollectedModelChanges()
    {
        map.getRepository(3).fireCollectedModelChanges();
        map.getRepository(2).fireCollectedModelChanges();
        // CIAM
        map.getRepository(6).fireCollectedModelChanges();
        
        map.getRepository(8).fireCollectedModelChanges();
        map.getRepository(7).fireCollectedModelChanges();

        map.getRepository(10).fireCollectedModelChanges();
        map.getRepository(9).fireCollectedModelChanges();
        map.getRepository(12).fireCollectedModelChanges();
        map.getRepository(11).fireCollectedModelChanges();
    }
    
    /**
     * Keeps one shared paint provider under the monitorPaintProvider setting: with no new provider
     * a default is created only when none exists; a new provider is merged into an existing one,
     * or becomes the shared one when none exists.
     */
    public void updateCurrentMapMonitorPaintProvider(MonitorPaintProvider newPaintProvider)
    {
    	MonitorPaintProvider currentPaintProvider = (MonitorPaintProvider)TApplicationSettings.getApplicationSettings().get("monitorPaintProvider");
    	if(newPaintProvider==null)
    	{
    		if(currentPaintProvider==null)
    		{
    			MonitorPaintProvider paintProvider = new DefaultMonitorPaintProvider();
    			paintProvider.addPropertyChangeListener(paintProviderPropertyChangeListener);
    			TApplicationSettings.getApplicationSettings().set("monitorPaintProvider", paintProvider, this);
    		}
    	}
    	else
    	{
	    	if(currentPaintProvider!=null)
	    	{
	    		// The listener is detached while the states are merged, so property changes raised
	    		// during the merge do not re-store the provider; it is attached again and the
	    		// provider stored once.
	    		currentPaintProvider.removePropertyChangeListener(paintProviderPropertyChangeListener);
	    		currentPaintProvider.addStatesOfMonitorPaintProvider(newPaintProvider);
	    		currentPaintProvider.addPropertyChangeListener(paintProviderPropertyChangeListener);
	    		TApplicationSettings.getApplicationSettings().set("monitorPaintProvider", currentPaintProvider, this);
	    	}
	    	else
	    	{
	    		// The first provider gets the listener here; providers merged into it later are
	    		// not given the listener themselves.
	    		newPaintProvider.addPropertyChangeListener(paintProviderPropertyChangeListener);
	    		TApplicationSettings.getApplicationSettings().set("monitorPaintProvider", newPaintProvider, this);
	    	}
    	}
    }
    
    /**
     * Keeps timeShift in step with the preference and re-applies the map time right away.
     */
    private class PreferenceServiceTimeShiftListener implements PreferenceListener
    {
        public PreferenceServiceTimeShiftListener()
        {
        }

		public <T> void preferenceChanged(PreferenceKey<T> id, T oldValue, T newValue)
		{
			// The new value must be an Integer; another type throws ClassCastException and null
			// throws NullPointerException on unboxing.
			timeShift = (Integer)newValue;
            if (LOG.isEnabledFor(LoggerLevel.DEBUG))
            {
                LOG.debug("Received change in time shift new value [" + timeShift + "] minutes.");
            }
			// Uses the map's current period of interest, since no monitor is involved in a
			// preference change.
			setTimeOnMap(map.getPeriodOfInterest());
		}
    }
    
    /**
     * Re-stores the shared paint provider under the same key whenever it reports a property
     * change, passing this listener as the source.
     */
    private class PaintProviderPropertyChangeListener implements PropertyChangeListener
    {
        public void propertyChange(PropertyChangeEvent propertyChangeEvent)
        {
        	// Reads the provider from the settings rather than from the event, so whichever
        	// provider is current is stored.
        	MonitorPaintProvider currentPaintProvider = (MonitorPaintProvider)TApplicationSettings.getApplicationSettings().get("monitorPaintProvider");
        	TApplicationSettings.getApplicationSettings().set("monitorPaintProvider", currentPaintProvider, this);
        }
    }
    
}
