/*
 * Collects identifiers in insertion order, keeping duplicates and nulls, and gives them out as a
 * new typed array.
 */
package selveria.cfmu.util;

import selveria.cfmu.chmi.model.IUniqueIdentifier;

import java.util.ArrayList;
import java.util.List;

/**
 * An ordered list of unique identifiers, handed over as an array.
 */
public class UniqueIdList {

    private final List<IUniqueIdentifier> ids;

    public UniqueIdList(int aCapacity) {
        ids = new ArrayList<IUniqueIdentifier>(aCapacity);
    }

    public void add(IUniqueIdentifier aId) {
        ids.add(aId);
    }

    public int size() {
        return ids.size();
    }

    public IUniqueIdentifier[] toArray() {
        // The array is sized exactly, so it is filled and returned; an empty list gives an empty
        // array.
        return ids.toArray(new IUniqueIdentifier[ids.size()]);
    }
}
