package selveria.cfmu.map.model.dossier;

import selveria.cfmu.chmi.model.IUnique;
import selveria.cfmu.chmi.model.IUniqueIdentifier;
import selveria.cfmu.map.model.IDynamicModel;
import selveria.cfmu.map.model.IEnvironmentModel;
import selveria.cfmu.map.model.Repository;
import selveria.cfmu.map.model.ViewRepository;
import selveria.cfmu.map.util.Logger;
import selveria.cfmu.map.util.TypeUtil;
import selveria.cfmu.map.view.Map;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Collections;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;

/**
 * The DossierDataManager maintains the dossier repository and its
 * sub-repositories, and notifies listeners about changes of the sub-repositories.
 *
 */
public class DossierDataManager {

  //////////////////////////////////////////////////
  //  Static
  //////////////////////////////////////////////////

  private static final Logger LOG = new Logger(DossierDataManager.class);

  // Event types passed to fireEvent
  private static final int SUBDOSSIERADDED = 0;
  /**
   * Event codes are only dispatched inside fireEvent; a new code needs a matching case there, or
   * listeners get nothing for it.
   */
  private static final int SUBDOSSIERCLEARED = 1;
  private static final int SUBDOSSIERREMOVED = 2;
  private static final int ALLSUBDOSSIERSCLEARED = 3;
  private static final int ALLSUBDOSSIERSREMOVED = 4;

  //////////////////////////////////////////////////
  //  Instance
  //////////////////////////////////////////////////

  private ViewRepository referenceRepository;
  private Repository dossierRepository;
  private Map map;
  private boolean dossierAllowed = false;
  private Object dossierID;
  private String dossierName;
  /**
   * Keyed by sub-repository id. Entries are only added by getSubRepository and only dropped by
   * removeSubRepository.
   */
  private java.util.Map<String, Repository> subRepositories = new HashMap<String, Repository>();
  private List<DossierDataManagerListener> listeners = new ArrayList<DossierDataManagerListener>();

  /**
   * The dossier repository is given from outside and is never replaced, so every caller of
   * getDossierRepository sees the same instance.
   */
  public DossierDataManager(boolean dossierAllowed, Map map,
                            ViewRepository referenceRepository,
                            Repository dossierRepository) {
    this.dossierAllowed = dossierAllowed;
    this.dossierRepository = dossierRepository;
    this.referenceRepository = referenceRepository;
    this.map = map;
  }

  /**
   * Add the given object to the dossier data. If reference data is available
   * for the type, the corresponding reference objects are added instead.
   *
   * @param aObject The object to add to the dossier data.
   * @param aType   The type of the objects to add to the dossier data.
   */
  public void addObject(Object aObject, Enum aType) {
    if (aObject != null) {
      addObjects(Collections.singletonList(aObject), aType);
    }
  }

  /**
   * Add all of the objects in the given object container to the dossier data. If reference
   * data is available for the type, the corresponding reference objects are added instead.
   *
   * @param aObjects The objects to add to the dossier data.
   * @param aType    The type of the objects to add to the dossier data.
   */
  public void addObjects(Object[] aObjects, Enum aType) {
    if (aObjects != null && aObjects.length != 0) {
      addObjects(Arrays.asList(aObjects), aType);
    }
  }

  /**
   * Add all of the objects in the given object container to the dossier data. If reference
   * data is available for the type, the corresponding reference objects are added instead.
   *
   * @param aObjects The objects to add to the dossier data.
   * @param aType    The type of the objects to add to the dossier data.
   */
  public void addObjects(Collection aObjects, Enum aType) {
    // Routing through retrieveAndDisplayDossierRepository makes sure the dossier view exists
    // before anything is added to its repository.
    addObjects(aObjects, aType, retrieveAndDisplayDossierRepository());
  }

  /**
   * Add all of the objects of the given type in the given object container
   * to the specified repository. If reference data is available for the type,
   * the corresponding reference objects are added instead.
   *
   * @param aObjects    The objects to add to the specified repository.
   * @param aType       The type of the objects to add to the specified repository.
   * @param aRepository The repository to add the objects to.
   */
  public void addObjects(Collection aObjects, Enum aType, Repository aRepository) {
    // One call can cover several layer types, because a group type expands into all its member
    // types. The collected change events are fired once, after every type has been handled.
    Enum[] layerTypes = TypeUtil.getTypesOfGroup(aType);
    for (int i = 0; i < layerTypes.length; i++) {
      addObjects(aRepository, aObjects, layerTypes[i], 1);
    }
    aRepository.fireCollectedModelChanges();
  }

  /**
   * Add all of the objects of the given types in the given object container to the dossier data.
   * If reference data is available for a type, the corresponding reference objects are added instead.
   *
   * @param objects The objects to add to the dossier data.
   * @param aType   The types of the objects to add to the dossier data.
   */
  public void addObjects(Object[][] objects, Enum[] aType) {
    addObjects(objects, aType, retrieveAndDisplayDossierRepository());
  }

  /**
   * Add all of the objects of the given types in the given object container
   * to the specified repository. If reference data is available for a type,
   * the corresponding reference objects are added instead.
   *
   * @param objects     The objects to add to the specified repository.
   * @param aType       The types of the objects to add to the specified repository.
   * @param aRepository The repository to add the objects to.
   */
  public void addObjects(Object[][] objects, Enum[] aType, Repository aRepository) {
    // The two arrays are parallel: objects[i] belongs to aType[i]. objects must be at least as
    // long as aType, or indexing fails. Null or empty rows are skipped.
    for (int i = 0; i < aType.length; i++) {
      if (objects[i] != null && objects[i].length != 0) {
        addObjects(aRepository, Arrays.asList(objects[i]), aType[i], 1);
      }
    }
    // Changes from every row are collected first and fired once at the end, so listeners see a
    // single update.
    aRepository.fireCollectedModelChanges();
  }

  /**
   * Remove the given object from the dossier data.
   *
   * @param aObject The object to remove from the dossier data.
   * @param aType   The type of the objects to remove from the dossier data.
   */
  public void removeObject(Object aObject, Enum aType) {
    if (aObject != null) {
      removeObjects(Collections.singletonList(aObject), aType);
    }
  }

  /**
   * Remove all of the objects in the given object container from the dossier data.
   *
   * @param aObjects The objects to remove from the dossier data.
   * @param aType    The type of the objects to remove from the dossier data.
   */
  public void removeObject(Object[] aObjects, Enum aType) {
    if (aObjects != null && aObjects.length != 0) {
      removeObjects(Arrays.asList(aObjects), aType);
    }
  }

  /**
   * Remove all of the objects in the given object container from the dossier data.
   * Only objects that are contained by the dossier data will be removed.
   *
   * @param aObjects The objects to remove from the dossier data.
   * @param aType    The type of the objects to remove from the dossier data.
   */
  public void removeObjects(Collection aObjects, Enum aType) {
    // Each repository is asked to remove the whole collection. That is harmless because the helper
    // only removes elements the repository actually holds under the type.
    for (Repository repository : findRepositories(aObjects, aType)) {
      removeObjects(aObjects, aType, repository);
    }
  }

  /**
   * Remove all of the objects of the given type in the given object container
   * from the specified repository.
   * Only objects that are contained by the repository will be removed.
   *
   * @param aObjects      The objects to remove.
   * @param aType         The type of the objects to remove.
   * @param aRepository   The repository to remove the objects from.
   */
  public void removeObjects(Collection aObjects, Enum aType, Repository aRepository) {
    Enum[] layerTypes = TypeUtil.getTypesOfGroup(aType);
    for (int i = 0; i < layerTypes.length; i++) {
      removeObjects(aRepository, aObjects, layerTypes[i], 1);
    }
    aRepository.fireCollectedModelChanges();
  }

  /**
   * Returns whether the dossier data contains the given object.
   *
   * @param aObject The object to search for.
   * @param aType   The type of the object to search for.
   * @return <code>true</code> if the dossier data contains the object,
   *         <code>false</code> otherwise.
   */
  public boolean containsObject(Object aObject, Enum aType) {
    // This search also triggers creation of the dossier view, through
    // retrieveAndDisplayDossierRepository.
    return (findRepository(aObject, aType) != null);
  }

  /**
   * Return the id of the dossier.
   *
   * @return the id of the dossier.
   */
  public Object getDossierID() {
    return this.dossierID;
  }

  /**
   * Return the name of the dossier.
   * 
   * @return The name of the dossier.
   */
  public String getDossierName() {
    return this.dossierName;
  }

  public void addListener(DossierDataManagerListener listener) {
    this.listeners.add(listener);
  }

  public void removeListener(DossierDataManagerListener listener) {
    this.listeners.remove(listener);
  }

  /**
   * Returns the dossier repository. In case the 'dossier' layer has not been
   * initialized so far, this is done here.
   *
   * @return the dossier repository (of which the items are displayed on the map!)
   */
  public Repository retrieveAndDisplayDossierRepository() {
    // The view is created lazily, the first time the repository is asked for. Later calls find the
    // panel and skip this.
    if (this.map.getDossierPanel() == null) {
      this.map.initDossierView();
    }
    return dossierRepository;
  }

  /**
   * Returns the default dossier repository.
   *
   * @return the default dossier repository.
   */
  public Repository getDossierRepository() {
    return this.dossierRepository;
  }

  /**
   * Returns all sub-repositories.
   *
   * @return all additional dossier repositories.
   */
  public Collection<Repository> getSubRepositories() {
    // This is a read-only live view of the map values. Adding or removing sub-repositories changes
    // what it shows.
    return Collections.unmodifiableCollection(subRepositories.values());
  }

  /**
   * Returns the subrepository with given id. If such an sub-repository does not
   * exist yet, one will be created and returned.
   *
   * @param id The object identifying the sub-repository.
   * @return the sub-repository with given id.
   */
  public Repository getSubRepository(String id, int layered) {
    return getSubRepository(id,layered,false);
  }
  /**
   * Returns the subrepository with given id. If such an sub-repository does not
   * exist yet, one will be created and returned.
   *
   * @param id The object identifying the sub-repository.
   * @param aFireEvent Decides whether an event is fired.
   * @return the sub-repository with given id.
   */
  public Repository getSubRepository(String id, int layered, boolean aFireEvent) {
    // Lookup and creation are not atomic, so this is meant for use from a single thread. An
    // existing repository keeps the layered value it was created with; a different value passed
    // later is ignored.
    Repository repository = subRepositories.get(id);
    if (repository == null) {
      repository = new Repository(id, map.getModelFactory(), layered);
      subRepositories.put(id, repository);
    }
    // When aFireEvent is true the "added" event fires even if the repository already existed.
    if (aFireEvent) {
      fireEvent(SUBDOSSIERADDED, id, repository);
    }
    return repository;
  }

  /**
   * Returns whether a repository exists under the given identifier.
   * @param id The identifier.
   * @return  <code>true</code> if such a repository exists,
   *          <code>false</code> otherwise.
   */
  public boolean containsSubRepository(String id) {
    return subRepositories.containsKey(id);
  }

  /**
   * Clears the repository under the given id. Will not remove the sub-repository.
   *
   * @param id The identifier
   */
  public void clearSubRepository(String id) {
    Repository repository = subRepositories.get(id);
    if (repository != null) {
      // The repository is emptied but kept registered. The event carries no repository, only the
      // id.
      repository.clear();
      fireEvent(SUBDOSSIERCLEARED, id, null);
    }
  }

  /**
   * Removes the sub-repository with given id. If the id is unknown, nothing happens.
   *
   * @param id the id of the sub-repository.
   */
  public void removeSubRepository(String id) {
    Repository repository = subRepositories.get(id);
    if (repository != null) {
      // The repository is cleared before it is removed, so anyone still holding a reference sees
      // it empty.
      repository.clear();
      subRepositories.remove(id);
      fireEvent(SUBDOSSIERREMOVED, id, null);
    }
  }

  /**
   * Clears all sub-repositories.
   */
  public void clearSubRepositories() {
    for (Repository repository : subRepositories.values()) {
      repository.clear();
    }
    // This event fires even when there are no sub-repositories at all.
    fireEvent(ALLSUBDOSSIERSCLEARED, null, null);
  }

   /**
   * Returns whether dossier support is allowed or not.
   *
   * @return <code>true</code> if dossier support is allowed,
   *         <code>false</code> otherwise.
   */
  public boolean isDossierAllowed() {
    return this.dossierAllowed;
  }

  /**
   * Set the id of the dossier.
   *
   * @param mapDossierID The id of the dossier.
   */
  public void setDossierID(Object mapDossierID) {
    this.dossierID = mapDossierID;
  }

  /**
   * Set the name of the dossier.
   *
   * @param mapDossierName The name of the dossier.
   */
  public void setDossierName(String mapDossierName) {
    this.dossierName = mapDossierName;
  }

  /**
   * The main flight is reset first, then the default repository and all sub-repositories are
   * cleared. Sub-repositories stay registered.
   */
  public void clearDossier() {
    this.map.getMapContext().setMainFlight(null);
    this.dossierRepository.clear();
    clearSubRepositories();
  }

  //////////////////////////////////////////////////
  // Private helper methods
  //////////////////////////////////////////////////

  private void addObjects(Repository aRepository, Collection aObjects,
                           Enum aType, int aFireEventMode) {
    if (aObjects == null || aObjects.isEmpty()) {
      return;
    }

    // When the type has a reference model, the objects are swapped for the reference instances
    // with the same system id. Otherwise the given objects are added as they are.
    IEnvironmentModel referenceModel = referenceRepository.getModel(aType);

    if (referenceModel != null) {

      // If there is reference data available, make sure that all objects added are
      // referenced objects of this reference data, instead of just objects with a
      // same unique identifier.
      HashSet<IUnique> correspondingReferenceElements = new HashSet<IUnique>();
      for (Iterator objectsToAdd=aObjects.iterator(); objectsToAdd.hasNext();) {
        IUnique objectToAddUid = (IUnique)objectsToAdd.next();

        // Null entries are logged and skipped; they do not abort the batch.
        if (objectToAddUid == null) {
          LOG.error("Try to add a null object to the map.");
          continue;
        }

        // A dynamic model is matched against its static model's elements, not its own.
        for (Enumeration referenceModelElements=
          ((referenceModel instanceof IDynamicModel) ?
            ((IDynamicModel)referenceModel).getStaticModel().elements() :
            referenceModel.elements());
          referenceModelElements.hasMoreElements();)
        {
          IUnique referenceModelElement = (IUnique)referenceModelElements.nextElement();

          // An element is added only if it is not already collected and not already in the
          // repository under this type, so nothing is added twice. For each input the search scans
          // every reference element, so the cost is inputs × reference size.
          if (referenceModelElement.getSystemId().equals(objectToAddUid.getSystemId()) &&
              !correspondingReferenceElements.contains(referenceModelElement) &&
              !aRepository.contains(referenceModelElement.getSystemId(),aType))
          {
            correspondingReferenceElements.add(referenceModelElement);
          }
        }
      }
      // Input objects with no matching reference element are dropped silently.
      aRepository.addObjects(correspondingReferenceElements, aType, aFireEventMode);
    } else {
      aRepository.addObjects(aObjects, aType, aFireEventMode);
    }
  }

  private void removeObjects(Repository aRepository, Collection aObjects,
                           Enum aType, int aFireEventMode) {
    if (aObjects == null || aObjects.isEmpty()) {
      return;
    }

    IEnvironmentModel referenceModel = referenceRepository.getModel(aType);

    if (referenceModel != null) {
      // This mirrors addObjects, except that only reference elements the repository already
      // contains are kept. A null input here throws, where addObjects skips it.
      HashSet correspondingReferenceElements = new HashSet();
      for (Iterator objectsToRemove=aObjects.iterator(); objectsToRemove.hasNext();) {
        IUnique objectToRemove = (IUnique)objectsToRemove.next();

        for (Enumeration referenceModelElements=
          ((referenceModel instanceof IDynamicModel) ?
            ((IDynamicModel)referenceModel).getStaticModel().elements() :
            referenceModel.elements());
          referenceModelElements.hasMoreElements();)
        {
          IUnique referenceModelElement = (IUnique)referenceModelElements.nextElement();

          if (referenceModelElement.getSystemId().equals(objectToRemove.getSystemId()) &&
              !correspondingReferenceElements.contains(referenceModelElement) &&
              aRepository.contains(referenceModelElement.getSystemId(),aType))
          {
            correspondingReferenceElements.add(referenceModelElement);
          }
        }
      }
      aRepository.removeObjects(correspondingReferenceElements, aType, aFireEventMode);
    } else {
      aRepository.removeObjects(aObjects, aType, aFireEventMode);
    }
  }

  /**
   * Fire an event to all listening objects.
   *
   * @param aEventType The type of the event.
   * @param aDossierName The name of the affected sub-dossier.
   * @param aRepository The repository belonging to the sub-dossier.
   */
  private void fireEvent(int aEventType, String aDossierName, Repository aRepository) {
    // Listeners are called in the order they registered. Adding or removing a listener from inside
    // a callback would break this iteration.
    for (DossierDataManagerListener listener : listeners) {
      switch (aEventType) {
        case SUBDOSSIERADDED :
          listener.subDossierAdded(aRepository, aDossierName);
          break;
        case SUBDOSSIERCLEARED :
          listener.subDossierCleared(aDossierName);
          break;
        case SUBDOSSIERREMOVED :
          listener.subDossierRemoved(aDossierName);
          break;
        case ALLSUBDOSSIERSCLEARED :
          listener.allSubDossiersCleared();
          break;
        case ALLSUBDOSSIERSREMOVED :
          listener.allSubDossiersRemoved();
          break;
      }
    }
  }

  private Collection<Repository> findRepositories(Collection aObjects, Enum aType) {
    Collection<Repository> repositories = new HashSet<Repository>();
    // A HashSet collapses repositories hit by several objects into one entry.
    for (Object object : aObjects) {
      Repository repository = findRepository(object, aType);
      if (repository != null) {
        repositories.add(repository);
      }
    }
    return repositories;
  }

  private Repository findRepository(Object aObject, Enum aType) {
    // Throws if aObject is not an IUnique.
    IUniqueIdentifier systemId = ((IUnique)aObject).getSystemId();
    Enum[] layerTypes = TypeUtil.getTypesOfGroup(aType);
    // For each layer type the default repository wins over the sub-repositories. Sub-repositories
    // are checked in map iteration order, and the first match is returned.
    for (int i = 0; i < layerTypes.length; i++) {
      Enum objectType = layerTypes[i];
      if (retrieveAndDisplayDossierRepository().contains(systemId, objectType)) {
        return retrieveAndDisplayDossierRepository();
      } else {
        for (Repository subRepository : getSubRepositories()) {
          if (subRepository.contains(systemId, objectType)) {
            return subRepository;
          }
        }
      }
    }
    return null;
  }
}
