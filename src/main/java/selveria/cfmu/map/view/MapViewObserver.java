/*
 * Wires a data manager, a map context and a set of object types into two ways of refreshing map
 * data: a timer-driven cache updater built once in the constructor over a fixed area of interest,
 * and on-demand queries that run the data manager's cache update on the default task executor.
 * start, stop, restartTimer and updateCacheImmediately only forward to the updater. clean drops
 * the updater, after which those calls do nothing. forceQuery keeps working after clean because it
 * calls the data manager directly. The type rows go to the updater as the given array and are kept
 * as a list copy for forced queries.
 */
package selveria.cfmu.map.view;

import com.luciad.shape.ILcdBounds;

import selveria.cfmu.map.service.datamanagement.DataManager;
import selveria.cfmu.map.service.datamanagement.TimerDrivenCacheUpdater;
import selveria.cfmu.map.settings.MapContext;
import selveria.cfmu.map.util.IStatusListener;
import selveria.cfmu.map.util.ObjectType2DList;
import selveria.cfmu.map.util.task.ITask;
import selveria.cfmu.map.util.task.TTaskExecutor;

/**
 * Keeps the data of a map up to date: a timer-driven cache update over the area of interest, and
 * queries forced by the user for given bounds.
 */
public class MapViewObserver {

    private final DataManager dataManager;
    private final MapContext mapContext;
    private final ObjectType2DList types;
    private final IStatusListener statusListener;
    /**
     * Not final because clean sets it to null; every forwarding method checks for that before
     * calling it.
     */
    private TimerDrivenCacheUpdater cacheUpdater;

    public MapViewObserver(DataManager aDataManager, MapContext aMapContext, Enum[][] aTypes,
                           ILcdBounds aAreaOfInterest, IStatusListener aStatusListener, boolean isEnv,
                           double aRefreshDelayInMinutes) {
        dataManager = aDataManager;
        mapContext = aMapContext;
        statusListener = aStatusListener;
        // Copies each row of type enums so forced queries can pass the list form to the data
        // manager; an empty array gives an empty list.
        types = new ObjectType2DList(aTypes.length);
        for (int i = 0; i < aTypes.length; i++) {
            types.add(aTypes[i]);
        }
        cacheUpdater = new TimerDrivenCacheUpdater(aDataManager, aTypes, aAreaOfInterest, aMapContext,
                                                   aStatusListener, isEnv);
        // A delay of zero or less keeps the updater's own delay; for example 0.5 sets a
        // half-minute delay, while 0 or -1 changes nothing.
        if (aRefreshDelayInMinutes > 0) {
            cacheUpdater.setTimerDelay(aRefreshDelayInMinutes);
        }
    }

    /**
     * Updates the cache now; the next timed update comes one delay later.
     */
    public void updateCacheImmediately() {
        if (cacheUpdater != null) {
            cacheUpdater.updateImmediately();
        }
    }

    public void restartTimer() {
        if (cacheUpdater != null) {
            cacheUpdater.restartTimer();
        }
    }

    /**
     * Queries the objects inside the given bounds at the map's time line, in a task.
     */
    public void forceQuery(final ILcdBounds aBounds, final IStatusListener aStatusListener) {
        TTaskExecutor.getDefaultTaskExecutor().executeTask(new ITask() {
            @Override
            public void execute() {
                // Reads the time line when the task runs, not when it is queued, and falls back to
                // the constructor's listener when the caller passes null.
                dataManager.updateCache(types, aBounds, mapContext.getTimeLine(),
                                        aStatusListener != null ? aStatusListener : statusListener, false);
            }

            @Override
            public String getDescription() {
                return "Querying the map data";
            }
        });
    }

    public void start() {
        if (cacheUpdater != null) {
            cacheUpdater.start();
        }
    }

    public void stop() {
        if (cacheUpdater != null) {
            cacheUpdater.stop();
        }
    }

    /**
     * Releases the updater for good: no method builds a new one, so a later start or
     * updateCacheImmediately does nothing.
     */
    public void clean() {
        if (cacheUpdater != null) {
            cacheUpdater.clean();
            cacheUpdater = null;
        }
    }
}
