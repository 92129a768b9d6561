/*
 * Keeps environment objects in a reference repository and an optional dossier repository, and
 * fetches from the service layer whatever they lack. A typed query goes through getEnvObjects,
 * which asks the ID source for system ids per type and then runs myGetEnvObjects and
 * retrieveObjects for each type. retrieveObjects scans the repository with a DataRetrieveFunction,
 * requests only the ids still in its required map, and merges the answer through updateRepository.
 * Merging ends with composed-object checks and container notifications. setDataReleaseService must
 * be called before any query, because the release id is dereferenced on every query path.
 */
package selveria.cfmu.map.service.datamanagement;

import com.luciad.model.ILcdModel;
import com.luciad.shape.ILcdBounds;
import com.luciad.util.ILcdFunction;

import selveria.cfmu.chmi.model.IEnvironmentObject;
import selveria.cfmu.chmi.model.IUniqueIdentifier;
import selveria.cfmu.cua.domain.DateTime;
import selveria.cfmu.cua.domain.DateTimeFormat;
import selveria.cfmu.cua.domain.Period;
import selveria.cfmu.cua.domain.env.DataReleaseType;
import selveria.cfmu.cua.domain.env.EnvObjectType;
import selveria.cfmu.map.model.IDateConstrained;
import selveria.cfmu.map.model.IDynamicModel;
import selveria.cfmu.map.model.IEnvironmentModel;
import selveria.cfmu.map.model.Repository;
import selveria.cfmu.map.model.StaticModelFactory;
import selveria.cfmu.map.model.TBoundsCalculator;
import selveria.cfmu.map.service.QueryResultConst;
import selveria.cfmu.map.service.decoder.decodecontext.DecodeContext;
import selveria.cfmu.map.service.decoder.decodecontext.DefaultDecodeContext;
import selveria.cfmu.map.service.decoder.decodecontext.DummyDecodeContext;
import selveria.cfmu.map.service.parameter.QueryParameter;
import selveria.cfmu.map.service.provider.ServiceLayer;
import selveria.cfmu.map.settings.PropertiesParser;
import selveria.cfmu.map.util.DataReleaseId;
import selveria.cfmu.map.util.IObjectType2DList;
import selveria.cfmu.map.util.IStatusListener;
import selveria.cfmu.map.util.Logger;
import selveria.cfmu.map.util.LoggerLevel;
import selveria.cfmu.map.util.ObjectType2DList;
import selveria.cfmu.map.util.StatesMap;
import selveria.cfmu.map.util.TypeUtil;
import selveria.cfmu.util.StatusEvent;

import java.util.ArrayList;
import java.util.Enumeration;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Properties;
import java.util.Set;

/**
 * <p>
 * Manages the environment data held in the repositories and retrieves missing data from the service layer.
 * </p>
 */
public class DataManager implements IStatusListener {

  /**
   * One logger shared by every instance; the anonymous listener in getEnvObjects also uses it.
   */
  private final static Logger LOG = new Logger(DataManager.class);

  /**
   * Main store; every query, merge and clear goes through it, and the constructor sets it before
   * the dossier repository.
   */
  private Repository referenceRepository;
  /**
   * Optional second store; every use checks for null, and it only receives objects whose ids it
   * already held.
   */
  private Repository dossierRepository;

  private ServiceLayer serviceLayer;

  /**
   * One shared instance, returned by createDecodeContext for every type other than airspace and
   * restriction.
   */
  private DecodeContext dummyDecodeContext = new DummyDecodeContext();

  /**
   * Read by getEnvObjects, retrieveObjects and getDataReleaseType; it stays null until
   * setDataReleaseService is called.
   */
  private  DataReleaseId dataReleaseId;
  /**
   * Built from the constructor properties; it decides force reload per type and release level, and
   * reload on change.
   */
  private  LoadPolicy loadPolicy;
  private  IStatusListener defaultStatusListener;

  // pool of data source forwards handed out by getNextDataSourceForward
  private final Object fwdsLock = new Object();
  /**
   * Grows by one whenever every forward is busy and never shrinks; it is only read or replaced
   * while holding fwdsLock.
   */
  private DataSourceForward[] fwds = new DataSourceForward[0];
  private CacheManager cacheManager;
  private GlobalCacheManager globalCacheManager;

  /**
   * Never changed in this class, so each containerChanged call sends the update at once.
   */
  private boolean autoUpdate = true;
  /**
   * Set by containerChanged and cleared by sendUpdate, so a notification is sent once per change.
   */
  private boolean containerChanged = true;
  /**
   * When false, a force-reload retrieve reads local models after a global cache update instead of
   * querying the data source.
   */
  private boolean isEnv = true;
  /**
   * Built once in the constructor; the local retrieve path passes it to updateGlobalCache,
   * ignoring the caller's types.
   */
  private ObjectType2DList types = null;

  private ComposedObjectsManager composedReferenceObjectsManager;
  private ComposedObjectsManager composedDossierObjectsManager;

  /**
   * While true, updateRepository collects model changes without firing them;
   * setUpdatesWillFollow(false) flushes them.
   */
  private boolean updatesWillFollow = false;

  /**
   * Kept in step with both cache managers by setDefaultQueryPeriod.
   */
  private Period defaultQueryPeriod;

  /**
   * 
   * @param aDefaultStatusListener
   *          : default status listener
   * @param aProperties
   *          : configuration of the data manager
   * @param aServiceLayer
   *          : supplier of data
   */
  public DataManager(IStatusListener aDefaultStatusListener, Properties aProperties, ServiceLayer aServiceLayer, boolean isEnv) {
    // isEnv is stored first because later steps do not depend on it, but retrieveObjects reads it
    // on every call.
    this.isEnv = isEnv;
    defaultStatusListener = aDefaultStatusListener;
    // The reference repository must exist before setDossierRepository, which hands it to the
    // dossier's composed-object manager.
    setReferenceRepository(new Repository("none", new StaticModelFactory(), 0));
    // A null dossier creates no dossier composed-object manager, so checkComposedObjects skips it.
    setDossierRepository(null);

    loadPolicy = new LoadPolicy(aProperties);

    
    // Each row added below holds the required types collected for one main type.
    types = new ObjectType2DList(6);
    Enum[] mainTypes = TypeUtil.getMainTypesForDecoding();
    for (int i=0; i<mainTypes.length; i++){
      // The key is the type's property prefix plus "Load"; for example, a main type whose
      // "<prefix>Load" property parses as true contributes one row, and any other main type is
      // skipped.
      boolean load = PropertiesParser.getPropertyAsBoolean(aProperties.getProperty(PropertiesParser.type2KeyPrefix(mainTypes[i]) + "Load"));
      if (load) {
        Enum[] required = TypeUtil.collectRequiredtypes(aProperties, "Load", mainTypes[i]);
        types.add(required);
      }
    }


    // Both cache managers get this instance, so they are created only after loadPolicy and types
    // exist.
    cacheManager = new CacheManager(this);
    globalCacheManager = new GlobalCacheManager(this);
    // Done last; a null service layer throws here, so the constructor never finishes without one.
    setServiceLayer(aServiceLayer);
  }

  /**
   * Forwards to the default listener, if any; messages go nowhere when it is null.
   */
  public void statusChanged(Object aSource, int aType, String aMessage, double aProgress) {
    if (defaultStatusListener != null) {
      defaultStatusListener.statusChanged(aSource, aType, aMessage, aProgress);
    }
  }

  /**
   * Messages cannot be shown here, so they are only logged as errors.
   */
  public void showMessage(short aType, String aMessage) {
    LOG.error("Cannot show message [" + aMessage + "] of type [" + aType + "]");
  }



  private void setReferenceRepository(Repository aRepository) {
    referenceRepository = aRepository;
    if (referenceRepository != null) {
      // The composed manager reads the reference repository for both of its roles.
      composedReferenceObjectsManager = new ComposedObjectsManager(referenceRepository, referenceRepository);
    }
  }

  public void setDossierRepository(Repository aDossierRepository) {
    dossierRepository = aDossierRepository;
    if (dossierRepository != null) {
      // The dossier manager is paired with the current reference repository as its second
      // argument.
      composedDossierObjectsManager = new ComposedObjectsManager(dossierRepository, referenceRepository);
    }
  }

  public ServiceLayer getServiceLayer() {
    return serviceLayer;
  }

  private void setServiceLayer(ServiceLayer aServiceLayer) {
    if (aServiceLayer == null) {
      throw new NullPointerException("Null for service layer not allowed");
    }

    serviceLayer = aServiceLayer;
  }

  public void setDataReleaseService(DataReleaseId aDataReleaseId) {
    dataReleaseId = aDataReleaseId;
  }

  public Period getDefaultQueryPeriod() {
    return defaultQueryPeriod;
  }
  
  public boolean isStarted() {
    // True for every constructed instance, since the constructor rejects a null service layer.
    return serviceLayer != null;
  }


  public DataReleaseType getDataReleaseType() {
    // Needs dataReleaseId set, as do all load-policy checks that use it.
    return dataReleaseId.getDrLevel();
  }

  public LoadPolicy getLoadPolicy() {
    return loadPolicy;
  }

  public void setDefaultQueryPeriod(Period aPeriod) {
    // Both cache managers get the period before it is stored here.
    cacheManager.setDefaultQueryPeriod(aPeriod);
    globalCacheManager.setDefaultQueryPeriod(aPeriod);
    defaultQueryPeriod = aPeriod;
  }
  
  
  public short getLastActionStatus() {
    // Reports the global cache manager's status, not the local cache's.
    return globalCacheManager.getLastActionStatus();
  }

  public Repository getRepository() {
    return referenceRepository;
  }


  public DataReleaseId getDataReleaseId() {
    return dataReleaseId;
  }

  public void applyOnEnvObjects(Enum aMainType, QueryParameter aQueryParameter, IStatusListener aFeedBack, ILcdFunction aFunctionToApply,
      boolean aDoQuery) {
    // With a query, the single type is wrapped as a one-row list; without one, only objects
    // already in the repository are visited.
    if (aDoQuery) {
      ObjectType2DList list = new ObjectType2DList();
      list.add(new Enum[] {
        aMainType
      });
      applyOnEnvObjects(list, aQueryParameter, aFeedBack, aFunctionToApply, true);
    } else {
      applyOnRepository(aMainType, aQueryParameter, aFunctionToApply);
    }
  }

  public void applyOnEnvObjects(IObjectType2DList aTypes, QueryParameter aQueryParameter, IStatusListener aFeedBack, ILcdFunction aFunctionToApply,
      boolean aDoQuery) {
    if (aDoQuery) {
      // Query path: the function is applied to every element of every non-null row, in row order.
      IEnvironmentObject[][] result = getEnvObjects(aTypes, aQueryParameter, aFeedBack);
      if (result != null) {
        for (int i=0; i<result.length; i++){
          if (result[i] != null) {
            for (int j = 0; j<result[i].length; j++) {
              aFunctionToApply.applyOn(result[i][j]);
            }
          }
        }
      }
    } else {
      // Repository path: only the first type of each row is visited, over every bounds in the
      // query parameter.
      for (int i=0; i<aTypes.size(); i++){
        applyOnRepository(aTypes.get(i)[0], aQueryParameter, aFunctionToApply);
      }
    }
  }

  /**
   * Statuses START and END open and close the operation; the early return for empty aTypes
   * sends neither.
   */
  public IEnvironmentObject[][] getEnvObjects(IObjectType2DList aTypes, QueryParameter aQueryParameter, IStatusListener aFeedBack) {
    // Empty input returns the shared empty constant and sends no START or END.
    if (aTypes.size() == 0) {
      return QueryResultConst.NO_ENV_OBJECT_2D;
    }

    aFeedBack.statusChanged(this, StatusEvent.START, "", 0);
    //retrieve in a first call the ids of all data, by type
    aFeedBack.statusChanged(this, StatusEvent.PROGRESS | StatusEvent.MESSAGE, "Doing query on server...", 0);

    IUniqueIdentifier[][] allIds = (IUniqueIdentifier[][]) null;

    // The data release is put on the query parameter before the ID query so the server answers for
    // that release.
    aQueryParameter.setDataRelease(dataReleaseId.getDr());
    // Row i of the answer holds the ids for row i of aTypes; the loop below relies on that order.
    allIds = serviceLayer.getIDSource().getSystemIds(aTypes, aQueryParameter, aFeedBack);
    //retrieve data for the different types queried
    if (allIds == null) {
      // No ids still closes the operation with END before returning the empty constant.
      aFeedBack.statusChanged(this, StatusEvent.MESSAGE, "Doing query on server... done: no results found", 100);
      aFeedBack.statusChanged(this, StatusEvent.END, "", 0);
      return QueryResultConst.NO_ENV_OBJECT_2D;
    }
    // The ID query counts as the first 20 percent; the remaining 80 are split evenly across types,
    // e.g. three types give increment (int)(80/3) = 26 and reports of 20, 46 and 72.
    int progress = 20;
    aFeedBack.statusChanged(this, StatusEvent.PROGRESS | StatusEvent.MESSAGE, "Doing query on server... done", progress);
    // Rows start as empty arrays and are filled by index in the loop; the row count comes from
    // allIds, not aTypes.
    IEnvironmentObject[][] result = new IEnvironmentObject[allIds.length][0];

    int total = aTypes.size();
    double left = 100 - progress;
    int increment = (int) (left / total);
    for (int i=0; i<aTypes.size(); i++){
      aFeedBack.statusChanged(this, StatusEvent.PROGRESS, "Retrieving " + aTypes.get(i)[0] + " data from server...", progress);
      // Never forces a reload on this path; the load policy is not consulted.
      result[i] = myGetEnvObjects(allIds[i], aTypes.get(i)[0], aQueryParameter, false, aFeedBack);
      progress += increment;
    }

    aFeedBack.statusChanged(this, StatusEvent.END, "", 0);

    return result;
  }

  /**
   * Fetches without force reload and with a silent listener, then returns objects in the order of
   * ids; ids with no match stay null.
   */
  public IEnvironmentObject[] getEnvObjects(IUniqueIdentifier[] ids, Enum aType, QueryParameter aQueryParameter) {
    IEnvironmentObject[] envObjects = getEnvObjects(ids, aType, aQueryParameter, false, new IStatusListener() {
      public void statusChanged(Object aSource, int aType, String aMessage, double aProgress) {
      }

      public void showMessage(short aType, String aMessage) {
        LOG.error("Cannot show message [" + aMessage + "] of type [" + aType + "]");
      }
    });

    IEnvironmentObject[] orderedEnvObjects = new IEnvironmentObject[ids.length];
    for (int i = 0; i < ids.length; i++) {
      IUniqueIdentifier id = ids[i];
      // All fetched objects are scanned for each id; a later match overwrites an earlier one
      // unless the earlier one was valid.
      for (int j = 0; j < envObjects.length; j++) {
        IEnvironmentObject envObject = envObjects[j];
        if (envObject != null && envObject.getSystemId().getInternalId().equals(id.getInternalId())) {
          orderedEnvObjects[i] = envObject;
          // A match valid at the reference date, or else at the period end, stops the scan; e.g.
          // states A1 (invalid) then A2 (valid) keep A2, and if neither is valid the last match is
          // kept.
          if ((aQueryParameter.getReferenceDate() != null && envObject.isValidForDate(aQueryParameter.getReferenceDate()))
              || (aQueryParameter.getPeriod() != null && envObject.isValidForDate(aQueryParameter.getPeriod().getEnd()))) {
            break;
          }
        }
      }
    }

    return orderedEnvObjects;
  }

  /**
   * <p>
   * Returns the objects with aIds. Whether data already in the repository is reloaded depends on the load policy.
   * </p>
   */
  public IEnvironmentObject[] getEnvObjects(IUniqueIdentifier[] aIds, Enum aType, QueryParameter aQueryParameter, IStatusListener aFeedBack) {
    // The force-reload decision comes from the load policy for this type and the current release
    // level.
    return getEnvObjects(aIds, aType, aQueryParameter, loadPolicy.allow(LoadPolicy.FORCE_RELOAD_EXISTING_DATA, aType, getDataReleaseType()), aFeedBack);
  }

  private IEnvironmentObject[] getEnvObjects(IUniqueIdentifier[] aIds, Enum aType, QueryParameter aQueryParameter, boolean aForceReload, IStatusListener aFeedBack) {
    // Wraps the retrieve in START and END for the given listener.
    aFeedBack.statusChanged(this, StatusEvent.START, "", 0);
    IEnvironmentObject[] result = myGetEnvObjects(aIds, aType, aQueryParameter, aForceReload, aFeedBack);
    aFeedBack.statusChanged(this, StatusEvent.END, "", 0);

    return result;
  }


  public IEnvironmentObject[] retrieveObjects(IUniqueIdentifier[] aIds, Enum aType, QueryParameter aQueryParameter, DecodeContext aDecodeContext,
      DataRetrieveFunction dataRetrieveFunction, IStatusListener aFeedBack, boolean aGiveMessageFeedBack, boolean totalUpdate) {

    // Returns null, not an empty array, when no ids are asked for.
    if (aIds == null || aIds.length == 0) {
      LOG.out("Retrieve Env Data: type [" + aType + "]  no ids asked for.");
      return null;
    }

    // Non-environment force reloads take the local path: update the global cache, then read states
    // from the models.
    if (!isEnv && dataRetrieveFunction.isForceReload()){
      return retrieveObjects(aIds, aType, aQueryParameter, aFeedBack, totalUpdate);
    }

    // Every id is put in the function's required map, key and value alike; the repository pass
    // below runs the function over the stored objects, and only ids still in the map afterwards
    // are requested from the server.
    Map<IUniqueIdentifier, IUniqueIdentifier> required = dataRetrieveFunction.getRequired();
    // load only data that are not already in localdata
    for (int i = 0; i < aIds.length; i++) {
      required.put(aIds[i], aIds[i]);
    }

    LOG.out("Retrieve Env Data: Main Type [" + aType + "]  Number of ids required [" + required.size() + "].");
    LOG.out("Retrieve Env Data: Main Type [" + aType + "]  Number of ids required [" + required.size() + "].  FORCE RELOAD ? "
        + dataRetrieveFunction.isForceReload());

    // Visits every object of aType within world bounds, so all stored objects of that type are
    // considered.
    referenceRepository.applyOnInteract2DBounds(TBoundsCalculator.WORLD_BOUNDS, dataRetrieveFunction, 0.001, 0.001, aType);

    if (!required.isEmpty()) {
      LOG.out("Retrieve Env Data: [" + required.size() + "] ids of type [" + aType + "] are not in repository and need to be loaded.");
      // The id list is built whenever something is missing, even if debug logging is off.
      StringBuilder sb = new StringBuilder();
      for (IUniqueIdentifier obj : required.keySet()) {
        sb.append(obj.getInternalId()).append(",");
      }

      LOG.debug("Retrieve Env Data: [" + sb.toString() + "] ids of type [" + aType + "] are not in repository and need to be loaded.");

      if (aGiveMessageFeedBack) {
        aFeedBack.statusChanged(this, StatusEvent.MESSAGE, "Retrieving " + aType + " data...", 0);
      }

      IEnvironmentObject[] newObjects = null;

      DataSourceForward fwd = null;
      // A forward from the pool is held only for the data-source call and released right after it.
      fwd = getNextDataSourceForward();

      // The release is set again because the query parameter may reach here without passing
      // through the typed query.
      aQueryParameter.setDataRelease(dataReleaseId.getDr());
      // Only the still-required ids are requested, with the type-specific decode context.
      newObjects = serviceLayer.getDataSource().getEnvObjects(required.keySet(), aType, aQueryParameter, aDecodeContext, fwd, aFeedBack);

      if (fwd != null) {
        fwd.release();
      }

      if (newObjects != null) {
        LOG.out("[" + aType + "] [" + newObjects.length + "] objects were loaded.");
        // Uses the reference date when set, otherwise the period start, so a query parameter
        // lacking both fails here.
        updateRepository(newObjects, aType, dataRetrieveFunction.getUpdateTargets(), aQueryParameter.getReferenceDate() != null ? aQueryParameter.getReferenceDate() : aQueryParameter.getPeriod().getStart(), aQueryParameter.getPeriod(), aDecodeContext);
      } else {
        LOG.warn("Retrieve Env Data: no objects of type [" + aType + "] returned by service layer.");
      }

      // When the function collects loaded objects, the answer is the stored matches followed by
      // the non-null new ones.
      if (dataRetrieveFunction.isDoLoading()) {

        if (newObjects == null) {
          newObjects = QueryResultConst.NO_ENV_OBJECT_1D;
        }
        // already loaded objects first, then the newly retrieved ones
        int dstStart = dataRetrieveFunction.getLoadResultCount();
        // Sized for every new slot; e.g. 3 stored and 2 new with one null give a length of 5 whose
        // last slot stays null.
        IEnvironmentObject[] result = new IEnvironmentObject[dataRetrieveFunction.getLoadResultCount() + newObjects.length];
        dataRetrieveFunction.dumpLoadResult(result);
        for (int i = 0; i < newObjects.length; i++) {
          if (newObjects[i] != null) {
            result[dstStart++] = newObjects[i];
          }
        }

        LOG.out("Retrieve Env Data: [" + result.length + "] objects of type [" + aType + "] are returned.");
        return result;
      }

      LOG.out("Retrieve Env Data: [" + (newObjects != null ? "" + newObjects.length : "Null") + "] new objects of type [" + aType
          + "] have been loaded in repository.");


      // Without load collection the objects are only merged into the repositories and the caller
      // gets null.
      return null;
    }
    LOG.out("Retrieve Env Data: all ids already loaded in repository.");

    // Everything was found locally, so only the collected stored objects are returned.
    if (dataRetrieveFunction.isDoLoading()) {
      LOG.debug(" The aObjectRetrieveFunction[" + dataRetrieveFunction + "] load list has size [" + dataRetrieveFunction.getLoadResultCount() + "]");
      IEnvironmentObject[] result = new IEnvironmentObject[dataRetrieveFunction.getLoadResultCount()];
      dataRetrieveFunction.dumpLoadResult(result);
      return result;
    }
    return null;
  }

  public boolean updateCache(IObjectType2DList types, ILcdBounds aBounds, DateTime aReferenceDate, IStatusListener aStatusListener, boolean totalUpdate) {
    // Delegates to the local cache manager.
    return cacheManager.updateCache(types, aBounds, aReferenceDate, aStatusListener, totalUpdate);
  }


  /**
   * <p>
   * Resets the cache manager and clears the reference repository.
   * </p>
   */
  public void clearRepository() {
    LOG.out("Clearing the whole repository....");

    // The cache is reset before the repository is emptied; the dossier repository is left
    // untouched.
    cacheManager.reset();
    referenceRepository.clear();

    LOG.out("....Clearing the whole repository done.");
  }

  /**
   * Hands out an idle forward marked busy, growing the pool when all are busy; the caller must
   * release it.
   */
  public DataSourceForward getNextDataSourceForward() {
    LOG.debug("getting NextDataSourceForward...");
    DataSourceForward fwd = null;
    synchronized (fwdsLock) {
      // get fwd that is not busy
      for (int i = 0; i < fwds.length; i++) {
        if (!fwds[i].isBusy()) {
          // Marked busy before leaving the lock so no other thread can take the same forward.
          fwds[i].setBusy();
          fwd = fwds[i];
          break;
        }
      }

      if (fwd == null) {
        // no fwd available, create a new one
        LOG.debug("new DataSourceForward needed, current # [" + fwds.length + "]");
        // The array is copied with one extra slot; e.g. two busy forwards give a pool of three,
        // with the new one returned.
        DataSourceForward[] temp = new DataSourceForward[fwds.length + 1];
        System.arraycopy(fwds, 0, temp, 0, fwds.length);
        temp[temp.length - 1] = new DataSourceForward(this);
        fwds = temp;
        temp[temp.length - 1].setBusy();
        fwd = temp[temp.length - 1];
      }
    }

    LOG.debug("getting NextDataSourceForward...done.");
    return fwd;
  }


  /**
   * <p>
   * Replaces the old states of the update targets in the repositories by the new objects and adds the objects that are not update targets.
   * </p>
   */
  public void updateRepository(IEnvironmentObject[] aNewObjectsSFCT, Enum aType, StatesMap aUpdateTargets, DateTime aReferenceDate, Period aPeriod, DecodeContext aDecodeContext) {

    if (LOG.isEnabledFor(LoggerLevel.DEBUG)) {
      LOG.debug("updateRepository");
    }

    // if decode context is null, try to decode everything
    // else only items not decoded will be decoded

    StatesMap newObjects = new StatesMap();
    // newObjects holds only the objects the decode context has not decoded, or all of them when
    // the context is null; allNewObjects holds every non-null object.
    StatesMap allNewObjects = new StatesMap();
    for (int i = 0; i < aNewObjectsSFCT.length; i++) {
      IEnvironmentObject environmentObject = aNewObjectsSFCT[i];
      if (environmentObject != null) {
        if (aDecodeContext == null || !aDecodeContext.isDecoded(environmentObject.getSystemId().getInternalId())) {
          newObjects.addState(environmentObject.getSystemId(), environmentObject);
        }
        allNewObjects.addState(environmentObject.getSystemId(), environmentObject);
      }
    }


    // Records ids removed from the dossier so their replacements return only to it.
    Set<IUniqueIdentifier> wasInDossierSet = new HashSet<IUniqueIdentifier>();
    // remove old objects
    Enumeration<IUniqueIdentifier> updateIdsToRemove = aUpdateTargets.getIds();
    while (updateIdsToRemove.hasMoreElements()) {
      IUniqueIdentifier id = updateIdsToRemove.nextElement();
      List oldValues = aUpdateTargets.getAllStates(id, true);
      IEnvironmentObject[] old = (IEnvironmentObject[]) oldValues.toArray(new IEnvironmentObject[oldValues.size()]);
      if (LOG.isEnabledFor(LoggerLevel.DEBUG)) {
        LOG.debug("Old array : ");
        for (int i = 0; i < old.length; i++) {
          LOG.debug(old[i] + " Period: [" + DateTimeFormat.getDefaultInstance().format(((IDateConstrained) old[i]).getBoundsMinDate()) + " " + DateTimeFormat.getDefaultInstance().format(((IDateConstrained) old[i]).getBoundsMaxDate()) + "]");
        }
      }

      // Old states always leave the reference repository, and leave the dossier only if it holds
      // the id.
      referenceRepository.removeObjects(old, aType, 1);
      if (dossierRepository != null && dossierRepository.contains(id, aType)) {
        dossierRepository.removeObjects(old, aType, 1);
        wasInDossierSet.add(id);
      }

    }
    // The first fire publishes the removals unless a batch is open.
    if (!updatesWillFollow) {
      referenceRepository.fireCollectedModelChanges();

      if (dossierRepository != null) {
        dossierRepository.fireCollectedModelChanges();
      }
    }


    Enumeration<IUniqueIdentifier> updateIdsToAdd = aUpdateTargets.getIds();
    while (updateIdsToAdd.hasMoreElements()) {
      IUniqueIdentifier id = updateIdsToAdd.nextElement();
      // Replacements are looked up by id among the objects not yet decoded.
      List newValues = newObjects.getAllStates(id, true);

      if (newValues != null && newValues.size() > 0) {
        IEnvironmentObject[] newb = (IEnvironmentObject[]) newValues.toArray(new IEnvironmentObject[newValues.size()]);
        if (LOG.isEnabledFor(LoggerLevel.DEBUG)) {
          LOG.debug("New array : ");
          for (int i = 0; i < newb.length; i++) {
            LOG.debug(newb[i] + " Period: [" + DateTimeFormat.getDefaultInstance().format(((IDateConstrained) newb[i]).getBoundsMinDate()) + " " + DateTimeFormat.getDefaultInstance().format(((IDateConstrained) newb[i]).getBoundsMaxDate()) + "]");
          }
        }
        // Undecoded replacements go to the reference repository and, if the id was there before,
        // to the dossier.
        referenceRepository.addObjects(newb, aType, 1);
        if (wasInDossierSet.contains(id)) {
          dossierRepository.addObjects(newb, aType, 1);
        }

      } else {
        // Already-decoded replacements go only back to the dossier, and only if the id was there
        // before.
        List allNewValues = allNewObjects.getAllStates(id, true);
        if (allNewValues != null && allNewValues.size() > 0) {
          IEnvironmentObject[] newb = (IEnvironmentObject[]) allNewValues.toArray(new IEnvironmentObject[allNewValues.size()]);
          if (wasInDossierSet.contains(id)) {
            dossierRepository.addObjects(newb, aType, 1);
          }          
        }
      }
    }

    List<IEnvironmentObject> realNewObjects = new ArrayList<IEnvironmentObject>();
    for (int i = 0; i < aNewObjectsSFCT.length; i++) {
      IEnvironmentObject environmentObject = aNewObjectsSFCT[i];
      // Objects whose ids are not update targets are added to the reference repository alone.
      if (environmentObject != null && !aUpdateTargets.containsId(environmentObject.getSystemId())) {
        realNewObjects.add(environmentObject);
      }
    }
    if (!realNewObjects.isEmpty()) {
      referenceRepository.addObjects(realNewObjects.toArray(), aType, 1);
    }


    // The type is cast to EnvObjectType, so a type of another enum fails here.
    checkComposedObjects(aReferenceDate, aPeriod, (EnvObjectType)aType, aUpdateTargets, newObjects);

    // The second fire publishes the additions unless a batch is open.
    if (!updatesWillFollow){
      referenceRepository.fireCollectedModelChanges();
      if (dossierRepository != null) {
        dossierRepository.fireCollectedModelChanges();
      }
    }
  }

  public void checkComposedObjects(DateTime aReferenceDate, Period aPeriod) {
    // Checks all composed objects, since no type or state maps narrow it.
    checkComposedObjects(aReferenceDate, aPeriod, null, null, null);
  }

  public DecodeContext createDecodeContext(Enum aType) {
    // Airspace and restriction get a fresh context per call; every other type shares the dummy
    // context.
    if (aType == EnvObjectType.AIRSPACE || aType == EnvObjectType.RESTRICTION) {
      return new DefaultDecodeContext();
    }
    return dummyDecodeContext;
  }

  public boolean isInCache(ILcdBounds aBounds, Enum aType) {
    // Asks only the local cache manager.
    return cacheManager.isInCache(aBounds, aType);
  }

  public void setUpdatesWillFollow(boolean aUpdatesWillFollow) {
    updatesWillFollow = aUpdatesWillFollow;
    // Closing a batch fires the changes collected in both repositories at once.
    if (!updatesWillFollow) {
      referenceRepository.fireCollectedModelChanges();
      if (dossierRepository != null) {
        dossierRepository.fireCollectedModelChanges();
      }
    }
  }

  /**
   * With a null model the feedback gets status ERROR with progress FATAL_ERROR, and null is
   * returned. Slots stay null when the model is not an environment model.
   */
  private IEnvironmentObject[] retrieveObjects(IUniqueIdentifier[] aIds, Enum aType, QueryParameter aQueryParameter, IStatusListener aFeedBack, boolean totalUpdate) {

    // update global cache
    updateGlobalCache(types, aQueryParameter.getReferenceDate(), aFeedBack, totalUpdate);

    // retrieve states from local data
    ILcdModel aModel = referenceRepository.getModel(aType);
    
    if (aModel == null){
      // A missing model ends the call with a fatal ERROR status and a null result.
      aFeedBack.statusChanged(this, StatusEvent.ERROR, "Data not found", StatusEvent.FATAL_ERROR);
      return null;
    }

    if (aModel instanceof IDynamicModel) {
      // Dynamic models are unwrapped so states are read from their static model.
      aModel = ((IDynamicModel) aModel).getStaticModel();
    }

    IEnvironmentObject[] envObject = new IEnvironmentObject[aIds.length];
    for (int i = 0; i < aIds.length; i++) {
      // Slots stay null for every id when the model is not an environment model; otherwise each
      // gets one of its id's states.
      if (aModel instanceof IEnvironmentModel) {
        envObject[i] = (IEnvironmentObject) ((IEnvironmentModel) aModel).getOneOfStates(aIds[i]);
      }
    }

    return envObject;
  }

  
  public boolean updateGlobalCache(IObjectType2DList types, DateTime aReferenceDate, IStatusListener aStatusListener, boolean totalUpdate) {
    // Uses the current release id and no file release id.
    return globalCacheManager.updateMapCache(getDataReleaseId(), null, types, aReferenceDate, aStatusListener, totalUpdate);
  }
  
  /**
   * Passes both release ids to the global cache manager.
   */
  public boolean updateGlobalCache(DataReleaseId aDataReleaseId, DataReleaseId aFileDataReleaseId, IObjectType2DList types, DateTime aReferenceDate, IStatusListener aStatusListener, boolean totalUpdate) {
    if (LOG.isEnabledFor(LoggerLevel.DEBUG)) {
      LOG.debug("updateGlobalCache  with DataReleaseId [" + aDataReleaseId + "] and FileDataReleaseId [" + aFileDataReleaseId + "]");
    }
    return globalCacheManager.updateMapCache(aDataReleaseId, aFileDataReleaseId, types, aReferenceDate, aStatusListener, totalUpdate);
  }


  public boolean exportMapCache(String path, DataReleaseId aDataReleaseId, DataReleaseId aFileDataReleaseId, IObjectType2DList types, DateTime aReferenceDate, IStatusListener aStatusListener) {
    if (LOG.isEnabledFor(LoggerLevel.DEBUG)) {
      LOG.debug("Export map cache with DataReleaseId [" + aDataReleaseId + "] and FileDataReleaseId [" + aFileDataReleaseId + "]");
    }
    // Export is done entirely by the global cache manager.
    return globalCacheManager.exportMapCache(path, aDataReleaseId, aFileDataReleaseId, types, aReferenceDate, aStatusListener);
  }
  
  private void sendUpdate() {
    // The flag is cleared before notifying, and the dossier is notified before the reference
    // repository.
    if (containerChanged) {
      containerChanged = false;
      if (dossierRepository != null) {
        dossierRepository.containerChanged();
      }
      referenceRepository.containerChanged();
    }
  }

  private void applyOnRepository(Enum aType, QueryParameter aQueryParameter, ILcdFunction aFunctionToApply) {
    // Zero bounds visit nothing; each bounds is visited in turn with the same tolerances as the
    // retrieve scan.
    for (int index = 0; index < aQueryParameter.getBoundsCount(); index ++)
        referenceRepository.applyOnInteract2DBounds(aQueryParameter.getBounds(index), aFunctionToApply, 0.001, 0.001, aType);
  }

  private IEnvironmentObject[] myGetEnvObjects(IUniqueIdentifier[] aIds, Enum aType, QueryParameter aQueryParameter, boolean aForceReload,
      IStatusListener aFeedBack) {
    // The second flag is the negation of the policy's RELOAD_ON_CHANGED permission; the
    // force-reload choice passes straight through.
    DataRetrieveFunction func = new DataRetrieveFunction(true, !loadPolicy.allow(LoadPolicy.RELOAD_ON_CHANGED), aForceReload);
    if (aIds != null && aIds.length != 0) {
      aFeedBack.statusChanged(this, StatusEvent.MESSAGE, "Retrieving [" + aIds.length + "] data of type [" + aType + "]", 0);
    }
    // Always gives message feedback and never asks for a total update.
    return retrieveObjects(aIds, aType, aQueryParameter, createDecodeContext(aType), func, aFeedBack, true, false);
  }

  private void checkComposedObjects(DateTime aReferenceDate, Period aPeriod, EnvObjectType aType, StatesMap aOldStatesMap, StatesMap aNewStatesMap) {
    // Runs each existing composed manager, reference first, then marks the container changed.
    if (composedReferenceObjectsManager != null) {
      composedReferenceObjectsManager.checkComposedObjects(aReferenceDate, aPeriod, aType, aOldStatesMap, aNewStatesMap);
    }
    if (composedDossierObjectsManager != null) {
      composedDossierObjectsManager.checkComposedObjects(aReferenceDate, aPeriod, aType, aOldStatesMap, aNewStatesMap);
    }
    containerChanged();
  }

  private void containerChanged() {
    // The flag is set even when autoUpdate is off, so a later sendUpdate still notifies.
    containerChanged = true;
    if (autoUpdate) {
      sendUpdate();
    }
  }
}
