/*
 * Bridges data release events to the map: each change event submits a task to the default executor
 * that activates the event's release in the TMapModel given at construction.
 */
package selveria.cfmu.map;

import selveria.cfmu.map.service.datarelease.DataReleaseServiceEvent;
import selveria.cfmu.map.service.datarelease.IDataReleaseServiceListener;
import selveria.cfmu.map.util.task.ITask;
import selveria.cfmu.map.util.task.TTaskExecutor;

class MapDataReleaseListener implements IDataReleaseServiceListener {

	/**
	 * One static key shared by every load task that this listener class submits.
	 */
	private static final Object LOAD_DATA_RELEASE_UID = new Object();
	private TMapModel mapModel;
	
	public MapDataReleaseListener(TMapModel aMapModel) {
		this.mapModel = aMapModel;
	}


	public void dataReleaseChanged(final DataReleaseServiceEvent aEvent) {
		TTaskExecutor.getDefaultTaskExecutor().executeTask(new ITask() {

			public void execute() {
				mapModel.activateMapForDataRelease(aEvent.getDataReleaseId());
			}

			public String getDescription() {
				return "Loading data release '" + aEvent.getDataReleaseId().getDrId() + "'"; 
			}
		}, LOAD_DATA_RELEASE_UID);
	}

}
