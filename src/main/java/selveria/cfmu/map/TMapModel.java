package selveria.cfmu.map;

import com.luciad.format.shp.TLcdSHPModelDecoder;
import com.luciad.io.ILcdInputStreamFactory;
import com.luciad.io.TLcdInputStreamFactory;
import com.luciad.model.ILcdModel;
import com.luciad.reference.TLcdModelReferenceDecoder;
import com.luciad.shape.ILcdBounds;

import selveria.cfmu.chmi.util.ConfigReader;
import selveria.cfmu.cua.domain.DateHelper;
import selveria.cfmu.cua.domain.DateTime;
import selveria.cfmu.cua.domain.Period;
import selveria.cfmu.map.controller.action.SaveMapDossierActionFactory;
import selveria.cfmu.map.model.dossier.MapDossier;
import selveria.cfmu.map.service.DossierSource;
import selveria.cfmu.map.service.cache.MapCacheCodec;
import selveria.cfmu.map.service.datamanagement.DataManager;
import selveria.cfmu.map.service.datamanagement.DataManagerRepositoryHelper;
import selveria.cfmu.map.service.datarelease.DataReleaseService;
import selveria.cfmu.map.service.dossier.DossierCoder;
import selveria.cfmu.map.service.local.LocalCacheFileInfo;
import selveria.cfmu.map.service.preload.TUpdateCacheException;
import selveria.cfmu.map.service.provider.ServiceLayer;
import selveria.cfmu.map.settings.CHMIProperties;
import selveria.cfmu.map.settings.PropertiesParser;
import selveria.cfmu.map.util.DataReleaseId;
import selveria.cfmu.map.util.IStatusListener;
import selveria.cfmu.map.util.Logger;
import selveria.cfmu.map.util.LoggerLevel;
import selveria.cfmu.map.util.ObjectType2DList;
import selveria.cfmu.map.util.TypeUtil;
import selveria.cfmu.map.util.task.ITask;
import selveria.cfmu.map.util.task.TTaskExecutor;
import selveria.cfmu.map.view.Map;
import selveria.cfmu.map.view.dossier.MapDossierService;

import java.io.IOException;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Properties;

/**
 * This class stores the dynamic data of the Map. This means all Maps that have been loaded, one per data release.
 *
 */
class TMapModel {

    /**
     * Logger
     */
    private static final Logger LOG = new Logger(TMapModel.class);

    /**
     * Configuration property: directory where the map cache is exported by the CUA encoders.
     */
    private static String CUAMapCacheExportPath = null;

    /**
     * Configuration property: creates the map cache from scratch with the CHMI encoders.
     */
    private static boolean CHMIMapCacheCreationFromScratch = false;

    /**
     * Configuration property for testing of the decoding and encoding.
     */
    private static String testCodecJarFilePath = null;

    /**
     * Configuration property for testing of the decoding and encoding.
     */
    private static String testCodecNewJarFilePath = null;

    /**
     * Configuration property for testing of the decoding and encoding.
     */
    private static String testGlobalEnvEncoding = null;

    static {
        Properties prop = null;

        try {
            // Runs once per class load; if reading fails every option keeps its default, so no
            // export, no rebuild and no codec test happen.
            prop = ConfigReader.readConfig();

            CUAMapCacheExportPath = prop.getProperty("selveria.cfmu.map.mapCacheExportPath");
            // parseBoolean gives false for a missing or non-"true" value, so the rebuild is
            // opt-in.
            CHMIMapCacheCreationFromScratch = Boolean.parseBoolean(prop.getProperty("selveria.cfmu.map.CHMIMapCacheCreationFromScratch"));
            testCodecJarFilePath = prop.getProperty("selveria.cfmu.map.testCodec.jarFilePath");
            testCodecNewJarFilePath = prop.getProperty("selveria.cfmu.map.testCodec.newJarFilePath");
            testGlobalEnvEncoding = prop.getProperty("selveria.cfmu.map.testCodec.globalEnvEncoding");

            // Values are trimmed so trailing blanks in the configuration do not end up in paths.
            if (CUAMapCacheExportPath != null)
                CUAMapCacheExportPath = CUAMapCacheExportPath.trim();
            if (testCodecJarFilePath != null)
                testCodecJarFilePath = testCodecJarFilePath.trim();
            if (testCodecNewJarFilePath != null)
                testCodecNewJarFilePath = testCodecNewJarFilePath.trim();
            if (testCodecNewJarFilePath != null)
                testCodecNewJarFilePath = testCodecNewJarFilePath.trim();
            if (testGlobalEnvEncoding != null)
                testGlobalEnvEncoding = testGlobalEnvEncoding.trim();
        } catch (IOException e) {
            LOG.fail("Could not read the CHMI properties.");
        }
    }

    /**
     * The ServiceLayer from where get the map data
     */
    private ServiceLayer serviceLayer;

    /**
     * The user ID for the current session
     */
    private String userId;

    /**
     * The source of the dossiers
     */
    private DossierSource dossierSource;

    /**
     * The encoder and decoder of all dossiers
     */
    private DossierCoder dossierCoder;

    /**
     * List of maps ( id -> Map ).
     */
    private Hashtable<String, Map> maps = new Hashtable<>();

    /**
     * List of map components ( id -> DefaultMapComponent ).
     */
    private Hashtable<String, DefaultMapComponent> mapComponents = new Hashtable<>();

    /**
     * List of UID providers ( id -> UniqueIdentifierProvider ).
     */
    private Hashtable<String, UniqueIdentifierProvider> uniqueIdentiefierProviders = new Hashtable<>();

    /**
     * List of data releases used by this TMapModel.
     */
    private Hashtable<String, DataReleaseId> dataReleaseIds = new Hashtable<>();

    /**
     * Helper giving access to the DataManager and its repository.
     */
    private DataManagerRepositoryHelper dataManagerRepositoryHelper;

    /**
     * The map currently displayed
     */
    private Map currentMap;

    /**
     * The MapComponent currently activated.
     */
    private MapComponentWrapper mapComponentWrapper;

    /**
     * The UniqueIdentifierProvider currently activated.
     */
    private UniqueIdentifierProviderWrapper uniqueIdentifierProviderWrapper;

    /**
     * The model of the map window.
     */
    private MapWindowModel mapWindowModel;

    /**
     * The MapDossierService implementation.
     */
    private DefaultMapDossierService mapDossierService;

    /**
     * The IStatusListener implementation.
     */
    private IStatusListener statusListener = null;

    /**
     * True if this is the ENV environment.
     */
    private boolean isEnv;

    /**
     * The name of the local cache file, or null if none is defined.
     */
    private final String localCacheFileName;

    public TMapModel(ServiceLayer serviceLayer,
                     String aUserId, DossierSource aDossierSource,
                     DossierCoder aDossierCoder, MapWindowModel aMapWindowContainer,
                     boolean isEnv,
                     MapComponentWrapper mapComponentWrapper) {

        this.mapWindowModel = aMapWindowContainer;

        this.dossierCoder = aDossierCoder;

        this.serviceLayer = serviceLayer;
        this.userId = aUserId;
        this.dossierSource = aDossierSource;
        this.uniqueIdentifierProviderWrapper = new UniqueIdentifierProviderWrapper();
        this.mapComponentWrapper = mapComponentWrapper;
        this.mapDossierService = new DefaultMapDossierService();
        this.isEnv = isEnv;

        String newLocalCacheFileName = LocalCacheFileInfo.getName();

        // An empty name is stored as null, so the rest of the class only needs a null check to
        // know whether a local cache file is used.
        if (newLocalCacheFileName != null && newLocalCacheFileName.length() > 0) {
            localCacheFileName = newLocalCacheFileName;
        } else {
            localCacheFileName = null;
        }
    }

    public void setStatusListener(IStatusListener aStatusListener) {
        statusListener = aStatusListener;
    }

    public UniqueIdentifierProviderWrapper getUniqueIdentifierProviderWrapper() {
        return uniqueIdentifierProviderWrapper;
    }

    public MapDossierService getMapDossierService() {
        return mapDossierService;
    }

    /**
     * Cleans all the loaded datareleases
     */
    public void clean() {
        // A snapshot array is used because removeMapForDataRelease changes the tables while
        // iterating.
        DataReleaseId[] loadedDataReleaseList = getDataReleaseIdArray();

        for (int i = 0; i < loadedDataReleaseList.length; i++) {
            removeMapForDataRelease(loadedDataReleaseList[i]);
        }

        currentMap = null;
    }

    /**
     * Make current the map for the given data release.
     *
     * @param dataRelease Standard identifier of a dataRelease
     */
    public void activateMapForDataRelease(DataReleaseId dataRelease) {
        // If current Map is corresponding to given one: do nothing
        if (currentMap != null && maps.get(dataRelease.getDrId()) == currentMap) {
            // Reactivating the release already on screen leaves windows, dates and the data
            // manager untouched.
            return;
        }

        if (LOG.isEnabledFor(LoggerLevel.DEBUG)) {
            LOG.debug("Data release changed to '" + dataRelease + "'");
        }

        mapWindowModel.disableCurrent();

        if (currentMap != null) {
            currentMap.closeAllVV();
        }

        // If current Map is not null and if only one dataRelease then change date
        if (currentMap != null &&
                getAmountOfSelectableDataReleases() == 1) {

            LOG.info("Only  one dataRelease");

            DefaultMapDates mapDates = new DefaultMapDates(dataRelease, DataReleaseService.getReleaseDate());

            // Change dates
            currentMap.getMapContext().setTimeParameters(mapDates.getPeriodOfInterest(),
                    mapDates.getSelectedBeginDate(),
                    mapDates.getSelectedEndDate(),
                    mapDates.getSelectedDate());

            if (dataManagerRepositoryHelper == null || dataManagerRepositoryHelper.getDataManager() != currentMap.getDataManager()) {
                dataManagerRepositoryHelper = new DataManagerRepositoryHelper(currentMap.getDataManager(),
                        new MapCacheCodec(), localCacheFileName);
            }

            dataManagerRepositoryHelper.getDataManager().setDefaultQueryPeriod(mapDates.getPeriodOfInterest());

            DateTime referenceDate = currentMap.getMapContext().getTimeLine();
            try {
                // The repository helper is assigned by a warm start or a cache export in
                // createNewMap; if neither ran for the current map, it is created above for it.
                dataManagerRepositoryHelper.loadRepository(dataRelease, getTypesToLoad(),
                        referenceDate.copy(), mapDates.getPeriodOfInterest(), currentMap.getStatusListener(),
                        false);
            } catch (IOException e) {
                currentMap.getStatusListener().showMessage((short) 2,
                        "Error occured on datarelease change. Restart application.");

                // After a failed reload the repository is emptied so the map does not keep showing
                // data of the previous release; the user is told to restart because nothing here
                // rebuilds it.
                dataManagerRepositoryHelper.getDataManager().clearRepository();

                LOG.error(e);
            } catch (TUpdateCacheException e) {
                currentMap.getStatusListener().showMessage((short) 2,
                        "Error occured on datarelease change. Restart application.");

                dataManagerRepositoryHelper.getDataManager().clearRepository();

                LOG.error(e);
            }
        }
        // Create a new Map
        else {
            // Hide the old map component if it exists.
            if (mapComponentWrapper.getMapComponent() != null) {
                // The old component is stopped and the wrapper emptied before the new one is set,
                // so at no point are two components started at once.
                mapComponentWrapper.getMapComponent().setStarted(false);
            }

            mapComponentWrapper.setMapComponent(null);

            // New DR: create a new Map and add it to the map
            if (maps.get(dataRelease.getDrId()) == null) {
                // Eviction happens before the new map is created, so at most two maps stay loaded:
                // with two already in memory, the oldest by DataReleaseId order is dropped first,
                // leaving room for the third.
                userDrivenCleanup();

                createNewMap(dataRelease);

                if (LOG.isEnabledFor(LoggerLevel.DEBUG)) {
                    LOG.debug(" ... init after loaded done.");
                }
            }
            // Map already exists.
            else {
                if (LOG.isEnabledFor(LoggerLevel.DEBUG)) {
                    LOG.debug("Map already in memory.");
                }
            }

            // Set the current map component.
            DefaultMapComponent currentMapComponent = mapComponents.get(dataRelease.getDrId());
            // The component and uid provider were stored together with the map in createNewMap, so
            // for any id present in maps these lookups find an entry.
            mapComponentWrapper.setMapComponent(currentMapComponent);
            currentMapComponent.setStarted(true);

            // Set the current uid provider.
            UniqueIdentifierProvider currentUidProvider = uniqueIdentiefierProviders.get(dataRelease.getDrId());
            uniqueIdentifierProviderWrapper.setUniqueIdentifierProvider(currentUidProvider);
            currentUidProvider.setStarted(true);

            // Assign the new current map.
            currentMap = maps.get(dataRelease.getDrId());

            // The map is cleared on every activation, also when it was already in memory, so
            // switching back to a release starts from an empty view.
            currentMap.clear();
        }

        Map newMap = currentMap;

        LOG.info("Set new dataRelease in dataManager: [" + dataRelease + "]");

        // Done for both branches, so the data manager of the shown map always points at the
        // release just activated.
        currentMap.getDataManager().setDataReleaseService(dataRelease);

        // The following concerns all maps (new map or 'old' map).

        mapWindowModel.setActive(newMap);
    }

    /**
     * Returns the number of operational data releases.
     */
    private static int getAmountOfSelectableDataReleases() {
        // Counts only operational releases, not all releases known to the service.
        return DataReleaseService.getListOfOperationnalDataRelease().length;
    }

    // ---------------------------------------------------
    // Internal methods

    /**
     * Creates the default countries ILcdModel for this TMapModel.
     */
    private static ILcdModel createCountriesModel(Properties aProperties) {
        ILcdModel model = null;

        try {
            TLcdSHPModelDecoder modelDecoder = new TLcdSHPModelDecoder();
            ILcdInputStreamFactory input_stream_factory = new TLcdInputStreamFactory();
            modelDecoder.setInputStreamFactory(input_stream_factory);
            TLcdModelReferenceDecoder reference_decoder = new TLcdModelReferenceDecoder();
            reference_decoder.setInputStreamFactory(input_stream_factory);
            modelDecoder.setModelReferenceDecoder(reference_decoder);
            // Lazy featuring defers reading feature attributes until used, except over HTTP where
            // it is switched off; float points halve the memory of the country coordinates.
            modelDecoder.setWithLazyFeaturing(true);
            modelDecoder.setLazyFeaturingOffForHTTP(true);
            // Load the country file with float precision:
            modelDecoder.setUseXYFloatPoint(true);
            // On an IOException the error is only logged and null is returned, so the map is built
            // without a countries model.
            model = modelDecoder.decode(aProperties.getProperty("CountryDefaultSourceName"));
        } catch (IOException ex) {
            LOG.error(ex);
        }

        return model;
    }

    /**
     * Returns the current loaded DataReleases in an array
     */
    private DataReleaseId[] getDataReleaseIdArray() {
        DataReleaseId[] dataReleaseArray = new DataReleaseId[dataReleaseIds.size()];

        int index = 0;
        Enumeration enumeration = dataReleaseIds.elements();

        while (enumeration.hasMoreElements()) {
            dataReleaseArray[index++] = (DataReleaseId) enumeration.nextElement();
        }

        return dataReleaseArray;
    }

    /**
     * Removes a Map corresponding to given Data Release Id.
     */
    private void removeMapForDataRelease(DataReleaseId aDataReleaseId) {
        Map mapToRemove = maps.get(aDataReleaseId.getDrId());

        // Ensures the remove of the map in all collaborators holding a map.
        mapWindowModel.clearEverythingFor(mapToRemove);

        maps.remove(aDataReleaseId.getDrId());
        dataReleaseIds.remove(aDataReleaseId.getDrId());
        mapComponents.remove(aDataReleaseId.getDrId());
        uniqueIdentiefierProviders.remove(aDataReleaseId.getDrId());

        // View windows are closed before clean() so they do not render a map whose state is being
        // released.
        mapToRemove.closeAllVV();

        // Clean the Map Instance
        mapToRemove.clean();
    }

    /**
     * Removes the oldest loaded data release if two or more are loaded.
     */
    private void userDrivenCleanup() {
        DataReleaseId[] loadedDataReleaseList = getDataReleaseIdArray();

        // With zero or one release loaded nothing is removed.
        if (loadedDataReleaseList.length >= 2) {
            if (LOG.isEnabledFor(LoggerLevel.DEBUG)) {
                LOG.debug(this, "Will do a cleanup ...");
            }

            // The loop starts from the first entry and keeps any entry that compares lower, so the
            // result is the minimum by compareTo regardless of Hashtable order; ties keep the
            // earlier one.
            DataReleaseId oldestDataReleaseId = loadedDataReleaseList[0];

            // Looks for the oldest data release id
            for (int dataReleaseIndex = 0; dataReleaseIndex < loadedDataReleaseList.length; dataReleaseIndex++) {
                if (LOG.isEnabledFor(LoggerLevel.DEBUG)) {
                    LOG.debug(this, " ... loaded dr [" + loadedDataReleaseList[dataReleaseIndex] + "]");
                }

                if (loadedDataReleaseList[dataReleaseIndex].compareTo(oldestDataReleaseId) < 0) {
                    oldestDataReleaseId = loadedDataReleaseList[dataReleaseIndex];
                }
            }

            if (LOG.isEnabledFor(LoggerLevel.DEBUG)) {
                LOG.debug(this, " -> oldest found [" + oldestDataReleaseId + "], will be removed.");
            }

            removeMapForDataRelease(oldestDataReleaseId);
        }
    }

    /**
     * Removes the maps of the loaded dataReleases that no longer exist in the DataReleaseService.
     */
    private void cleanup() {

        String[] existingDataReleaseIds = DataReleaseService.getListOfAllDataRelease();

        DataReleaseId[] loadedDataReleaseList = getDataReleaseIdArray();

        for (int i = 0; i < loadedDataReleaseList.length; i++) {
            String uniqueDataReleaseId = loadedDataReleaseList[i].getDrId();

            int j = 0;
            boolean found = false;

            // Setting j to the array length stops the scan after the first match; an id missing
            // from the service's list removes its map.
            while (j < existingDataReleaseIds.length) {
                if (existingDataReleaseIds[j++].equals(uniqueDataReleaseId)) {
                    found = true;
                    j = existingDataReleaseIds.length;
                }
            }

            if (!found) {
                removeMapForDataRelease(loadedDataReleaseList[i]);
            }
        }
    }

    /**
     * get types to load in the dataManager
     *
     * @return list with the map types to load
     */
    private static ObjectType2DList getTypesToLoad() {
        Properties properties = CHMIProperties.getSharedInstance();
        // The 6 is the initial size passed to the list.
        ObjectType2DList types = new ObjectType2DList(6);
        Enum[] mainTypes = TypeUtil.getMainTypesForDecoding();
        boolean shouldPreload;
        for (int i = 0; i < mainTypes.length; i++) {
            // A main type is loaded only if its "<prefix>Preload" property parses as true; the
            // added entry also pulls in the types it requires under the "Load" keys.
            shouldPreload = PropertiesParser.getPropertyAsBoolean(properties.getProperty(PropertiesParser.type2KeyPrefix(mainTypes[i])
                    + "Preload"));
            if (shouldPreload) {
                types.add(TypeUtil.collectRequiredtypes(properties, "Load",
                        mainTypes[i]));
            }
        }
        return types;
    }

    /**
     * Creates a new map for given data release id
     *
     * @param aDataReleaseId the data release id
     */
    private void createNewMap(DataReleaseId aDataReleaseId) {
        if (LOG.isEnabledFor(LoggerLevel.DEBUG)) {
            LOG.debug("No Map exists for DR [" + aDataReleaseId + "], creating new one ...");
        }

        Properties properties = CHMIProperties.getSharedInstance();

        DefaultMapDates mapDates;

        // With a hard-coded cache file the map dates are based on the current time instead of the
        // release date from the service.
        if (!LocalCacheFileInfo.isHardcodedFileDefined()) {
            mapDates = new DefaultMapDates(aDataReleaseId, DataReleaseService.getReleaseDate());
        } else {
            mapDates = new DefaultMapDates(aDataReleaseId, DateHelper.createDateTime());
        }

        ILcdModel countriesModel = createCountriesModel(properties);

        DataManager dataManager = new DataManager(statusListener, CHMIProperties.getSharedInstance(),
                serviceLayer, isEnv);

        dataManager.setDefaultQueryPeriod(mapDates.getPeriodOfInterest());
        dataManager.setDataReleaseService(aDataReleaseId);

        SaveMapDossierActionFactory saveMapDossierActionFactory =
                new SaveMapDossierActionFactory(userId, dossierSource);

        TOpenDossierExplorerAction openDossierExplorerAction =
                new TOpenDossierExplorerAction(dossierSource, dossierCoder, mapDossierService);

        Map map = new Map(userId, properties, mapDates, countriesModel, dataManager,
                openDossierExplorerAction, saveMapDossierActionFactory, statusListener, isEnv);

        // Test the creation of the map cache by the CUA encoders.
        if (CUAMapCacheExportPath != null) {
            if (LOG.isEnabledFor(LoggerLevel.DEBUG)) {
                LOG.debug("Return ProfileFactory");
                LOG.debug("Test the creation of the MAP cache by CUA encoders.");
                LOG.debug("The map cache will be put in [" + CUAMapCacheExportPath + "]");
            }

            exportMapCache(CUAMapCacheExportPath, aDataReleaseId, properties,
                    isEnv, serviceLayer, mapDates.getPeriodOfInterest(),
                    statusListener, dataManager);
        }

        // Test the creation of the map cache by the CHMI encoders.
        if (CHMIMapCacheCreationFromScratch) {
            if (LOG.isEnabledFor(LoggerLevel.DEBUG)) {
                LOG.debug("Return ProfileFactory");
                LOG.debug("Test the creation of the map cache by CHMI encoders");
            }

            // A reference date built from 1L forces the global cache to be rebuilt from the start
            // of time rather than from the release date.
            dataManager.updateGlobalCache(aDataReleaseId, null, getTypesToLoad(), DateHelper.createDateTime(1L),
                    statusListener, true);
        }

        // Test the decoding and encoding of the MAP cache provided by CHMI.
        if (testCodecJarFilePath != null && testCodecNewJarFilePath != null) {
            if (LOG.isEnabledFor(LoggerLevel.DEBUG)) {
                LOG.debug("Test the decoding and encoding of the MAP cache.");
                LOG.debug("The map cache in [" + testCodecJarFilePath + "] will be decoded.");
                LOG.debug("The map will be encoded in [" + testCodecNewJarFilePath + "].");
            }

            testCodec(aDataReleaseId, properties,
                    isEnv, serviceLayer, mapDates.getPeriodOfInterest(),
                    statusListener, dataManager);
        }

        // Exit after the tests.
        if (CUAMapCacheExportPath != null || testCodecJarFilePath != null || testCodecNewJarFilePath != null) {
            if (LOG.isEnabledFor(LoggerLevel.DEBUG)) {
                LOG.debug("Tests finished. Exit the application.");
            }

            // This ends the whole process, not just this call: when any test path is configured,
            // the map is never stored, preloaded or initialised, so the test paths must stay unset
            // in normal use.
            System.exit(0);
        }

        // Preloading of main data and the whole map cache...
        boolean globalEnvEncoding = false;

        // Only the exact lower-case value "true" turns on the full update; any other value, or no
        // value, leaves it off.
        if ("true".equals(testGlobalEnvEncoding)) {
            globalEnvEncoding = true;
        }

        preloadData(aDataReleaseId, properties, isEnv, serviceLayer,
                mapDates.getPeriodOfInterest(), statusListener, dataManager,
                globalEnvEncoding);

        // The map, its release id, component and uid provider are registered under the same drId
        // key; removeMapForDataRelease removes all four together and activation reads all of them
        // by this key.
        maps.put(aDataReleaseId.getDrId(), map);
        dataReleaseIds.put(aDataReleaseId.getDrId(), aDataReleaseId);

        DefaultMapComponent correspondingMapComponent = new DefaultMapComponent(dataManager, statusListener,
                mapWindowModel, map, mapDates.getPeriodOfInterest());

        mapComponents.put(aDataReleaseId.getDrId(), correspondingMapComponent);

        // Avoid the component to update its GUI for now.
        correspondingMapComponent.setStarted(false);

        UniqueIdentifierProvider correspondingUidProvider = new UniqueIdentifierProvider(dataManager, map);

        // Avoid the uid provider to update its GUI for now.
        correspondingUidProvider.setStarted(false);

        uniqueIdentiefierProviders.put(aDataReleaseId.getDrId(), correspondingUidProvider);

        if (LOG.isEnabledFor(LoggerLevel.DEBUG)) {
            LOG.debug("Map created, calling initAfterLoaded()");
        }

        // We correctly initialize the map after all actions...
        map.initAfterDataLoaded();

        // Remove the maps of data releases that no longer exist, unless a local cache file is used or in ENV.
        if (localCacheFileName == null && !isEnv) {
            // Stale releases are only dropped when the list of existing releases is authoritative:
            // with a local cache file or in ENV the loaded maps are kept.
            cleanup();
        }
    }

    /**
     * Loads the preload map and tries to read the whole data from the appropriate map cache for dataRelease
     */
    private void preloadData(DataReleaseId aDataReleaseId, Properties aProperties, boolean isEnv,
                             ServiceLayer aServiceLayer, Period period, IStatusListener aStatusListener,
                             DataManager aDataManager, boolean totalUpdate) {

        boolean preload = PropertiesParser.getPropertyAsBoolean(aProperties.getProperty("PRELOAD"));
        boolean warmStart = PropertiesParser.getPropertyAsBoolean(aProperties.getProperty("WARMSTART"));

        // In ENV without a local cache file, neither warm start nor preload is done.
        if (isEnv && localCacheFileName == null) {
            warmStart = false;
            preload = false;
        }

        if (aServiceLayer != null) {
            // Warm start: load the repository from the map cache.
            if (warmStart) {
                try {
                    DataManagerRepositoryHelper newDataManagerRepositoryHelper =
                            new DataManagerRepositoryHelper(aDataManager, new MapCacheCodec(), localCacheFileName);

                    // Without a local cache file the cache directory is cleaned before loading; a
                    // given local file is read as it is.
                    if (localCacheFileName == null) {
                        newDataManagerRepositoryHelper.cleaning(aStatusListener);
                    }

                    DateTime referenceDate = DataReleaseService.getReleaseStartDate(
                            aDataManager.getDataReleaseId().toString());

                    newDataManagerRepositoryHelper.loadRepository(aDataReleaseId, getTypesToLoad(), referenceDate,
                            period, aStatusListener, totalUpdate);

                    // The helper is kept only after a successful load, so a failed warm start
                    // leaves the previous helper in place.
                    dataManagerRepositoryHelper = newDataManagerRepositoryHelper;
                } catch (IOException e) {
                    LOG.error(e);
                } catch (TUpdateCacheException e) {
                    LOG.error(e);
                }
            }
            // When preloading is enabled,
            // we load the types to preload within the preload bounds
            else if (preload) {
                // Only objects inside the configured PreloadBounds are loaded, limiting the size
                // of the initial fetch.
                ILcdBounds queryBounds = PropertiesParser.getPropertyAsBounds(aProperties, "PreloadBounds");
                aDataManager.updateCache(getTypesToLoad(), queryBounds,
                        DataReleaseService.getReleaseStartDate(aDataManager.getDataReleaseId().toString()),
                        aStatusListener, totalUpdate);
            }
        }
    }

    /**
     * Tests the decoding and encoding of the map cache provided by CHMI.
     */
    private void testCodec(DataReleaseId aDataReleaseId, Properties aProperties, boolean isEnv,
                           ServiceLayer aServiceLayer, Period period, IStatusListener aStatusListener,
                           DataManager aDataManager) {
        if (aServiceLayer != null) {
            try {
                DataManagerRepositoryHelper newDataManagerRepositoryHelper =
                        new DataManagerRepositoryHelper(aDataManager, new MapCacheCodec(), localCacheFileName);

                if (localCacheFileName == null) {
                    newDataManagerRepositoryHelper.cleaning(aStatusListener);
                }

                DateTime referenceDate = DataReleaseService.getReleaseStartDate(
                        aDataManager.getDataReleaseId().toString());

                boolean ok = newDataManagerRepositoryHelper.testCodec(testCodecJarFilePath, testCodecNewJarFilePath,
                        aDataReleaseId, getTypesToLoad(), referenceDate, period, aStatusListener);

                if (ok) {
                    LOG.info("The decoding and encoding were successful.");

                    if (LOG.isEnabledFor(LoggerLevel.DEBUG)) {
                        LOG.debug("The decoding and encoding were successful.");
                    }
                } else {
                    LOG.fail("The decoding and encoding failed.");
                }
            } catch (IOException e) {
                LOG.fail("The decoding and encoding failed.");

                if (LOG.isEnabledFor(LoggerLevel.DEBUG)) {
                    LOG.debug("The decoding and encoding failed.");
                }
            }
        }
    }

    /**
     * Exports/writes in the map cache in the given dir.
     */
    private void exportMapCache(String path, DataReleaseId aDataReleaseId, Properties aProperties, boolean isEnv,
                                ServiceLayer aServiceLayer, Period period, IStatusListener aStatusListener,
                                DataManager aDataManager) {
        if (aServiceLayer != null) {
            DataManagerRepositoryHelper newDataManagerRepositoryHelper =
                    new DataManagerRepositoryHelper(aDataManager, new MapCacheCodec(), localCacheFileName);

            if (localCacheFileName == null) {
                newDataManagerRepositoryHelper.cleaning(aStatusListener);
            }

            DateTime referenceDate = DataReleaseService.getReleaseStartDate(
                    aDataManager.getDataReleaseId().toString());

            boolean ok = newDataManagerRepositoryHelper.exportMapCache(path, aDataReleaseId, getTypesToLoad(),
                    referenceDate, period, aStatusListener);

            // The helper is kept even when the export failed.
            dataManagerRepositoryHelper = newDataManagerRepositoryHelper;

            if (ok) {
                LOG.info("The MAP cache was successfully created in [" + path + "].");
            } else {
                LOG.fail("The MAP cache creation failed.");
            }
        }
    }

    // ----------------------------------------------------------------------
    // private members


    /**
     * The MapDossierService implementation for the dossier explorer action
     */
    private class DefaultMapDossierService implements MapDossierService {

        @Override
        public boolean isAvailable() {
            // The service is usable only while the current map component runs.
            return mapComponentWrapper.isStarted();
        }

        /**
         * @see MapDossierService#sendToMapView(MapDossier)
         */
        @Override
        public void sendToMapView(final MapDossier aMapDossier) {
            // The dossier is applied in a task rather than on the caller's thread, and reads
            // currentMap when the task runs, so it goes to whichever map is current then.
            TTaskExecutor.getDefaultTaskExecutor().executeTask(new ITask() {
                @Override
                public void execute() {
                    mapWindowModel.showActiveMap();
                    currentMap.setMapDossier(aMapDossier);
                }

                @Override
                public String getDescription() {
                    return "Sending dossier to map";
                }
            });
        }
    }
}
