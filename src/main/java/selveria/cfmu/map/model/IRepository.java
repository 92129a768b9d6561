package selveria.cfmu.map.model;

import selveria.cfmu.chmi.model.IUniqueIdentifier;

import java.util.Collection;

/**
 * General interface for a repository of objects.
 * Listeners are also allowed.
 */
public interface IRepository {

    /**
     * Adds an object to the repository.
     *
     * @param aObject the object to add.
     */
    void addObject(Object aObject, Enum aType, int layeredType);

    /**
     * Adds a collection of objects to the repository.
     *
     * @param aObjects the objects to add.
     * @param aType
     * @param layeredType
     */
    void addObjects(Object[] aObjects, Enum aType, int layeredType);

    /**
     * Adds a collection of objects to the repository.
     *
     * @param aObjectsCollection the objects collection to add.
     * @param aType
     * @param layeredType
     */
    void addObjects(Collection aObjectsCollection, Enum aType, int layeredType);

    /**
     * Removes an object from the repository.
     *
     * @param aObject the object to remove.
     * @param aType
     * @param layeredType
     */
    void removeObject(Object aObject, Enum aType, int layeredType);

    /**
     * Removes a collection of objects from the repository.
     *
     * @param aObjects the objects to remove.
     * @param aType
     * @param layeredType
     */
    void removeObjects(Object[] aObjects, Enum aType, int layeredType);

    /**
     * Removes a collection of objects from the repository.
     *
     * @param aObjectsCollection the objects collection to remove.
     * @param aType
     * @param layeredType
     */
    void removeObjects(Collection aObjectsCollection, Enum aType, int layeredType);

    /*
     * Clear the repository.
     */
    void clear();

    /**
     * Indicates whether this repository is dirty.
     * A dirty repository is a repository which contains modification 
     * which have not been sent to the database yet.
     */
    boolean isModified();

    /**
     * Indicates whether this repository is dirty.
     * A dirty repository is a repository which contains modification 
     * which have not been sent to the database yet.
     * @param aModified true if dirty, false if not.
     */
    void setModified(boolean aModified);

    /**
     * Indicates if the given object as identified by its identifier is contained in this repository.
     *
     * @param aUID the identifier to check for.
     * @param anEnv
     * @return <code>true</code> is an object having the given identifier is contained in this repository.
     */
    boolean contains(IUniqueIdentifier aUID, Enum anEnv);


    /**
     * Fired the collected model changes.
     * Listening to repository modifications might be expensive, ie one might want to block the listenings.
     * So the modification as defined by the addition/deletion to/from the repository are first
     *collected (stored in a Set) and then fired in one call by invoking this method. 
     */
    void fireCollectedModelChanges();


    /**
     * Adds the given repository listener to this repository.
     *
     * @param aRepositoryListener the listener to add.
     */
    void addListener(RepositoryListener aRepositoryListener);


    /**
     * Removes the given repository listener to this repository.
     *
     * @param aRepositoryListener the listener to remove.
     */
    void removeListener(RepositoryListener aRepositoryListener);
}
