/*
 * Reacts to property changes from a data manager client: a load request runs as a background task
 * that picks the requested types needing a fetch and hands them to the data manager, while a
 * client-died event detaches this listener. A type is fetched when it is not cached for the
 * request bounds or when the client's load policy asks to query it on each visit. In
 * non-environment mode the global cache is refreshed over the client's timeline and the repository
 * is then written to a cache file; otherwise only the requested bounds are refreshed.
 */
package selveria.cfmu.map.service.datamanagement;

import com.luciad.shape.ILcdBounds;

import selveria.cfmu.chmi.model.map.MapStateEvent;
import selveria.cfmu.chmi.model.map.MapStateListener;
import selveria.cfmu.map.service.cache.MapCacheCodec;
import selveria.cfmu.map.util.DataReleaseId;
import selveria.cfmu.map.util.IObjectType2DList;
import selveria.cfmu.map.util.IStatusListener;
import selveria.cfmu.map.util.Logger;
import selveria.cfmu.map.util.LoggerLevel;
import selveria.cfmu.map.util.ObjectType2DList;
import selveria.cfmu.map.util.task.ITask;
import selveria.cfmu.map.util.task.TTaskExecutor;
import selveria.cfmu.util.StatusEvent;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.io.IOException;

/**
 * Listens to IDataManagerClient events, and updates the data manager cache.
 * It will only query the server when necessary, and does so asynchronously.
 */
public class CacheUpdater implements PropertyChangeListener {
	private static final Logger LOG = new Logger(CacheUpdater.class);

	private IDataManagerClient dataManagerClient;
	private ObjectType2DList objectType2DList;
	private DataManager dataManager;
	private IStatusListener statusListener;
	private MapStateListener mapStateListener;

	private MapCacheCodec codec = new MapCacheCodec();

	/**
	 * Chooses between the bounded cache update (true) and the global update followed by a save to
	 * the cache file (false).
	 */
	private boolean isenv = false;

	public CacheUpdater(IDataManagerClient aDataManagerClient, DataManager aDataManager, IStatusListener aStatusListener, MapStateListener aMapStateListener, boolean isenv) {

		this.isenv = isenv;

		this.dataManager = aDataManager;
		this.statusListener = aStatusListener;
		this.mapStateListener = aMapStateListener;

		setDataManagerClient(aDataManagerClient);

		objectType2DList = new ObjectType2DList();
	}
	
	
	public void dispose(){
		this.dataManager=null;
		this.statusListener=null;
		this.mapStateListener=null;
		// Detaches from the client so no further events arrive here.
		this.setDataManagerClient(null);
	}
	

	private void setDataManagerClient(IDataManagerClient aDataManagerClient) {
		// The old client is unregistered first, so switching clients never leaves this listener
		// attached to both.
		if (dataManagerClient != null) {
			dataManagerClient.removePropertyChangeListener(this);
		}
		dataManagerClient = aDataManagerClient;
		if (dataManagerClient != null) {
			dataManagerClient.addPropertyChangeListener(this);
		}
	}

	public void propertyChange(final PropertyChangeEvent aEvent) {
		if (aEvent.getPropertyName() == "clientDied") {
			dataManagerClient.removePropertyChangeListener(this);
			dataManagerClient = null;
		} else if (aEvent.getPropertyName() == "newLoadRequest") {
			// The load runs on the default task executor, not on the thread that fired the event;
			// map state events are sent before and after it.
			TTaskExecutor.getDefaultTaskExecutor().executeTask(new ITask() {
				public void execute() {
					if (CacheUpdater.this.mapStateListener != null) {
						CacheUpdater.this.mapStateListener.stateChanged(new MapStateEvent(4));
					}
					// The request travels as the event's new value, so only
					// IDataManagerLoadRequest values are expected for this property.
					IDataManagerLoadRequest req = (IDataManagerLoadRequest) aEvent.getNewValue();
					possiblyLoadData(req.getRequiredTypes(), req.getLoadBounds(), req.getStatusListener());
					if (CacheUpdater.this.mapStateListener != null) {
						CacheUpdater.this.mapStateListener.stateChanged(new MapStateEvent(1));
					}
				}

				public String getDescription() {
					return "updateCacheTask";
				}
			});
		}
	}

	private void possiblyLoadData(IObjectType2DList aTypes, ILcdBounds aBounds, IStatusListener aStatusListener) {
		// If we have types to query..
		if (aTypes != null && aTypes.size() != 0) {
			Enum mainType;
			LOG.debug("Checking if update is needed...");
			// .. check what types are not yet cached yet, or should always be
			// reloaded..
			objectType2DList.clear();
			for (int i = 0; i < aTypes.size(); i++) {
				mainType = aTypes.get(i)[0];
				boolean typeIsInCache = dataManager.isInCache(aBounds, mainType);
				LoadPolicy loadPolicy = dataManagerClient.getLoadPolicy();
				// A cached type is still fetched when the policy allows QUERY_ON_EACH_VISIT for it
				// under the current data release type.
				boolean loadPolicyAllowsOperation = loadPolicy.allow(LoadPolicy.QUERY_ON_EACH_VISIT, mainType, dataManager.getDataReleaseType());
				if (!typeIsInCache || loadPolicyAllowsOperation) {
					objectType2DList.add(aTypes.get(i));
				}
			}
			LOG.debug("Checking if update is needed...done.");
			// If so, load data from server.
			if (!objectType2DList.isEmpty()) {
				aStatusListener.statusChanged(this, StatusEvent.START, null, 0);
				LOG.out("Retrieving data from server...");
				LOG.debug("Retrieving data from server...");
				
				if (!isenv) {
					// The global update gets the timeline instead of the request bounds, with
					// false for its last argument.
					dataManager.updateGlobalCache(objectType2DList, dataManagerClient.getMapContext().getTimeLine(), aStatusListener, false);

					DataReleaseId selectedDataReleaseId = dataManager.getDataReleaseId();

					//
					// save the data after the query in a cache file
					//
					if (selectedDataReleaseId.isPreparation() || selectedDataReleaseId.IsPrevalidation()) {
						if (LOG.isEnabledFor(LoggerLevel.DEBUG)) {
							LOG.debug("Not saving file, we are in preparation or prevalidation!");
						}
					} else try {
						// encode the Repository
							codec.encodeRepository(selectedDataReleaseId, dataManager.getRepository(), statusListener);

					} catch (IOException e) {
						LOG.error(e);
					}

				} else {
					dataManager.updateCache(objectType2DList, aBounds, dataManagerClient.getMapContext().getTimeLine(), aStatusListener, false);
				}

				aStatusListener.statusChanged(this, StatusEvent.END, null, 0);
				LOG.debug("Retrieving data from server...done.");
				LOG.out("Retrieving data from server...done.");
			} else {
				LOG.debug("No update is needed.");
			}
		}
	}
}
