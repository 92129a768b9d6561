package selveria.cfmu.map.service.datamanagement;

import com.luciad.shape.ILcdBounds;

import selveria.cfmu.cua.domain.DateHelper;
import selveria.cfmu.cua.domain.DateTime;
import selveria.cfmu.map.service.cache.MapCacheCodec;
import selveria.cfmu.map.service.local.LocalCacheFileInfo;
import selveria.cfmu.map.service.parameter.DefaultQueryParameter;
import selveria.cfmu.map.service.preload.TUpdateCacheException;
import selveria.cfmu.map.settings.MapContext;
import selveria.cfmu.map.util.DataReleaseId;
import selveria.cfmu.map.util.IStatusListener;
import selveria.cfmu.map.util.Logger;
import selveria.cfmu.map.util.LoggerLevel;
import selveria.cfmu.map.util.ObjectType2DList;
import selveria.cfmu.map.util.task.ITask;
import selveria.cfmu.map.util.task.TTaskExecutor;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.IOException;

import javax.swing.Timer;

/**
 * Encapsulates the memento for periodic cache updates.
 * 
 */
public class TimerDrivenCacheUpdater {

    /**
     * Logger.
     */
    private static final Logger LOG = new Logger(TimerDrivenCacheUpdater.class);

    /**
     * Refresh timer.
     */
    private Timer refreshTimer;

    /**
     * DataManager.
     */
    private DataManager dataManager;

    /**
     * {@link ObjectType2DList} for the timer driven updates.
     */
    private ObjectType2DList tempTypeList;

    /**
     * QueryParameter for the timer driven updates.
     */
    private DefaultQueryParameter queryParameter;

    /**
     * StatusListener to handle and display updater status messages.
     */
    private IStatusListener statusListener;

    /**
     * Codec for local caches.
     */
    private MapCacheCodec codec = new MapCacheCodec();

    /**
     * The map context.
     */
    private MapContext mapContext;

    /**
     * ENV mode?
     */
    private boolean isEnv = true;

    /**
     * Create a refresher with a memento object carried with it.
     * 
     * @param aDataManager
     *            The data manager to use.
     * @param aRequiredTypes
     *            List of types that have to be in the repository.
     * @param aQueryBounds
     *            The query bounds.
     * @param aMapContext
     *            The map context.
     * @param aStatusListener
     *            A status listener.
     * @param isENV
     *            In ENV mode?.
     */
    public TimerDrivenCacheUpdater(DataManager aDataManager,
            Enum[][] aRequiredTypes, ILcdBounds aQueryBounds,
            MapContext aMapContext, IStatusListener aStatusListener, boolean isENV) {
        // In non-ENV mode the timer fires at once when started and updates the whole cache; in ENV
        // mode it waits one delay and updates only the query bounds.
        isEnv = isENV;
        dataManager = aDataManager;
        tempTypeList = new ObjectType2DList(aRequiredTypes.length);
        mapContext = aMapContext;
        for (int i = 0; i < aRequiredTypes.length; i++) {
            tempTypeList.add(aRequiredTypes[i]);
        }

        queryParameter = new DefaultQueryParameter();
        queryParameter.setBounds(aQueryBounds);
        statusListener = aStatusListener;
    }

    /**
     * The query bounds.
     * 
     * @return the query bounds.
     */
    private ILcdBounds getQueryBounds() {
        // Only the first bounds of the query parameter are used.
        return queryParameter.getBounds(0);
    }

    /**
     * Is the timer running?.
     * 
     * @return running state.
     */
    public boolean isRunning() {
        return refreshTimer != null && refreshTimer.isRunning();
    }

    /**
     * Restart the timer. If it is running we loose so far counted time by this.
     * If no timer exists yet we silently ignore it.
     */
    public void restartTimer() {
        if (refreshTimer != null) {
            refreshTimer.restart();
        }
    }

    /**
     * Set the new query bounds.
     * 
     * @param aBounds
     *            the query bounds.
     */
    public void setQueryBounds(ILcdBounds aBounds) {
        queryParameter.setBounds(aBounds);
    }

    /**
     * Set refresh timer to new value.
     * @param aDelayInMinutes
     *            the refrsh timer delay (in minutes) to take over.
     */
    public void setTimerDelay(double aDelayInMinutes) {
        // do not take over when hard coded file defined
        if (LocalCacheFileInfo.isHardcodedFileDefined()) {
            // With a hard-coded cache file no timer is created, so start, stop and restartTimer
            // then do nothing.
            return;
        }
        //take over (times by 60000 for minute)
        int delay = (int) (aDelayInMinutes * 60000.0D);
        
        if (refreshTimer == null) {
            ActionListener refreshCache = new RefreshCache();
            refreshTimer = new Timer(delay, refreshCache);
            if (!isEnv) {
                // Non-ENV mode fires immediately on start instead of after one delay.
                refreshTimer.setInitialDelay(0);
            }
            refreshTimer.start();
        } else { // timer already exists => take over!
            refreshTimer.setDelay(delay);
            if (!isEnv) {
                refreshTimer.setInitialDelay(0);
            }
            // restart it when running.
            if (refreshTimer.isRunning()) {
                refreshTimer.restart();
            }
        }
    }

    /**
     * Start the timer if it is not yet running.
     */
    public void start() {
        if (refreshTimer != null) {
            refreshTimer.start();
        }
    }

    /**
     * Stop it.
     */
    public void stop() {
        if (refreshTimer != null) {
            refreshTimer.stop();
        }
    }

    /**
     * Kill it deliberatly to not leak.
     */
    public void clean() {
        stop();
        // After clean the timer is gone, so start, stop and isRunning act as if none had been
        // created.
        refreshTimer = null;
        dataManager = null;
        tempTypeList = null;
        queryParameter = null;
        statusListener = null;
        codec = null;
        mapContext = null;
    }

    /**
     * Call this method to update the cache immediately, while not disturbing
     * the automatic cache updates since last event of automatic updates.
     * This is the command to update the cache as soon as possible!
     * It will update directly and reset the timer so next automatic cache update happens after its delay. 
     */
    public void updateImmediately() {
        if (refreshTimer != null) {
            refreshTimer.stop();
        }
        updateCache();
        if (refreshTimer != null) {
            // Temporarily using the full delay as initial delay makes the next automatic update
            // come one delay after this manual one.
            int initialDelay = refreshTimer.getInitialDelay();
            refreshTimer.setInitialDelay(refreshTimer.getDelay());
            refreshTimer.start();
            // The old initial delay is restored for later start calls.
            refreshTimer.setInitialDelay(initialDelay);
        }

    }

    /**
     * Actual update implementation that is called either immediately when
     * {@link #updateImmediately()} is called or when timer for next the
     * automatic update triggers.
     */
    private void updateCache() {
        if (!isEnv) {
            // A missing or epoch last total update means the full cache was never loaded, so it is
            // loaded instead of updated.
            DateTime tLastUpdate = dataManager.getRepository().getLastTotalUpdate();
            DataReleaseId drId = dataManager.getDataReleaseId();
            // The comparison with DateHelper.EPOCH is by identity, so only that exact instance
            // counts as not loaded.
            if (tLastUpdate == null || tLastUpdate == DateHelper.EPOCH) {
                // we have not yet loaded the full cache!
                try {
                    DataManagerRepositoryHelper dataManagerRepositoryHelper = new DataManagerRepositoryHelper(
                        dataManager, new MapCacheCodec(), null);
                    
                    dataManagerRepositoryHelper.loadRepository(
                        drId, tempTypeList, mapContext.getTimeLine(), dataManager.getDefaultQueryPeriod(),
                        statusListener, false);
                } catch (TUpdateCacheException ex) {
                    LOG.error("Could not do loadRepository", ex);
                } catch (IOException ex) {
                    LOG.error("Could not do loadRepository", ex);
                }
            } else {
                // total load was done
                if (dataManager.updateGlobalCache(tempTypeList, mapContext.getTimeLine(), statusListener, false)) {                    
                    // got the update, write down the cache!
                    // but not for preparation or prevalidation!!
                    if (drId.isPreparation() || drId.IsPrevalidation()) {
                        if (LOG.isEnabledFor(LoggerLevel.DEBUG)) {
                            LOG.debug("Not saving file, we are in preparation or prevalidation!");
                        }
                    } else {
                        try {
                            codec.encodeRepository(drId, dataManager.getRepository(), statusListener);
                        } catch (IOException e) {
                            LOG.error(e);
                        }
                    }
                } else {
                    // we failed somehow...
                    switch (dataManager.getLastActionStatus()) {
                        case 1:
                            // server data was corrupt, cache untouched
                            statusListener.showMessage((short) 2, "Server returned corrupt data. Cache is still intact.");
                            LOG.debug("Not saving, some error occurred!");
                            break;
                        case 2:
                            // failure, total load was maybe now corrupted...
                            statusListener.showMessage((short) 2, "There was a problem when updating from server!");
                            LOG.debug("Not saving, some error occurred!");
    
    
                            // since something obviously went wrong we reload
                            // the repository from the cache.
                            dataManager.getRepository().clear();
    
                            // If we are in preparation or prevalid we should not try to recover from file!
                            if (!drId.isPreparation() && !drId.IsPrevalidation()) {
                                try {
                                    codec.decodeMapCacheFile(drId, dataManager.getRepository(), statusListener);
                                    dataManager.checkComposedObjects(mapContext.getTimeLine(), 
                                            dataManager.getDefaultQueryPeriod());
                                    statusListener.showMessage((short) 0, "Repository reloaded from file!");
                                } catch (IOException e) {
                                    LOG.error(e);
                                    // Cleared again because a failed decode may have left partial
                                    // content; the repository then stays empty.
                                    dataManager.getRepository().clear();
                                    statusListener.showMessage((short) 2, 
                                        "Repository will be empty (recovery failed)");
                                }
                            } else {
                                LOG.debug("Cannot reload cache as we are in preparation");
                                statusListener.showMessage((short) 2, "Repository will be empty (recovery failed)");
                            }
    
                            break;
    
                        default:
                            // error is NO problem?
                            LOG.fail("Problem, DataManager returned false, but status is NO problem...");
                            break;
                    }
                }
            }
        } else {
            dataManager.updateCache(
                tempTypeList, getQueryBounds(), mapContext.getTimeLine(), statusListener, false);
        }
    }

    /**
     * The {@link ActionListener}for the timer, when it fires.
     * 
     * 
     */
    private class RefreshCache implements ActionListener {

        @Override
        public void actionPerformed(ActionEvent aEvent) {
            // run the update as a task outside the event dispatch thread
            TTaskExecutor.getDefaultTaskExecutor().executeTask(
                    new ITask() {

                        @Override
                        public void execute() {
                            // Runs on the task executor thread, not the event dispatch thread that
                            // fires the timer.
                            updateCache();
                        }

                        @Override
                        public String getDescription() {
                            return "Timer driven cache update for "
                                    + dataManager.getDataReleaseId().getDrId();
                        }
                    }, "updateGlobalCache-" + dataManager.getDataReleaseId().getDrId());

        }
    }

}
