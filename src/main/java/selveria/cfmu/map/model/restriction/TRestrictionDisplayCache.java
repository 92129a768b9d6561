package selveria.cfmu.map.model.restriction;

import com.luciad.shape.ILcdBounded;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * The list is created lazily on the first add, so a cache that never receives elements allocates
 * nothing.
 */
public class TRestrictionDisplayCache {
    private List<ILcdBounded> caches = null;


    /**
     * Add a ILcdBounded element to the cache. Internal list of elements is newly created
     * if it is null.
     * @param aObject ILcdBounded object
     * @return success state
     */
    public boolean addElement(ILcdBounded aObject) {

        // create internal list if it was null
        if (caches == null) {
            caches = new ArrayList<ILcdBounded>();
        }

        // try to add the shape
        return caches.add(aObject);
    }

    /**
     * Get the internal list of element. List is an empty list if caches is null
     * @return List<ILcdBounded> list of elements
     */
    public List<ILcdBounded> elements() {

        // check for nullity
        if (caches == null) {
            return Collections.emptyList();
        }

        // This returns the live internal list, so callers see later additions. Before any add, the
        // shared empty list is returned, and it cannot be modified.
        return caches;
    }
}
