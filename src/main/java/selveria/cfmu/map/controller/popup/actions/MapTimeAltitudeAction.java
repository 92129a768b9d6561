package selveria.cfmu.map.controller.popup.actions;

import selveria.cfmu.cua.domain.DateHelper;
import selveria.cfmu.cua.domain.DateTime;
import selveria.cfmu.map.settings.MapContext;
import selveria.cfmu.map.util.task.ITask;
import selveria.cfmu.map.util.task.TTaskExecutor;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

/**
 * This class is the action that sets the time and the altitude of the map context.
 *
 */
public class MapTimeAltitudeAction extends AbstractAction {

	private static final long serialVersionUID = 5740556644652886209L;

	/**
	 * The date and time to set.
	 */
	private DateTime time;

	/**
	 * The altitude to set.
	 */
	private int altitude;

	/**
	 * The map context to work with.
	 */
	private MapContext mapContext;

	/**
	 * @param aTime
	 * @param aAltitude
	 * @param aMapContext
	 */
	public MapTimeAltitudeAction(
		DateTime aTime,
		int aAltitude,
		MapContext aMapContext) {
		super();

		time = aTime;
		altitude = aAltitude;
		mapContext = aMapContext;
	}

	/* (non-Javadoc)
	 * @see java.awt.event.ActionListener#actionPerformed(java.awt.event.ActionEvent)
	 */
	public void actionPerformed(ActionEvent aEvent) {

		// Widens the current time range so that it includes the chosen time; e.g. range
		// 10:00-12:00 with time 13:00 becomes 10:00-13:00.
		DateTime[] dates = mapContext.getTimeRange(null);
		DateTime startDate = dates[0];
		DateTime endDate = dates[1];
		if (DateHelper.compare(startDate, time) > 0) {
			startDate = time;
		}
		if (DateHelper.compare(endDate, time) < 0) {
			endDate = time;
		}
		final DateTime startDateRange = startDate;
		final DateTime endDateRange = endDate;
		// The lower flight level only drops to the chosen altitude and never rises, so the band
		// always reaches down to include it.
		int minFl = mapContext.getMinFlightLevel();
		if (altitude < minFl) {
			minFl = altitude;
		}
		// Copied into finals so the anonymous task can capture them.
		final int minAltitude = minFl;

		TTaskExecutor.getDefaultTaskExecutor().executeTask(new ITask() {
			/* (non-Javadoc)
			 * @see selveria.cfmu.map.util.task.ITask#execute()
			 */
			public void execute() {
				// The time line is set first, then the range and the flight level band, all inside
				// one task run by the default executor.
				mapContext.setTimeLine(time);
				mapContext.setTimeRange(startDateRange, endDateRange);
				mapContext.setFlightLevel(
					minAltitude,
					altitude);
			}

			/* (non-Javadoc)
			 * @see selveria.cfmu.map.util.task.ITask#getDescription()
			 */
			public String getDescription() {
				return "Set time and date";
			}

		});

	}

}
