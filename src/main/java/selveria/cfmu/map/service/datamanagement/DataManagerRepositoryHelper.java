/*
 * Keeps the map repository in step with local cache files and the server by combining a
 * DataManager with a MapCacheCodec. Loading first decodes a cache file into the repository and
 * checks composed objects. Unless a fixed jar name was given, it then asks the DataManager to
 * update the global cache and re-encodes the repository to file when that succeeds. Failures are
 * reported to the status listener, and some of them clear the repository. The last non-null object
 * type list is kept in a field so later calls may pass null, and setMapContext must run before
 * reinitializeLocalDiskCache.
 */
package selveria.cfmu.map.service.datamanagement;

import selveria.cfmu.cua.domain.DateTime;
import selveria.cfmu.cua.domain.Period;
import selveria.cfmu.map.model.Repository;
import selveria.cfmu.map.service.cache.CopyFileFromServerException;
import selveria.cfmu.map.service.cache.InvalidCacheFileVersionException;
import selveria.cfmu.map.service.cache.MapCacheCodec;
import selveria.cfmu.map.service.cache.NoMapCacheFileException;
import selveria.cfmu.map.service.cache.TDirectoryUtil;
import selveria.cfmu.map.service.codec.binary.TFileUtil;
import selveria.cfmu.map.service.datarelease.DataReleaseService;
import selveria.cfmu.map.service.preload.TUpdateCacheException;
import selveria.cfmu.map.settings.MapContext;
import selveria.cfmu.map.util.DataReleaseId;
import selveria.cfmu.map.util.IObjectType2DList;
import selveria.cfmu.map.util.IStatusListener;
import selveria.cfmu.map.util.Logger;
import selveria.cfmu.map.util.LoggerLevel;

import java.io.IOException;

/**
 * This helper class is used to do all actions linked to the repository from the manager
 */
public class DataManagerRepositoryHelper {

    private static final Logger LOG = new Logger(DataManagerRepositoryHelper.class);
    private DataManager dataManager;
    /**
     * Taken once from the DataManager in the constructor and passed to the codec for decoding and
     * encoding, while other steps reach the repository through dataManager.getRepository().
     */
    private Repository repository;
    private MapCacheCodec codec;
    /**
     * Last non-null object type list given to a load, export or codec test; a call passing null
     * reuses it, and it stays null until a non-null list arrives.
     */
    private IObjectType2DList objectType2DList;
    /**
     * Read only by reinitializeLocalDiskCache for the timeline, and null until setMapContext is
     * called.
     */
    private MapContext mapContext;
    /**
     * Once true, loadRepository returns right after decoding, so neither the global cache update
     * nor the re-encoding runs.
     */
    private boolean hardCodedFile = false;

    public DataManagerRepositoryHelper(DataManager aDataManager,
                                       MapCacheCodec aCodec,
                                       String aJarName) {
        dataManager = aDataManager;
        repository = dataManager.getRepository();
        codec = aCodec;
        // Only a non-null, non-empty jar name pins the codec to that file and sets hardCodedFile;
        // a null or empty name leaves both untouched.
        if(aJarName!=null && !aJarName.equals("")) {
            codec.setJarName(aJarName);
            hardCodedFile = true;
            if (LOG.isEnabledFor(LoggerLevel.DEBUG)) {
                LOG.debug("Working with hardcoded file: [" + aJarName + "]");
            }
        }
    }

    public void setMapContext(MapContext aMapContext) {
        mapContext = aMapContext;
    }

    public DataManager getDataManager() {
        return dataManager;
    }

    // Used to clear useless files in the cache
    public void cleaning(IStatusListener aStatusListener) {

        // Every operational data release id is collected and handed to the codec's
        // removeObsoleteFiles in one call.
        String[] datareleaseIds = DataReleaseService.getAllListOfOperationnalDataRelease();

        codec.removeObsoleteFiles(datareleaseIds);
    }

    /**
     * This method will load all available repository in cache file
     */
    public void loadRepository(DataReleaseId aDataReleaseId,
                               IObjectType2DList aObjectType2DList,
                               DateTime aReferenceDate,
                               Period aPeriod,
                               IStatusListener aStatusListener,
                               boolean totalUpdate) throws IOException, TUpdateCacheException {

        // Delegates with aRootCall set to true, so a failed global cache update clears the
        // repository and reloads it from the file instead of throwing.
        loadRepository(aDataReleaseId, aObjectType2DList, aReferenceDate, aPeriod, aStatusListener, true, totalUpdate);
    }

    /**
     * Export the map cache into a jar file.
     *
     * @param path                  where the file will be saved
     * @param aMemoryDataReleaseId  dataReleaseId that will be used in memory.
     * @return whether the export succeeded
     */
    public boolean exportMapCache(String path,
                                  DataReleaseId aMemoryDataReleaseId,
                                  IObjectType2DList aObjectType2DList,
                                  DateTime aReferenceDate,
                                  Period aPeriod,
                                  IStatusListener aStatusListener) {
        objectType2DList = aObjectType2DList != null ? aObjectType2DList : objectType2DList;

        if (LOG.isEnabledFor(LoggerLevel.DEBUG)) {
            LOG.debug("exportMapCache with MemoryDataReleaseId [" + aMemoryDataReleaseId + "]");
        }

        // The same release id serves as both the memory and the file release id, and the result is
        // whatever the DataManager export reports.
        boolean ok = dataManager.exportMapCache(path, aMemoryDataReleaseId, aMemoryDataReleaseId, objectType2DList, aReferenceDate, aStatusListener);


        return ok;
    }

    /**
     * This method will decode a jar file and encode the repository into a new jar file
     */
    public boolean testCodec(String jarFilePath, String newJarFilePath,
                             DataReleaseId aMemoryDataReleaseId,
                             IObjectType2DList aObjectType2DList,
                             DateTime aReferenceDate,
                             Period aPeriod,
                             IStatusListener aStatusListener) throws IOException {

        // The round trip decodes jarFilePath into the repository captured at construction and
        // encodes that same repository to newJarFilePath, so whatever the decode leaves there is
        // what gets written.
        objectType2DList = aObjectType2DList != null ? aObjectType2DList : objectType2DList;

        if (LOG.isEnabledFor(LoggerLevel.DEBUG)) {
            LOG.debug("loadRepository  with MemoryDataReleaseId [" + aMemoryDataReleaseId + "]");
        }

        // First, initialize the repository from the given file
        codec.testDecodeMapCacheFile(jarFilePath,
                                     aMemoryDataReleaseId,
                                     repository,
                                     aStatusListener);

        // Encode
        codec.testEncodeRepository(newJarFilePath, aMemoryDataReleaseId, repository, aStatusListener);


        // True whenever both codec calls finish; an IOException from either call propagates
        // instead.
        return true;
    }

    /**
     * This method will load all available repository in cache file
     */
    private DataReleaseId loadRepository(DataReleaseId aMemoryDataReleaseId,
                                         IObjectType2DList aObjectType2DList,
                                         DateTime aReferenceDate,
                                         Period aPeriod,
                                         IStatusListener aStatusListener,
                                         boolean aRootCall,
                                         boolean totalUpdate) throws IOException, TUpdateCacheException {

        // Keeps the caller's list, or the one from an earlier call when null; updateGlobalCache
        // receives this field.
        objectType2DList = aObjectType2DList != null ? aObjectType2DList : objectType2DList;

        if (LOG.isEnabledFor(LoggerLevel.DEBUG)) {
            LOG.debug("loadRepository  with MemoryDataReleaseId [" + aMemoryDataReleaseId + "]");
        }

        // decodeMapCacheFile returns the release id it actually read, which is compared with the
        // request below; a missing file or a wrong version ends in the catch blocks at the end.
        try {
            // First, initialize the repository, depending on the data release time
            DataReleaseId realMemoryDataReleaseId = codec.decodeMapCacheFile(aMemoryDataReleaseId,
                                                                             repository,
                                                                             aStatusListener);

            // Composed objects are checked against the reference date and period right after each
            // decode, before the update uses the repository.
            dataManager.checkComposedObjects(aReferenceDate, aPeriod);

            if (hardCodedFile) {
                // In that case, no update of the global cache will be done
                return realMemoryDataReleaseId;
            }

            // If the real memory dr is the same as the aMemoryDataReleaseId requested, do not pass it
            if (realMemoryDataReleaseId.getDrId().equals(aMemoryDataReleaseId.getDr())) {
                // Nulling it means updateGlobalCache gets a file release id only when the decoded
                // file's release differs from the one requested.
                realMemoryDataReleaseId = null;
            }

            // Second, update the repository, depending on the query period
            if (dataManager.updateGlobalCache(aMemoryDataReleaseId,
                                              realMemoryDataReleaseId,
                                              objectType2DList,
                                              aReferenceDate,
                                              aStatusListener,
                                              totalUpdate)) {

                // Third, saves the repository in a map cache file
                try {
                    // Saving runs only after a successful update; an IOException here is reported
                    // with progress -3.0 and logged, and the method still returns the requested id
                    // with the updated repository in memory.
                    codec.encodeRepository(aMemoryDataReleaseId,
                                           repository,
                                           aStatusListener);
                } catch (IOException ex) {
                    aStatusListener.statusChanged(this,
                                                  1,
                                                  "Error saving data to file [" + ex.getMessage() + "]",
                                                  -3.0);
                    LOG.error(ex);
                }
            } else {
                // If this is not the root call, give up; otherwise reload the repository from the file.
                if (!aRootCall) {
                    if (LOG.isEnabledFor(LoggerLevel.DEBUG)) {
                        LOG.debug("There was a problem with the update global cache!");
                    }

                    // A non-root call leaves an empty repository and signals failure to its caller
                    // with TUpdateCacheException.
                    dataManager.getRepository().clear();

                    throw new TUpdateCacheException();

                } else {
                    // The root call discards the partly updated content and reloads the decoded
                    // file, so the repository falls back to the file content; a missing file or
                    // wrong version in this second decode is handled by the same catch blocks.
                    dataManager.getRepository().clear();

                    realMemoryDataReleaseId = codec.decodeMapCacheFile(aMemoryDataReleaseId,
                                                                       repository,
                                                                       aStatusListener);

                    dataManager.checkComposedObjects(aReferenceDate, aPeriod);
                }
            }
            // The requested id is returned, not the one read from the file.
            return aMemoryDataReleaseId;

        } catch (NoMapCacheFileException e) {
            // With no cache file the repository is emptied and containerChanged is called on it,
            // then the user is shown a message and the failure is rethrown as
            // TUpdateCacheException.
            dataManager.getRepository().clear();
            dataManager.getRepository().containerChanged();
            aStatusListener.statusChanged(this,
                                          512,
                                          "No file found...",
                                          0.0);
            aStatusListener.showMessage((short) 2,
                                        "No file found on the server (with map data). Please contact support.");
            throw new TUpdateCacheException();

        } catch (InvalidCacheFileVersionException e) {
            // A wrong file version is only reported and logged; the repository is not cleared and
            // execution falls through to return the requested id.
            aStatusListener.statusChanged(this,
                                          1,
                                          "Wrong file version " + e.getMessage(),
                                          -3.0);


            LOG.error(e);
        }

        return aMemoryDataReleaseId;
    }

    /**
     * This method will clear the local disk cache and retrieve it from the server
     */
    public void reinitializeLocalDiskCache(IStatusListener aStatusListener) {
        aStatusListener.statusChanged(this,
                                      256,
                                      null,
                                      0.0);

        aStatusListener.statusChanged(this,
                                      4112,
                                      "Clearing local files",
                                      0.1);

        // 1 - Clear the local cache
        TDirectoryUtil directoryUtil = new TDirectoryUtil();
        // Null means no writable directory, which skips every step below and only reports an
        // error.
        String directoryToWriteIn = directoryUtil.getDirectoryToWriteIn();

        if (directoryToWriteIn != null) {
            // Free memory.
            dataManager.getRepository().clear();

            // Always the current data release
            DataReleaseId currentDataReleaseId = DataReleaseService.getCurrentRelease();

            // Remove local operational file and its .crc
            TFileUtil.removeFile(directoryToWriteIn + currentDataReleaseId.getDrId() + ".jar");
            // Paths are built by appending the release id straight to the directory string, so the
            // directory must already end with a separator; the jar, its .crc and both .bak copies
            // are removed.
            TFileUtil.removeFile(directoryToWriteIn + currentDataReleaseId.getDrId() + ".jar.crc");
            // Remove back up files
            TFileUtil.removeFile(directoryToWriteIn + currentDataReleaseId.getDrId() + ".jar.bak");
            TFileUtil.removeFile(directoryToWriteIn + currentDataReleaseId.getDrId() + ".jar.crc.bak");

            try {
                // 2 - Retrieve the cache from the server
                codec.copyRepositoryFromServer(currentDataReleaseId.getDrId(), aStatusListener);
            } catch (CopyFileFromServerException ex) {
                LOG.error("reinitializeLocalDiskCache problem ", ex);

                StringBuffer buffer = new StringBuffer();
                buffer.append("Error while trying to copy");
                buffer.append(" from [");
                buffer.append(ex.getJarSourcePath());
                buffer.append("] to [");
                buffer.append(ex.getJarDestinationPath());
                buffer.append("] and from [");
                buffer.append(ex.getCrcSourcePath());
                buffer.append("] to [");
                buffer.append(ex.getCrcDestinationPath());
                buffer.append("]");

                LOG.error(buffer.toString());

                // Notify the listener
                aStatusListener.statusChanged(this,
                                              1,
                                              "No file found on server (or corrupt). Please contact support.",
                                              -3.0);
                // On a failed copy the method stops with the local files already removed and the
                // repository already cleared.
                return;
            }

            aStatusListener.statusChanged(this,
                                          512,
                                          "Copying cache from server... done",
                                          0.0);

            // 3 - Reload it from the local disk
            try {
                // The fresh copy is decoded into the repository and composed objects are checked
                // against the map context's timeline and the default query period, which needs
                // setMapContext to have been called.
                codec.decodeMapCacheFile(currentDataReleaseId, dataManager.getRepository(), aStatusListener);
                dataManager.checkComposedObjects(mapContext.getTimeLine(), dataManager.getDefaultQueryPeriod());
            } catch (IOException ex) {
                LOG.error("Problem on reload of the copied file.", ex);
                // Notify the listener
                aStatusListener.statusChanged(this,
                                              1,
                                              "Problem on load of copied file (from server). Please try again later (or restart the application).",
                                              -3.0);
            }
        } else {
            LOG.fail("No directory found to write in!");

            // Notify the listener
            aStatusListener.statusChanged(this,
                                          1,
                                          "No directory found to write in, cannot clear it!",
                                          -3.0);
        }
    }
}
