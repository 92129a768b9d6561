package selveria.cfmu.map.service.datamanagement;

import selveria.cfmu.cua.domain.DateHelper;
import selveria.cfmu.cua.domain.DateTime;
import selveria.cfmu.cua.domain.Period;
import selveria.cfmu.cua.domain.env.EnvObjectType;
import selveria.cfmu.map.service.GlobalDataSource;
import selveria.cfmu.map.service.parameter.QueryParameter;
import selveria.cfmu.map.util.DataReleaseId;
import selveria.cfmu.map.util.IObjectType2DList;
import selveria.cfmu.map.util.IStatusListener;
import selveria.cfmu.map.util.Logger;
import selveria.cfmu.map.util.LoggerLevel;
import selveria.cfmu.util.StatusEvent;

/**
 * This class will manage the global cache
 */
class GlobalCacheManager {

    /**
     * Status codes for getLastActionStatus. This class only ever sets the status to 0.
     */
    public static final short UPDATE_CACHE_FAILED_CACHE_INTACT = 1;
    public static final short UPDATE_CACHE_FAILED_CACHE_CORRUPT = 2;
    private static final Logger LOG = new Logger(GlobalCacheManager.class);
    private CacheTimeStampedQueryParameter queryParameter;
    private DataManager dataManager;
    private short lastActionStatus = 0;

    /**
     * The lastServerResponseDateTime is updated _after_ the server response has been handled.
     */
    private DateTime lastServerResponseDateTime = null;
    /**
     * The lastMapGlobalQueryDateTime is set at the start of a map global query and
     * cleared once the server response has been handled. Together with
     * lastServerResponseDateTime, it is used to ignore a new query while one is still in progress.
     */
    private DateTime lastMapGlobalQueryDateTime = null;


    GlobalCacheManager(DataManager dataManager) {
        super();

        this.dataManager = dataManager;
        queryParameter = new CacheTimeStampedQueryParameter();
        queryParameter.setPeriod(null);
    }

    public void setDefaultQueryPeriod(Period aPeriod) {
        queryParameter.setPeriod(aPeriod);
    }

    /**
     * @return Returns the last errorStatus.
     */
    public short getLastActionStatus() {

        return lastActionStatus;
    }

    public boolean updateMapCache(DataReleaseId aDataReleaseId,
                                  DataReleaseId aFileDataReleaseId,
                                  IObjectType2DList aTypes,
                                  DateTime aReferenceDate,
                                  IStatusListener aStatusListener,
                                  boolean totalUpdate) {
        // An empty or null type list counts as success and queries nothing.
        if (aTypes == null || aTypes.size() == 0) {
            return true;
        }

        long lastQueryDate = 0;

        // Work out what kind of update it is:
        // If we are working with a total update or if there is no last total update, use the last server response
        if (totalUpdate || dataManager.getRepository() == null || dataManager.getRepository().getLastTotalUpdate() == null) {

            // A total update always asks from scratch. Otherwise it resumes from the last server
            // response, if there was one.
            DateTime lastServerUpdate = (totalUpdate) ? null : lastServerResponseDateTime;

            // If there is no previous server update, get all.
            if (lastServerUpdate == null) {
                // Show a splash dialog
                aStatusListener.showMessage((short) 0, "No local data found. Please be patient as getting the data can take some time...");
                // Ask for all objects
                lastQueryDate = 1;
            } else {
                lastQueryDate = lastServerUpdate.getTime();
            }
        } else {
            // Here we can ask everything since last total update because all that is already loaded will not be
            // sent.
            lastQueryDate = dataManager.getRepository().getLastTotalUpdate().getTime();
        }

        // The last query date is only used for aerodromes.
        queryParameter.setLastQueryDate(EnvObjectType.AERODROME, lastQueryDate);

        queryParameter.setReferenceDate(aReferenceDate);


        // 15 s window: a query started, or a response received, less than 15000 ms ago makes a new
        // call return true without querying.
        final int maxGSExecutionTime = 15 * 1000;

        // Ignore the request if one is in progress
        synchronized (this) {
            long currentTime = System.currentTimeMillis();
            // Both checks and the new start time are set under one lock, so two callers cannot
            // both start a query.
            if ((lastServerResponseDateTime != null && lastServerResponseDateTime.getTime() + maxGSExecutionTime > currentTime) ||
                (lastMapGlobalQueryDateTime != null && lastMapGlobalQueryDateTime.getTime() + maxGSExecutionTime > currentTime)) {
                // Global Query already in progress, return ok
                return true;
            }

            // No global query in progress, start one
            lastMapGlobalQueryDateTime = DateHelper.createDateTime(currentTime);
        }

        aStatusListener.statusChanged(this, StatusEvent.START, null, 0.0);

        LOG.out("Retrieving data from server...");

        boolean ok = updateCache(aDataReleaseId,
                                 aFileDataReleaseId,
                                 aTypes,
                                 queryParameter,
                                 aStatusListener);
        if (ok) {
            LOG.out("Retrieving data from server... done");
            aStatusListener.statusChanged(this, StatusEvent.END, null, 0.0);
        }
        return ok;
    }

    public boolean exportMapCache(String path,
                                  DataReleaseId aDataReleaseId,
                                  DataReleaseId aFileDataReleaseId,
                                  IObjectType2DList aTypes,
                                  DateTime aReferenceDate,
                                  IStatusListener aStatusListener) {
        if (aTypes == null || aTypes.size() == 0) {
            return true;
        }

        // An export always asks for all aerodromes, as in a first load.
        queryParameter.setLastQueryDate(EnvObjectType.AERODROME, 1L);

        queryParameter.setReferenceDate(aReferenceDate);

        aStatusListener.statusChanged(this, StatusEvent.START, null, 0.0);

        LOG.out("Exporting data from server...");

        boolean ok = exportMapCache(path,
                                    aDataReleaseId,
                                    aFileDataReleaseId,
                                    aTypes,
                                    queryParameter,
                                    aStatusListener);
        if (ok) {
            LOG.out("Exporting data from server...done");
            if (LOG.isEnabledFor(LoggerLevel.DEBUG)) {
                LOG.debug("Exporting data from server...done");
            }
            aStatusListener.statusChanged(this, StatusEvent.END, null, 0.0);
        } else {
            LOG.out("Exporting data from server...failed");
            if (LOG.isEnabledFor(LoggerLevel.DEBUG)) {
                LOG.debug("Exporting data from server...failed");
            }
            aStatusListener.statusChanged(this, StatusEvent.END, null, 0.0);
        }
        return ok;
    }

    /**
     * @param aValue The errorStatus to set.
     */
    private void setLastActionStatus(short aValue) {
        this.lastActionStatus = aValue;
    }

    private boolean updateCache(DataReleaseId aDataReleaseId,
                                DataReleaseId aFileDataReleaseId,
                                IObjectType2DList aTypes,
                                QueryParameter aQueryParameter,
                                IStatusListener aStatusListener) {

        // A separate forward per query, as handed out by the data manager.
        DataSourceForward fwd = dataManager.getNextDataSourceForward();

        aStatusListener.statusChanged(this, StatusEvent.PROGRESS | StatusEvent.MESSAGE,
                                      "Doing map global query on [" + aTypes.size() + "] types...",
                                      0.0);

        aQueryParameter.setDataRelease(aDataReleaseId.getDr());

        setLastActionStatus((short) 0);


        GlobalDataSource globalDataSource = dataManager.getServiceLayer().getGlobalDataSource();
        if (globalDataSource == null) {
            // With no global data source the update counts as a success without touching the
            // cache. lastMapGlobalQueryDateTime stays set, so further calls are skipped for 15 s.
            return true;
        }

        globalDataSource.getGlobalEnvObjects(aTypes,
                                             aQueryParameter,
                                             fwd,
                                             "",
                                             "",
                                             false,
                                             aStatusListener);

        aStatusListener.statusChanged(this, StatusEvent.PROGRESS | StatusEvent.MESSAGE,
                                      "Doing map global query on [" + aTypes.size() + "] types...done",
                                      100.0);

        DateTime updateDate = globalDataSource.getLastServerUpdateDateTime();
        // The in-progress marker is cleared only when the server reports a time. Otherwise calls
        // stay blocked until the 15 s window runs out.
        if (updateDate != null) {
            synchronized (this) {
                lastServerResponseDateTime = updateDate;
                lastMapGlobalQueryDateTime = null;
            }

            int updateCount = globalDataSource.getLastServerUpdateCount();
            LOG.info("Retrieving data from server... " + updateCount + " items changed");
            // Don't update the global update time if no data was retrieved.
            if (updateCount != 0) {
                // This update time is stored to avoid asking for everything if it is not necessary.
                dataManager.getRepository().setLastTotalUpdate(lastServerResponseDateTime);
            }
        }

        // Always true: server failures are not reported through this value.
        return true;
    }

    private boolean exportMapCache(String path,
                                   DataReleaseId aDataReleaseId,
                                   DataReleaseId aFileDataReleaseId,
                                   IObjectType2DList aTypes,
                                   QueryParameter aQueryParameter,
                                   IStatusListener aStatusListener) {

        DataSourceForward fwd = dataManager.getNextDataSourceForward();

        aStatusListener.statusChanged(this, StatusEvent.PROGRESS | StatusEvent.MESSAGE,
                                      "Export the map cache for [" + aTypes.size() + "] types...",
                                      0.0);

        aQueryParameter.setDataRelease(aDataReleaseId.getDr());

        // As in updateCache, the global data source may be missing; then nothing is exported.
        GlobalDataSource globalDataSource = dataManager.getServiceLayer().getGlobalDataSource();
        if (globalDataSource == null) {
            return false;
        }
        return globalDataSource.exportMapCache(path,
                                                                                  aTypes,
                                                                                  aQueryParameter,
                                                                                  fwd,
                                                                                  "",
                                                                                  "",
                                                                                  aStatusListener);


    }

}
