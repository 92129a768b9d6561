/*
 * Sorts environment objects, one per applyOn call, by system id: an object whose id is in required
 * goes either to a states map of update targets or to a list of loaded objects, and loaded ids
 * move from required to wasRequired so repeated copies are still recognised. required starts
 * empty, so nothing matches until entries are put into the map returned by getRequired.
 */
package selveria.cfmu.map.service.datamanagement;

import com.luciad.util.ILcdFunction;

import selveria.cfmu.chmi.model.IEnvironmentObject;
import selveria.cfmu.chmi.model.IUniqueIdentifier;
import selveria.cfmu.map.util.StatesMap;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.Map;

class DataRetrieveFunction implements ILcdFunction {

    // These are the objects which are still required
    private Map required;

    // All objects that are required but which are not new or which have already been loaded, are put in
    // the wasRequired map; this way, objects that are provided more than once, can still be recognised and be
    // forwarded to the caller
    private Map wasRequired;
    private boolean doLoading;
    private boolean ignoreUpdates;
    private boolean forceReload;
    private Collection loadedSFCT;
    private StatesMap toBeUpdated;   // key: id; data: Sequence with states SFCT

    DataRetrieveFunction(boolean aDoLoading, boolean aIgnoreUpdates) {
        this(aDoLoading, aIgnoreUpdates, false);
    }

    DataRetrieveFunction(boolean aDoLoading, boolean aIgnoreUpdates, boolean aForceReload) {
        doLoading = aDoLoading;
        if (doLoading) {
            loadedSFCT = new ArrayList(100);
        }
        toBeUpdated = new StatesMap();
        required = new HashMap(100);
        wasRequired = new HashMap(100);
        ignoreUpdates = aIgnoreUpdates;
        forceReload = aForceReload;
    }

    @Override
    public boolean applyOn(Object aObject) throws IllegalArgumentException {
        IEnvironmentObject envObj = (IEnvironmentObject)aObject;
        IUniqueIdentifier id = (IUniqueIdentifier) this.required.get(envObj.getSystemId());


        if (id != null || this.wasRequired.containsKey(envObj.getSystemId())) {
            // Because && binds tighter than ||, an object becomes an update target when
            // forceReload is set, or when updates are not ignored, its id was not seen before and
            // the identifier reports isNew; such an id stays in required. Example: with both flags
            // false and a new id, the first copy goes to toBeUpdated; with an id already in
            // wasRequired, the short circuit skips isNew and the copy is loaded.
            if ((!this.ignoreUpdates) &&

                (!this.wasRequired.containsKey(envObj.getSystemId()) && id.isNew()) ||
                this.forceReload) {
                this.addToBeUpdated(envObj);
            } else {
                if (this.doLoading) {
                    this.addToLoaded(envObj);
                }
                this.required.remove(envObj.getSystemId());
                this.wasRequired.put(envObj.getSystemId(), envObj.getSystemId());
            }
        }
        return true;
    }

    public boolean isDoLoading() {
        return this.doLoading;
    }

    public boolean isForceReload() {
        return this.forceReload;
    }

    public boolean isIgnoreUpdates() {
        return this.ignoreUpdates;
    }


    // accessors
    public Map getRequired() {
        return this.required;
    }

    public StatesMap getToBeUpdated() {
        return this.toBeUpdated;
    }

    public Map getWasRequired() {
        return this.wasRequired;
    }

    public void dumpLoadResult(Object[] aResultArraySFCT) {
        // The caller's array must hold at least getLoadResultCount elements, since a shorter one
        // is not filled; the list is then emptied for the next batch.
        this.loadedSFCT.toArray(aResultArraySFCT);
        this.loadedSFCT.clear();
    }

    public int getLoadResultCount() {
        return (this.loadedSFCT != null) ? this.loadedSFCT.size() : 0;
    }

    public StatesMap getUpdateTargets() {
        return this.toBeUpdated;
    }


    private void addToBeUpdated(IEnvironmentObject aObject) {
        this.toBeUpdated.addState(aObject.getSystemId(), aObject);
    }

    private void addToLoaded(Object aObject) {
        if (this.loadedSFCT == null) {
            this.loadedSFCT = new ArrayList(100);
        }
        this.loadedSFCT.add(aObject);
    }

}
