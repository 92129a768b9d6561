/*
 * Runs the map application's lifecycle: the constructor fixes the server cache path prefix, init
 * gathers version information and builds the service layer, dossier source, TMapModel, actions and
 * data-release listener, start loads a data release into that model, and stop or kill tears the
 * pieces down. init has to run before start and before getUniqueIdentifierProvider, because both
 * use mapModel, which only doInit assigns. The progress action is shared: TMapModel reports status
 * to it, and it listens to the default task executor from the end of doInit until stop.
 */
package selveria.cfmu.map;

import com.luciad.util.TLcdCopyright;
import com.luciad.util.TLcdLicenseError;

import selveria.cfmu.chmi.ChmiAccess;
import selveria.cfmu.chmi.ChmiControllerAccess;
import selveria.cfmu.chmi.access.Profile;
import selveria.cfmu.chmi.controller.MapContext;
import selveria.cfmu.chmi.model.ChmiDataRelease;
import selveria.cfmu.chmi.model.UsageContext;
import selveria.cfmu.chmi.model.map.MapComponent;
import selveria.cfmu.chmi.util.ConfigReader;
import selveria.cfmu.chmi.util.HelpAboutHelper;
import selveria.cfmu.common.service.TCuaConnectionProviderServiceManager;
import selveria.cfmu.map.service.DossierSource;
import selveria.cfmu.map.service.ServiceException;
import selveria.cfmu.map.service.cache.MapCacheCodec;
import selveria.cfmu.map.service.cache.TDirectoryUtil;
import selveria.cfmu.map.service.datarelease.DataReleaseService;
import selveria.cfmu.map.service.dossier.DossierCoder;
import selveria.cfmu.map.service.local.LocalCacheFileInfo;
import selveria.cfmu.map.service.provider.DossierServiceProvider;
import selveria.cfmu.map.service.provider.Service;
import selveria.cfmu.map.service.provider.ServiceLayer;
import selveria.cfmu.map.service.provider.ServiceProvider;
import selveria.cfmu.map.settings.CHMIProperties;
import selveria.cfmu.map.util.DataReleaseId;
import selveria.cfmu.map.util.Logger;
import selveria.cfmu.map.util.LoggerLevel;
import selveria.cfmu.map.util.task.ITask;
import selveria.cfmu.map.util.task.TTaskExecutor;
import selveria.cfmu.map.util.trace.ClassTraceManager;
import selveria.cfmu.map.view.progress.TProgressAction;

import java.io.IOException;
import java.util.ArrayList;
import java.util.NoSuchElementException;

public class MapApp {

    private static final Logger LOG                    = new Logger(MapApp.class);

    /**
     * Assigned in doInit; stop disposes it only when non-null, which covers an init that never got
     * that far.
     */
    private ServiceProvider           serviceProvider;

    private DossierServiceProvider    dossierServiceProvider;

    private TOpenMapViewAction        openMapViewAction;

    private TOpenDossierExplorerAction openDossierExplorerAction;

    private TMapModel                 mapModel;

    private MapDataReleaseListener    dataReleaseServiceListener;

    /**
     * Replaced by a fresh instance in init; the instance handed to TMapModel and
     * TOpenMapViewAction is that one, and stop cleans whichever is current.
     */
    private MapWindowModel            mapWindowModel   = new MapWindowModel();

    private MapComponentWrapper       mapComponentWrapper = new MapComponentWrapper();

    private TProgressAction           progressAction = new TProgressAction();

    private String                    systemPrefixKey = "selveria.cfmu.map.service.config.SystemPrefix";

    private String                    systemPrefixValue;

    /**
     * Starts as a one-element placeholder; initConfiguration passes it to toArray, which reuses it
     * when the list holds exactly one entry and otherwise allocates a larger array.
     */
    private String[]                  versions = { "?" };

    public MapApp() {

        String serverCachePathPrefix;
        // First default value for local use
        serverCachePathPrefix = CHMIProperties.getSharedInstance().getProperty("server.cache.path.prefix");

        // but can be altered from command line
        if (System.getProperty("server.cache.path.prefix") != null) {
            serverCachePathPrefix = System.getProperty("server.cache.path.prefix");
        }
        // Trimming happens after the override, so both sources lose surrounding whitespace; a
        // prefix missing from both reaches TDirectoryUtil as null.
        if (serverCachePathPrefix != null) {
            serverCachePathPrefix = serverCachePathPrefix.trim();
        }
        TDirectoryUtil.setServerPathPrefix(serverCachePathPrefix);

    }

    public TOpenMapViewAction getOpenMapViewAction() {
        return openMapViewAction;
    }

    public TProgressAction getProgressAction() {
        return progressAction;
    }

    public TOpenDossierExplorerAction getOpenDossierExplorerAction() {
        return openDossierExplorerAction;
    }

    public String getName() {
        return "Map";
    }

    public void start() {
        if (LOG.isEnabledFor(LoggerLevel.DEBUG)) {
            LOG.debug("Start DualMapApp ...");
        }

        // A hard-coded cache file bypasses the data release service: its release id is decoded
        // from the file name and loaded directly on the default task executor.
        if (LocalCacheFileInfo.isHardcodedFileDefined()) {
            final String jarName = LocalCacheFileInfo.getName();
            if (LOG.isEnabledFor(LoggerLevel.DEBUG)) {
                LOG.debug("A hard coded file is defined [" + jarName + "] ....");
            }
            final DataReleaseId dataReleaseID = MapCacheCodec.getDataReleaseId(jarName);
            if (dataReleaseID != null) {
                // The load runs as a task rather than on the calling thread, and it needs mapModel
                // to exist already from init.
                TTaskExecutor.getDefaultTaskExecutor().executeTask(new ITask() {

                    @Override
                    public void execute() {
                        mapModel.activateMapForDataRelease(dataReleaseID);
                    }

                    @Override
                    public String getDescription() {
                        return "Loading data release '" + dataReleaseID.getDrId() + "' from hardcoded file";
                    }
                });
            }
            else {
                LOG.debug("Hardcoded file defined, but could not be found!");
            }
        }
        else {

            final ChmiDataRelease currentDr = ChmiAccess.getChmiControllerInstance().getCurrentDataRelease();
            // start will be done by DataReleaseService
            if( currentDr != null) {
                DataReleaseService.dataReleaseSelected(this,ChmiAccess.getChmiControllerInstance().getCurrentDataRelease());
            }
        }
        if (LOG.isEnabledFor(LoggerLevel.DEBUG)) {
            LOG.debug(" ... start DualMapApp done!");
        }
    }

    /**
     * Every step after the first two checks for null, so stop may run after a partial init; it
     * undoes what doInit registered: the progress listener, the data release listener and the
     * service provider.
     */
    public void stop() {
        ClassTraceManager.getInstance().clean();
        TTaskExecutor.getDefaultTaskExecutor().removeTaskExecutorListener(progressAction);

        if (mapModel != null) {
            mapModel.clean();
        }
        if (dataReleaseServiceListener != null) {
            DataReleaseService.removeDataReleaseServiceListener(dataReleaseServiceListener);
        }
    if (mapWindowModel != null) {
        mapWindowModel.clean();
    }
        if (serviceProvider != null) {
            serviceProvider.dispose();
        }

    }

    /**
     * kill has no separate path; it performs exactly the stop sequence.
     */
    public void kill() {
        stop();
    }

    public void init(Profile profile) {
        initConfiguration(profile);
        mapWindowModel = new MapWindowModel();
        // Only trace initialization and doInit are inside the try; a RuntimeException there is
        // logged and rethrown, while failures in initConfiguration propagate unlogged.
        try {
            ClassTraceManager.getInstance().initialize();
           doInit(profile);
        } catch ( RuntimeException e ) {
            LOG.error("Error during init.", e);
            throw e;
        }
    }


    public MapComponent getMapComponent() {
        return mapComponentWrapper;
    }


    public selveria.cfmu.chmi.model.map.UniqueIdentifierProvider getUniqueIdentifierProvider() {
        return mapModel.getUniqueIdentifierProviderWrapper();
    }

    private void initConfiguration(Profile profile) {
    try {
        ArrayList<String> versionsList = new ArrayList<String>();
        versionsList.add(TLcdCopyright.getMessage());
        
        // try to get configuration config provider to know more about the version (or db) used by the map app 
        if (!LocalCacheFileInfo.isHardcodedFileDefined()) {
            TCuaConnectionProviderServiceManager.ConfigurationProvider configurationProvider = new TCuaConnectionProviderServiceManager().getConfigurationProvider(getSystemPrefixValue(profile));
            if (configurationProvider != null) {
                String[] versions = configurationProvider.getVersion();
                if (versions != null) {
                    for (int j = 0; j < versions.length; j++) {
                        versionsList.add(versions[j]);
                    }
                }
            }
        }
        this.versions = versionsList.toArray(this.versions);
    } catch (TLcdLicenseError le) {
        LOG.error("Licence file for map not found or incorrect.");
        return;
    }
    HelpAboutHelper.getInstance().setComponentInformation(getName() + " [" + getSystemPrefixValue(profile) + "]", versions);
   
    }

    /**
     * Resolves the system prefix once per instance: the configured property wins, and a null or
     * blank value, an IOException or a NoSuchElementException falls back to the profile's domain.
     * A null domain leaves the cache empty, so the lookup repeats on the next call.
     */
    private String getSystemPrefixValue(Profile profile) {
        if( systemPrefixValue == null) {
            try {
                systemPrefixValue = ConfigReader.readConfig().getStringProperty(systemPrefixKey);
                if (systemPrefixValue == null || systemPrefixValue.trim().equals("")) {
                    systemPrefixValue = profile.getDomain();
                    LOG.debug("Received EscFactory Helper - name [" + systemPrefixValue + "] For Role  [" + profile.getRole()
                            + "]");
                }
            }
            catch (IOException ex) {
                systemPrefixValue = profile.getDomain();
                if (LOG.isEnabledFor(LoggerLevel.DEBUG)) {
                    LOG.debug("Received EscFactory Helper - name [" + systemPrefixValue + "] For Role  ["
                            + profile.getRole() + "]");
                }
            }
            catch (NoSuchElementException ex) {
                systemPrefixValue = profile.getDomain();
                if (LOG.isEnabledFor(LoggerLevel.DEBUG)) {
                    LOG.debug("Received EscFactory Helper - name [" + systemPrefixValue + "] For Role  ["
                            + profile.getRole() + "]");
                }
            }
        }
        return systemPrefixValue;
    }

    private void doInit(Profile profile) {

        if (LOG.isEnabledFor(LoggerLevel.DEBUG)) {
            LOG.debug("Init DualMapApp ...");
        }

        // The lower-cased user name keys both the dossier service layer and the DossierCoder.
        String userId = profile.getUserName().toLowerCase();
        String domain = profile.getDomain();
        if (domain == null) {
            domain = "";
        }

        TDirectoryUtil.setDomain(domain);

        ServiceLayer serviceLayer = null;
        boolean isEnv;
       
        // isEnv is true when the map application has no access to the map cache. Any
        // ServiceException here forces isEnv to false and can leave serviceLayer null, which
        // TMapModel then receives as is; if the exception comes from start or createServiceLayer,
        // serviceProvider is already assigned and stop still disposes it.
        try {
            isEnv = !ChmiControllerAccess.getChmiControllerImplInstance().getMapApplication().getAccessManager(new UsageContext(MapContext.Map)).hasAccessToMapCache();
            
            serviceProvider = Service.createServiceProvider();
            serviceProvider.start();
            serviceLayer = serviceProvider.createServiceLayer();
            

        } catch (ServiceException e) {
            isEnv = false;
        }

        DossierSource dossierSource;
        // A failing dossier service leaves dossierSource null, and both TMapModel and
        // TOpenDossierExplorerAction receive that null.
        try {
            dossierServiceProvider = Service.createDossierServiceProvider();
            dossierSource = dossierServiceProvider.createDossierServiceLayer(userId);
        } catch (ServiceException e) {
            dossierSource = null;
        }
        DossierCoder dossierCoder = new DossierCoder(userId);

        mapModel = new TMapModel(serviceLayer, userId, dossierSource, dossierCoder,mapWindowModel,isEnv,mapComponentWrapper);
        
        mapModel.setStatusListener(progressAction);

        // From here on, each data release change submits a load of that release into mapModel.
        DataReleaseService.addDataReleaseServiceListener(this.dataReleaseServiceListener = new MapDataReleaseListener(
                mapModel));
        
        this.openDossierExplorerAction = new TOpenDossierExplorerAction(dossierSource, dossierCoder, mapModel.getMapDossierService());
        

       
        openMapViewAction = new TOpenMapViewAction();
        openMapViewAction.setMapWindowModel(mapWindowModel);
       
        if (LOG.isEnabledFor(LoggerLevel.DEBUG)) {
            LOG.debug("... init DualMapApp done!");
        }
        // Registering the progress action last means it follows executor tasks only once the model
        // and actions exist; stop removes it again.
        TTaskExecutor.getDefaultTaskExecutor().addTaskExecutorListener(progressAction);
    }


}
